/*
 * Runs the lost-dog quest for the child Kipp, with progress kept in flags and the dog's live state
 * read from the level. onTalk checks DogQuestFinished, then DogQuestFailed, then DogQuestStarted,
 * then DogQuestDeclined. In every unfinished state it chooses which ending to offer from
 * DogQuestDead plus DogQuestFound, and from whether a creature named Dusty exists with health
 * above zero. onOption then applies the chosen key: accepting picks a search point and adds the
 * quest, a returned dog pays a topaz and sends Dusty to a map marker, and a dead dog fails the
 * quest with less experience.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.pool.Pools;
import app.script.Controller;
import geom.Point;
import game.world.Item;
import world.Creature;
import world.ItemStack;

public class KippDogQuestNpc extends Controller {

	@Override
	protected void onOption(Creature npc, String option) {
		// Failing still ends the quest: it sets DogQuestFailed, grants 200 experience and removes
		// DogQuest before the dialog is pushed.
		if ("dog_dead".equals(option)) {
			TalkDialog d1b = new TalkDialog(npc, "You're kidding right? Hah, you're a funny fellow, Sir. Dusty isn't dead, he can't be. HE CAN'T BE! Dusty, why? Why!?", turnManager);
			// The apple choice is offered only while the player holds at least one apple.
			if (player.countItem("items/apple.json") > 0) {
				d1b.addOption("Here, have an apple, buddy.", this, "give_apple");
			}
			d1b.addOption("Eh.. I'm sorry?", null, null);
			flags.setFlag("DogQuestFailed", true);
			player.addExperience(200, level, true);
			gameContext.removeQuest("DogQuest");
			if (gameContext.getQuestListener() != null) {
				gameContext.getQuestListener().onQuestEnded("Kipp's Dog");
			}
			DialogScreen.push(d1b);
		}
		if ("accept_quest".equals(option)) {
			flags.setFlag("DogQuestStarted", true);
			TalkDialog d2 = new TalkDialog(npc, "Oh, boy! That's great to hear, Sir! He ran off after a bunny towards the western swamps. If I were you I'd start looking for him there.", turnManager);
			d2.addOption("Okay", null, null);
			DialogScreen.push(d2);
			// Values 1 to 4 map to the four listed points, and any other value falls through to
			// (65, 213). For example, a stored value of 3 selects (70, 172).
			int place = gameContext.getStoredRandom(5, "dusty");
			Point qLoc = place == 1 ? Pools.Pathfinder.getPoint(76, 202) : place == 2 ? Pools.Pathfinder.getPoint(102, 164) : place == 3 ? Pools.Pathfinder.getPoint(70, 172) : place == 4 ? Pools.Pathfinder.getPoint(86, 218) : Pools.Pathfinder.getPoint(65, 213);
			gameContext.addQuest("DogQuest", "Travel west to the Marshlands and look for Kipp's missing dog Dusty and return him home to his owner at Wealdstone.", qLoc);
			if (gameContext.getQuestListener() != null) {
				gameContext.getQuestListener().onQuestStarted("Kipp's Dog");
			}
		}
		if ("decline_quest".equals(option)) {
			flags.setFlag("DogQuestDeclined", true);
		}
		// Reachable only from the dead-dog dialog; it takes one apple, gives 100 experience and
		// sets no flag.
		if ("give_apple".equals(option)) {
			TalkDialog d1b = new TalkDialog(npc, "An apple? *Sob* This is supposed to make me forget about Dusty? Well, I guess it's better than nothing.", turnManager);
			d1b.addOption("Take care now.", null, null);
			DialogScreen.push(d1b);
			player.removeItem("items/apple.json", 1, gameContext);
			player.addExperience(100, level, true);
		}
		if ("dog_returned".equals(option)) {
			flags.setFlag("DogQuestFinished", true);
			TalkDialog d3 = new TalkDialog(npc, "Thanks a bunch, Sir! I'm so happy to have my old Dusty back again, I was sure I had lost him for good. I don't have much to give you, but here, have this shiny little stone. I found it on a wrecked boat by the riverside.", turnManager);
			d3.addOption("Thanks.", null, null);
			DialogScreen.push(d3);
			// Send Dusty to his target marker
			Creature dog = level.findCreature("Dusty");
			dog.getAi().moveTo(level.getMap().getMarker("dusty_target"), (short) 0);
			// A returned dog pays 500 experience and one topaz.
			player.addExperience(500, level, true);
			Item topaz = (Item) gameContext.loadAsset("items/topaz.json", Item.class);
			ItemStack stack = new ItemStack(topaz, null);
			player.addItem(stack, gameContext);
			gameContext.removeQuest("DogQuest");
			if (gameContext.getQuestListener() != null) {
				gameContext.getQuestListener().onQuestEnded("Kipp's Dog");
			}
		}
	}

	@Override
	protected boolean onTalk(Creature npc) {
		TalkDialog d;
		// Finished and failed are terminal and are checked before started, so neither ending can
		// be offered again through this menu.
		if (flags.isSet("DogQuestFinished")) {
			d = new TalkDialog(npc, "Thanks again for finding Dusty!", turnManager);
			d.addOption("No problem, kid!", null, null);
		}
		else if (flags.isSet("DogQuestFailed")) {
			d = new TalkDialog(npc, "Go away! Dusty is dead and it's all you fault!", turnManager);
			d.addOption("I'm sorry, I tried my best.", null, null);
			d.addOption("Ungrateful little brat!", null, null);
		}
		else if (flags.isSet("DogQuestStarted")) {
			d = new TalkDialog(npc, "Any sign of Dusty yet? I saw him running after a rabbit into the swamp.", turnManager);
			Creature dusty = level.findCreature("Dusty");
			// A dead dog takes priority over a live one. Both DogQuestDead and DogQuestFound must
			// be set, and neither flag is set in this class.
			if (flags.isSet("DogQuestDead") && flags.isSet("DogQuestFound")) {
				d.addOption("Dusty is dead, buddy.", this, "dog_dead");
				d.addOption("Still looking..", null, null);
			}
			else if (dusty != null && dusty.getHealth() > 0) {
				d.addOption("I found your dog.", this, "dog_returned");
				d.addOption("Dusty who?", null, null);
			}
			else {
				d.addOption("Still looking.", null, null);
			}
		}
		else {
			// After a decline the same dog checks run, so the quest can end without ever being
			// accepted; otherwise acceptance is offered again.
			if (flags.isSet("DogQuestDeclined")) {
				d = new TalkDialog(npc, "Would you please, please help me find my dog, Sir? I'm so worried about what might have happened to him in those Marshlands!", turnManager);
				Creature dusty = level.findCreature("Dusty");
				if (flags.isSet("DogQuestDead") && flags.isSet("DogQuestFound")) {
					d.addOption("Dusty is dead, buddy.", this, "dog_dead");
					d.addOption("Still looking..", null, null);
				}
				else if (dusty != null && dusty.getHealth() > 0) {
					d.addOption("I found your dog.", this, "dog_returned");
					d.addOption("Dog? What dog?", null, null);
				}
				else {
					d.addOption("Okay then, I guess.", this, "accept_quest");
					d.addOption("I'm busy, okay?", null, null);
				}
			}
			else {
				d = new TalkDialog(npc, "Hey, Sir! Could you help me? My dog Dusty just ran off after a rabbit into the swamps and hasn't come back. I'm too scared to go into the marshlands to look for him. You're a big fellow, could you go and see if you can find him?", turnManager);
				Creature dusty = level.findCreature("Dusty");
				if (flags.isSet("DogQuestDead") && flags.isSet("DogQuestFound")) {
					d.addOption("Dusty is dead, buddy.", this, "dog_dead");
					d.addOption("Still looking..", null, null);
				}
				else if (dusty != null && dusty.getHealth() > 0) {
					d.addOption("I found your dog.", this, "dog_returned");
					d.addOption("Dog? What dog?", null, null);
				}
				else {
					d.addOption("Sure. I'll find Dusty.", this, "accept_quest");
					// Only the first-meeting menu offers decline, which sets DogQuestDeclined and
					// nothing else.
					d.addOption("Sorry, kid. No time.", this, "decline_quest");
				}
			}
		}

		DialogScreen.push(d);

		return true;
	}

}
