/*
 * Runs the alchemist's conversation: talk builds the root menu, and onOption handles each option
 * key that menu hands back. The amulet chain runs showNecklace, showNecklace2, showNecklace3 and
 * showNecklace4. Along the way it closes the two necklace quests and opens the Bleakwood quest.
 * State lives only in named flags, where a flag counts as set when flags.get returns non-null and
 * the stored value is always 0. Setting bleakwood_quest_started at the end of the chain is what
 * stops the amulet option from showing again.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import app.text.Strings;
import geom.Point;
import world.Creature;

public class AlchemistConversation extends Controller {

	@Override
	protected boolean talk(Creature mob) {
		TalkDialog dialog = new TalkDialog(mob, "Greetings, traveler! How may I help you?", turnManager);
		DialogScreen.push(dialog);

		dialog.addOption("Who are you?", this, "whoAreYou");
		if(player.countItems("items/quest_necklace.json") > 0 && flags.get("bleakwood_quest_started") == null && flags.get("bleakwood_quest_finished") == null){
			if(flags.get("necklace_quest_2_started") != null && flags.get("necklace_quest_2_finished") == null) {
				dialog.addOption("I've heard you could tell me about this amulet I found", this, "showNecklace");
			} else {
				dialog.addOption("I have this amulet, could you tell me if it's worth anything?", this, "showNecklace");
			}
		}
		dialog.addOption("Do you have anything for sale?", this, "goToShop");
		dialog.addOption("I have to go now", null, null);
		
		// Runs on every greeting after the menu is pushed, so the potion restock is tied to
		// opening the conversation rather than to choosing the shop.
		MobActions.restockSingle(context, mob, 5, 1100, "potions");
		return true;
	}

	@Override
	protected void onOption(Creature mob, String option) {
		if("whoAreYou".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "I'm Aldrol, the alchemist of the village. I sell potions and elixirs.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("I would like to buy some", this, "goToShop");
			dialog.addOption("I have to go", null, null);
			
		} else if("goToShop".equals(option)) {
			// The shop's owner is found on the level by the name "Aldrol" instead of using mob, so
			// the shop depends on a creature with that name being present.
			DialogScreen.push(new ShopDialog(context, statistics, level.findCreature("Aldrol"), Strings.get("Aldrol the Alchemist")));
			
		} else if("showNecklace".equals(option)){
			// Quest 1 is closed here even if it was never started. Its started flag is filled in
			// first so both flags end up set, and completeQuest and the tracker run only the first
			// time.
			if(flags.get("necklace_quest_1_started") == null) flags.set("necklace_quest_1_started", 0);
			if(flags.get("necklace_quest_1_finished") == null) {
				flags.set("necklace_quest_1_finished", 0);
				context.completeQuest("necklace_quest_1");
				if(context.getQuestTracker() != null) context.getQuestTracker().questFinished("Show Necklace to Blacksmith");			
			}
			// The finished flag is set before the reward, so choosing showNecklace again never
			// grants the 200 experience a second time.
			if(flags.get("necklace_quest_2_started") != null && flags.get("necklace_quest_2_finished") == null) {
				flags.set("necklace_quest_2_finished", 0);
				player.giveExperience(200, level, true);
				context.completeQuest("necklace_quest_2");
				if(context.getQuestTracker() != null) context.getQuestTracker().questFinished("Show Necklace to Alchemist");			
			}
			TalkDialog dialog = new TalkDialog(mob, "Let me have a look at that. Now this is interesting.. Where did you find this?", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("On a dying man at Northwind Clearing.", this, "showNecklace2");
			
		} else if("showNecklace2".equals(option)){
			TalkDialog dialog = new TalkDialog(mob, "Not just any man, from the looks of it. This pendant is the insignia of a Whisperer of the Temple. Could be worth more gold than anyone of us has seen in their entire life. You said the man was still alive when you found him, am I correct?", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Yes, barely. He died soon after we found him.", this, "showNecklace3");
			
		} else if("showNecklace3".equals(option)){
			TalkDialog dialog = new TalkDialog(mob, "Did he tell you anything?", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("He mentioned Arzhakku", this, "showNecklace4");

		} else if("showNecklace4".equals(option)){
			TalkDialog dialog = new TalkDialog(mob, "Arzhakku, that's an old dwarven kingdom, only mentioned in legends these days. They say the dwarves retreated into the darkness of Bleakwood Forest and buried themselves under tree and stone a few hundred years ago. You might want to look there if you want to find whoever you are searching for. Be wary in the woods though, there are more dangerous creatures in the wilds than just the wolves!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Thank you for your help", null, null);
			// Besides opening Bleakwood, this completes dying_soldier and journey_to_arzhakku. The
			// started flag makes the amulet condition in talk false from now on.
			context.addQuest("bleakwood_quest", "Travel to Bleakwood Forest to search for an ancient place named Arzhakku.", new Point(76, 140));
			flags.set("bleakwood_quest_started", 0);
			context.completeQuest("dying_soldier");
			context.completeQuest("journey_to_arzhakku");
		}
	}

}
