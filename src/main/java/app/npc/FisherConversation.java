/*
 * Runs the fisher's wolf quest. The quest moves through three flags: "fisher quest started",
 * "fisher quest wolves killed" and "fisher quest finished". This class sets the first and the
 * last, and only reads the wolves flag. The talk method's greeting and options depend on whether
 * the quest is in progress. The option chain goes from who are you, through any fish, to problems
 * and then accept quest. The reward branch grants experience, fish, a deed and quest completion
 * once the wolves flag is set.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import game.world.Item;
import world.Creature;
import world.ItemStack;

public class FisherConversation extends Controller {

	@Override
	protected boolean talk(Creature mob) {
		TalkDialog dialog;
		// In progress means started and not finished. Before the start, the greeting offers the
		// "who are you" chain; after the finish, only the plain greeting and leave option remain.
		if(flags.get("fisher quest started") != null && flags.get("fisher quest finished") == null) {
			dialog = new TalkDialog(mob, "Did you kill the wolves?", turnManager);
		} else {
			dialog = new TalkDialog(mob, "Hi! How are you?", turnManager);
			if(flags.get("fisher quest started") == null) dialog.addOption("Fine thanks, but who are you?", this, "who are you");
		}
		DialogScreen.push(dialog);
		
		if(flags.get("fisher quest started") != null && flags.get("fisher quest finished") == null) {
			// With the quest in progress but the wolves flag unset, the reply carries no key, so
			// the reward branch stays out of reach.
			if(flags.get("fisher quest wolves killed") != null) {
				dialog.addOption("I got rid of the wolves", this, "wolves killed");
			} else {
				dialog.addOption("Nope, still trying", null, null);
			}
		}
		
		dialog.addOption("I have to go", null, null);
		return true;
	}

	@Override
	protected void onOption(Creature mob, String option) {
		if("who are you".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "I'm Yuri Silver-Scale and this is my fishing hut.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Got any big fish lately?", this, "any fish");
			dialog.addOption("Sounds interesting", this, "sounds interesting");
			
		} else if("wolves killed".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "Well done! I'm a poor old dwarf, so the only reward I can give you are these fish. Hope it's enough.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Thanks.", null, null);
			// Rewards 1400 experience and a stack of 4 cooked fish. The finished flag set below
			// makes talk stop offering this option, which keeps the reward from repeating.
			player.giveExperience(1400, level, true);
			Item item = context.loadAsset("items/cooked_fish.json", Item.class);
			ItemStack stack = new ItemStack(item, null);
			stack.setCount(4);
			player.addItem(stack, context);

			flags.set("fisher quest finished", 0);
			context.completeQuest("fisher quest");
			if(context.getQuestTracker() != null) context.getQuestTracker().questFinished("Kill Wolves for Fisher");
			// Also records a deed worth 500.
			context.addDeed("Helped an old fisher.", 500);

		} else if("any fish".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "Well, not really. There have been some problems...", turnManager);
			dialog.addOption("What kind of problems?", this, "problems");
			dialog.addOption("Problems are not nice. I need to go now.", null, null);
			DialogScreen.push(dialog);

		} else if("sounds interesting".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "Yes, indeed. I inherited it from my father. We built it together when I was a young boy", turnManager);
			dialog.addOption("Nice! Got any big fish lately?", this, "any fish");
			// This repeats the reply text but carries no key, so it ends the chain instead of
			// looping back.
			dialog.addOption("Sounds interesting", null, null);
			DialogScreen.push(dialog);

		} else if("problems".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "The pier outside is a nice spot to catch fish. But recently I found an even better spot from the north. The problem is, that a small wolf pack started harassing me. I've gotten too old to fight them, and all I'm getting from the old spot are worthless tiddlers...", turnManager);
			dialog.addOption("I can handle one wolf pack easily", this, "accept quest");
			dialog.addOption("Sorry to hear that", null, null);
			DialogScreen.push(dialog);

		} else if("accept quest".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "Really? Please get rid of them!", turnManager);
			dialog.addOption("No problem", null, null);
			DialogScreen.push(dialog);
			flags.set("fisher quest started", 0);

			// The wolves may already be dead before the quest is accepted. In that case the quest
			// is added with the report-back text and the hut's point (188, 100) instead of the
			// pack's point (209, 75).
			if(flags.get("fisher quest wolves killed") == null) {
				context.addQuest("fisher quest", "Help Yuri the Fisher to get rid of the wolf pack. You can find the pack from the north of his hut.", new Point(209, 75));				
			} else {
				context.addQuest("fisher quest", "Report back to Yuri that the wolves are dead and his fishing spot is safe again.", new Point(188, 100));				
			}
			if(context.getQuestTracker() != null) context.getQuestTracker().questStarted("Kill Wolves for Fisher");
		}		
	}

}
