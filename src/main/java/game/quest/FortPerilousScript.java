/*
 * Fort Perilous script, active only after go_to_fort_perilous is set. Each tick it turns a held
 * starfire crystal into a one-time quest entry for Lord Calamari. When just one Reaver is left
 * alive near the player, it opens a one-time talk whose reply goes to that Reaver's controller.
 */
package game.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import geom.Point;
import app.registry.GameFlags;
import app.script.Controller;
import world.Creature;

public class FortPerilousScript extends Controller {

    @Override
    protected void onTick(Creature sender) {
        if (GameFlags.isSet("go_to_fort_perilous")) {
            if (player.countItemsOfType("episodes/ep2/items/starfire_crystal.json") > 0) {
                if (!GameFlags.isSet("reavers_starfire_crystal_found")) {
                    GameFlags.set("reavers_starfire_crystal_found", true);
                    context.addQuest("PortCalamariReavers",
                            "You found a strange crystal within Fort Perilous. Show it to Lord Calamari.",
                            new Point(245, 37));
                    // Passes 60 * 10 time units once, together with the quest update.
                    player.advanceTime(60 * 10, level, true);
                }
            }
            if (!GameFlags.isSet("fort_perilous_conversation")) {
                int counter = 0;
                Creature whom = null;
                for (Creature creature : level.findCreaturesByName("Reaver")) {
                    if (creature.getHealth() > 0) {
                        counter++;
                        whom = creature;
                    }
                }
                // Exactly one survivor is needed: with two alive the count is 2 and nothing
                // happens, and with none whom stays null.
                if (counter == 1) {
                    // Distance is straight-line, so an offset of (2, 2) is about 2.83 and
                    // qualifies, while (3, 1) is about 3.16 and does not.
                    if (player.isVisible(whom) && player.getPosition().euclideanDistance(whom.getPosition()) <= 3.0F) {
                        TalkDialog dialog = new TalkDialog(whom, "Did the Temple send its dogs to do their dirty work?",
                                turnManager);
                        DialogScreen.push(dialog);
                        dialog.addOption("Who are you calling a dog?", whom.getController(), "conversation");
                        GameFlags.set("fort_perilous_conversation", true);
                    }
                }
            }
        }
    }
}
