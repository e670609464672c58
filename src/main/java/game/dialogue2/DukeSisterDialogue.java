/*
 * Scripts the Duke's sister across the whole episode. onTalk picks one greeting from a chain of
 * story flags, and the options it offers call back into onOption by id. onOption handles the
 * rescue, the secret passage briefing, and a two-step ending that marks the game won and offers to
 * quit. Several options set the very flag that onTalk checks earlier in its chain, so each
 * reward-giving step is offered only until it has been taken once.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.dialog.TimedMessageDialog;
import app.script.Controller;
import geom.Point;
import game.world.CreatureDefinition.Mind;
import app.text.Strings;
import world.Creature;

public class DukeSisterDialogue extends Controller
{
	
	@Override
	protected void onOption(Creature npc, String id)
	{
		// Reached only from the first-meeting greeting, and only when start_duke_sister_rescue is
		// set.
		if("rescue".equals(id))
		{
		    String message = "That damned brother of mine thought he could get " +
		    				 "rid of me by selling me to that brute Khamal! " +
		    				 "The Robber King said he was going to throw me to " +
		    				 "his men if I didn't warm up to him. Luckily I don't " +
		    				 "have to find out if he was being serious.\n\n" +
		    				 "Anyways, thank you for coming to my rescue, brave " + 
		    				 "sir Pixelot. We should start moving, once the " +
		    				 "robber's find out what happened to their king, there " +
		    				 "will be hell to pay.";
		    
		    TalkDialog dialog = new TalkDialog(npc, message, turnManager);
		    DialogScreen.push(dialog);
		    
		    dialog.addOption("Let's go.", null, null);
		    
		    // With this flag set, later talks land on the "keep moving" branch unless a later
		    // stage's flag is also set.
		    flags.setFlag("duke_sister_released_from_prison", true);
		    gameContext.addQuest("main_quest", "You managed to rescue the Duke's " +
		    	"sister. You two should try reach the Temple Safehouse.", new Point(315, 284));
		    
		    player.giveReward(800, level, true);
		    // The sister switches to following the player.
		    npc.getAi().setMind(Mind.FOLLOW_COWARD, player);
		}
		// The option that leads here is offered only by the ask_about_secret_passage branch.
		// Setting the flag of the same name moves onTalk to the higher "Good luck" branch, so the
		// 1200 reward is given once.
		if("secret_passage_instructions_got".equals(id))
		{
		    flags.setFlag("secret_passage_instructions_got", true);
		    
		    gameContext.addQuest("main_quest", "Head to the western wall of Aer " +
		            "Yvernesse near the farmhouses to reveal the hidden entrance " +
		            "leading to a secret section of the city sewers.", new Point(373, 199));
		    
		    player.giveReward(1200, level, true);
		}
		if("final_battle_won1".equals(id))
		{
			// The first sentence depends on cascadius_died; the second is translated separately
			// and joined with a single space.
			String text = (flags.isSet("cascadius_died") ?
	    		Strings.translate("Oh, I heard Ralph is fixing up the Temple Chapterhouse that my brother razed down.") :
	    		Strings.translate("Oh, I heard Cascadius is fixing up the Temple Chapterhouse that my brother razed down.")) +
                   " " + Strings.translate("You should talk to him if you happen to stop by there.");
	    	
			TalkDialog dialog = new TalkDialog(npc, text, turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Thanks, I might.", this, "final_battle_won2");	
		}
		if("final_battle_won2".equals(id))
		{
			// game_won is checked first in onTalk, so from now on only the closing greeting is
			// shown.
			flags.setFlag("game_won", true);
			gameContext.completeQuest("main_quest");
			
	    	// The two literals are concatenated before Strings.translate, so the whole
	    	// congratulation is translated as one string.
	    	DialogScreen.push(new TimedMessageDialog("episodes/ep2/slides/game_won.png", Strings.translate("Congratulations! " + 
		    	"You vanquished the great shadow looming over Yvernesse. Now it's people may prosper under the " + 
		    	"wise leadership of the Duchess."), false));
			
			// No speaker creature is passed here; "Yes" only closes the dialog, while "No" leads
			// to finish_episode.
			TalkDialog dialog = new TalkDialog(null, "You have finished this episode!" +
		    		" Would you like to keep playing?", turnManager);
		    dialog.addOption("Yes", null, null);
	    	dialog.addOption("No", this, "finish_episode");
			DialogScreen.push(dialog);
		}
		if("finish_episode".equals(id))
		{
			// Ends the game through the context; reached only by answering "No" to the
			// keep-playing question.
			gameContext.quit();
		}
	}

	/**
	 * Flags are checked from the latest story stage down to the first meeting, and the first one
	 * found decides the greeting, so a later stage hides every earlier one.
	 */
	@Override
	protected boolean onTalk(Creature npc)
	{
		if (flags.isSet("game_won"))
		{
			TalkDialog dialog = new TalkDialog(npc, "There's my brave hero! Any grand tales of adventuring to tell?", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Sure, but perhaps later..", null, null);
		}
		else if (flags.isSet("final_battle_won"))
		{
		    String message = "So it is done. My brother is dead. Somehow " +
		    				 "I still feel sorry for him, despite him " +
		    				 "becoming a monster of a man ever since he " +
		    				 "allied himself with those Zealots. But there " +
		    				 "was no turning back for him.";
		    
		    TalkDialog dialog = new TalkDialog(npc, message, turnManager);
		    DialogScreen.push(dialog);
		    
		    dialog.addOption("No, there was not.", this, "final_battle_won1");
		}
		else if (flags.isSet("secret_passage_instructions_got"))
		{
			TalkDialog dialog = new TalkDialog(npc, "Good luck! I'm guessing you are going to need it.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Thanks..", null, null);
		}
		else if(flags.isSet("ask_about_secret_passage"))
	    {
		    String message = "As you know, you can't just march into the " +
		                     "Ducal Palace through the front gates.\n\n" +
		                     "To get in unnoticed you need to take advantage " + 
		                     "of the secret passage that's accessible through " +
		                     "a secret entrance hidden between the city wall " +
		                     "and the western farmsteads. The entrance is " + 
		                     "sealed by a rock you need to push to reveal it. " +
		                     "You look strong enough to manage such a feat.\n\n" + 
		                     "Once inside, follow the sewer system to the " + 
		                     "basement of the palace.";
		    
		    TalkDialog dialog = new TalkDialog(npc, message, turnManager);
		    DialogScreen.push(dialog);
		    dialog.addOption("I'll head there.", this, "secret_passage_instructions_got");
	    }
		else if(flags.isSet("duke_sister_rescued"))
		{
			String message = "Thank you so much for getting me out of that dreadful place! "+ 
		                     "I can't imagine spending an hour longer with that dreadful Robber King.";
			
			TalkDialog dialog = new TalkDialog(npc, message, turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("You're welcome, m'lady.", null, null);
		}
		else if(flags.isSet("duke_sister_released_from_prison"))
		{
			String message = "We should keep moving until we find a safe place. " + 
							 "Don't worry, I'll reward my rescuers handsomely.";
			
			TalkDialog dialog = new TalkDialog(npc, message, turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Let's hurry up then.", null, null);
		}
		else 
		{
		    TalkDialog dialog = new TalkDialog(npc, "Wait, who are you supposed to be?", turnManager);
		    DialogScreen.push(dialog);
		    
		    // Without this flag the stranger gets only a dead-end answer and the rescue cannot
		    // begin.
		    if (flags.isSet("start_duke_sister_rescue"))
		    {
		        dialog.addOption("Your only way out of here.", this, "rescue");
		    }
		    else 
		    {
		        dialog.addOption("Nobody, really.", null, null);
		    }
		    
		}
		
		return true;
		
	}

}
