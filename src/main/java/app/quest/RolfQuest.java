/*
 * Handles two one-time Rolf events, each guarded by its own integer flag. tellAboutVultures hands
 * the event to Rolf's own controller. villageGate acts only once the vulture quest is both started
 * and finished: it shows his homecoming line and sends him to a fixed tile.
 */
package app.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import geom.Point;
import app.script.Controller;
import world.Creature;

public class RolfQuest extends Controller {

	@Override
	protected void onEvent(String event, Creature sender) {
		if ("tellAboutVultures".equals(event)) {
			if (flags.getInteger("told_about_vultures") == null) {
				Creature rolf = level.getCreatureByName("Rolf");
				if (rolf != null) {
					// The flag is set only when Rolf exists, so a later tellAboutVultures event
					// can still run this if he was absent.
					rolf.getController().execute(turnManager, rolf, "tellAboutVultures");
					flags.setInteger("told_about_vultures", 0);
				}
			}
		}
		else if ("villageGate".equals(event)) {
			if (flags.getInteger("rolf_stopped_following") == null) {
				if (flags.getInteger("vulture_quest_started") != null && flags.getInteger("vulture_quest_finished") != null) {
					Creature rolf = level.getCreatureByName("Rolf");
					if (rolf != null) {
						TalkDialog talkDialog = new TalkDialog(rolf,
								"The sweet Home again at last! "
								+ "I'll never leave from here anymore!",
								turnManager);
						DialogScreen.push(talkDialog);
						talkDialog.addOption("Yeah it's nice to be here again", null, null);
						// The tile (24, 31) is fixed. The rolf_stopped_following flag then keeps
						// later gate events from repeating this.
						rolf.getAi().moveTo(new Point(24, 31), (short)0);
						flags.setInteger("rolf_stopped_following", 0);
					}
				}
			}
		}
	}
}
