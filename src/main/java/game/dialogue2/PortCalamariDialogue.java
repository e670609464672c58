/*
 * Runs a Port Calamari officer who guides the player through the reaver storyline. onTalk shows
 * one greeting, picked by the most advanced flag, in the order go_to_fort_perilous,
 * show_note_to_lord_calamari, all_reavers_dead, battle_with_reavers, arkuss_greeted, with a
 * stranger's line as the fallback. onOptionSelected handles arkuss_intro_greet and note_found,
 * each updating the PortCalamariReavers quest and, when present, the progress tracker. onTalk
 * itself offers only note_found.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import world.Creature;

public class PortCalamariDialogue extends Controller
{
    @Override
    protected void onOptionSelected(Creature p, String action)
    {
        if ("arkuss_intro_greet".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "This is Port Calamari, brother. I hope you had a safe journey. You must have received our message about "
                + "the reaver raids on this town. Go talk to the mayor in the manor to the east just beyond the bridge.\n\n"
                + "And by the way, he prefers to be addressed as Lord Calamari.", turnManager);
            DialogScreen.push(dialog);
            
            dialog.addOption("Aye, sir.", null, null);
            // This branch sets sent_to_mayor_by_arkuss, a flag onTalk does not read.
            flags.set("sent_to_mayor_by_arkuss", true);
            context.setQuest("PortCalamariReavers", "Go and talk to the mayor in the manor east to Port Calamari.", new Point(245, 37));
            // The tracker may be null, so the step is started only when one exists.
            if (context.getProgressTracker() != null) context.getProgressTracker().startStep("Reavers of Port Calamari");
        }
        
        if ("note_found".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "Hmm.. seems interesting, you should definitely show this to Lord Calamari.", turnManager);
            DialogScreen.push(dialog);
            
            dialog.addOption("Okay", null, null);
            flags.set("show_note_to_lord_calamari", true);
            // The same quest id is overwritten with new text while the marker stays at the manor's
            // point.
            context.setQuest("PortCalamariReavers", "Inform Lord Calamari about the defeated reavers and show him the note you found in their belongings.", new Point(245, 37));
            
            player.addExperience(400, level, true);
            if (context.getProgressTracker() != null) context.getProgressTracker().startStep("Reavers of Port Calamari");
        }
    }

    @Override
    protected boolean onTalk(Creature p)
    {
        // The checks run from the latest story stage to the earliest, so a player who has gone
        // further never sees an older reminder.
        if (flags.isSet("go_to_fort_perilous"))
        {
            TalkDialog dialog = new TalkDialog(p, "Fort Perilous awaits!", turnManager);
            DialogScreen.push(dialog);
            
            dialog.addOption("Aye.", null, null);
        }
        
        else if (flags.isSet("show_note_to_lord_calamari"))
        {
            TalkDialog dialog = new TalkDialog(p, "You should show the note you found to Lord Calamari", turnManager);
            DialogScreen.push(dialog);
            
            dialog.addOption("Yeah.", null, null);
        }
        
        else if (flags.isSet("all_reavers_dead"))
        {
            TalkDialog dialog = new TalkDialog(p, "The reavers are slain! See if their belonings include something of interest to us.", turnManager);
            
            // The note option needs the note item; once note_found has set
            // show_note_to_lord_calamari, that branch is checked earlier, so the 400 experience
            // can be earned only once here.
            if (player.countItem("episodes/ep2/items/note_reavers.json") > 0)
                dialog.addOption("I found this note!", this, "note_found");
            else
                dialog.addOption("Okay", null, null);
            
            DialogScreen.push(dialog);
        }
        
        else if (flags.isSet("battle_with_reavers"))
        {
            TalkDialog dialog = new TalkDialog(p, "The reavers are upon us! Show no mercy to the enemy lest the town will perish by their blades.", turnManager);
            DialogScreen.push(dialog);
            
            dialog.addOption("Aye!", null, null);
        }
        
        else if (flags.isSet("arkuss_greeted"))
        {
            TalkDialog dialog = new TalkDialog(p, "You haven't talked to Lord Calamari yet? You should visit him in the Lord's Manor to the east of the town.", turnManager);
            DialogScreen.push(dialog);
            
            dialog.addOption("Alright.", null, null);
        }
        
        else
        {
            TalkDialog dialog = new TalkDialog(p, "Hello, have we met before?", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Uh.. not sure really.", null, null);
        }
        
        return true;
    }
}
