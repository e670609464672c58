/*
 * Makes a guard answer a greeting with one of eight random one-liners, each with a single reply
 * that has no handler attached.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import java.util.Random;
import world.Creature;

public class GuardChatter extends Controller {
	
	@Override
	protected boolean greet(Creature mob) {
		TalkDialog dialog = null;
		
		// nextInt(8) yields 0 to 7, matching the eight cases, so dialog is always assigned before
		// it is pushed. Adding a line means raising this bound as well.
		int choice = new Random().nextInt(8);
		
		switch (choice) {
		case 0: 
			dialog = new TalkDialog(mob, "No sudden moves.", turnManager);
			dialog.addOption("Okay.", null, null);
			break;
		case 1: 
			dialog = new TalkDialog(mob, "We're watching you..", turnManager);
			dialog.addOption("Nice to know.", null, null);
			break;
		case 2: 
			dialog = new TalkDialog(mob, "Serve the public trust.\n\nProtect the innocent.\n\nUphold the law.\n\nWhat was the fourth one again?", turnManager);
			dialog.addOption("Don't ask me.", null, null);
			break;
		case 3: 
			dialog = new TalkDialog(mob, "I'll never take up archery again.", turnManager);
			dialog.addOption("Huh?", null, null);
			break;
		case 4: 
			dialog = new TalkDialog(mob, "Littering is as serious a crime as any!", turnManager);
			dialog.addOption("Sure.", null, null);
			break;
		case 5: 
			dialog = new TalkDialog(mob, "Ever thought of joining the Guard?", turnManager);
			dialog.addOption("Not really.", null, null);
			break;
		case 6: 
			dialog = new TalkDialog(mob, "I wonder when we're gonna get to hang somebody again..", turnManager);
			dialog.addOption("No idea.", null, null);
			break;
		case 7: 
			dialog = new TalkDialog(mob, "Somewhere there is a crime happening.", turnManager);
			dialog.addOption("I guess.", null, null);
			break;
		
		}
		DialogScreen.push(dialog);
		
		return true;
	}

}
