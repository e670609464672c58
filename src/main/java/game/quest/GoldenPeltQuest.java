/*
 * Sets pelt_found and posts the "return to Rodonow" update the first time the player carries a
 * golden pelt while the quest is started and unfinished. Returns true only on that call.
 */
package game.quest;

import geom.Point;
import app.script.Controller;

public class GoldenPeltQuest extends Controller {

    @Override
    protected boolean checkProgress() {
        if (episode.quest.isStarted() && !episode.quest.isFinished() && !episode.quest.hasFlag("pelt_found") && player.countItems("episodes/ep2/items/golden_pelt.json") > 0) {
            episode.quest.setFlag("pelt_found");
            episode.quest.triggerEvent("Bring the pelt of the golden muskrat back to Rodonow at the barbershop.", new Point(406, 157));
            return true;
        }
        return false;
    }
}
