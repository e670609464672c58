/*
 * After the final battle is won, loads the repaired chapterhouse exterior once at 42, 85 with
 * DO_NOT_REMOVE; the flag is set before loading.
 */
package game.quest;

import app.registry.GameFlags;
import app.script.Controller;
import world.Creature;
import world.Level;

public class TempleChapterhouseScript extends Controller {

    @Override
    protected void onTick(Creature sender) {
        if (GameFlags.isSet("final_battle_won") && !GameFlags.isSet("temple_chapterhouse_fixed")) {
            GameFlags.set("temple_chapterhouse_fixed", true);
            level.getLevel().loadArea(context,
                    "episodes/ep2/levels/aer_yvernesse/city/temple_chapterhouse/outside_fixed.tmx", 42, 85,
                    player, Level.RemovalMode.DO_NOT_REMOVE);
        }
    }
}
