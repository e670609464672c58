/*
 * Once TarionAccepted is set, start shows the shipwreck slide a single time, and the
 * shipwreck_slides_shown flag stops it from showing again.
 */
package game.quest;

import app.dialog.DialogScreen;
import app.dialog.TimedMessageDialog;
import app.text.Strings;
import app.script.Controller;

public class ShipwreckSlidesQuest extends Controller {

    @Override
    protected void onStart() {
        if (flags.has("TarionAccepted") && !flags.has("shipwreck_slides_shown")) {
            DialogScreen.push(new TimedMessageDialog("episodes/ep2/slides/shipwreck.png", Strings.translate("A sudden storm rises and tosses the ship around in fury. You and your crewmates are shipwrecked on a strange coast."), false));
            flags.set("shipwreck_slides_shown", true);
        }
    }
}
