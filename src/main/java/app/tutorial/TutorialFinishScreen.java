/*
 * Ends the tutorial: reaching any object hides the sign1 arrow and pushes a dialog whose exit
 * option comes back through onDialogOption with data exit to show the main menu, while the other
 * option passes no handler.
 */
package app.tutorial;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.text.Strings;
import world.Creature;

/** Controller used by one of the tutorial screens. */
public class TutorialFinishScreen extends Controller {
	
	@Override
	protected void onObjectReached(String objectId, Creature interacter) {
		level.getMap().getArrow("sign1").setVisible(false);
		
		TalkDialog dialog = new TalkDialog(null, Strings.translate("The tutorial is now finished!\n\nLet's return to the main menu."), turnManager);
		DialogScreen.push(dialog);
		dialog.addOption(Strings.translate("But I wanna keep playing!"), null, null);
		dialog.addOption(Strings.translate("Go to main menu"), this, "exit");
	}
	
	@Override
	protected void onDialogOption(Creature interacter, String data) {
		if ("exit".equals(data)) {
			gameContext.showMainMenu();
		}
	}
}
