/*
 * On entry, shows Cascadius's safehouse introduction once, as a talk dialog with a single Okay
 * option, and moves main_quest to studying the crystal upstairs.
 */
package game.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import geom.Point;
import app.script.Controller;
import world.Creature;

public class CascadiusSafehouseIntroQuest extends Controller {

    @Override
    protected void onEnter(Creature creature) {
        if (!flags.has("cascadius_safehouse_introduction")) {
            Creature cascadius = level.findCreature("Cascadius");
            if (cascadius != null) {
                TalkDialog dialog = new TalkDialog(cascadius, "Ah, here we are. There's study room upstairs. We should head up there and take a look at that crystal of yours.", turnManager);
                DialogScreen.push(dialog);
                dialog.addOption("Okay", null, null);
                // The flag is set only when Cascadius is found, so the introduction waits for a
                // later entry if he is absent.
                flags.set("cascadius_safehouse_introduction", true);
                gameContext.addQuest("main_quest", "Head to the upper floor of the Temple safehouse to study the Starfire Crystal with Cascadius.", new Point(315, 284));
            }
        }
    }
}
