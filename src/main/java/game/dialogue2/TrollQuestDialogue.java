/*
 * Runs a villager whose home is troubled by trolls, in three stages tracked by flags: not started,
 * started and finished. Talking for the first time leads through troll_problem to offer_help,
 * which either starts the boss quest or, if heartland_jungles_troll_boss_killed is already set,
 * goes straight to the reward. The reward hands over three meat, removes the quest, grants
 * experience and sets the finished flag, which onTalk checks first.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import game.world.Item;
import world.Creature;
import world.ItemStack;

public class TrollQuestDialogue extends Controller
{    
    @Override
    protected void onOptionSelected(Creature p, String action)
    {
        if ("troll_problem".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "Bless you sir! Those damn beasts have been attacking us lately. Last week they ransacked "
                    + "our shed, and now they have come for the house!", turnManager);
            DialogScreen.push(dialog);
            
            dialog.addOption("Would you need some help?", this, "offer_help");
            dialog.addOption("That's very sad, but I have to go now", null, null);
        }
        
        // The actions are tested with separate ifs, but each call carries one action string, so
        // only one branch runs.
        if ("offer_help".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "That would be great! We don't have much to offer, but maybe we could figure out something for you."
                    + "\n\nSome travellers have told us about a troll grotto near some river fork at south. Maybe getting rid of their leader would solve the problem.", turnManager);
            DialogScreen.push(dialog);
            
            // If the boss died before help was offered, the started flag and quest are never set
            // and the reward is reached directly.
            if (flags.isSet("heartland_jungles_troll_boss_killed")) dialog.addOption("The leader is already killed", this, "troll_boss_killed");
            else                                                    
            {
                dialog.addOption("I'll check it", null, null);
                // Setting the started flag makes the next talk ask about the troll leader instead
                // of repeating the introduction.
                flags.set("heartland_jungles_troll_boss_quest_started", true);
                context.setQuest("heartland_jungles_troll_boss", "Look for a troll leader in Heartland Jungles and get rid of him.", new Point(202, 414));
            }
        }
        
        if ("troll_boss_killed".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "That is wonderful! As I said, we don't have much to offer, but lately the hunting has gone well, so here are some meat for you!", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Thanks", null, null);
            
            Item meat = context.load("items/meat.json", Item.class);
            ItemStack stack = new ItemStack(meat, null);
            // One stack with a count of 3 gives the three pieces of meat in a single addItem call.
            stack.setCount(3);
            player.addItem(stack, context);
            // The quest is removed rather than given new text, so it leaves the journal once
            // rewarded.
            context.removeQuest("heartland_jungles_troll_boss");
            player.addExperience(1000, level, false);
            // onTalk checks this flag before any other, so the reward can be collected only once.
            flags.set("heartland_jungles_troll_boss_quest_finished", true);
        }
    }

    @Override
    protected boolean onTalk(Creature p)
    {
        if (flags.isSet("heartland_jungles_troll_boss_quest_finished"))
        {
            TalkDialog dialog = new TalkDialog(p, "Thank you sir, for helping us!", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("You're welcome", null, null);
        }
        else if (flags.isSet("heartland_jungles_troll_boss_quest_started"))
        {
            TalkDialog dialog = new TalkDialog(p, "Did you find the troll leader?", turnManager);
            DialogScreen.push(dialog);
            // The kill flag is read on each talk, so the reward option appears as soon as it is
            // set, with no need to restart the conversation.
            if (flags.isSet("heartland_jungles_troll_boss_killed"))
            {
                dialog.addOption("Yes, it is killed", this, "troll_boss_killed");
            }
            else dialog.addOption("Not yet", null, null);
        }
        else
        {
            TalkDialog dialog = new TalkDialog(p, "How did you got in? Did you killed the big ugly troll outside?", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("I got rid of him.", this, "troll_problem");
            dialog.addOption("I have to go.", null, null);
        }
        return true;
    }
}
