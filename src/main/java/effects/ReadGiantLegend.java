package effects;

import app.dialog.DialogScreen;
import app.dialog.MessageDialog;
import app.script.Controller;
import app.text.Strings;
import world.Creature;
import world.ItemStack;

/**
 * Book of the legend of Thor and the giant. Shows the same text each use and returns USED.
 */
public class ReadGiantLegend extends Controller {
	@Override
	protected ItemStack.ItemUseResult use(Creature creature) {
		DialogScreen.push(new MessageDialog(Strings.get("Thor and the Giant\n\n" +
				"Long ago Thor wrestled a giant on the top of a cold mountain. They fought for three days, and the rocks broke under their feet.\n\n" +
				"On the fourth morning the giant laughed and let go. He had only been playing with the god.\n\n" +
				"Thor went home humbled. The cracks in the mountain can still be seen today."
		)));
		DialogScreen.markChanged();
		return ItemStack.ItemUseResult.USED;
	}

}
