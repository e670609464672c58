/*
 * Drives a Templar officer who offers the Valcourt Village mission. onTalk picks one greeting by
 * the first flag found among TarionAccepted, HarpagasAccepted and ThagobrandAccepted, and offers
 * the mission when none is set. Accepting goes through two actions: "interested" shows
 * instructions whose only option leads to "accept_tarion", which commits the choice. That branch
 * sets TarionAccepted, swaps the intro quest for the docks quest and advances the progress tracker
 * when one exists.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import world.Creature;

public class ArmancilDialogue extends Controller
{
    @Override
    protected void onOptionSelected(Creature p, String action)
    {
        if ("interested".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "Good! Head to the docks and tell Brother Armancil that you are ready to leave for Valcourt Village.", turnManager);
            DialogScreen.push(dialog);
            // This dialog has no decline option, so after "interested" the acknowledgement always
            // leads to accept_tarion.
            dialog.addOption("Aye, ma'am!", this, "accept_tarion");
        }

        if ("accept_tarion".equals(action))
        {
            flags.set("TarionAccepted", true);
            // The intro quest is removed before the docks quest is set, so the journal moves on to
            // the next objective.
            context.removeQuest("ep2_intro_quest");
            context.setQuest("ep2_intro_quest_docks", "Go to the docks and talk to Armancil.", new Point(149, 57));
            // The tracker may be null, so both calls are guarded; the old step is completed before
            // the next one starts.
            if (context.getProgressTracker() != null)
            {
                context.getProgressTracker().completeStep("Talk to Templar Officers");
                context.getProgressTracker().startStep("Go to docks");
            }
        }
    }

    @Override
    protected boolean onTalk(Creature p)
    {
        // TarionAccepted is checked first, so once this mission is taken its reminder wins over
        // the other two flags.
        if (flags.isSet("TarionAccepted"))
        {
            TalkDialog dialog = new TalkDialog(p, "Go outside to the docks and seek Brother Armancil. He will take you to Valcourt Village.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Okay", null, null);
        }
        else if (flags.isSet("HarpagasAccepted"))
        {
            TalkDialog dialog = new TalkDialog(p, "I heard Halcyon Cove is beautiful this time of year.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Thanks", null, null);
        }
        else if (flags.isSet("ThagobrandAccepted"))
        {
            TalkDialog dialog = new TalkDialog(p, "So you joined the Templar Guard. Fight well, brother.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Thanks", null, null);
        }
        else
        {
            TalkDialog dialog = new TalkDialog(p, "Pleased to meet you, Sir Pixelot. We have lost contact with one of our informants at Valcourt Village."
                                                    + " We need someone to go and find out if he's still alive. Interested?", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("I'm interested.", this, "interested");
            dialog.addOption("Let me think about it", null, null);
        }
        return true;
    }
}
