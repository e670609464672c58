/*
 * Shows the three episode 2 intro slides once and passes the ep2Introduction event once to Templar
 * Istvan's own controller.
 */
package game.quest;

import app.dialog.DialogScreen;
import app.dialog.TimedMessageDialog;
import app.text.Strings;
import app.script.Controller;
import world.Creature;

public class Episode2IntroQuest extends Controller {

    @Override
    protected void onStart() {
        if (!flags.has("ep2_intro_slides_shown")) {
            TimedMessageDialog dialog1 = new TimedMessageDialog("episodes/ep2/slides/ep2_intro_1.png", Strings.translate("Our hero Lance Pixelot has found his new home in the opulent city of Sundrake after defeating the enemies of the Temple."), false);
            TimedMessageDialog dialog2 = new TimedMessageDialog("episodes/ep2/slides/ep2_intro_2.png", Strings.translate("Endless nights of cheap wine and licentious women have made Lance a soft-gutted weakling. Until a call to adventure came."), false);
            TimedMessageDialog dialog3 = new TimedMessageDialog("episodes/ep2/slides/ep2_intro_3.png", Strings.translate("The Temple is in need of daring mercenaries and have brought our hero to their outpost on the shores of the Southern Sea."), false);
            // All three slides are pushed together in a fixed order. The flag set after them keeps
            // later starts from showing them again.
            DialogScreen.push(dialog1);
            DialogScreen.push(dialog2);
            DialogScreen.push(dialog3);
            flags.set("ep2_intro_slides_shown", true);
        }
    }

    @Override
    protected void handleEvent(String eventId, Creature creature) {
        // The told flag blocks repeats, but it is set only when Istvan is found. If he is absent,
        // a later ep2Introduction event tries again.
        if ("ep2Introduction".equals(eventId) && !flags.has("ep2IntroductionTold")) {
            Creature istvan = level.findCreature("Templar Istvan");
            if (istvan != null) {
                // Runs Istvan's own ep2Introduction script with this turn manager instead of
                // handling the dialog here.
                istvan.getController().execute(turnManager, istvan, "ep2Introduction");
                flags.set("ep2IntroductionTold", true);
            }
        }
    }
}
