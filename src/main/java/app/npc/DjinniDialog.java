/*
 * Drives a djinni's conversation through the magic-lamp quest, where the boolean flags
 * magic_lamp_started and magic_lamp_finished decide which opening line buildDialog shows. Options
 * added with this as handler and an id lead back into handleOption, which pushes the next dialog
 * or changes quest state. Options with a null handler carry no id back. Accepting sets the started
 * flag and adds a map marker. Handing over the lamp removes one lamp, sets the finished flag, and
 * grants experience, three gems and a deed. After that, every talk shows one of three random
 * remarks.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;

import app.script.Controller;

import game.world.Item;

import geom.Point;

import world.Creature;

import world.ItemStack;

public class DjinniDialog extends Controller
{
	@Override
	protected boolean buildDialog(Creature user)
	{
		// Finished is tested before started because completion never clears the started flag, so
		// both are true once the quest is done.
		if ( flags.getBoolean( "magic_lamp_finished" ) )
		{
			// nextInt(3) yields 0, 1 or 2: 0 and 1 pick the first two lines, and 2 falls through
			// to the else.
			final int i = gameContext.getRandom().nextInt( 3 );
			
			TalkDialog dialog;
			if ( i==0 )
				dialog = new TalkDialog(user, "They called me a king once, until everything was taken from me.", turnManager);
			else if ( i==1 )
				dialog = new TalkDialog(user, "Vengeance is the sweetest thing in the universe.", turnManager);
			else
				dialog = new TalkDialog(user, "You have made a dying man very happy. Me and my friend will have a lot to talk about.", turnManager);
			
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
		}
		else if ( flags.getBoolean( "magic_lamp_started" ) )
		{
			final TalkDialog dialog = new TalkDialog(user, "Have you found my lamp?", turnManager);
			DialogScreen.push(dialog);
			// The Yes answer appears only while the player holds at least one lamp, so lamp_found
			// is not offered here without a lamp to take.
			if ( player.countItems("items/quest/magic_lamp.json")>0 )
				dialog.addOption("Yes.", this, "lamp_found");
			dialog.addOption("No.", null, null);
		}
		else
		{
			final TalkDialog dialog = new TalkDialog(user, "You. You are a visitor like me, are you not? These people are not of the desert though one might think so. Adramelech was here before the desert. A long time. Long time to make enemies.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("I do not understand..", this, "i_dont_understand");
			dialog.addOption("I have to go.", null, null);
		}
		
		return true;
	}

	@Override
	protected void handleOption(Creature user, String option)
	{
		// The option ids are tested with separate ifs, not else-if. Each id matches one block, so
		// a call still runs at most one of them.
		if ( "i_dont_understand".equals( option ) )
		{
			final TalkDialog dialog = new TalkDialog(user, "Our kind never forget. Never forget our enemies. Djinnis have a hatred that can last longer than the desert. My enemy died a long time ago. His body was killed by an assassin sent by me.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("His body?", this, "his_body");
			dialog.addOption("I have to go.", null, null);
		}
		
		if ( "his_body".equals( option ) )
		{
			final TalkDialog dialog = new TalkDialog(user, "I was supposed to receive his soul, contained in a brass lamp, but alas my gift was held from me. A ship sank into the Withered Sea. That was five hundred years ago. I'm an old, blind man. A weakling for thousand year old, at least by the standards of my race. I have only one wish. Bring me the lamp that contains the soul of my enemy and I shall give you what you mortals desire, jewels. Travel southwards to the heart of the desert where once the sea covered the sands. Find the wreck of the ship that holds the lamp within. Haste! I long to be together with my enemy once again!", turnManager);
			DialogScreen.push(dialog);
			// A player who already carries the lamp can hand it over at once and skip
			// accept_quest. On that path the started flag is never set, and finished is the only
			// flag that changes.
			if ( player.countItems("items/quest/magic_lamp.json")>0 )
				dialog.addOption("Do you mean this?", this, "lamp_found");
			else
				dialog.addOption("Fine, I'll get your lamp.", this, "accept_quest");
			dialog.addOption("I don't have time for this.", null, null);
		}
		
		if ( "accept_quest".equals( option ) )
		{
			gameContext.addQuestWithMarker("magic_lamp", "Find the ghost infested shipwreck from the southern edge of the desert and retrieve the lamp.", new Point(335, 428) );
			flags.setBoolean("magic_lamp_started", true);
			// The quest tracker may be null, so each tracker notification in these dialogs is
			// guarded by a null check.
			if ( gameContext.getQuestTracker()!=null ) gameContext.getQuestTracker().questStarted("Find Magic Lamp");
		}
		
		if ( "lamp_found".equals( option ) )
		{
			final TalkDialog dialog = new TalkDialog(user, "The lamp, you have it! Chziraxi, we are united! Can you still hear me, old friend? Let me tell you what happened to your seven daughters who thought they had escaped me. Or the time when I found your only son hiding in a dank cave. How he screamed! The times I had..", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Have fun, I guess..", null, null);
			
			gameContext.removeQuest("magic_lamp");
			flags.setBoolean("magic_lamp_finished", true);
			if ( gameContext.getQuestTracker()!=null ) gameContext.getQuestTracker().questCompleted("Find Magic Lamp");
			
			// Removes exactly one lamp. The reward steps below run whatever this call returns.
			player.removeItems("items/quest/magic_lamp.json", 1, gameContext);
			player.addExperience(1200, level, true);
			
			// Each gem is loaded as an Item asset, wrapped in its own ItemStack with null as the
			// second argument, and added separately.
			Item r = (Item)gameContext.loadAsset("items/ruby.json", Item.class);
			ItemStack rStack = new ItemStack(r, null);
			player.addItem(rStack, gameContext);
			
			Item t = (Item)gameContext.loadAsset("items/topaz.json", Item.class);
			ItemStack tStack = new ItemStack(t, null);
			player.addItem(tStack, gameContext);
			
			final Item s = (Item)gameContext.loadAsset("items/sapphire.json", Item.class);
			ItemStack sStack = new ItemStack( s, null);
			player.addItem( sStack, gameContext);
			
			gameContext.recordDeed("Fullfilled a djinni's wish.", 600);
		}
	}


}
