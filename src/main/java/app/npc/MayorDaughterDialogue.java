/*
 * Drives the "unlucky_love_potion" quest from the daughter's side. openConversation picks one of
 * four openings by testing boolean flags from the latest stage to the earliest: finished, delivery
 * started, quest started, otherwise the introduction. handleChoice advances the stages.
 * accept_quest starts the quest, got_potion starts the delivery, and finish_quest completes the
 * quest and pays the reward. Between got_potion and finish_quest, the delivery_finished flag is
 * set by PotterDialogue when the son drinks the potion, and that flag unlocks the delivery_failed
 * reply here.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.dialog.choice.PendingBuilder;
import geom.Point;
import app.script.Controller;
import game.world.Item;
import world.Creature;

public class MayorDaughterDialogue extends Controller {
	
	/**
	 * The keys are tested in separate if blocks. Each block pushes its dialog, and some also
	 * update the quest text, the flags or the quest tracker.
	 */
	@Override
	protected void handleChoice(Creature npc, String choice) {
		if ("ask_more_info".equals(choice)) {
			TalkDialog d = new TalkDialog(npc,
					"You know, in ancient days people used to know all kinds of spells and potions to make a person fall in love."
							+ " And I know about that ugly hag living in the Marshlands who might have some knowledge about such magic.\n\n"
							+ "I think you should help me.",
					turnManager);
			d.addOption("Sure. What should I do?", this, "accept_quest");
			d.addOption("Sorry, I'm busy...", null, null);
			DialogScreen.push(d);
		}
		if ("accept_quest".equals(choice)) {
			TalkDialog d = new TalkDialog(npc,
					"Wonderful! You should travel to Marshlands, that lie west from here, and look for an old witch in her hut."
							+ " Tell that hag that she needs to make a love potion for me!",
					turnManager);
			d.addOption("Ok", null, null);
			DialogScreen.push(d);
			// The quest text and map point are set before the tracker check. Because the tracker
			// is only consulted when it is non-null, the quest and the flag are recorded even when
			// there is no tracker.
			gameContext.setQuest("unlucky_love_potion",
					"Travel to the Marshlands to find the witch in her hut and ask her about the love potion.", new Point(63, 165));
			// This flag selects the "Did you find the witch" opening in openConversation.
			flags.setBoolean("unlucky_love_potion_quest_started", true);
			if (gameContext.getQuestTracker() != null) {
				gameContext.getQuestTracker().questStarted("ep1: Unlucky Love Potion");
			}
		}
		if ("got_potion".equals(choice)) {
			TalkDialog d = new TalkDialog(npc, "That's amazing! I need you to give that potion to Pendragon Junior and tell him"
					+ " that it is a gift from yours truly, the Mayor's daughter, so that he will fall in love with me when he drinks it.",
					turnManager);
			d.addOption("If you say so..", null, null);
			DialogScreen.push(d);
			gameContext.setQuest("unlucky_love_potion",
					"Give the love potion to Lord Pendragon's eldest son as a gift from the Burgmeister's daughter.", new Point(213, 136));
			// This flag makes openConversation ask about the lord's son. Together with a held
			// potion, it also lets PotterDialogue offer the gift.
			flags.setBoolean("unlucky_love_potion_delivery_started", true);
		}
		if ("delivery_failed".equals(choice)) {
			TalkDialog d = new TalkDialog(npc, "What do you mean not as expected? Don't tell me he fell in love with someone else? Who is it? Tell me now!",
					turnManager);
			d.addOption("Uh, it's me.", this, "finish_quest");
			DialogScreen.push(d);
		}
		if ("finish_quest".equals(choice)) {
			TalkDialog d = new TalkDialog(npc,
					"No, no, no! This is a nightmare! Nobody can ever know about this. If the lord ever found out we would be expelled from this kingdom."
							+ " It would be a scandal for the ages! Take this gold and keep your mouth shut about this forever!",
					turnManager);
			d.addOption("Sounds fair.", null, null);
			DialogScreen.push(d);
			// The reward is 1000 experience and 120 gold. The finished flag makes the idle lines
			// the opening on every later visit, because openConversation tests it first.
			gameContext.completeQuest("unlucky_love_potion");
			flags.setBoolean("unlucky_love_potion_finished", true);
			player.gainExperience(1000, level, true);
			Item gold = (Item) gameContext.loadResource("items/gold.json", Item.class);
			player.addItems(120, gold);
			if (gameContext.getQuestTracker() != null) {
				gameContext.getQuestTracker().questCompleted("ep1: Unlucky Love Potion");
			}
		}
	}
	
	@Override
	protected boolean openConversation(Creature npc) {
		// Flags only accumulate, so earlier ones stay true, and the order of these tests decides
		// which stage wins. For example, with quest_started and delivery_started both true, the
		// delivery question is shown rather than the witch question.
		if (flags.getBoolean("unlucky_love_potion_finished")) {
			// Each add pairs a line the daughter says with the player's reply to it.
			PendingBuilder pb = new PendingBuilder(npc, turnManager);
			pb.add("Where's my valiant prince to take me away on his white stallion?", "No idea.");
			pb.add("My father cares about nothing but his damned wine!", "Sorry to hear that.");
			pb.add("Where's that stump of a servant? He was supposed to bring me some perfume from Greyhaven.", "No idea.");
			pb.add("Men in this village have no ambition. How am I supposed to marry a man who doesn't dream of becoming the king?", "Life is tough.");
			pb.add("I don't want to brag, but I have to admit that I'm undoubtedly the best looking lady in this village.", "Undoubtedly.");
			pb.add("The Burgmeister's daughter, at your service. I'd rather be the Duchess though.", "Okay");
			pb.add("One day I'll be living in a marble palace, surrounded by servants, while you'll be still eating maggoty bread here in Wealdstone.", "Who knows?");
			pb.add("The dwarves look funny, don't you think? And none of their wives are beautiful.", "If you say so.");
			pb.add("The duke's son is marrying a northlander wench, can you believe it? Well, that's his loss. One day I'll become the queen.", "No, you won't.");
			pb.add("Elven men are handsome, I must admit. But awfully poor.", "Perhaps.");
			DialogScreen.push(pb.build());
		} else if (flags.getBoolean("unlucky_love_potion_delivery_started")) {
			TalkDialog d = new TalkDialog(npc, "Have you already given the potion to the lord's son? Has he drunk it yet?", turnManager);
			if (flags.getBoolean("unlucky_love_potion_delivery_finished")) {
				d.addOption("It didn't go as expected..", this, "delivery_failed");
			} else {
				d.addOption("Not yet", null, null);
			}
			DialogScreen.push(d);
		} else if (flags.getBoolean("unlucky_love_potion_quest_started")) {
			TalkDialog d = new TalkDialog(npc, "Did you find the witch? What did she tell you?", turnManager);
			// Holding at least one love potion takes priority. Otherwise the got_potion flag
			// separates a potion that was obtained and lost from one never obtained. Only the
			// holding case leads on to got_potion.
			if (player.countItems("episodes/ep1/items/love_potion.json") > 0) {
				d.addOption("I have the potion", this, "got_potion");
			} else if (flags.getBoolean("unlucky_love_potion_got_potion")) {
				d.addOption("I lost the love potion...", null, null);
			} else {
				d.addOption("Not yet", null, null);
			}
			DialogScreen.push(d);
		} else {
			TalkDialog d = new TalkDialog(npc, "*sigh* If I'm ever to escape this sad excuse of a village, I will need to marry into nobility.\n\n"
					+ "Lord Pendragon's son is still unmarried and would be lucky to marry me, but the boy's too stupid to see my beauty without a little help.", turnManager);
			d.addOption("Ok", null, null);
			// Only this second option leads into the quest, through ask_more_info.
			d.addOption("What do you mean?", this, "ask_more_info");
			DialogScreen.push(d);
		}
		return true;
	}
}
