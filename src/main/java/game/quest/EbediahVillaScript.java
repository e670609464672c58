/*
 * Once Old Ebediah is found on the level, orders him to the villaTarget marker and sets
 * EbediahInVilla; while he is absent, each update tries again.
 */
package game.quest;

import app.registry.GameFlags;
import app.script.Controller;
import world.Creature;

public class EbediahVillaScript extends Controller {

    @Override
    protected void onUpdate() {
        if (!GameFlags.isSet("EbediahInVilla")) {
            Creature ebediah = level.findCreature("Old Ebediah");
            if (ebediah != null) {
                ebediah.getAi().moveTo(level.getLevel().getMarker("villaTarget"), (short) 0);
                GameFlags.set("EbediahInVilla", true);
            }
        }
    }

}
