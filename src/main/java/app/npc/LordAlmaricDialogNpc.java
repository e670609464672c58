/*
 * Follows the same branching conversation shape as the servant's. onTalk pushes a root menu of two
 * questions, onOption pushes the answer for each key, and "startConversation" returns to the root
 * by calling onTalk again. No flags or state are read or written, so the talk can be repeated
 * freely.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import world.Creature;

public class LordAlmaricDialogNpc extends Controller {

	@Override
	protected void onOption(Creature npc, String option) {
		// Any key not matched by these branches pushes nothing.
		if ("startConversation".equals(option)) {
			// onTalk's true result is discarded; the call only rebuilds and pushes the root menu.
			onTalk(npc);

		} else if ("whoAreYou".equals(option)) {
			// The West Meadows answer is reachable only through this dialog, not from the root
			// menu.
			TalkDialog whoAreYouDialog = new TalkDialog(npc, "I am Lord Almaric Pendragon, steward of West Meadows. I have inherited this position from my father who established Weldstone and Tammerford.", turnManager);
			DialogScreen.push(whoAreYouDialog);
			whoAreYouDialog.addOption("West Meadows?", this, "askAboutWestMeadows");
			whoAreYouDialog.addOption("Okay, can I ask you something else?", this, "startConversation");
			whoAreYouDialog.addOption("I have to go", null, null);

		} else if ("askAboutCastle".equals(option)) {
			// The castle answer offers no follow-up question, only the return and farewell
			// choices.
			TalkDialog whatIsThisDialog = new TalkDialog(npc, "Castle Greyhaven has been under the ownership of my family for at least 200 years now. I live as a widow here with my two children and take care of my mother lady Pendragon.", turnManager);
			DialogScreen.push(whatIsThisDialog);
			whatIsThisDialog.addOption("Can I ask you something else?", this, "startConversation");
			whatIsThisDialog.addOption("I have to go", null, null);

		} else if ("askAboutWestMeadows".equals(option)) {

			TalkDialog askAboutValkhastDialog = new TalkDialog(npc, "Have you been living under a rock? This land has been known as West Meadows since the first men arrived here. The elves called it Lwenesse, but their reign is long gone.", turnManager);
			DialogScreen.push(askAboutValkhastDialog);
			askAboutValkhastDialog.addOption("Okay, can I ask you something else?", this, "startConversation");
			askAboutValkhastDialog.addOption("I have to go", null, null);
		}
	}

	@Override
	protected boolean onTalk(Creature npc) {
		TalkDialog startConversationDialog = new TalkDialog(npc, "Do you often barge into other people's homes? If you have something to say then state you business.", turnManager);
		DialogScreen.push(startConversationDialog);
		startConversationDialog.addOption("Who are you?", this, "whoAreYou");
		startConversationDialog.addOption("What is this place?", this, "askAboutCastle");
		// The farewell choice names no controller or key.
		startConversationDialog.addOption("I have to go", null, null);
		return true;
	}

}
