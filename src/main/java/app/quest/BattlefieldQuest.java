/*
 * Runs the dying soldier scene and the battlefield slide from signals and dialog actions. The
 * noticeCorpse signal opens the soldier's plea, and its option calls back into onAction with
 * corpse1. There the soldier dies, the quest may be added and the noticed flag is set. The same
 * signal also pays out the vulture reward once.
 */
package app.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.dialog.TimedMessageDialog;
import app.script.Controller;
import app.text.Strings;
import world.Creature;

/** Handles the quest related to the dying corpse of a soldier on the battlefield. */
public class BattlefieldQuest extends Controller {
	
	public BattlefieldQuest (){
		
	}

	@Override
	protected void onAction(Creature creature, String action) { 
		if ("corpse1".equals(action)) {
			TalkDialog dialog = new TalkDialog(creature, "They... *cough* Arzhakku!! Urg...", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("(the soldier dies)", null, null);
			// The quest is skipped if either flag is set; PrisonersQuest sets Arzhakku found when
			// it starts.
			if( ((flags.isSet("pointed_to_arzhakku") == false)) && ((flags.isSet("Arzhakku found") == false))){
				gameContext.addQuest("dying_soldier", "While exploring Northwind Clearing, you found a dying soldier who mentioned " +
						"the name Arzhakku. Find out what it means.");
			}
			// The noticed flag is set only here, so each noticeCorpse signal reopens the plea
			// until the player picks its option.
			flags.set("dying_soldier_noticed", 0);
			creature.setCustomName("dead soldier"); }
	}
	
	@Override
	protected void onSignal(String signal, Creature source) {
		if (signal.equals("noticeCorpse"))
		{
			if (flags.get("dying_soldier_noticed") == null)
			{
				Creature corpse = level.findCreature("dying soldier");
				TalkDialog dialog = new TalkDialog(corpse, "Help.. me...", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("What..?", this, "corpse1");
			}
			
			if (flags.get("vulture_quest_finished") == null)
			{
				if (flags.get("vulture_quest_started") != null)
				{
					// The reward is 1200 experience if the vulture quest was started, otherwise
					// 800. Both paths then set the finished flag, so it is paid only once.
					player.gainExperience(1200, level, true);
					gameContext.completeQuest("vulture_quest");
					if (gameContext.getJournal() != null)
					{
						gameContext.getJournal().update("Check Northwind Clearing");
					}
				}
				else
				{
					player.gainExperience(800, level, true);
				}
				
				flags.set("vulture_quest_finished", 0);
			}
		}
		else if (signal.equals("slide_battlefield"))
		{
			if (!flags.isSet("battlefield_slide_shown"))
			{
				DialogScreen.push(new TimedMessageDialog("episodes/ep1/slides/battlefield.png", Strings
						.wrap("The silence is broken by the cries of the carrion crows. A fierce and bloody battle has been fought here recently."),
						true));
				flags.setBoolean("battlefield_slide_shown", true);
			}
		}
	}
}
