package app.quest;

import app.dialog.DialogScreen;
import app.dialog.TimedMessageDialog;
import app.script.Controller;
import app.text.Strings;

/** Shows the image of the desert on the first time the player enters desert area. */
public class DesertSlide extends Controller
{
	public DesertSlide()
	{
		
	}

	@Override
	protected void onEnter() {
		// Shown on first entry only; the flag is set straight after the push, so later entries
		// skip it.
		if (!flags.isSet("desert_slide_shown"))
		{
			DialogScreen.push(new TimedMessageDialog("episodes/ep1/slides/desert.png", Strings
					.wrap("The Ostrakhani Desert and its vast sea of sands stretches farther than the eye I can see. What forgotten secrets must be buried under those ancient sands."),
					false));
			flags.setBoolean("desert_slide_shown", true);
		}
	}
}
