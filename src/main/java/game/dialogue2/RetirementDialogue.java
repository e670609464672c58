/*
 * Handles the retirement offer, the counterpart of the Templar officer's offer. onTalk shows the
 * offer unless some offer has already been accepted, and the two option ids walk through
 * confirming it. Acceptance is recorded only when the follow-up "Thanks!" is chosen. That sets
 * HarpagasAccepted, swaps the intro quest for the docks quest, and updates the journal when one
 * exists.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import world.Creature;

public class RetirementDialogue extends Controller
{
	
	@Override
	protected void onOption(Creature npc, String id)
	{
	    if("need_vacation".equals(id))
	    {
	        String message = "Alright then, it's all set up. Talk to Brother Armancil at the docks outside " +
	        				 "and he will take you to Halcyon Cove.";
	        
	        TalkDialog dialog = new TalkDialog(npc, message, turnManager);
	        DialogScreen.push(dialog);
	        
	        dialog.addOption("Thanks!", this, "accept_harpagas");
	    }
	    if("accept_harpagas".equals(id))
	    {
	        // TemplarOfficerDialogue checks this flag too, so accepting here ends that officer's
	        // offer.
	        flags.setFlag("HarpagasAccepted", true);
	        gameContext.completeQuest("ep2_intro_quest");
	        gameContext.addQuest("ep2_intro_quest_docks", "Go to the docks and talk to Armancil.", new geom.Point(149, 57));
	    
	        // The quest changes happen even without a journal; only the objective updates need it.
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
	    // Other offers' flags are checked before this one's own, so after any acceptance the offer
	    // text is never shown again. If TarionAccepted and HarpagasAccepted were both set, the
	    // Tarion line wins.
	    if(flags.isSet("TarionAccepted"))
	    {
	        TalkDialog dialog = new TalkDialog(npc, "Ah, you've accepted the Spymaster's offer. May the Demiurge protect you.", turnManager);
	        DialogScreen.push(dialog);
	        dialog.addOption("Thanks", null, null);
	    }
	    else if(flags.isSet("ThagobrandAccepted"))
	    {
	        TalkDialog dialog = new TalkDialog(npc, "Taking the sword are you? I knew you were the warrior type.", turnManager);
	        DialogScreen.push(dialog);
	        dialog.addOption("Okay", null, null);
	    }
	    else if(flags.isSet("HarpagasAccepted"))
	    {
	        TalkDialog dialog = new TalkDialog(npc, "Go outside to the docks and seek Brother Armancil who will take you to Halcyon Cove.", turnManager);
	        DialogScreen.push(dialog);
	        dialog.addOption("Okay", null, null);
	     }
	    else
	    {
	        String message = "Retiring from adventuring, eh? We do have a nice spot " +
	        				 "for you at the east coast of the Isle of Yvernesse, a nice " +
	        				 "seashore villa. A bit run down but I'm sure you can patch it up.";
	        
	        TalkDialog dialog = new TalkDialog(npc, message, turnManager);
	        DialogScreen.push(dialog);
	        
	        dialog.addOption("Ah, vacation - just what I need", this, "need_vacation");
	        dialog.addOption("Let me think about it", null, null);
	    }
	    
		return true;
	}
	
}
