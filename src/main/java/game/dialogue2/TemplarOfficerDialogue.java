/*
 * Handles the Templar officer's call to arms for Port Calamari, in the same shape as the
 * retirement offer. onTalk shows the offer only while no offer has been accepted, "point_my_sword"
 * explains the next step, and "accept_thagobrand" records the choice. Recording sets
 * ThagobrandAccepted, completes the intro quest, adds the same docks quest and, when a journal is
 * present, moves the same objectives.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import world.Creature;

public class TemplarOfficerDialogue extends Controller
{
	
	@Override
	protected void onOption(Creature npc, String id)
	{
	    if("point_my_sword".equals(id))
	    {
	        String message = "Good! I knew you had it in you. Head to the docks " +
	    					 "and tell Brother Armancil that we are ready to leave " +
	    					 "for Port Calamari.";
	        
	        TalkDialog dialog = new TalkDialog(npc, message, turnManager);
	        DialogScreen.push(dialog);
	        
	        dialog.addOption("Aye, sir!", this, "accept_thagobrand");
	    }
	    if("accept_thagobrand".equals(id))
	    {
	        // RetirementDialogue also checks this flag, so taking the sword closes the vacation
	        // offer there.
	        flags.setFlag("ThagobrandAccepted", true);
	        gameContext.completeQuest("ep2_intro_quest");
	        gameContext.addQuest("ep2_intro_quest_docks", "Go to the docks and talk to Armancil.", new geom.Point(149, 57));
	    
	        if (gameContext.getJournal() != null)
	        {
	        	gameContext.getJournal().completeObjective("Talk to Templar Officers");
	        	gameContext.getJournal().addObjective("Go to docks");
	        }
	    }
	}

	@Override
	protected boolean onTalk(Creature npc)
	{
	    // The order differs from the retirement officer: here HarpagasAccepted is checked before
	    // ThagobrandAccepted, so if both were set this officer wishes a good vacation.
	    if(flags.isSet("TarionAccepted"))
	    {
	        TalkDialog dialog = new TalkDialog(npc, "Ah, you've accepted the Spymaster's offer. May the Demiurge protect you.", turnManager);
	        DialogScreen.push(dialog);
	        dialog.addOption("Thanks", null, null);
	    }
	    else if(flags.isSet("HarpagasAccepted"))
	    {
	        TalkDialog dialog = new TalkDialog(npc, "Enjoy your vacation!", turnManager);
	        DialogScreen.push(dialog);
	        dialog.addOption("Thanks", null, null);
	    }
	    else if(flags.isSet("ThagobrandAccepted"))
	    {
	        TalkDialog dialog = new TalkDialog(npc, "Go outside to the docks and seek Brother Armancil, he will take you to Port Calamari.", turnManager);
	        DialogScreen.push(dialog);
	        dialog.addOption("Okay", null, null);
	     }
	    else
	    {
	        String message = "Salutations, Sir Pixelot. Are you ready to wield " +
	        				 "your sword against the enemies of the Temple once " +
	        				 "again? Join us to protect the people of Port Calamari " +
	        				 "against the threat of pirates.";
	        
	        TalkDialog dialog = new TalkDialog(npc, message, turnManager);
	        DialogScreen.push(dialog);
	        
	        // Only this option leads on; "Let me think about it" sets nothing, so the offer
	        // repeats on the next talk.
	        dialog.addOption("Just tell me where to point my sword.", this, "point_my_sword");
	        dialog.addOption("Let me think about it", null, null);
	    }
	    
		return true;
	}
}
