/*
 * Goblin grotto quest steps, ignored until HarpagasAccepted is set. Picking up the Lunar Emblem
 * adds a one-time quest entry that sends the player to Ebediah. The first GrottoSkeletonSpotted
 * event shows a hint with no speaker, adds an investigation entry and starts the Goblin quest if
 * it has not begun.
 */
package game.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import geom.Point;
import app.registry.GameFlags;
import app.script.Controller;
import world.Creature;

public class LunarEmblemScript extends Controller {

    @Override
    protected void onTick(Creature sender) {
        if (!GameFlags.isSet("HarpagasAccepted")) {
            return;
        }
        if (player.countItemsOfType("episodes/ep2/items/lunar_emblem.json") > 0 && !GameFlags.isSet("LunarEmblemFound")) {
            GameFlags.set("LunarEmblemFound", true);
            context.addQuest("GoblinQuest",
                    "Ask the old man Ebediah in Halcyon Cove villa if he knows anything about the mysterious Lunar Emblem you found.",
                    new Point(399, 444));
        }
    }

    @Override
    protected void onEvent(String event, Creature sender) {
        if (!GameFlags.isSet("HarpagasAccepted")) {
            return;
        }
        if ("GrottoSkeletonSpotted".equals(event) && !GameFlags.isSet("SpottedLunarEmblem")) {
            GameFlags.set("SpottedLunarEmblem", true);
            TalkDialog dialog = new TalkDialog(null,
                    "You spot a withered corpse at the back of the cave near the goblins' huts, something bright and " +
                            "metallic gleams in its skeletal hands. Maybe you should investigate.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Okay", null, null);
            context.addQuest("GoblinQuest",
                    "Investigate the strange skeleton near the goblin huts in the grotto near Halcyon Cove.",
                    new Point(416, 432));
            // Guarded by its own flag, so the log entry is written at most once; when
            // GoblinQuestStarted is already set, only the quest entry above is added.
            if (!GameFlags.isSet("GoblinQuestStarted")) {
                GameFlags.set("GoblinQuestStarted", true);
                // Without a quest log the flag is still set, so this entry is never written later.
                if (context.getQuestLog() != null) {
                    context.getQuestLog().addEntry("Explore Goblin Grotto");
                }
            }
        }
    }
}
