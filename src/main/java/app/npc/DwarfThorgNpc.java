/*
 * Runs a dwarf companion's recruitment: he sulks until the player returns his lucky clothes, then
 * follows the player and chats at random. Progress lives in two integer flags whose presence, not
 * their value, matters. onTalk checks each for null to pick one of three stages, and onOrder sets
 * them, always to 0, when the quest is taken and when the clothes are handed over. The order ids
 * whats_wrong and who_are_you link to each other, and safari_clothes starts the quest.
 * clothes_found completes it, rewards the player, and changes Thorg's gear and behaviour.
 */
package app.npc;

import java.util.Random;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.CreatureDefinition;
import game.world.Item;
import world.Creature;
import world.ItemStack;

public class DwarfThorgNpc extends Controller
{

    /**
     * Ids are tested with separate ifs; as they are distinct, at most one block runs per call.
     */
    @Override
    protected void onOrder(Creature npc, String orderId)
    {
        if ("whats_wrong".equals(orderId))
        {
            TalkDialog dialog = new TalkDialog(npc, "It's my lucky clothes! Adventuring is not possible "
                    + "without them! As long as they are missing, I feel "
                    + "completely useless.", turnManager);
            DialogScreen.push(dialog);
            // whats_wrong and who_are_you each offer the other, so the player can loop between
            // them before choosing the quest.
            dialog.addOption("Adventuring?", this, "who_are_you");
            // Only this reply leads to safari_clothes, which is what starts the quest.
            dialog.addOption("I'll tell you if I see them", this, "safari_clothes");
            dialog.addOption("Sounds more like unlucky clothes", null, null);
        }

        if ("who_are_you".equals(orderId))
        {
            TalkDialog dialog = new TalkDialog(npc, "I'm Thorg Far-Travelled and adventuring is my middle "
                    + "name! But right now I don't feel like doing anything...", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Why not?", this, "whats_wrong");
            dialog.addOption("I have to go", null, null);
        }

        if ("safari_clothes".equals(orderId))
        {
            TalkDialog dialog = new TalkDialog(npc, "Thanks for the help lad. They are light brown in color, "
                    + "hardened leather. Tell me if you see them laying around "
                    + "somewhere. Unfortunately I have no recollection how I lost "
                    + "them though. I think there was this castle.. or a fort perhaps, "
                    + "crates of really strong wine and some terrible monsters with "
                    + "way too many legs! ", turnManager);
            DialogScreen.push(dialog);
            // A player who already holds the lucky clothes when taking the quest can complete it
            // at once.
            if (player.countItems("items/lucky_safari_clothes.json") > 0)
            {
                dialog.addOption("I wonder if you mean these...", this, "clothes_found");
            }
            dialog.addOption("I will", null, null);
            // This quest is added with no location argument.
            gameContext.addQuest("safari_clothes", "Find Thorg's lucky clothes, made of light brown hardened leather.");
            // Only non-null matters: onTalk treats any stored value as "quest taken", so 0 is just
            // a marker.
            flags.setInteger("safari_clothes_quest", 0);
            
            if (gameContext.getQuestTracker() != null)
            {
                gameContext.getQuestTracker().trackQuestStarted("Find Lucky Clothes");
            }
        }

        if ("clothes_found".equals(orderId))
        {
            TalkDialog dialog = new TalkDialog(npc, "What? This is unbelievable! So, are "
                    + "we ready for some adventuring now, huh?", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("I guess so", null, null);
            gameContext.removeQuest("safari_clothes");
            // Also a presence marker; once it is set, onTalk switches to the random companion
            // lines.
            flags.setInteger("safari_clothes_returned", 0);
            
            if (gameContext.getQuestTracker() != null)
            {
                gameContext.getQuestTracker().trackQuestCompleted("Find Lucky Clothes");
            }
            
            player.addExperience(1000, level, true);
            gameContext.addJournalEntry("Found and returned Thorg's lucky clothes.", 450);
            // Thorg is looked up by name on the current level instead of through the npc argument,
            // and is then told to follow the player.
            Creature thorg = level.findCreature("Thorg");
            thorg.getAi().setMind(CreatureDefinition.Mind.FOLLOW, player);

            // The lucky clothes leave the player's inventory, but what Thorg equips is a new stack
            // loaded from a different item file, items/safari_clothes.json.
            player.removeItems("items/lucky_safari_clothes.json", 1, gameContext);

            // Whatever getEquipped(-2) returns is removed first, and only then is the new clothing
            // equipped; when it returns null, nothing is removed.
            ItemStack armor = thorg.getEquipped(-2);
            if (armor != null)
            {
                thorg.removeItem(armor, gameContext);
            }

            thorg.equip(new ItemStack((Item) gameContext.load("items/safari_clothes.json", Item.class), null), true, gameContext);

        }
    }

    @Override
    protected boolean onTalk(Creature npc)
    {
        TalkDialog dialog = null;
        // Null means safari_clothes has never been chosen, so the intro stage is shown.
        Integer safari_completed = flags.getInteger("safari_clothes_quest");

        if (safari_completed == null)
        {
            dialog = new TalkDialog(npc, "Aye lad! I appreciate guests, but right now I would like to be left alone.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("What's wrong?", this, "whats_wrong");
            dialog.addOption("Who are you?", this, "who_are_you");
            dialog.addOption("Sorry", null, null);
        }
        else
        {
            Integer safari_clothes_returned = flags.getInteger("safari_clothes_returned");

            // Quest taken but not finished: he only asks to be left alone, and the return option
            // is offered only while the clothes are in the inventory.
            if (safari_clothes_returned == null)
            {
                dialog = new TalkDialog(npc, "Leave me alone...", turnManager);
                DialogScreen.push(dialog);
                if (player.countItems("items/lucky_safari_clothes.json") > 0)
                {
                    dialog.addOption("Hey, I found your lucky clothes!", this, "clothes_found");
                }
                dialog.addOption("Okay", null, null);
            }
            else
            {
                // After the return, nextInt(14) gives 0 to 13, each with a case; e.g. n = 10 picks
                // the Greyhaven line. Every line shares the reply added below.
                Random rnd = new Random();
                int n = rnd.nextInt(14);

                switch (n)
                {
                    case 0:
                        dialog = new TalkDialog(npc, "I'm a dwarf, so cut the fancy talk and shoot "
                                + "straight, aye?", turnManager);
                        break;

                    case 1:
                        dialog = new TalkDialog(npc, "I feel like me young self again! Ready to loot the "
                                + "whole bloody world!", turnManager);
                        break;

                    case 2:
                        dialog = new TalkDialog(npc, "Wait 'til my brothers in Valkhast hear about me adventures! "
                                + "Those bastards won't believe their ears they won't!", turnManager);
                        break;

                    case 3:
                        dialog = new TalkDialog(npc, "Aye, I hear that Arzhakku is a bloody mess these days. "
                                + "We need to find some shining new palace to loot "
                                + "from all its silverware.", turnManager);
                        break;

                    case 4:
                        dialog = new TalkDialog(npc, "What's with all them goblins? How do they keep breeding "
                                + "like bloody rabbits?", turnManager);
                        break;

                    case 5:
                        dialog = new TalkDialog(npc, "Me da and me ma were both ugly bastards. That means I'm "
                                + "twice as ugly as either of 'em!", turnManager);
                        break;

                    case 6:
                        dialog = new TalkDialog(npc, "A sharpened axe and a keg of ale! That's all I need. "
                                + "And maybe a heap gold with an elfin maid sittin' on it.", turnManager);
                        break;

                    case 7:
                        dialog = new TalkDialog(npc, "So, me cousin Hraki still works at the farm, eh? "
                                + "Always had a thing for cows, that bastard..", turnManager);
                        break;

                    case 8:
                        dialog = new TalkDialog(npc, "Could you tell me all the names of the Nine Kingdoms? "
                                + "I forgot which one I'm from.", turnManager);
                        break;

                    case 9:
                        dialog = new TalkDialog(npc, "The Demiurge! The Shining One! Why do you humans "
                                + "worship all those boogiemen? "
                                + "We dwarves trust only our steel.", turnManager);
                        break;

                    case 10:
                        dialog = new TalkDialog(npc, "Greyhaven ain't too bad. Everyday there is like Sunday.", turnManager);
                        break;

                    case 11:
                        dialog = new TalkDialog(npc, "I'm not too keen on fire meself. Once almost got "
                                + "me beard burned up.", turnManager);
                        break;

                    case 12:
                        dialog = new TalkDialog(npc, "Never been with a dwarven lass, aye? Good.", turnManager);
                        break;
                    case 13:
                        dialog = new TalkDialog(npc, "Spiders. Hate those bloody eight-legged, ten-eyed "
                                + "bastards! It used to be safe to pass out in "
                                + "the wilderness, you know.", turnManager);
                        break;

                }
                DialogScreen.push(dialog);

                // The reply is added after the push, to the same dialog object, as in the other
                // two stages.
                dialog.addOption("Right...", null, null);
            }
        }
        // All three stages end here and return true.
        return true;
    }
}
