/*
 * Makes a Citadel townsperson speak one of eleven random lines about the Citadel, the Temple and
 * the Demiurge whenever the player talks to it. Each line comes with a single reply that passes no
 * target or order id, so nothing routes back into this class and no flags or quests change.
 */
package app.npc;

import java.util.Random;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import world.Creature;

public class CitadelRumorNpc extends Controller
{

    /**
     * Only onTalk is overridden, and it returns true on every call.
     */
    @Override
    protected boolean onTalk(Creature npc)
    {
       
        // A fresh Random per call means repeats are possible: the same line can come up on
        // consecutive talks.
        Random rnd = new Random();
        // nextInt(11) yields 0 to 10 inclusive and cases 0 through 10 are all present, so dialog
        // is never left null at the push. Adding a line means raising this bound along with adding
        // a new case.
        int n = rnd.nextInt(11);
        
        // Starts null only as a placeholder; each case both assigns the dialog and adds its reply.
        TalkDialog dialog = null;
        switch(n)
        {
            case 0:
                dialog = new TalkDialog(npc, "The Citadel's walls won't fall even against the greatest of enemies.", turnManager);
                dialog.addOption("Sure", null, null);
                break;
                
            case 1:
                dialog = new TalkDialog(npc, "Have you visited the Sanctum? They say the Whisperers there commune with Demiurge himself.", turnManager);
                dialog.addOption("Okay.", null, null);
                break;
                
            case 2:
                dialog = new TalkDialog(npc, "Templar Grazzan has served for decades as the commander of the Citadel.", turnManager);
                dialog.addOption("Really?", null, null);
                break;
                
            case 3:
                dialog = new TalkDialog(npc, "Glory to the Demiurge!", turnManager);
                dialog.addOption("Sure", null, null);
                break;
                
            case 4:
                dialog = new TalkDialog(npc, "Heretics and the enemies of the Temple will fall under our swords.", turnManager);
                dialog.addOption("No doubt.", null, null);
                break;
            
            case 5:
                dialog = new TalkDialog(npc, "No enemy of the Temple should feel safe within the walls of this city.", turnManager);
                dialog.addOption("Okay", null, null);
                break;
                
            case 6:
                dialog = new TalkDialog(npc, "Have you thought joining the Templars? I think you should.", turnManager);
                dialog.addOption("Dunno", null, null);
                break;
                
            case 7:
                dialog = new TalkDialog(npc, "The Church of the Followers is nothing but a death cult. I'd steer clear of that bunch if I were you.", turnManager);
                dialog.addOption("I guess.", null, null);
                break;
                
            case 8:
                dialog = new TalkDialog(npc, "I have dedicated my life to serve the Temple. What have you done to make this corrupt world a better place?", turnManager);
                dialog.addOption("Take a guess.", null, null);
                break;
                
            case 9:
                dialog = new TalkDialog(npc, "Demiurge is the wellspring from which all life originates. From him we come and into him we shall return when this world comes to its end.", turnManager);
                dialog.addOption("Sure", null, null);
                break;
                
            case 10:
                // Case 10 is the highest value nextInt(11) can return.
                dialog = new TalkDialog(npc, "The queen should reconsider her choice to separate the Temple from the state. Unlike she, we are not replaceable.", turnManager);
                dialog.addOption("Okay", null, null);
                break;

        }

        // The push comes after the chosen case has added its option.
        DialogScreen.push(dialog);
        return true;
    }
}
