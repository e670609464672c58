/*
 * Runs the tavern keeper's side of the drunk-sailors quest and, once that is done, the tavern's
 * menu. greet chooses a dialog from game flags in a fixed sequence: a warning with accept or
 * decline, a hand-in once the sailors are marked defeated, a one-time wine reward, then a shop and
 * rumor menu. handleOption turns each choice into flag writes, quest log changes, rewards, the
 * shop or a random rumor. Flags count as set when GameFlags.get is non-null, and setInt with 0
 * only marks presence.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.registry.GameFlags;
import app.script.Controller;
import app.script.MobActions;
import geom.Point;
import game.world.Item;
import app.text.Strings;
import world.Creature;
import world.ItemStack;
import java.util.Random;

public class TavernKeeper extends Controller {
    @Override
    protected boolean greet(Creature TavernKeeperNpc) {
        
        // Until the quest is marked finished, the keeper only talks about the drunks; the finished
        // flag is written by the FinishTavernQuest branch below.
        if (GameFlags.get("SundrakeDrunkQuestFinished") == null) {            
            TalkDialog dialog = new TalkDialog(TavernKeeperNpc, "Don't go there! There's loads of sea-men in there and they're piss-drunk", turnManager);
            
            // Before the sailors are marked defeated the player can accept or decline; afterwards
            // the only reply hands the quest in.
            if (GameFlags.get("DrunkSailorsDefeated") == null) {
                dialog.addOption("Sea-men don't scare me!", this, "AcceptTavernQuest");
                dialog.addOption("Sounds too messy for me.", null, null);
            }
            
            else {
                dialog.addOption("They are already taken care of", this, "FinishTavernQuest");
            }            
            
            DialogScreen.push(dialog);
            
            // Written on every greeting in this branch, whichever reply was offered.
            GameFlags.setInt("ToldAboutDrunks", 0);
        }
        
        else {
            // After the hand-in, only a single line is offered until BartenderNewTargetSet exists.
            // Then the reward dialog comes first, and the full menu appears only once the rewarded
            // flag is set.
            if (GameFlags.get("BartenderNewTargetSet") != null) {
                
                if (GameFlags.get("SundrakeDrunkQuestRewarded") == null) {                
                    TalkDialog dialog = new TalkDialog(TavernKeeperNpc, "Here's your reward for helping my tavern!", turnManager);
                    dialog.addOption("Thanks!", this, "GetTavernReward");
                    
                    DialogScreen.push(dialog);                
                }
                
                else {
                    TalkDialog dialog = new TalkDialog(TavernKeeperNpc, "Thanks for saving my business! How may I serve you?", turnManager);
                    // These capitalised action strings must match the literals in handleOption
                    // exactly, since equals is case-sensitive.
                    dialog.addOption("What's on the menu?", this, "GoToShop");
                    dialog.addOption("Any juicy gossip going around?", this, "AskRumors");
                    dialog.addOption("No problem, see you later!", null, null);
                    
                    DialogScreen.push(dialog);
                }
                
            }
            
            else {
                TalkDialog dialog = new TalkDialog(TavernKeeperNpc, "Let's get inside!", turnManager);
                dialog.addOption("Sure.", null, null);
                
                DialogScreen.push(dialog);
            }
        }

        // Runs on every greeting regardless of branch, though the shop option appears only in the
        // post-reward menu.
        MobActions.setupShop(context, TavernKeeperNpc, 5, 1200, "food");
        
        return true;
    }
    
    @Override
    protected void handleOption(Creature TavernKeeperNpc, String action) {
        // Accepting records a started flag, adds the quest and notifies the tracker if one exists;
        // no follow-up dialog is pushed.
        if ("AcceptTavernQuest".equals(action)) {            
            GameFlags.setInt("SundrakeDrunksQuestStarted", 0);
            context.addQuest("SundrakeDrunkQuest", "Put the drunken sailors in a Sundrake Tavern in their place.", new Point(280, 347));
            
            if (context.getQuestTracker() != null) {
                context.getQuestTracker().questStarted("Sundrake Drunks");
            }
        }

        if ("FinishTavernQuest".equals(action)) {
            // Writing the finished flag first switches greet to its post-quest branch, so the 1300
            // reward is paid through this menu only once.
            GameFlags.setInt("SundrakeDrunkQuestFinished", 0);
            
            player.grantReward(1300, level, true);
            
            TalkDialog dialog = new TalkDialog(TavernKeeperNpc, "Thank you, come visit my tavern and I'll make sure you won't go unrewarded!", turnManager);
            dialog.addOption("Okay", null, null);
            
            DialogScreen.push(dialog);
            
            context.finishQuest("SundrakeDrunkQuest");
            
            if (context.getQuestTracker() != null) {
                context.getQuestTracker().questFinished("Sundrake Drunks");
            }
        }
        
        if ("GetTavernReward".equals(action)) {
            // The rewarded flag is set before the items are added, and greet stops offering this
            // option once the flag exists, so the three bottles are granted one time.
            GameFlags.setInt("SundrakeDrunkQuestRewarded", 0);
            
            Item wine = (Item)context.loadAsset("items/wine.json", Item.class);
            
            // Wraps the loaded wine definition in a stack whose count is set to 3 before it goes
            // to the player.
            ItemStack stack = new ItemStack(wine, null);
            
            stack.setCount(3);
            
            player.addItem(stack, context);
        }
        
        if ("GoToShop".equals(action)) {            
            DialogScreen.push(new ShopDialog(context, statistics, level.getShop("Benhammir"), Strings.translate("Benhammir")));
        }
        
        if ("AskRumors".equals(action)) {
            TalkDialog dialog = null;            
            // nextInt(12) yields 0 to 11, one value per case, so dialog is set before the push; a
            // roll of 7 gives the rumor about the southern kingdom.
            int rumor = new Random().nextInt(12);
            
            switch (rumor) {
                case 0: dialog = new TalkDialog(TavernKeeperNpc, "Bands of raiders and mercenaries keep their base at the west side of the city. They live by the barbarians code and know well what's best in life.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 1: dialog = new TalkDialog(TavernKeeperNpc, "The Great Gate that opens up to the desert remains closed for now. Too many refugees flooding in to escape the drought of the Burning Wastes.", turnManager); 
                        dialog.addOption("Okay", null, null);
                        break;
                case 2: dialog = new TalkDialog(TavernKeeperNpc, "I heard they were planning to reopen the Bazaar a while ago. I wonder if that's true.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 3: dialog = new TalkDialog(TavernKeeperNpc, "A group of elves arrived here a while ago. The Guard didn't seem to notice it, but those pointy-eared bastards are hard to miss if you ask me.", turnManager);
                        dialog.addOption("Sure", null, null);
                        break;
                case 4: dialog = new TalkDialog(TavernKeeperNpc, "People have grown distrustful of the Temple. They say they don't have any real power any more. I wonder if that's really true.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 5: dialog = new TalkDialog(TavernKeeperNpc, "The sailors keep this place up and running, but they can be a bit of a handful sometimes as you surely already know.", turnManager);
                        dialog.addOption("Sure", null, null);
                        break;
                case 6: dialog = new TalkDialog(TavernKeeperNpc, "The Burning Wastes are a vast place. If you travel far enough you'll end up on the shores of the Withered Sea. You'll recognize it from those bones of the sea serpents.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 7: dialog = new TalkDialog(TavernKeeperNpc, "The nearest kingdom to the south of here is Khenef on the other side of the desert. They say it is crawling with necromancers and masters of the black arts.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 8: dialog = new TalkDialog(TavernKeeperNpc, "Used to be a lot more folks coming in here when the mines were still producing ore. Now most of the miners have returned to Valkhast and those who stayed are mostly living as vagrants in the sewers.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 9: dialog = new TalkDialog(TavernKeeperNpc, "I swear I saw a Djinni inside the walls of this city no too long ago. Those devils should be driven back to the desert that spawned them!", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 10: dialog = new TalkDialog(TavernKeeperNpc, "There are stories about grave robbers even I shouldn't speak of. They say some of them don't rob the graves for treasures and gold but for .. flesh. People who do that end up becoming mad and turn into ghouls.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 11: dialog = new TalkDialog(TavernKeeperNpc, "The drug know as Sepium is made from the ink of cuttlefish that live under the sands of the Withered Sea.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break; 
            }
            DialogScreen.push(dialog);            
        }        
    }
}
