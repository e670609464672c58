/*
 * Reading the journal pushes one message dialog holding the clan's text and marks the dialog
 * screen changed. It sets no flags, adds no notes and leaves isPersistent at its inherited value.
 * The result is always USED.
 */
package app.items;

import app.dialog.DialogScreen;
import app.dialog.MessageDialog;
import app.script.Controller;
import app.text.Strings;
import world.Creature;
import world.ItemStack;

public class JournalReadAction extends Controller
{
	@Override protected ItemStack.ItemUseResult use(Creature creature)
	{
		// Any edit to this text, including its doubled spaces, changes the exact string that
		// Strings.get receives.
		DialogScreen.push(new MessageDialog(Strings.get("The Journals  of the Nosferati Clan\n\n" +
				"Once we ruled over the city of Port Arleon. A family of the purest of bloodlines. The definition of aristocracy itself. But the superstitious townspeople shunned us for our affinity to the dark arts of the arcane. We summoned demons and commanded them like the magician kings of the ancient days.\n\n" +
				"So they decided to usurp  us. Burn us in our homes. A few of us survived by escaping into the veil of the night. We knew our time would come but we needed to wait. A long time. And the only way to defeat time is through immortality. Through  blood immortal. We became one with the night. Our long slumber is only  interrupted by the insatiable lust for human blood. This town has more than enough  of it to satiate our sanguine  tendencies.")));
		// Called after push, matching the other item actions.
		DialogScreen.markChanged();
		return ItemStack.ItemUseResult.USED;
	}
}
