/*
 * Item-use script for a crystal that opens a gate on one map. Use succeeds only when the glow flag
 * is set, the opened flag is not, and the level path ends with aer_camorak.tmx. It then shows a
 * message, sets the opened flag, swaps every tile marked "gate" and re-reveals the player's
 * surroundings. In any other case it shows a hint and returns NOT_USED.
 */
package app.items;

import app.dialog.DialogScreen;
import app.dialog.MessageDialog;
import app.script.Controller;
import geom.Point;
import app.text.Strings;
import world.Creature;
import world.ItemStack;

public class AerCamorakGateAction extends Controller
{
	@Override protected boolean isPersistent()
	{
		return true;
	}
	
	@Override protected ItemStack.ItemUseResult use(Creature creature)
	{
		// The opened flag makes the unlock one-shot: any later use falls through to the hint
		// branch.
		if(!flags.has("aer_camorak_gate_opened") && flags.has("aer_camorak_gate_glow") && saveSlot.getLevelPath().endsWith("aer_camorak.tmx"))
		{
			DialogScreen.push(new MessageDialog(Strings.get("You utter the name 'Atrax' and the crystal begins to glow synchronously with the gate before you, until the gate itself vanishes into thin air as if it was a mere mirage.")));
			DialogScreen.markChanged();
			flags.set("aer_camorak_gate_opened", true);
			for(Point gate : level.getMap().getMarkers("gate"))
				level.getMap().setTile(gate, saveSlot.getGame().getTileSet().get(68));
			// Runs after the tile swap, so it works on the map with the gate already replaced.
			player.revealSurroundings(level.getMap());
			return ItemStack.ItemUseResult.USED;
		}
		else
		{
			DialogScreen.push(new MessageDialog(Strings.get("The crystal seems to have blue fire burning within itself.\n\nThere has to be a way to unlock its power.")));
			DialogScreen.markChanged();
			return ItemStack.ItemUseResult.NOT_USED;
		}
	}
}
