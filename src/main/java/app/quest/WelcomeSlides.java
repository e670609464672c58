/*
 * When the level starts for the first time, pushes four intro slides in story order. It then sets
 * upper_floor_slides_shown so later starts skip them.
 */
package app.quest;

import app.dialog.DialogScreen;
import app.dialog.TimedMessageDialog;
import app.script.Controller;
import app.text.Strings;

public class WelcomeSlides extends Controller {
	
	@Override
	protected void onStart() {
		if (flags.getInteger("upper_floor_slides_shown") == null) {
			TimedMessageDialog dia1 = new TimedMessageDialog("episodes/ep1/slides/welcome_ship.png", 
					Strings.translate("Welcome to Pixelance! You are Lance Pixelot, a young adventurer seeking glory and fame in far away lands."), false);
			TimedMessageDialog dia2 = new TimedMessageDialog("episodes/ep1/slides/welcome_map.png", 
					Strings.translate("Crossing the blue waters of the Inland Sea, you eventually arrive in the frontier province of West Meadows."), false);
			TimedMessageDialog dia3 = new TimedMessageDialog("episodes/ep1/slides/welcome_farm.png", 
					Strings.translate("Alas, your new homeland can only offer you the humble life of a poor farmer in the small settlement of Wealdstone."), false);
			TimedMessageDialog dia4 = new TimedMessageDialog("episodes/ep1/slides/welcome_battlefield.png", 
					Strings.translate("However, things are about to change soon..."), false);
			DialogScreen.push(dia1);
			DialogScreen.push(dia2);
			DialogScreen.push(dia3);
			DialogScreen.push(dia4);
			
			// Only whether this flag is non-null is read, so 0 serves purely as a marker value.
			flags.setInteger("upper_floor_slides_shown", 0);
		}
	}
}
