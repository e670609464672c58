/*
 * Reading the letter shows a fixed message dialog and marks the dialog screen changed. It is
 * persistent, changes no flags and always returns USED.
 */
package app.items;

import app.dialog.DialogScreen;
import app.dialog.MessageDialog;
import app.script.Controller;
import app.text.Strings;
import world.Creature;
import world.ItemStack;

public class LetterReadAction extends Controller
{
	@Override protected boolean isPersistent()
	{
		return true;
	}
	
	@Override protected ItemStack.ItemUseResult use(Creature creature)
	{
		DialogScreen.push(new MessageDialog(Strings.get("Dear Rob\n\nLast night was wonderful..\n\n(The rest of the letter veers off to a very ungrandmotherly territory)")));
		DialogScreen.markChanged();
		return ItemStack.ItemUseResult.USED;
	}
}
