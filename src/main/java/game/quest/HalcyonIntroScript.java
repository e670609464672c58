/*
 * Handles Halcyon events after HarpagasAccepted is set: the intro event makes Old Ebediah run his
 * ep2HalcyonIntro trigger once, and the gate event sends him toward the ebediahTarget marker.
 */
package game.quest;

import app.registry.GameFlags;
import app.script.Controller;
import world.Creature;

public class HalcyonIntroScript extends Controller {

    @Override
    protected void onEvent(String event, Creature sender) {
        if (!GameFlags.isSet("HarpagasAccepted")) {
            return;
        }
        if ("ep2HalcyonIntro".equals(event) && !GameFlags.isSet("ep2HalcyonIntroTold")) {
            Creature ebediah = level.findCreature("Old Ebediah");
            if (ebediah != null) {
                ebediah.getController().trigger(turnManager, ebediah, "ep2HalcyonIntro");
                GameFlags.set("ep2HalcyonIntroTold", true);
            }
        }
        // No once flag guards this step, so each gate event issues the move again and clears
        // EnteringHalcyonVilla again.
        if("halcyonGate".equals(event)) {
            Creature ebediah = level.findCreature("Old Ebediah");
            if (ebediah != null) {
                ebediah.getAi().moveTo(level.getLevel().getMarker("ebediahTarget"), (short) 0);
                GameFlags.set("EnteringHalcyonVilla", false);
            }
        }
    }
}
