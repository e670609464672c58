/*
 * Ends the episode after the final battle flag is set. On entering the level it pushes six ending
 * slides once, then asks whether to keep playing and grants rewards. The answer comes back through
 * onAction, where keep_playing sets a flag and any other action finishes the episode.
 */
package app.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.dialog.TimedMessageDialog;
import app.script.Controller;
import app.text.Strings;
import game.world.Item;
import world.Creature;
import world.ItemStack;
import geom.Point;

/** Shows the ending slides and rewards once the final battle has been won. */
public class FinishEpisodeScript extends Controller
{
	public FinishEpisodeScript()
	{
		
	}

	@Override
	protected void onAction(Creature source, String action) {
		// Any action other than keep_playing, including finish_episode, calls finishEpisode.
		if ("keep_playing".equals(action))
		{
			flags.set("asked_to_finish_episode", 0);
		}
		else
		{
			gameContext.finishEpisode();
		}
	}

	@Override
	protected void onEnter() {
		// Guarded by ending_slides_shown, which is set below, so the slides and the finished
		// message occur once.
		if (flags.get("final_battle_won") != null && flags.get("ending_slides_shown") == null)
		{
			TimedMessageDialog endBattle1 = new TimedMessageDialog("episodes/ep1/slides/end_battle_1.png", Strings
					.wrap("You have wiped out the dwarven rebels and their elven agitators lurking in the sewer slums beneath Sundrake."), false);
			TimedMessageDialog endBattle2 = new TimedMessageDialog("episodes/ep1/slides/end_battle_2.png", Strings
					.wrap("Despite some casualties, you were able to thwart the plans of your enemies."), false);
			TimedMessageDialog endBattle3 = new TimedMessageDialog("episodes/ep1/slides/end_battle_3.png", Strings
					.wrap("Yet there is an air of mystery around this whole affair, and many questions remain unanswered."), false);
			TimedMessageDialog endBattle4 = new TimedMessageDialog("episodes/ep1/slides/end_battle_4.png", Strings
					.wrap("Why did the elven zealots usurp the dwarves into rebellion? Why are the Templars so secretive about their feud against the elves?"), false);
			TimedMessageDialog endBattle5 = new TimedMessageDialog("episodes/ep1/slides/end_battle_5.png", Strings
					.wrap("As a reward for your heroic deeds the temple donates you a heap of gold."), false);
			TimedMessageDialog endBattle6 = new TimedMessageDialog("episodes/ep1/slides/end_battle_6.png", Strings
					.wrap("And as one adventure ends another begins, soon.."), false);
			DialogScreen.push(endBattle1);
			DialogScreen.push(endBattle2);
			DialogScreen.push(endBattle3);
			DialogScreen.push(endBattle4);
			DialogScreen.push(endBattle5);
			DialogScreen.push(endBattle6);
			
			flags.set("ending_slides_shown", 0);
			gameContext.addMessage("Finished the episode.", 999);
			if (gameContext.getJournal() != null)
			{
				gameContext.getJournal().complete("Finished First Episode");
			}
		}
		
		// asked_to_finish_episode is set only by the keep_playing action. This prompt and its
		// rewards therefore come again on each entry until that choice is made.
		if (flags.get("final_battle_won") != null && flags.get("asked_to_finish_episode") == null)
		{
			TalkDialog prompt = new TalkDialog(null, "You have finished this episode! Would you like to keep playing?", turnManager);
			prompt.addOption("Yes", this, "keep_playing");
			prompt.addOption("No", this, "finish_episode");
			
			DialogScreen.push(prompt);
			// Experience, gold and the armor stack are granted while the prompt is open, before
			// the player answers it.
			player.gainExperience(2000, level, true);
			
			// Give the player gold and place a silver armor at the container spot.
			Item gold = (Item) gameContext.loadTemplate("items/gold.json", Item.class);
			player.addGold(200, gold);
			
			Item silverArmor = (Item) gameContext.loadTemplate("items/silver_armor.json", Item.class);
			ItemStack armorStack = new ItemStack(silverArmor, new Point(level.getMap().findPoint("container")));
			level.addItem(armorStack);
		}
	}
}
