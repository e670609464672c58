/*
 * On load, sends Yaga the Shaman toward the shaman_target marker; a dead or missing shaman is left
 * alone.
 */
package game.quest;

import app.script.Controller;
import world.Creature;

public class ShamanTargetQuest extends Controller {

    @Override
    protected void onLoad() {
        Creature shaman = level.findCreature("Yaga the Shaman");
        if (shaman != null && shaman.getHealth() > 0) {
            shaman.getAi().setTarget(level.getLevel().getMarker("shaman_target"), (short) 0);
        }
    }
}
