/*
 * Ends the final battle once the Duke and every Evil Eye are down. On the winning tick it loads
 * the won-state palace map, clears the map overlay colour, shows the closing slide and points the
 * main quest to the Duchess, and it sets final_battle_won so this happens once.
 */
package game.quest;

import app.dialog.DialogScreen;
import app.dialog.TimedMessageDialog;
import geom.Point;
import app.registry.GameFlags;
import app.script.Controller;
import app.text.Strings;
import world.Creature;
import world.Level;

public class FinalBattleScript extends Controller {

    @Override
    protected void onTick(Creature sender) {
        if (GameFlags.isSet("final_battle_started") && !GameFlags.isSet("final_battle_won")) {
            // Starts true, so a level with no Evil Eye creatures counts as cleared; the loop stops
            // at the first living eye.
            boolean noEyesLeft = true;
            for (Creature eye : level.findCreaturesByName("Evil Eye")) {
                if (eye.getHealth() > 0) {
                    noEyesLeft = false;
                    break;
                }
            }
            Creature duke = level.findCreature("Duke Antares");
            // A Duke missing from the level counts as dead; for example, no Duke and all eyes at 0
            // health is a win.
            if ((duke == null || duke.getHealth() <= 0) && noEyesLeft) {
                // victory
                level.getLevel().loadArea(context,
                        "episodes/ep2/levels/aer_yvernesse/city/palace/floor2_battle_won.tmx",
                        14, 0, player,
                        Level.RemovalMode.DO_NOT_REMOVE);
                player.getMap().setOverlayColor(null);
                DialogScreen.push(new TimedMessageDialog(
                        "episodes/ep2/slides/duke_battle_won.png",
                        Strings.get("The Duke's corpse turns into a charred husk as it is consumed by the evil magic " +
                                "bound to its flesh."), true));
                GameFlags.set("final_battle_won", true);
                context.addQuest("main_quest",
                        "Find Duchess Xandra and tell her about the fate of her brother.", new Point(408, 171));
            }
        }
    }
}
