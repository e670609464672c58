/*
 * Handles Rolf's conversation for the vulture quest and a follow-up about a necklace. buildDialog
 * picks a greeting from whether rolf_stopped_following, vulture_quest_started and
 * vulture_quest_finished are present. handleOption maps each option id to a reply through one
 * else-if chain. Starting the quest makes Rolf's AI follow the player and adds a map marker.
 * Reporting the corpses sets the started and stopped-following flags. From then on the first
 * greeting branch is shown, with its join request and necklace option.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;

import app.script.Controller;

import game.world.CreatureDefinition;

import geom.Point;

import world.Creature;

public class RolfDialog extends Controller
{
	@Override
	protected boolean buildDialog(Creature user)
	{
		// This flag takes precedence over both vulture flags, so once it is set the vulture
		// branches below are not reached.
		if ( flags.get("rolf_stopped_following")!=null )
		{
			TalkDialog dialog = new TalkDialog(user, "Greetings friend", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Would you like to join my party?", this, "askToJoin");
			// The amulet option needs an amulet in the inventory and the first necklace quest not
			// yet finished. The same test is repeated in the finished-vulture branch.
			if ( player.countItems("items/quest_necklace.json")>0 )
			{
				if (flags.get("necklace_quest_1_finished")==null)
					dialog.addOption("Look. I found this strange amulet", this, "tellAboutNecklace");
			}
			dialog.addOption("I have to go", null, null);
		}
		else if ( flags.get("vulture_quest_started")==null )
		{
			// In this branch the started flag is absent. If finished is present, Rolf asks about
			// the clearing and offers only the corpse report.
			if (flags.get("vulture_quest_finished")==null )
			{
				TalkDialog dialog = new TalkDialog(user, "So you want to check the Northwind Clearing?", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("Yeah, I'm ready", this, "startVultureQuest");
				dialog.addOption("Sorry, got other errands to run..", null, null);
			}
			else
			{
				TalkDialog dialog = new TalkDialog(user, "Did you check the Northwind Clearing?", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("It was full of corpses!", this, "tellAboutCorpses");
			}
		}
		else
		{
			if ( flags.get("vulture_quest_finished")==null )
			{
				TalkDialog dialog = new TalkDialog(user, "Yeah?", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("Where is Northwind Clearing?", this, "howToTheNorthwindClearing");
				dialog.addOption("Nothing...", null, null);
			}
			else
			{
				TalkDialog dialog = new TalkDialog(user, "Those corpses at the Northwind Clearning... I don't feel safe any more. I think we should return to Wealdstone.", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("Yeah, I agree.", null, null);
				dialog.addOption("One of the soldiers was alive for a moment", this, "talkAboutDyingSoldier");
				if ( player.countItems("items/quest_necklace.json")>0 )
				{
					if (flags.get("necklace_quest_1_finished")==null)
						dialog.addOption("Look. I found this strange amulet", this, "tellAboutNecklace");
				}
			}
		}
		
		return true;
	}

	@Override
	protected void handleOption(Creature user, String option)
	{
		if ( "tellAboutVultures".equals( option ) )
		{
			TalkDialog dialog = new TalkDialog(user, "Hey! Did you see those vultures soaring over the Northwind Clearing? I wonder what are they doing there...\n\nWanna come with me and take a look?", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Uhh.. Okay", this, "acceptVultureQuest");
			dialog.addOption("Meh.. I'm not interested", this, "declineVultureQuest");
		}
		else if ( "acceptVultureQuest".equals( option ) )
		{
			TalkDialog dialog = new TalkDialog(user, "Great, just come and tell me when you are ready!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("I'm ready now", this, "startVultureQuest");
			dialog.addOption("Okay", null, null);
		}
		else if ( "declineVultureQuest".equals( option ) )
		{
			TalkDialog dialog = new TalkDialog(user, "Really.. Well, if you change your mind, just come back and talk to me.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
		}
		else if ( "startVultureQuest".equals( option ) )
		{
			TalkDialog dialog = new TalkDialog(user, "Let's head to the north then! There are many signposts, so it should be easy to find.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
			
			flags.setInt("vulture_quest_started", 0);
			gameContext.addQuestWithMarker("vulture_quest", "Follow the road from Wealdstone to the north, and check what is going on at Northwind Clearing. Use signposts if you get lost.", new Point(145,127));
			// Looks up the creature named Rolf in the current level and switches its AI mind to
			// FOLLOW, with the player as target.
			level.findCreature("Rolf").getAi().setMind(CreatureDefinition.Mind.FOLLOW, player);
			if ( gameContext.getQuestTracker()!=null ) gameContext.getQuestTracker().questStarted("Check Northwind Clearing");
		}
		else if ( "howToTheNorthwindClearing".equals( option ) )
		{
			TalkDialog dialog = new TalkDialog(user, "We need to follow the road that starts from the north side of the village.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Oh, right...", null, null);
		}
		else if ( "tellAboutCorpses".equals( option ) )
		{
			TalkDialog dialog = new TalkDialog(user, "What? Who where they? Did you know them?", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("No, but one of the soldiers was alive for a moment", this, "talkAboutDyingSoldier");
			// Setting started again keeps it present. Stopped-following moves buildDialog to its
			// first branch on the next talk.
			flags.setInt("vulture_quest_started", 0);
			flags.setInt("rolf_stopped_following", 0);
		}
		else if ( "talkAboutDyingSoldier".equals( option ) )
		{
			TalkDialog dialog = new TalkDialog(user, "Really? Did he said anything?", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("He mentioned Arzhakku", this, "soldierMentionedArzhakku");
		}
		else if ( "soldierMentionedArzhakku".equals( option ) )
		{
			TalkDialog dialog = new TalkDialog(user, "Sounds dwarvish... Maybe the dwarf of our village knows something.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Maybe", null, null);
		}
		else if ( "tellAboutNecklace".equals( option) )
		{
			TalkDialog dialog = new TalkDialog(user, "I have never seen anything like that! Maybe you should show it to the village blacksmith. I bet he can tell if it's valuable.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("I guess you are right", null, null);
			// This flag keeps the necklace quest from being added twice if the amulet is shown
			// again before the blacksmith step.
			if ( flags.get("necklace_quest_1_started")==null )
			{
				flags.setInt("necklace_quest_1_started", 0);
				gameContext.addQuestWithMarker("necklace_quest_1", "Show the strange amulet to the blacksmith at the village.", new Point(136,192));
				if ( gameContext.getQuestTracker()!=null ) gameContext.getQuestTracker().questStarted("Show Necklace to Blacksmith");
			}
		}
		else if ( "askToJoin".equals( option ) )
		{
			// Rolf always declines here, and the join request changes no state.
			TalkDialog dialog = new TalkDialog(user, "Sorry, but I have to pass. I just want to stay here for now.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("I understand", null, null);
		}
	}
}
