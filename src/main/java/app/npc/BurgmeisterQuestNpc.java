/*
 * Drives two chained quests for the town's Burgmeister. onTalk reads story flags in a fixed order
 * to choose the greeting and which order ids its options send. onOrder then acts on those ids: it
 * shows text, sets flags, adds or removes quests, reports to an optional quest tracker and pays
 * gold and experience. The first quest, about the servant and the cellar vermin, must be finished
 * before the second, fetching wine, is offered. The flags written here are what move onTalk from
 * one stage to the next.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.Item;
import geom.Point;
import world.Creature;

public class BurgmeisterQuestNpc extends Controller
{
    /**
     * Each order id is checked with its own if, but as the ids are distinct, at most one block
     * runs per call.
     */
    @Override
    protected void onOrder(Creature npc, String orderId)
    {
        if ("start".equals(orderId))
        {
            TalkDialog dialog = new TalkDialog(npc, "My servant went down to the cellar to clear it of all the vermin. "
                    + "I need you to find out what happened to him and kill all the creatures down there. "
                    + "Please hurry, I need to have my wine back!", turnManager);
            // Only this option carries an order id, so only it can lead to the accept block below.
            dialog.addOption("Consider it done", this, "accept");
            dialog.addOption("I have other errands to run", null, null);
            DialogScreen.push(dialog);
        }

        if ("accept".equals(orderId))
        {
            // Set before the quest text is chosen; onTalk uses it to switch from the plea to the
            // progress question.
            flags.setBoolean("burgmeisterQuestStarted", true);

            // The two cellar flags are read here but not set in this class, so the player may
            // already have done part of the work. The four branches cover every combination; e.g.
            // servant found but vermin alive picks the text asking only for the kill. All four
            // pass the same Point(135, 198).
            if (flags.getBoolean("TownhallServantFound") && flags.getBoolean("TownhallVerminsKilled"))
            {
                gameContext.addQuest("burgmeisterQuest", "Return to the Burgmeister to tell him what happened in the cellar.", new Point(135, 198));
            }
            else if (flags.getBoolean("TownhallServantFound") && !flags.getBoolean("TownhallVerminsKilled"))
            {
                gameContext.addQuest("burgmeisterQuest", "The Burgmeister's servant was slain by goblins. Kill all of the vermin infesting the cave connected to the town hall's cellar.", new Point(135, 198));
            }
            else if (!flags.getBoolean("TownhallServantFound") && flags.getBoolean("TownhallVerminsKilled"))
            {
                gameContext.addQuest("burgmeisterQuest", "You managed to eradicate the vermin in the cellar. Find out what happened to the servant who went down to the town hall's cellar.", new Point(135, 198));
            }
            else if (!flags.getBoolean("TownhallServantFound") && !flags.getBoolean("TownhallVerminsKilled"))
            {
                gameContext.addQuest("burgmeisterQuest", "Find the town hall's servant in the cellar and clear it of all the vermin.", new Point(135, 198));
            }
            
            // The tracker may be absent, so every tracker call in this class is guarded by a null
            // check.
            if (gameContext.getQuestTracker() != null)
            {
                gameContext.getQuestTracker().trackQuestStarted("Townhall Vermins");
            }
            
        }

        if ("questCompleted".equals(orderId))
        {
            TalkDialog dialog = new TalkDialog(npc, "This is bad news indeed. I think I really need that wine. Thank you, nonetheless. Here's some gold for your bravery.", turnManager);
            dialog.addOption("Take care of yourself now.", null, null);
            DialogScreen.push(dialog);
            // Rewards for the first quest are 600 experience and 40 gold, followed by the finished
            // flag that unlocks the wine request in onTalk.
            player.addExperience(600, level, true);
            Item gold = (Item) gameContext.load("items/gold.json", Item.class);
            player.addItems(40, gold);
            flags.setBoolean("burgmeisterQuestFinished", true);
            gameContext.removeQuest("burgmeisterQuest");
            if (gameContext.getQuestTracker() != null)
            {
                gameContext.getQuestTracker().trackQuestCompleted("Townhall Vermins");
            }
        }

        // The 50 gold is paid when the wine quest is accepted, before any wine is delivered.
        if ("accept_shipquest".equals(orderId))
        {
            TalkDialog dialog = new TalkDialog(npc, "Great! The Red Oyster Inn is east of Castle Greyhaven. "
                    + "Just mention the Marabellan wine, Dora will know what you mean. "
                    + "Here, this gold will buy you a whole flagon of that precious nectar.", turnManager);
            dialog.addOption("I'll see you.", null, null);
            DialogScreen.push(dialog);
            Item gold = (Item) gameContext.load("items/gold.json", Item.class);
            player.addItems(50, gold);
            
            flags.setBoolean("shipquest_started", true);
            gameContext.addQuest("ShipQuest", "Bring a flagon of Marabellan wine from Red Oyster Inn east of Castle Greyhaven to the grieving burgmeister of Wealdstone.", new Point(225, 138));
            
            if (gameContext.getQuestTracker() != null)
            {
                gameContext.getQuestTracker().trackQuestStarted("Marabellan Wine");
            }
        }

        if ("give_wine".equals(orderId))
        {
            TalkDialog dialog = new TalkDialog(npc, "You found it! Such a pity what happened to that crew. Did you say "
                    + "that a vampire had killed the crew and caused the ship to wreck? "
                    + "You sure went a lot of trouble to get that flagon. Here's some gold "
                    + "for all the hard work.", turnManager);
            dialog.addOption("Thanks.", null, null);
            DialogScreen.push(dialog);
            Item gold = (Item) gameContext.load("items/gold.json", Item.class);
            player.addItems(100, gold);
            player.addExperience(800, level, true);
            
            // Removes one amphora, the item whose count gates the delivery options in onTalk; this
            // block also pays 100 gold and 800 experience.
            player.removeItems("items/amphora.json", 1, gameContext);
            // Once this is set, onTalk's first branch wins on every later talk.
            flags.setBoolean("shipquest_finished", true);
            gameContext.removeQuest("ShipQuest");
            
            if (gameContext.getQuestTracker() != null)
            {
                gameContext.getQuestTracker().trackQuestCompleted("Marabellan Wine");
            }
        }
    }

    @Override
    protected boolean onTalk(Creature npc)
    {
        TalkDialog dialog;
        
        // Branch order matters: later stages are tested first, so a finished wine quest hides
        // every earlier message even though the older flags stay set.
        if (flags.getBoolean("shipquest_finished"))
        {
            dialog = new TalkDialog(npc, "This flagon should keep me busy long into winter time. I feel like a new man!", turnManager);
        }
        else if (flags.getBoolean("shipquest_started"))
        {
            dialog = new TalkDialog(npc, "You have the wine for me? Please don't keep me waiting!", turnManager);
            // The delivery option appears only while at least one amphora is held; otherwise the
            // player can only leave.
            if (player.countItems("items/amphora.json") > 0)
            {
                dialog.addOption("Here you go!", this, "give_wine");
            }
        }
        else if (flags.getBoolean("burgmeisterQuestFinished") && !flags.getBoolean("shipquest_started"))
        {
            dialog = new TalkDialog(npc, "He was such a loyal servant. I think I'm going to "
                    + "need something stronger to get over this. "
                    + "Would you be a true friend and fetch me a flagon of "
                    + "Marabellan wine from the Innkeeper in Greyhaven?", turnManager);
            // A player already carrying an amphora can hand it over here without accepting.
            // give_wine then sets shipquest_finished, so shipquest_started is never set.
            if (player.countItems("items/amphora.json") > 0)
            {
                dialog.addOption("I have your flagon here!", this, "give_wine");
            }
            else
            {
                dialog.addOption("Fine, let's get you hammered.", this, "accept_shipquest");
            }
        }
        else
        {
            // Reached only before the first quest is finished. The "start" order leads to
            // "accept", which sets burgmeisterQuestStarted and switches this to the progress
            // question.
            if (!flags.getBoolean("burgmeisterQuestStarted"))
            {
                dialog = new TalkDialog(npc, "You must help me!", turnManager);
                dialog.addOption("What's going on?", this, "start");
            }
            else
            {
                dialog = new TalkDialog(npc, "Have you found my servant? Are those hideous creatures dead?", turnManager);
                // Completion needs both cellar flags; with either one missing, only "Not yet" is
                // offered.
                if (flags.getBoolean("TownhallServantFound") && flags.getBoolean("TownhallVerminsKilled"))
                {
                    dialog.addOption("He was slaughtered by wine-crazed goblins", this, "questCompleted");
                }
                else
                {
                    dialog.addOption("Not yet", null, null);
                }
            }
        }


        // Every branch gets this closing option, and the dialog is pushed only after all its
        // options are added.
        dialog.addOption("I have to go.", null, null);
        DialogScreen.push(dialog);
        return true;
    }
}
