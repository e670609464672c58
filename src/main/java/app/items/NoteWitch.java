/*
 * Item script for a readable note: each use pushes the same translated text as a message dialog,
 * marks the screen changed and returns USED.
 */
package app.items;

import app.dialog.DialogScreen;
import app.dialog.MessageDialog;
import app.script.Controller;
import app.text.Strings;
import world.Creature;
import world.ItemStack;

public class NoteWitch extends Controller
{
	/**
	 * Shows the same text each use, changes no flags and returns USED.
	 */
	@Override protected ItemStack.ItemUseResult use(Creature creature)
	{
		// Strings.get uses the full English text as its key.
		DialogScreen.push(new MessageDialog(Strings.get("The demons came again when I called them. They asked for more than last time.\n\n" +
				"As long as I wear my ring, they cannot touch me. I must never take it off.\n\n" +
				"- Meliora"
		)));
		DialogScreen.markChanged();
		return ItemStack.ItemUseResult.USED;
	}
}
