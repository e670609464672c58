/*
 * Runs the blacksmith's conversation: greet builds a menu whose extra topics depend on game flags
 * and on whether the player carries the quest necklace, and handleOption answers the chosen topic.
 * Showing the necklace is a one-time step that closes the first necklace quest, opens the second,
 * updates the quest tracker and pays a reward. GameFlags entries act as presence markers here: a
 * flag counts as set when get returns non-null, and the stored value is 0.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.registry.GameFlags;
import app.script.Controller;
import app.script.MobActions;
import geom.Point;
import app.text.Strings;
import world.Creature;

public class BlacksmithThomas extends Controller {

    @Override
    protected boolean greet(Creature blacksmithNpc) {
        TalkDialog dialog = new TalkDialog(blacksmithNpc, "How are you today? Thomas the blacksmith at your service!", turnManager);
        DialogScreen.push(dialog);
        
        // Offered only once the vulture quest flag exists; get returning null means the flag was
        // never set.
        if (GameFlags.get("vulture_quest_finished") != null) {
            dialog.addOption("I found bodies laying at Northwind Clearing", this, "tellAboutBodies");
        }
        
        // Requires at least one necklace item and that the first necklace quest is not yet
        // finished, so the option disappears once the amulet has been shown.
        if (player.countItem("items/quest_necklace.json") > 0 && GameFlags.get("necklace_quest_1_finished") == null) {
            dialog.addOption("I found this amulet from Northwind Clearing", this, "tellAboutNecklace");
        }
        
        dialog.addOption("Do you have anything for sale?", this, "goToShop");
        dialog.addOption("I have to go now", null, null);

        MobActions.setupShop(context, blacksmithNpc, 5, 1200, "blacksmith_cheap");

        return true;
    }
    
    @Override
    protected void handleOption(Creature blacksmithNpc, String action) {
        if ("tellAboutBodies".equals(action)) {
            TalkDialog dialog = new TalkDialog(blacksmithNpc,
                    "Really? I saw those vultures at the sky in the morning, but I though it's just those wolves again. "
                    + "I though they have caught some big prey. I wonder why things like that would happen here...", turnManager);
            
            DialogScreen.push(dialog);
            
            // Same condition as in greet, so the amulet topic can also be reached from this
            // follow-up dialog.
            if (player.countItem("items/quest_necklace.json") > 0 && GameFlags.get("necklace_quest_1_finished") == null) {
                dialog.addOption("I found this amulet from there", this, "tellAboutNecklace");
            }
            
            dialog.addOption("Do you have anything for sale?", this, "goToShop");
            dialog.addOption("I have to go now", null, null);
        }
        
        else if ("goToShop".equals(action)) {            
            DialogScreen.push(new ShopDialog(context, statistics, level.getShop("Thomas"), Strings.translate("Thomas the Blacksmith")));
        }
                
        // A separate if rather than else-if; at most one branch can match, since action equals at
        // most one literal.
        if ("tellAboutNecklace".equals(action)) {
            TalkDialog dialog = new TalkDialog(blacksmithNpc, "Let me have a look!\n\n"
                    + "Hmm... It looks interesting. It's not that valuable, but these inscriptions sure make me doubt, "
                    + "that this is not an ordinary amulet!\n\n"
                    + "I cannot say much about it. Maybe you should show it to the alchemist at Greyhaven. "
                    + "He can tell you more about it.", turnManager);
            
            DialogScreen.push(dialog);
            dialog.addOption("I'll do that.", null, null);
            
            // Guards the quest change and reward so they happen once; choosing this option again
            // after the flag is set only shows the dialog.
            if (GameFlags.get("necklace_quest_1_finished") == null) {
                // Setting the finished flag first makes both the option conditions and this guard
                // fail from then on.
                GameFlags.setInt("necklace_quest_1_finished", 0);
                GameFlags.setInt("necklace_quest_2_started", 0);

                context.finishQuest("necklace_quest_1");

                // The quest tracker may be null, so each tracker call is guarded separately.
                if (context.getQuestTracker() != null) {
                    context.getQuestTracker().questFinished("Show Necklace to Blacksmith");
                }

                context.addQuest("necklace_quest_2", "Take the amulet to the alchemist at Greyhaven.", new Point(236, 154));
                
                if (context.getQuestTracker() != null) {
                    context.getQuestTracker().questStarted("Show Necklace to Alchemist");
                }

                // If the necklace_quest_1_started flag exists the reward is 500, otherwise 350.
                if (GameFlags.get("necklace_quest_1_started") != null) {
                    player.grantReward(500, level, true);
                } else {
                    player.grantReward(350, level, true);
                }
            }
        }
    }
}
