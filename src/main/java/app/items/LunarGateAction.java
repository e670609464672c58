/*
 * Using the emblem opens the lunar temple gate when the player is within 3 units of the point
 * named lunar_temple_gate1. On success it sets a flag, replaces both gate tiles, reveals the
 * surroundings, shows a message and consumes the item. Otherwise it shows a hint and returns
 * NOT_USED.
 */
package app.items;

import app.dialog.DialogScreen;
import app.dialog.MessageDialog;
import app.script.Controller;
import geom.Point;
import app.text.Strings;
import world.Creature;
import world.ItemStack;

public class LunarGateAction extends Controller
{
	@Override protected boolean isPersistent()
	{
		return true;
	}
	
	@Override protected ItemStack.ItemUseResult use(Creature creature)
	{
		Point gatePos = level.getMap().findPoint("lunar_temple_gate1");
		// The null check covers maps without this named point; the distance must be strictly less
		// than 3.0, so a player exactly 3 away gets the hint.
		if(gatePos != null && gatePos.distanceTo(player.getPosition()) < 3.0F)
		{
			flags.set("SpottedLunarGate", true);
			gatePos = level.getMap().findPoint("lunar_temple_gate1");
			// The same tile-set entry replaces both gate points.
			level.getMap().setTile(gatePos, saveSlot.getGame().getTileSet().get(1425));
			gatePos = level.getMap().findPoint("lunar_temple_gate2");
			level.getMap().setTile(gatePos, saveSlot.getGame().getTileSet().get(1425));
			player.revealSurroundings(level.getMap());
			DialogScreen.push(new MessageDialog(Strings.get("As you carefully set the emblem deep into the crescent seal the ancient gate rumbles and opens.")));
			DialogScreen.markChanged();
			// Unlike the hint branch, success uses up the emblem.
			return ItemStack.ItemUseResult.CONSUMED;
		}
		else
		{
			DialogScreen.push(new MessageDialog(Strings.get("The item has an almost magical glow to it, maybe it's intended to work in some special place..")));
			DialogScreen.markChanged();
			return ItemStack.ItemUseResult.NOT_USED;
		}
	}
}
