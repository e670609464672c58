package app.quest;

import app.dialog.DialogScreen;
import app.dialog.TimedMessageDialog;
import app.script.Controller;
import app.text.Strings;

/** Shows an image of a dried up sea on the first time the player enters the area. */
public class DriedSeaSlide extends Controller
{

	public DriedSeaSlide()
	{
		
	}

	@Override
	protected void onEnter() {
		// Shown on first entry only; the flag set right after the push skips it on later entries.
		if (!flags.isSet("dried_sea_slide_shown"))
		{
			DialogScreen.push(new TimedMessageDialog("episodes/ep1/slides/withered_sea.png", Strings
					.wrap("The Great Desert knows no mercy. It consumes villages, forests and even the seas."),
					false));
			flags.setBoolean("dried_sea_slide_shown", true);
		}
	}
}
