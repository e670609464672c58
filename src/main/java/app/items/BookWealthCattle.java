/*
 * Item script for a readable book that, on each use, shows a fixed text in a message dialog and
 * reports the item used.
 */
package app.items;

import app.dialog.DialogScreen;
import app.dialog.MessageDialog;
import app.script.Controller;
import app.text.Strings;
import world.Creature;
import world.ItemStack;

public class BookWealthCattle extends Controller
{
	/**
	 * Shows the same text each use, changes no flags and returns USED.
	 */
	@Override protected ItemStack.ItemUseResult use(Creature creature)
	{
		// The whole English text is the translation key, so any edit to it loses its translation
		// until the .po entry matches.
		DialogScreen.push(new MessageDialog(Strings.get("On the Wealth of Cattle\n\n" +
				"A herd is a fortune that walks on its own legs. Feed it well through the winter, and it will feed you through the whole year.\n\n" +
				"Count your cows every evening. A farmer who knows his herd never has to count his coins in fear."
		)));
		DialogScreen.markChanged();
		return ItemStack.ItemUseResult.USED;
	}
}
