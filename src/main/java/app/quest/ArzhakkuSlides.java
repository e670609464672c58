/*
 * Shows a captioned slide image when the slide_arzhakku signal arrives. It then sets a flag, so
 * that later signals show nothing.
 */
package app.quest;

import app.dialog.DialogScreen;
import app.dialog.TimedMessageDialog;
import app.script.Controller;
import app.text.Strings;
import world.Creature;

/** Shows the image of Arzhakku the first time its slide signal is received. */
public class ArzhakkuSlides extends Controller
{
	public ArzhakkuSlides()
	{
		
	}

	@Override
	protected void onSignal(String signal, Creature source) {
		if ("slide_arzhakku".equals(signal))
		{
			if (!flags.isSet("arzhakku_slide_shown"))
			{
				DialogScreen.push(new TimedMessageDialog("episodes/ep1/slides/arzhakku.png", Strings
						.wrap("O Great Arzhakku, once mighty, now fallen and forgotten like its kin. What secrets are entombed within thy depths?"),
						true));
				// Setting the flag after the push makes the guard above fail on every later
				// signal.
				flags.setBoolean("arzhakku_slide_shown", true);
			}
		}
	}
}
