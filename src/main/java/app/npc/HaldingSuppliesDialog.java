/*
 * Runs the supply-delivery exchange at Halding's Hold. greet branches on whether the flags
 * "supplies delivered" and "supplies got" exist, and handleChoice follows the what, help, decline,
 * supplies and lost keys. The "what" reply leads to "help" or "decline", which add or remove the
 * Greyhaven quest. "supplies" checks the player's inventory and completes the delivery when enough
 * is carried.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import world.Creature;

public class HaldingSuppliesDialog extends Controller {

	@Override
	protected boolean greet(Creature mob) {
		// Only the flag's presence is tested, so the 0 stored later by putInt serves purely as a
		// marker.
		if (flags.get("supplies delivered") != null) {
			TalkDialog dialog = new TalkDialog(mob, "Thanks for the supplies, son! They'll keep the boys happy for the winter.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Your welcome", null, null);
		}
		else {
			TalkDialog dialog = new TalkDialog(mob, "Who's there? I hope you bring some good news!", turnManager);
			DialogScreen.push(dialog);
			if (flags.get("supplies got") != null) {
				dialog.addOption("I have supplies for you", this, "supplies");
			}
			else {
				dialog.addOption("What's the problem?", this, "what");
			}
			dialog.addOption("Sorry, gotta go!", null, null);
		}
		return true;
	}
	
	@Override
	protected void handleChoice(Creature mob, String choice) { 
		if ("what".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, 
							"We've been low on supplies, and the last delivery guy from Greyhaven completely screwed it up. " + 
							"With the spiders crawling around, the journey through Bleakwood Forest has become very harsh and we don't have " + 
							"any extra manpower to visit Greyhaven.\n\nIf you ever happen to visit that place, please look for a guy named Ahraas and help us!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", this, "help");
			dialog.addOption("Sorry, I have to decline", this, "decline");
		}
		// These are separate ifs rather than else-ifs, but each choice key matches only one of
		// them, so a single branch runs per call.
		if ("help".equals(choice)) {
			context.addQuest("help haldings hold", "Try to get some supplies to Halding's Hold. Visit Greyhaven Castle and talk to Ahraas.", new Point(213, 136));
		}
		if ("decline".equals(choice)) {
			context.removeQuest("help haldings hold");
		}
		if ("supplies".equals(choice)) {
			
			// Four is the threshold. Holding 3 leads to the "lost" prompt, while holding 5
			// succeeds and removes exactly 4, leaving 1.
			if (player.countItems("items/supplies.json") >= 4) {
				TalkDialog dialog = new TalkDialog(mob, "Great! This is exactly what we need! Thank you very much!\n\n" + 
						"You surely are much better than the last guy! Can you believe it? He lost the delivery and arrived here " + 
						"complete piss-drunk and without a thread of clothing. Hopefully he didn't get eaten up by those spiders crawling around the forest.", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("You're welcome", null, null);
				player.addExperience(1500, level, true);
				player.removeItems("items/supplies.json", 4, context);
				// Once this flag exists, greet shows the thank-you line on every later visit.
				flags.putInt("supplies delivered", 0);
				context.removeQuest("supplies got");
				context.addQuest("get supplies reward", "Return to Greyhaven Castle to collect your reward from Ahraas.", new Point(213, 136));
				context.addJournalEntry("Delivered fresh supplies to Halding's Hold.", 800);
			}
			else {
				TalkDialog dialog = new TalkDialog(mob, "Great! Where are the supplies?", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("I mean.. I lost some of them", this, "lost");
			}
			
		}
		else if ("lost".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "What!? Get out of my sight and go look for them!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("I'm already going!", null, null);
		}
	}

}
