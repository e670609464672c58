/*
 * Handles talks with the orphans of the blood_of_orphans quest, telling them apart by a number
 * parsed from each creature's title. While the quest is started and that child is unanswered,
 * onTalk offers orphan_story. onEvent then tells the story and marks the child answered, and once
 * children 1, 2 and 3 are all marked it sets the all-answered flag and the next quest entry. Other
 * events, and talks after completion, go to MissingKidDialogue.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import game.dialogue.MissingKidDialogue;
import world.Creature;

public class OrphanageDialogue extends MissingKidDialogue {

	// The child's number follows an 18-character prefix in the title
	private int parseChildNumber(Creature caller) {
		String title = caller.getTitle();
		return Integer.parseInt(title.substring(18));
	}

	@Override
	protected void onEvent(Creature caller, String e) {
		// The number is parsed before the event is checked, so even events handed to the parent
		// need a title in this format.
		int child = parseChildNumber(caller);
		if ("orphan_story".equals(e)) {
			TalkDialog talk = null;
			if (child == 1) {
				talk = new TalkDialog(caller, "It was a few nights back. I swear I saw a figure of a man crouching at"
						+ " the end of my bed. But it wasn't an ordinary man. Pale as the moonlight and eyes like cat's eyes."
						+ " Like the headmistress said, it was just a nightmare, nothing I should worry about.", turnManager);
				talk.addOption("I see..", null, null);
				DialogScreen.push(talk);
			} else if (child == 2) {
				talk = new TalkDialog(caller, "The worst part is that the dreams feel so real. I wake up during the night"
						+ " and hear some rustling above me, maybe coming from outside, like someone's walking on the roof."
						+ " Then I look up and see this thing crawling on the ceiling. Like a man on all fours, But a man"
						+ " can't crawl across the ceiling can't he?", turnManager);	
				talk.addOption("Sounds bad.", null, null);
				DialogScreen.push(talk);		
			} else if (child == 3) {
				talk = new TalkDialog(caller, "That damn scratching under the floorboards. Like giant rats gnawing underneath"
						+ " the floor. And someone or something tapping on the window glass in the middle of the night."
						+ " And those cellar stairs creaking when it gets dark. I'm going to lose it if I don't get some sleep soon.", turnManager);	
				talk.addOption("Interesting..", null, null);
				DialogScreen.push(talk);			
			}
			
			// This flag is set for whatever number was parsed, even one outside 1 to 3 that got no
			// story. Only the flags for 1, 2 and 3 are checked below.
			flags.set("blood_of_orphans_child"+child+"_answered", true);			
			
			// The check runs after every story, so whichever child answers last, in any order,
			// triggers the flag and the quest entry.
			if (flags.has("blood_of_orphans_child1_answered") && flags.has("blood_of_orphans_child2_answered") && flags.has("blood_of_orphans_child3_answered")) {
				flags.set("blood_of_orphans_all_answered", true);
				gameContext.addQuest("blood_of_orphans", "Some mysterious entity has been intruding the orphanage. Tell the head-mistress about this.");
			}
		} else {
			super.onEvent(caller, e);
		}
	}
	
	@Override
	protected boolean onTalk(Creature caller) {
		TalkDialog talk = null;
		int child = parseChildNumber(caller);
		// The per-child answered flag stops the intro from repeating: once orphan_story has run
		// for this number, talks fall to the else branch.
		if (flags.has("blood_of_orphans_started") && !flags.has("blood_of_orphans_child"+child+"_answered")) {
			
			if (child == 1) {
				talk = new TalkDialog(caller, "Are you a healer? You don't look like one. We are all sick"
						+ " you see. It feels like we are just slowly fading away. As if that wasn't bad"
						+ " enough, these nightmares won't leave us alone.", turnManager);
				talk.addOption("Nightmares?", this, "orphan_story");		
				DialogScreen.push(talk);
			} else if (child == 2) {
				talk = new TalkDialog(caller, "The Headmistress said she can't find a cure that would"
						+ " help us. I wish I could just leave this horrible place. I can't get a rest"
						+ " even during the night because all those awful dreams I keep having.", turnManager);
				talk.addOption("Dreams?", this, "orphan_story");		
				DialogScreen.push(talk);			
			} else {
				talk = new TalkDialog(caller, "Who might you be then, huh? You don't look like someone"
						+ " who's about to adopt a kid any time soon. Well, I'd do anything to get out"
						+ " of this dreadful house. All these weird noises keep me up at night.", turnManager);
				talk.addOption("What noises?", this, "orphan_story");		
				DialogScreen.push(talk);			
			}			
		} else {
			if (flags.has("blood_of_orphans_completed")) {
	    		return super.onTalk(caller);				
			} else {
				talk = new TalkDialog(caller, "Too scared to sleep, too tired to stay awake..", turnManager);
				talk.addOption("Poor little one...", null, null);
				DialogScreen.push(talk);
			}
		}
		return true;
	}
	
}
