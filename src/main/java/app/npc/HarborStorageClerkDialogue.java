/*
 * Runs a harbor storage clerk's conversation, which starts hostile and turns into a shop once the
 * player pays. openConversation restocks the NPC's goods and then picks its opening by whether the
 * friendliness flag exists. handleChoice maps each option key to the next TalkDialog pushed on
 * DialogScreen. The chain WhatIsThisPlace, Delivering, 50Gold, 100Gold, Pay100Gold ends with gold
 * moved and the flag set, so later visits open straight on the shop offer. Not100Gold ends the
 * talk with the player sent away.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import app.text.Strings;
import game.world.Item;
import world.Creature;

public class HarborStorageClerkDialogue extends Controller {
	
	/**
	 * Each key has its own if block, and the keys are distinct, so one call runs only one block
	 * and pushes one dialog.
	 */
	@Override
	protected void handleChoice(Creature npc, String choice) {
		if ("WhatIsThisPlace".equals(choice)) {
			TalkDialog t = new TalkDialog(npc, "This is the office of Greyhaven Harbor Storage. If you aren't delivering anything, you should be going. A place of valuable cargo from all around the world isn't suitable place for any stranger to stick around.", turnManager);
			t.addOption("But I am delivering... Uh.. Stuff.", this, "Delivering");
			t.addOption("Okay! I'm leaving already.", null, null);
			DialogScreen.push(t);
		}
		
		if ("Delivering".equals(choice)) {
			TalkDialog t = new TalkDialog(npc, "Oh yeah, what is it? A gold to my purse, har har har!", turnManager);
			t.addOption("Actually it is.. 50 pieces of gold.", this, "50Gold");
			t.addOption("Bah, it's nothing.", null, null);
			DialogScreen.push(t);
		}
		
		if ("50Gold".equals(choice)) {
			TalkDialog t = new TalkDialog(npc, "Gold, huh? And did I heard you say 100 pieces?", turnManager);
			t.addOption("Yeah", this, "100Gold");
			t.addOption("I said 50", this, "Not100Gold");
			t.addOption("I change my mind, bye!", null, null);
			DialogScreen.push(t);
		}
		
		if ("100Gold".equals(choice)) {
			TalkDialog t = new TalkDialog(npc, "Oh yeah, now I remember you! That is exactly the delivery I was waiting for! Please handle me the cargo!", turnManager);
			// The reply offered depends on the player's gold. With 100 or more the player can pay.
			// With 1 to 99 (for example 60) the reply admits not having that much. With 0 it
			// admits having no gold. Both of the last two lead to Not100Gold.
			if (player.getGold() >= 100) {
				t.addOption("Here you go", this, "Pay100Gold");
			} else if (player.getGold() > 0) {
				t.addOption("Uhh.. I don't actually have that much...", this, "Not100Gold");
			} else {
				t.addOption("Uhh.. I don't actually have any gold...", this, "Not100Gold");
			}
			t.addOption("I change my mind, bye!", null, null);
			DialogScreen.push(t);
		}
		
		if ("Not100Gold".equals(choice)) {
			TalkDialog t = new TalkDialog(npc, "Not 100? Hmm... Hmm! Are you trying to bribe me? GET OFF HERE BEFORE I CALL THE GUARDS!", turnManager);
			t.addOption("I'm already going!", null, null);
			DialogScreen.push(t);
		}
		
		if ("Pay100Gold".equals(choice)) {
			// The 100 gold leaves the player and goes to the creature found in the level by name,
			// not to the npc argument. Both transfers use the same item loaded from
			// items/gold.json.
			Creature paul = level.findCreature("Paul");
			Item gold = (Item)gameContext.loadResource("items/gold.json", Item.class);
			player.addItems(-100, gold);
			paul.addItems(100, gold);
			// openConversation only tests whether this flag is null, so the stored 0 just marks it
			// as set.
			flags.setInt("PaulFriendly", 0);
			TalkDialog t = new TalkDialog(npc, "Thanks buddy! So, do you need to collect any of the cargo?", turnManager);
			t.addOption("Yes", this, "Trade");
			t.addOption("No", null, null);
			DialogScreen.push(t);
		}
		
		if ("Trade".equals(choice)) {
			// The shop is opened on the creature found by name, with a title taken from Strings.
			DialogScreen.push(new ShopDialog(gameContext, statistics, level.findCreature("Paul"), Strings.get("Harbor Storage")));
		}
	}
	
	@Override
	protected boolean openConversation(Creature npc) {
		// The restock runs on every opening, before either branch. The weights 4 and 1 pair with
		// the two table names by position.
		MobActions.restockFromTable(gameContext, npc, 7, 1000, new String[] {"general_cheap", "general_mediocre"}, new int[] {4, 1});
		
		if (flags.get("PaulFriendly") == null) {
			TalkDialog t = new TalkDialog(npc, "What are you doing here?! This is strictly for authorized personnel only!", turnManager);
			t.addOption("What is this place", this, "WhatIsThisPlace");
			t.addOption("Sorry! I'm already on my way!", null, null);
			DialogScreen.push(t);
		} else {
			TalkDialog t = new TalkDialog(npc, "So, what can I get for you today?", turnManager);
			t.addOption("I need to collect some cargo", this, "Trade");
			t.addOption("Gotta go!", null, null);
			DialogScreen.push(t);
		}
		return true;
	}
}
