/*
 * Reading the junk-mail note always shows its threat text. The first read after the quest starts
 * also adds a map note and sets the read flag. The action is persistent and always returns USED.
 */
package app.items;

import app.dialog.DialogScreen;
import app.dialog.MessageDialog;
import app.pool.Pools;
import app.script.Controller;
import app.text.Strings;
import world.Creature;
import world.ItemStack;

public class JunkmailNoteAction extends Controller
{
	@Override protected boolean isPersistent()
	{
		return true;
	}
	
	@Override protected ItemStack.ItemUseResult use(Creature creature)
	{
		DialogScreen.push(new MessageDialog(Strings.get("You've been very useful to us recently. Would be a real shame if you decided to spill the beans on our little operation. Might have to spill some of your blood in return. Get it? We are going to kill you if you snitch on us. Regards, your friends at Bluecap Hollow.")));
		DialogScreen.markChanged();
		// The message shows on every use, but the note is added at most once: it needs the started
		// flag, and the read flag set below blocks repeats.
		if(flags.has("junkmail_quest_started") && !flags.has("junkmail_note_read"))
		{
			// The note's position comes from the shared point pool rather than a new Point.
			saveSlot.addNote("junkmail", "Explore the cavern of Bluecap Hollow to discover the origin of the mysterious letters.", Pools.pointPool.obtainAt(313, 135));
			flags.set("junkmail_note_read", true);
		}
		return ItemStack.ItemUseResult.USED;
	}
}
