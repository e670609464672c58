package app.tutorial.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.CreatureDefinition;
import game.world.Item;
import world.Creature;
import world.ItemStack;

/** Ronan of the tutorial: gives the player the gate key and then follows the player. */
public class RonanNpc extends Controller {
	
	@Override
	protected boolean onTalk(Creature ronan) {
		// The arrow over Ronan has done its job once the player talks to him.
		level.getMap().getArrow("npc1").setVisible(false);
		
		if (!flags.getFlag("key_given")) {
			TalkDialog dialog = new TalkDialog(ronan, "Hello there! I am Ronan. Not many people come down here.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Could you give me the key to the gate?", this, "ask_key");
			dialog.addOption("Goodbye.", null, null);
		}
		else {
			TalkDialog dialog = new TalkDialog(ronan, "Lead the way, friend. My axe is ready.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
		}
		return true;
	}
	
	@Override
	protected void onOption(Creature ronan, String option) {
		if ("ask_key".equals(option)) {
			TalkDialog dialog = new TalkDialog(ronan, "Sure, here it is. And I'll come with you. There are beasts beyond that gate.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Thanks!", null, null);
			
			Item key = gameContext.loadAsset("items/keys/tutorial_key.json", Item.class);
			player.addItem(new ItemStack(key), gameContext);
			// Read by the sign next to Ronan, which then points to the gate.
			flags.setFlag("key_given", true);
			ronan.getAi().setMind(CreatureDefinition.Mind.FOLLOW, player);
		}
	}
}
