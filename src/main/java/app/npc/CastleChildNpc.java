/*
 * Gives a castle child one of six random remarks each time the player talks to it, each with a
 * single closing reply that sends no order.
 */
package app.npc;

import java.util.Random;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import world.Creature;

public class CastleChildNpc extends Controller
{

    /**
     * Defines no onOrder; every reply here passes a null target and a null id.
     */
    @Override
    protected boolean onTalk(Creature npc)
    {
        TalkDialog dialog = null;
        
        // A new Random is made on every talk, so each remark is drawn independently of the last
        // one.
        Random rnd = new Random();
        // nextInt(6) yields 0 to 5, and each of those values has a case that sets dialog before
        // the push.
        int n = rnd.nextInt(6);
             
        // Each case attaches its own reply text, so the closing option differs by remark (e.g. n =
        // 3 gets "What a great story.").
        switch(n)
        {
            case 0:
                dialog = new TalkDialog(npc, "This castle is boring. I'd rather play with the poor kids.", turnManager);
                dialog.addOption("Okay", null, null);
                break;
                
            case 1:
                dialog = new TalkDialog(npc, "Sometimes at night I can hear weird sounds coming behind the walls.", turnManager);
                dialog.addOption("Okay", null, null);
                break;
                
            case 2:
                dialog = new TalkDialog(npc, "My father won't let me play with the dogs. Says they'll bite my fingers off.", turnManager);
                dialog.addOption("Yeah.", null, null);
                break;
                
            case 3:
                dialog = new TalkDialog(npc, "I once climbed a top of the castle and almost fell down!", turnManager);
                dialog.addOption("What a great story.", null, null);
                break;
                
            case 4:
                dialog = new TalkDialog(npc, "Father says we are never going to see mommy again.", turnManager);
                dialog.addOption("Okay", null, null);
                break;
                
            case 5:
                dialog = new TalkDialog(npc, "That little man Brukkir says I have to study hard if I want to become a lord some day.", turnManager);
                dialog.addOption("That's the idea.", null, null);
                break;
        }
        
        // Pushed once, after the chosen case has added its option; the method returns true on
        // every call.
        DialogScreen.push(dialog);
        return true;
    }
}
