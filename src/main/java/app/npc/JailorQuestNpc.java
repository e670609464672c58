/*
 * Runs the jailor's escaped-prisoner quest as a small state machine kept in three flags. onTalk
 * picks its greeting by checking JailorQuestFinished, then JailorQuestStarted, then
 * JailorConversationStarted, and offers keys that onOption handles. Accepting sets both start
 * flags, gives the leaden key and adds the quest. Declining only marks the conversation as
 * started. Turning in the witch ring sets the finished flag, pays experience and gold, takes the
 * ring and removes the quest.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import game.world.Item;
import world.Creature;
import world.ItemStack;

public class JailorQuestNpc extends Controller {

	@Override
	protected void onOption(Creature npc, String option) {
		if ("start_conversation".equals(option)) {
			TalkDialog d1 = new TalkDialog(npc, "Wait! I mean ... uh, I think I need your help. One of our prisoners, actually our only prisoner, has just escaped through a hole in the cell wall. I don't know how that is even possible, unless she used some kind of witchcraft to accomplish that. Wouldn't be a stretch though, since Meliora was put in jail for devil worship in the first place. I need you to track down that witch and kill her if necessary! There's a hundred gold in it for you if you catch her.", turnManager);
			// Holding a witch ring replaces the accept and decline choices with the reward path,
			// so the quest can be turned in before it is ever accepted.
			if (player.countItem("items/witch_ring.json") > 0) {
				d1.addOption("I found this ring on a dead witch.", this, "receive_reward");
			}
			else {
				d1.addOption("I'll find your witch for you!", this, "accept_quest");
				d1.addOption("Not my problem, sorry.", this, "decline_quest");
			}
			DialogScreen.push(d1);
		}
		// These are separate ifs rather than else-if, but each tests a different literal, so at
		// most one branch runs per call.
		if ("accept_quest".equals(option)) {
			flags.setFlag("JailorConversationStarted", true);
			flags.setFlag("JailorQuestStarted", true);
			TalkDialog d2 = new TalkDialog(npc, "Fantastic! Bring her ring as a proof that you found her, no need to drag the corpse or whatever is left of it. Here's the key to her cell.", turnManager);
			d2.addOption("Okay.", null, null);
			DialogScreen.push(d2);
			// Add leaden key to player's inventory
			Item key = (Item) gameContext.loadAsset("items/leaden_key.json", Item.class);
			ItemStack stack = new ItemStack(key, null);
			player.addItem(stack, gameContext);
			gameContext.addQuest("JailorQuest", "Use the leaden key to open the jail cell in Castle Greyhaven and enter the cave tunnel to find the escaped witch Meliora and retrieve her ring.", new Point(213, 136));
			// The listener may be absent, so it is null-checked before use; it receives the
			// display title, not the "JailorQuest" id.
			if (gameContext.getQuestListener() != null) {
				gameContext.getQuestListener().onQuestStarted("Find Witch Meliora");
			}
		}
		if ("decline_quest".equals(option)) {
			flags.setFlag("JailorConversationStarted", true);
		}
		if ("receive_reward".equals(option)) {
			flags.setFlag("JailorQuestFinished", true);
			TalkDialog d3 = new TalkDialog(npc, "So, Meliora was a witch after all, and was consumed by the very demons she summoned to aid her. Such a gruesome faith. Makes you think twice before you mess around with witchcraft. Well, here's the 100 gold I promised. Great job!", turnManager);
			d3.addOption("Thanks.", null, null);
			DialogScreen.push(d3);
			// The reward is 800 experience and 100 gold, and exactly one ring is removed even if
			// several are held.
			player.addExperience(800, level, true);
			Item gold = (Item) gameContext.loadAsset("items/gold.json", Item.class);
			player.addItems(100, gold);
			player.removeItem("items/witch_ring.json", 1, gameContext);
			gameContext.removeQuest("JailorQuest");
			if (gameContext.getQuestListener() != null) {
				gameContext.getQuestListener().onQuestEnded("Find Witch Meliora");
			}
		}
	}

	@Override
	protected boolean onTalk(Creature npc) {
		TalkDialog d;
		// Finished is checked first, so a completed quest always gets the closing line whatever
		// the other flags hold.
		if (flags.isSet("JailorQuestFinished")) {
			d = new TalkDialog(npc, "Gotta find somebody to fix that wall..", turnManager);
		}
		else if (flags.isSet("JailorQuestStarted")) {
			d = new TalkDialog(npc, "Have you found that witch Meliora yet?", turnManager);
			if (player.countItem("items/witch_ring.json") > 0) {
				d.addOption("I found her dead.", this, "receive_reward");
			}
			else {
				d.addOption("Still looking.", null, null);
			}
		}
		else {
			// Reached after a decline: the player is offered acceptance again, or the reward if a
			// ring is already in hand.
			if (flags.isSet("JailorConversationStarted")) {
				d = new TalkDialog(npc, "Still up for the job? I need somebody to track down the prisoner.", turnManager);
				if (player.countItem("items/witch_ring.json") > 0) {
					d.addOption("I found her dead.", this, "receive_reward");
				}
				else {
					d.addOption("Okay, I'll find your prisoner.", this, "accept_quest");
				}
			}
			else {
				d = new TalkDialog(npc, "Hey! This area is off limits for visitors!", turnManager);
				d.addOption("Sorry, I got lost.", this, "start_conversation");
			}
		}
		// Every branch ends with this farewell choice, so even the finished state offers one
		// option.
		d.addOption("I have to go.", null, null);
		DialogScreen.push(d);
		return true;
	}

}
