/*
 * Drives a branching question-and-answer conversation with the castle servant. onTalk pushes the
 * root menu, and each option that names this controller comes back into onOption with its key,
 * which pushes the matching answer with further choices. The "startConversation" key loops back to
 * onTalk, so every answer can return to the root menu, and no state is kept between calls.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import world.Creature;

public class BrukkirDialogNpc extends Controller {

	@Override
	protected void onOption(Creature npc, String option) {
		// Option keys are compared as exact, case-sensitive strings; a key that matches no branch
		// pushes nothing.
		if ("startConversation".equals(option)) {
			// Reuses onTalk to rebuild and push the root menu; its boolean result is ignored here.
			onTalk(npc);

		} else if ("whoAreYou".equals(option)) {
			TalkDialog whoAreYouDialog = new TalkDialog(npc, "Me? I'm just the Lord's servant Brukkir. I was born in the Copper Mountains of Valkhast, but the copper ran dry and I ended up moving here.", turnManager);
			DialogScreen.push(whoAreYouDialog);
			// These two keys are the only way to reach the lord and Valkhast answers, since the
			// root menu offers just "whoAreYou" and "askAboutCastle".
			whoAreYouDialog.addOption("The Lord?", this, "askAboutLord");
			whoAreYouDialog.addOption("Valkhast?", this, "askAboutValkhast");
			whoAreYouDialog.addOption("Okay, can I ask you something else?", this, "startConversation");
			// Passes no controller or key, so this choice names nothing for onOption to handle.
			whoAreYouDialog.addOption("I have to go", null, null);

		}
		else if ("askAboutCastle".equals(option)) {
			TalkDialog whatIsThisDialog = new TalkDialog(npc, "This is Castle Greyhaven, built by the first settlers to arrive at West Meadows. Sure, they ended up killing some of my folks, but I don't hold grudges like most dwarves.", turnManager);
			DialogScreen.push(whatIsThisDialog);
			whatIsThisDialog.addOption("Okay, can I ask you something else?", this, "startConversation");
			whatIsThisDialog.addOption("I have to go", null, null);
		}
		else if ("askAboutLord".equals(option)) {
			TalkDialog askAboutLordDialog = new TalkDialog(npc, "Lord Pendragon has ruled West Meadows for almost 20 years now. He makes sure our land stays peaceful and prosperous.", turnManager);
			DialogScreen.push(askAboutLordDialog);
			askAboutLordDialog.addOption("Okay, can I ask you something else?", this, "startConversation");
			askAboutLordDialog.addOption("I have to go", null, null);
		}
		else if ("askAboutValkhast".equals(option)) {

			TalkDialog askAboutValkhastDialog = new TalkDialog(npc, "Valkhast is the northernmost province of the Nine Kingdoms, didn't you know that? It's bordered by the Copper Mountains to the south and the Urfrost Glacier to the north", turnManager);
			DialogScreen.push(askAboutValkhastDialog);
			askAboutValkhastDialog.addOption("Okay, can I ask you something else?", this, "startConversation");
			askAboutValkhastDialog.addOption("I have to go", null, null);
		}
	}

	@Override
	protected boolean onTalk(Creature npc) {
		TalkDialog startConversationDialog = new TalkDialog(npc, "Well, lad. There's no need to bother the Lord. You can ask me anything that you need to know.", turnManager);
		DialogScreen.push(startConversationDialog);
		startConversationDialog.addOption("Who are you?", this, "whoAreYou");
		startConversationDialog.addOption("What is this place?", this, "askAboutCastle");
		startConversationDialog.addOption("I have to go", null, null);
		// Always returns true, whatever was pushed.
		return true;
	}

}
