/*
 * During the troll part of the Lute of Heroes quest, each quest check looks for the Camelhide
 * Drum. The first time it is held, the quest points back to Glob and the check returns true.
 */
package game.quest;

import geom.Point;
import app.registry.GameFlags;
import app.script.Controller;

public class LuteOfHeroesScript extends Controller {

    @Override
    protected boolean checkQuests() {
        // The drum_found flag stops the entry from repeating.
        if (GameFlags.isSet("lute_of_heroes_troll_quest_started") &&
                !GameFlags.isSet("lute_of_heroes_troll_quest_finished") &&
                !GameFlags.isSet("lute_of_heroes_troll_drum_found")) {
            if (player.countItemsOfType("episodes/ep2/items/camelhide_drum.json") > 0) {
                context.addQuest("lute_of_heroes",
                        "Bring the Camelhide Drum back to Glob the Callous as exchange for the Lute of Heroes.",
                        new Point(230, 449));
                GameFlags.set("lute_of_heroes_troll_drum_found", true);
                return true;
            }
        }
        return false;
    }
}
