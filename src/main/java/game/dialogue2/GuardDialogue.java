/*
 * Lets the guard at the razed chapterhouse point the player to the tavern. onTalk offers the
 * question about the place, and onOption walks through three replies by id. The second step can
 * only be reached when one of three earlier quest flags is set. The last step completes three
 * earlier quests, points the main quest at the inn, and sets the flag that both ends this chain in
 * onTalk and unlocks the Cascadius question at the bartender.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import world.Creature;

public class GuardDialogue extends Controller
{
	
	@Override
	protected void onOption(Creature npc, String id)
	{
		if("what_is_this_place".equals(id))
		{
		    String message = "This used to be the Temple Chapterhouse here in " +
			 			     "Aer Yvernesse, until we found out that the " +
			 			     "bastard Cascadius was plotting to kill our " +
			    		     "beloved Duke!\n\n" +
			 			     "Naturally we had to raze the whole building " +
			    		     "down. You aren't a friend of Cascadius, are you?";
		    
		    TalkDialog dialog = new TalkDialog(npc, message, turnManager);
		    
			// Any one of the three flags is enough; with none, only the dismissive answer is
			// listed and the chain stops here.
			if( flags.isSet("bagral_asked_to_go_aer_yvernesse") || 
			    flags.isSet("reavers_go_to_aer_yvernesse")      ||
			    flags.isSet("AerYvernesseQuestStarted") ) 
            {
			    dialog.addOption("I'm looking for him.", this, "looking_for_cascadius");
            }
			
			dialog.addOption("Never heard of him.", null, null);
			DialogScreen.push(dialog);
		}
		if("looking_for_cascadius".equals(id))
		{
		    String message = "Why in the world would you be looking for " +
		    				 "that lousy old traitor? He'll have his head " +
		    				 "off by the end of the month.";
		    
		    TalkDialog dialog = new TalkDialog(npc, message, turnManager);
		    dialog.addOption("Just need to talk to him.", this, "where_is_cascadius");
		    dialog.addOption("Forget I asked.", null, null);
		    DialogScreen.push(dialog);
		}
		if("where_is_cascadius".equals(id))
		{
		    String message = "The bastard is rotting in prison as we speak. " +
		    				 "Now if you have unfinished business with him " +
		    				 "I'd ask the blokes at the Old Master's Inn " +
		    				 "to deliver a message to that good for nothing " +
		    				 "backstabber before the headsman finishes him off.";
		    
		    TalkDialog dialog = new TalkDialog(npc, message, turnManager);
		    dialog.addOption("I see.", null, null);
		    DialogScreen.push(dialog); 
		    
		    // Called unconditionally, whichever of the three flags let the player reach this step.
		    gameContext.completeQuest("PortCalamariReavers");
		    gameContext.completeQuest("shipwreck_quest");
		    gameContext.completeQuest("AerYvernesseQuest");
		    
		    gameContext.addQuest("main_quest", "Go to the Old Master's Inn and " +
		    		"ask about Cascadius.", new Point(390, 197));
		    
		    // The bartender's onTalk checks this flag, and here it switches this guard to the
		    // short "Off you go" reply.
		    flags.setFlag("guard_pointed_player_to_tavern", true);
		}
	}

	@Override
	protected boolean onTalk(Creature npc)
	{
	    // Once the player has been pointed to the tavern, the question chain is no longer offered.
	    if(flags.isSet("guard_pointed_player_to_tavern"))
	    {
	        TalkDialog dialog = new TalkDialog(npc, "Off you go then!", turnManager);
	        dialog.addOption("Yeah..", null, null);
	        DialogScreen.push(dialog);
	    }
	    else 
	    {
	        TalkDialog dialog = new TalkDialog(npc, "What's your business here, stranger?", turnManager);
	        dialog.addOption("What is this place?", this, "what_is_this_place");
	        dialog.addOption("Just passing by..", null, null);
	        DialogScreen.push(dialog);
	    }
	    
		return true;
	}

}
