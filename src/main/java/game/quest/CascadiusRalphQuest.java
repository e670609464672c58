/*
 * When cascadius_died is set, loading the level restyles the Cascadius creature as Ralph: renamed,
 * made bald and given the same skin colour as the Ralph spawned in CascadiusFinalBattleQuest.
 */
package game.quest;

import com.badlogic.gdx.graphics.Color;
import app.script.Controller;
import world.Creature;

public class CascadiusRalphQuest extends Controller {

    @Override
    protected void onLoad() {
        if (flags.has("cascadius_died")) {
            Creature cascadius = level.findCreature("Cascadius");
            if (cascadius != null) {
                cascadius.setCustomName("Ralph");
                cascadius.setSkinColor(new Color(0.9f, 0.7f, 0.45f, 1), gameContext);
                cascadius.setBald(true, gameContext);
            }
        }
    }
}
