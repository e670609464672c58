/*
 * Reading the cookbook pushes one message dialog with the book's text and marks the dialog screen
 * changed. It sets no flags and does not override isPersistent. The result is always USED, never
 * CONSUMED.
 */
package app.items;

import app.dialog.DialogScreen;
import app.dialog.MessageDialog;
import app.script.Controller;
import app.text.Strings;
import world.Creature;
import world.ItemStack;

public class CookbookReadAction extends Controller
{
	@Override protected ItemStack.ItemUseResult use(Creature creature)
	{
		// The pieces are joined into one string before Strings.get sees it, so the whole
		// concatenation, with its blank-line breaks, is a single argument.
		DialogScreen.push(new MessageDialog(Strings.get("Klaus' Cookbook for Buglovers\n\n" +
				"This book is no more or less than the last, best hope for humanity. It is the key for solving the inevitable mass famine and world hunger that will overwhelm us if we do not overcome our phobia of bugs as a civilization. It is the Cookbook for Buglovers..\n\n" +
			"..well, here's a delicious pie if there ever was one - filled up with earthworms, beetles, locusts, ketchup, mustard, scarabs, ants, flies, roaches and longlegs..\n\n" +
"..on its last pages the book veers off into describing an utopian society that will naturally manifest itself once the bug economy starts to boom."
		)));
		// Called right after push, in the same order as the other item actions.
		DialogScreen.markChanged();
		return ItemStack.ItemUseResult.USED;
	}
}
