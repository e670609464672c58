/*
 * Reading the poem shows a short fixed message dialog and marks the dialog screen changed. It is
 * persistent, changes no flags and always returns USED.
 */
package app.items;

import app.dialog.DialogScreen;
import app.dialog.MessageDialog;
import app.script.Controller;
import app.text.Strings;
import world.Creature;
import world.ItemStack;

public class PoemReadAction extends Controller
{
	@Override protected boolean isPersistent()
	{
		return true;
	}
	
	@Override protected ItemStack.ItemUseResult use(Creature creature)
	{
		DialogScreen.push(new MessageDialog(Strings.get("This poem goes very hard\n\nlove from Ostrakhan\n\nI hate elves so much it's unreal")));
		DialogScreen.markChanged();
		return ItemStack.ItemUseResult.USED;
	}
}
