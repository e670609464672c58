/*
 * Runs the witch's part of the love-potion quest through three greeting stages keyed on flags:
 * after the potion is given, while the mushroom search runs, or otherwise. handleChoice leads from
 * ask_about_love_potion to either start_mushroom_part or give_mushroom, and then from
 * give_mushroom to give_kiss, which trades one goblin mushroom for the love potion.
 * start_mushroom_part pushes no dialog. It only adds the quest and sets the flag that switches
 * greet to the mushroom question.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.Item;
import geom.Point;
import world.Creature;
import world.ItemStack;

public class WitchDialog extends Controller {

	@Override
	protected boolean greet(Creature creature) {
		
		// The potion flag is tested first because the mushroom flag, once set, is never cleared
		// here.
		if (flags.getBoolean("unlucky_love_potion_got_potion")) {
		
			TalkDialog dialog = new TalkDialog(creature, "Oh, I will cherish the aftertaste of that sweet kiss for the next 200 years, my dashing prince!", turnManager);
			dialog.addOption("Uh.. see you around.", null, null);
			DialogScreen.push(dialog);
		}
		else if (flags.getBoolean("unlucky_love_potion_mushroom_part_started")) {
			
			TalkDialog dialog = new TalkDialog(creature, "Well, did you find that mushroom for me?", turnManager);
			// The hand-over option appears only while a mushroom is in the inventory; otherwise
			// the only reply has no handler.
			if (player.countItems("items/goblin_mushroom.json") > 0) {
				dialog.addOption("Yes, here you go!", this, "give_mushroom");
			}
			else {
				dialog.addOption("Not yet...", null, null);
			}
			
			DialogScreen.push(dialog);
		}
		
		else {
			TalkDialog dialog = new TalkDialog(creature, "Yes?", turnManager);
			// The love-potion question appears only once unlucky_love_potion_quest_started is set;
			// without it the witch offers just a farewell.
			if (flags.getBoolean("unlucky_love_potion_quest_started")) {
				dialog.addOption("Can you make love potions?", this, "ask_about_love_potion");
			}
			dialog.addOption("Gotta go!", null, null);
			DialogScreen.push(dialog);
		}
		
		return true;
	}
	
	@Override
	protected void handleChoice(Creature creature, String choice) { 
		if ("ask_about_love_potion".equals(choice)) {
			TalkDialog dialog = new TalkDialog(creature, "Ah, so it wants a love potion, does it? "
					+ "But such a potion requires a rare ingredient, a \"bluecap mushroom\". Oh, them "
					+ "goblins love that wondrous shroom, yes they grow them in their lair in Northwind "
					+ "Cave, not far from here. It lies northeast from this lovely hut.", turnManager);
			// A player who already carries a mushroom goes straight to give_mushroom, so the
			// mushroom-started flag is never set on that path.
			if (player.countItems("items/goblin_mushroom.json") > 0) {
				dialog.addOption("I already have that!", this, "give_mushroom");
			}
			else {
				dialog.addOption("Okay, I'll find one for you!", this, "start_mushroom_part");
			}
			
			DialogScreen.push(dialog);
		}

		if ("start_mushroom_part".equals(choice)) {
			context.addQuest("unlucky_love_potion", "Travel to the Northwind Cave and find a bluecap mushroom for the witch's love potion.", new Point(107, 145));
			flags.putBoolean("unlucky_love_potion_mushroom_part_started", true);
		}
		
		if ("give_mushroom".equals(choice)) {
			TalkDialog dialog = new TalkDialog(creature, "Excellent work my strong lad! I do admire your bravery to "
					+ "dare to descend into the goblins' lair. But yes, I almost forgot. One important ingredient is "
					+ "yet needed - a kiss on these pretty lips!", turnManager);
			// Refusing has no handler and changes no flags, so the kiss can be offered again on a
			// later visit.
			dialog.addOption("Ewww! I can't do that!", null, null);
			dialog.addOption("Ugh... *kiss*", this, "give_kiss");
			DialogScreen.push(dialog);
		}
		
		if ("give_kiss".equals(choice)) {
			player.removeItems("items/goblin_mushroom.json", 1, context);
			Item potion = context.load("episodes/ep1/items/love_potion.json", Item.class);
			ItemStack stack = new ItemStack(potion, null);
			player.addItem(stack, context);
			flags.putBoolean("unlucky_love_potion_got_potion", true);
			// Reuses the unlucky_love_potion quest id from the mushroom step, now pointing the
			// player back to the Mayor's daughter.
			context.addQuest("unlucky_love_potion", "Return to the Mayor's daughter with the love potion.", new Point(135, 198));
			
			TalkDialog dialog = new TalkDialog(creature, "See, that wasn't so bad, was it? "
					+ "Perhaps you even enjoyed it as much as I did..\n\n" 
					+ "Now, here you go, but beware! The potion is very powerful!", turnManager);
			dialog.addOption("Okay", null, null);
			
			DialogScreen.push(dialog);
		}
	}

}
