package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import java.util.Random;
import world.Creature;

/**
 * Random guard one-liner that changes no state.
 */
public class GuardChatter extends Controller {
	
	@Override
	protected boolean greet(Creature mob) {
		TalkDialog dialog = null;
		
		// nextInt(8) yields 0 to 7, matching the eight cases, so every draw assigns dialog. The
		// bound must follow the number of cases.
		int choice = new Random().nextInt(8);
		
		switch (choice) {
		case 0: 
			dialog = new TalkDialog(mob, "No sudden moves.", portrait);
			dialog.addOption("Okay.", null, null);
			break;
		case 1: 
			dialog = new TalkDialog(mob, "We're watching you..", portrait);
			dialog.addOption("Nice to know.", null, null);
			break;
		case 2: 
			dialog = new TalkDialog(mob, "Serve the public trust.\n\nProtect the innocent.\n\nUphold the law.\n\nWhat was the fourth one again?", portrait);
			dialog.addOption("Don't ask me.", null, null);
			break;
		case 3: 
			dialog = new TalkDialog(mob, "I'll never take up archery again.", portrait);
			dialog.addOption("Huh?", null, null);
			break;
		case 4: 
			dialog = new TalkDialog(mob, "Littering is as serious a crime as any!", portrait);
			dialog.addOption("Sure.", null, null);
			break;
		case 5: 
			dialog = new TalkDialog(mob, "Ever thought of joining the Guard?", portrait);
			dialog.addOption("Not really.", null, null);
			break;
		case 6: 
			dialog = new TalkDialog(mob, "I wonder when we're gonna get to hang somebody again..", portrait);
			dialog.addOption("No idea.", null, null);
			break;
		case 7: 
			dialog = new TalkDialog(mob, "Somewhere there is a crime happening.", portrait);
			dialog.addOption("I guess.", null, null);
			break;
		
		}
		DialogScreen.push(dialog);
		
		return true;
	}

}
