/*
 * Reading the diary shows its text in one message dialog and marks the dialog screen changed.
 * Nothing else changes: no flags, no notes, no isPersistent override. The result is always USED.
 */
package app.items;

import app.dialog.DialogScreen;
import app.dialog.MessageDialog;
import app.script.Controller;
import app.text.Strings;
import world.Creature;
import world.ItemStack;

public class DiaryReadAction extends Controller
{
	@Override protected ItemStack.ItemUseResult use(Creature creature)
	{
		// The five parts are concatenated into one string, and the "\n\n" sequences separate the
		// paragraphs inside the single dialog.
		DialogScreen.push(new MessageDialog(Strings.get("The pages are smeared with bloody fingerprints.\n\nThis diary belongs to Theodorius the Caver of Royal Archaeological Society. \n\n" +
"They said all the treasures of Yvernesse have been raided but here I am in a dismal grotto, holding a priceless artifact of elven craftsmanship in my hands\n\n" +
"This Moon Talisman is surely a key of some kind. But where's the lock?\n\n" +
"These damn greenskins ambushed me from the darkness. I am severely wounded but I can still scrawl some notes on these papers.\n\n" +
"The damn things are mocking me, trying to feed me with human flesh! I'd rather starve to death than succumb to cannibalism simply to entertain those foul beasts."
)));
		// Follows push, the order every read action here uses.
		DialogScreen.markChanged();
		return ItemStack.ItemUseResult.USED;
	}
}
