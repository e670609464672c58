/*
 * Shows the freed soul's thanks on every talk and grants the gem only the first time, tracked by
 * the well_of_souls_gem_given flag; choosing the farewell key removes the creature from the level.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.Item;
import world.Creature;
import world.ItemStack;

/**
 * Lets the freed soul thank the player, hand over its gem once and vanish on
 * farewell.
 */
public class TrappedSoulNpc extends Controller {

	@Override
	protected void onOption(Creature npc, String option) {
		// Every other key is ignored, so only this choice removes the npc.
		if ("farewell".equals(option)) {
			// The ghost disappears
			level.removeCreature(npc);
		}
	}

	@Override
	protected boolean onTalk(Creature npc) {
		TalkDialog dialog = new TalkDialog(npc, "Thank you kind sir for releasing my soul from the clutches of that demonic beast. Now I will be able to join my pa among my dead ancestors. Take this red gem I found in this temple before that foul creature captured me as a reward for saving my soul.",
				this.turnManager);
		dialog.addOption("Farewell, little one.", this, "farewell");
		DialogScreen.push(dialog);
		// The dialog is pushed before this check, so later talks still show the full speech even
		// though no second gem is given.
		if (!flags.isSet("well_of_souls_gem_given")) {
			Item item = (Item) gameContext.loadAsset("episodes/ep1/items/tear_of_the_beast.json", Item.class);
			ItemStack stack = new ItemStack(item, null); // player takes gem
			player.addItem(stack, gameContext);
			flags.setFlag("well_of_souls_gem_given", true);
		}
		return true;
	}

}
