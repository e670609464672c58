/*
 * Gives the dwarven farmhand a random one-line remark each time he is talked to, and turns two of
 * those remarks into a hook for the Arzhakku quest. onTalk picks one of twelve dialogs, and only
 * cases 6 and 9 route an "Arzhakku" option back into onOption. That handler explains the ruins
 * and, while neither blocking flag is set, swaps the dying_soldier quest for journey_to_arzhakku
 * and marks pointed_to_arzhakku.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import java.util.Random;
import world.Creature;

public class FarmhandDialogNpc extends Controller {
	@Override
	protected void onOption(Creature npc, String option) {
		if ("Arzhakku".equals(option)) {
			TalkDialog tutDialog = new TalkDialog(npc, "Arzhakku was a great dwarven kingdom! But now it's just ruins...\n\nIt's not far away though, if ya wanna have a look. Head north, then west after Northwind Clearing, that's where it is. But beware... The evil lurks there nowadays!", turnManager);
			tutDialog.addOption("Sounds scary!", null, null);
			DialogScreen.push(tutDialog);
			// The quest swap runs only when neither bleakwood_quest_started nor Arzhakku found is
			// set. pointed_to_arzhakku is not part of the test, so picking the option again under
			// the same flags repeats the removal and the add.
			if (!flags.isSet("bleakwood_quest_started") && !flags.isSet("Arzhakku found")) {
				gameContext.removeQuest("dying_soldier");
				gameContext.addQuest("journey_to_arzhakku", "Explore the ruins of Arzhakku northwest of Wealdstone.", new Point(76, 140));
				flags.setFlag("pointed_to_arzhakku", true);
			}
		}
	}

	@Override
	protected boolean onTalk(Creature npc) {
		// A fresh Random is made on each talk, so each remark is an independent draw and the same
		// one may come up twice in a row.
		Random random = new Random();
		// nextInt(12) returns 0 to 11 inclusive, one value for each case, so ddialog is always
		// assigned before the push. For example, a draw of 9 gives the western-woodlands line with
		// the Arzhakku option.
		int text = random.nextInt(12);
		TalkDialog ddialog = null;
		switch (text) {
			case 0:
				ddialog = new TalkDialog(npc, "Look at poor Hraki toiling his life away! I'm hardest working farmhand on this side of the Inland Sea.", turnManager);
				ddialog.addOption("I guess.", null, null);
				break;
			case 1:
				ddialog = new TalkDialog(npc, "A dwarf is always worth at least two men!", turnManager);
				ddialog.addOption("So they say", null, null);
				break;
			case 2:
				ddialog = new TalkDialog(npc, "Master trusts none but Hraki to take care of his cattle.", turnManager);
				ddialog.addOption("Okay", null, null);
				break;
			case 3:
				ddialog = new TalkDialog(npc, "Do a favor for old Hraki and leave them cows alone.", turnManager);
				ddialog.addOption("Sure", null, null);
				break;
			case 4:
				ddialog = new TalkDialog(npc, "A cow kicked me in the head once. Lucky a dwarf's skull is thicker than..than.. well.. uh, what was I saying?", turnManager);
				ddialog.addOption("Okay", null, null);
				break;
			case 5:
				ddialog = new TalkDialog(npc, "Bugger off, lad!", turnManager);
				ddialog.addOption("Fine", null, null);
				break;
			case 6:
				ddialog = new TalkDialog(npc, "O' Great Old Arzhakku, where dwarves made their last stand! The old days are never coming back, I guess..", turnManager);
				// Passes this controller and the "Arzhakku" key so the choice reaches onOption;
				// case 9 does the same.
				ddialog.addOption("Arzhakku?", this, "Arzhakku");
				ddialog.addOption("Seems so", null, null);
				break;
			case 7:
				ddialog = new TalkDialog(npc, "What am I supposed to do, eh? Dig a hole in the ground and mine for gold? There's no gold in the ground, is there?", turnManager);
				ddialog.addOption("I guess not.", null, null);
				break;
			case 8:
				ddialog = new TalkDialog(npc, "Not too many dwarven lasses in these parts, aye? Though I got a thing for the elfin maids meself.", turnManager);
				ddialog.addOption("Good to know.", null, null);
				break;
			case 9:
				ddialog = new TalkDialog(npc, "If you ever wander through the western woodlands give your respects to my fallen kin at the ruins of Arzhakku the Magnificent!", turnManager);
				ddialog.addOption("Arzhakku?", this, "Arzhakku");
				ddialog.addOption("I'll sure do!", null, null);
				break;
			case 10:
				ddialog = new TalkDialog(npc, "That house dwarf got himself lost in the wine cellar for good. He's truly a shame to our kin!", turnManager);
				ddialog.addOption("If you say so.", null, null);
				break;
			case 11:
				ddialog = new TalkDialog(npc, "It's hard to walk tall when you're small.", turnManager);
				ddialog.addOption("I guess.", null, null);
				break;
		}
		// Pushed after its options are added; the method returns true on every draw.
		DialogScreen.push(ddialog);
		return true;
	}

}
