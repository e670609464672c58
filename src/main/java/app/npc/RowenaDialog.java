/*
 * Runs a mother's quest in two stages: an opening chain of whats_wrong, ask_more_info and
 * accept_quest, then a two-step ending once the beast is reported killed. In buildDialog, the
 * completed flag is tested first and then started. The well_of_souls_beast_killed flag decides
 * whether the ending option appears. The ending gives a healing potion and experience, removes the
 * quest, sets completed and records a deed. Dialogs here get their options before they are pushed.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;

import app.script.Controller;

import game.world.Item;

import world.Creature;

import world.ItemStack;

public class RowenaDialog extends Controller
{
	@Override
	protected boolean buildDialog(Creature user)
	{
		// Completed is tested first because the started flag is never cleared, so both are true
		// after the ending.
		if ( flags.getBoolean("well_of_souls_completed") )
		{
			final TalkDialog dialog = new TalkDialog(user, "Thank you for everything you've done, but I need to be alone for now.", turnManager);
			dialog.addOption("I understand.", null, null);
			DialogScreen.push(dialog);
		}
		else if ( flags.getBoolean("well_of_souls_started") )
		{
			// quest assigned
			TalkDialog dialog = new TalkDialog(user, "Oh have you found my little boy yet? Please keep looking. I miss him so much!", turnManager);
			// The beast flag is not set in this class. Without it, the only answer offered is "Not
			// yet."
			if ( flags.getBoolean("well_of_souls_beast_killed") )
			{
				dialog.addOption("He was taken by the Beast of Greyhaven.", this, "end_quest_1");
			}
			else
			{
				dialog.addOption("Not yet.", null, null);
			}
			DialogScreen.push(dialog);
		}
		else
		{
			final TalkDialog dialog = new TalkDialog(user, "Why hasn't he come back? It's been three days? Maybe the wolves took him, or the sea. By the gods, even if he's dead, I need to know!", turnManager);
			dialog.addOption("What's the matter?", this, "whats_wrong");
			dialog.addOption("Sorry, didn't mean to bother.", null, null);
			DialogScreen.push(dialog);
		}
		
		return true;
	}

	@Override
	protected void handleOption(Creature user, String option)
	{
		if ( "whats_wrong".equals( option ) )
		{
			TalkDialog dialog = new TalkDialog(user, "The guards won't help me find my son Leof since we are just worthless serfs. Not even the villagers want to talk to me about it since we just settled in from Arngard and they don't take kindly to outlanders. My boy Leof is all I have after his father died under a collapsed mine less than a year ago. Please can you help me?", turnManager);
			dialog.addOption("When did you last see him?", this, "ask_more_info");
			dialog.addOption("Sorry, not right now.", null, null);
			DialogScreen.push(dialog);

		}
		if ( "ask_more_info".equals( option ) )
		{
			TalkDialog dialog = new TalkDialog(user, "He usually plays by himself, since the other children tend to shun him. Still, if they are willing to talk to you I would suggest you ask them if they've seen my son.", turnManager);
			dialog.addOption("I'll ask around.", this, "accept_quest");
			DialogScreen.push(dialog);
		}
		
		// Accepting adds the quest and sets the flag but pushes no new dialog.
		if ( "accept_quest".equals( option ) )
		{
			// Unlike the other quests in these dialogs, this one is added without a map marker.
			gameContext.addQuest("well_of_souls", "Help Rowena find her missing son by asking the children in Greyhaven about her son Leof.");
			flags.setBoolean("well_of_souls_started", true);
			if ( gameContext.getQuestTracker()!=null ) gameContext.getQuestTracker().questStarted("ep1: Well of Souls");
		}
		
		if ( "end_quest_1".equals( option ) )
		{
			TalkDialog dialog = new TalkDialog(user, "The Beast of Greyhaven, that they say lives under those ruins to the west? I thought it was only old wives' tales. Please tell me you've avenged my son!", turnManager);
			dialog.addOption("Yes, the beast is slain.", this, "end_quest_2");
			DialogScreen.push(dialog);
		}
		
		if ( "end_quest_2".equals( option ) )
		{
			TalkDialog dialog = new TalkDialog(user, "Oh my little boy, he must have been so scared. And that foul beast, you did good by banishing it back to the void it crawled out of. I can finally rest easy knowing my little boy is with his father. Now, take this potion. I have very little use for it any longer. I think will join my family rather soon. The river is so dark and deep..", turnManager);
			dialog.addOption("Take care, Rowena.", null, null);
			DialogScreen.push(dialog);
			
			Item p = (Item)gameContext.loadAsset("items/healingpotion.json", Item.class);
			ItemStack pStack = new ItemStack(p, null);
			player.addItem(pStack, gameContext);
			
			// The last argument is false here, while the other quest rewards in these dialogs pass
			// true.
			player.addExperience(1200, level, false);
			
			gameContext.removeQuest("well_of_souls");
			flags.setBoolean("well_of_souls_completed" , true);
			gameContext.recordDeed( "Vanquished the Beast of Greyhaven." , 550);
			if ( gameContext.getQuestTracker()!=null ) gameContext.getQuestTracker().questCompleted("ep1: Well of Souls");
		}
	}
}
