/*
 * Answers only the conversation event, pushing one taunt whose single option has no handler or
 * event. Any other event string does nothing, and this class does not override onTalk.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import world.Creature;

public class WarlockLeaderDialogue extends Controller {

	@Override
	protected void onEvent(Creature caller, String e) {
		if ("conversation".equals(e)) {
			TalkDialog talk = new TalkDialog(caller, "The time is up for your kind. Our power grows more and more each day.\n\n"
					+ "But I know why you came here - you can have the crystal when you pry it from my cold, dead hands!", turnManager);
			DialogScreen.push(talk);
			talk.addOption("Prepare to die, reaver.", null, null);
		}
	}
	
}
