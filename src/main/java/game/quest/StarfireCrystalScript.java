/*
 * Starfire crystal quest steps. The first tick the player holds the crystal adds a one-time entry
 * sending it to Matron Gwyneth, and the first LunarGateSpotted event shows a description of the
 * gate with no speaker.
 */
package game.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import geom.Point;
import app.registry.GameFlags;
import app.script.Controller;
import world.Creature;

public class StarfireCrystalScript extends Controller {

    @Override
    protected void onTick(Creature sender) {
        if (player.countItemsOfType("episodes/ep2/items/starfire_crystal.json") > 0 && !GameFlags.isSet("StarfireCrystalFound")) {
            GameFlags.set("StarfireCrystalFound", true);
            context.addQuest("PortArleonQuest", "Bring the mysterious Starfire Crystal to Matron Gwyneth",
                    new Point(399, 444));
        }
    }

    @Override
    protected void onEvent(String event, Creature sender) {
        // The flag is set before the dialog is built, so repeated events never show the
        // description again.
        if ("LunarGateSpotted".equals(event) && !GameFlags.isSet("SpottedLunarGate")) {
            GameFlags.set("SpottedLunarGate", true);
            TalkDialog dialog = new TalkDialog(
                    null, "A stone gate stands in front of you. There's an embedded seal in the shape " +
                    "of a crescent moon on it's surface.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Okay", null, null);
        }
    }

}
