/*
 * Runs the Grove of Corruption quest for the shaman: defeat the warlocks, fetch the Eldtree sap,
 * escort the shaman, then restore the grove. Progress is kept in boolean flags plus a kill counter
 * in the shared flags object. onTalk tests the flags from the last stage back to the first. Each
 * option handled by onOption sets the next stage's flag and rewrites the single
 * grove_of_corruption quest entry. The last step loads the restored map area, clears dead
 * creatures, changes the ambient color and pays out, while onDeath drops the quest if the shaman
 * dies.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.pool.Pools;
import app.script.Controller;
import app.script.MobActions;
import com.badlogic.gdx.graphics.Color;
import game.world.Item;
import game.world.CreatureDefinition;
import com.badlogic.gdx.utils.Array;
import world.Creature;
import world.ItemStack;
import world.Level;

import java.util.Iterator;

public class GroveShamanNpc extends Controller {

    @Override
    protected void onOption(Creature npc, String id) {

        if ("quest_intro".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "These woods hide a once sacred place that had great healing powers. But evil people from afar heard of its power and came here to steal it for their own uses, and thus corrupting it. I need you to travel to the Sacred Grove southeast of here and drive out the warlocks that have corrupted that place. Return to me once you have done what is needed.", turnManager);
            DialogScreen.push(dialog);

            // With five or more kills already counted, the player goes straight to warlocks_killed
            // and is offered no way to decline.
            if (flags.getInt("grove_of_corruption_enemies_killed") >= 5) {
                dialog.addOption("The warlocks are already dead.", this, "warlocks_killed");
            } else {
                dialog.addOption("It will be done.", this, "start_quest");
                dialog.addOption("I can't do it yet.", null, null);
            }

        } else if ("start_quest".equals(id)) {
            context.setQuest("grove_of_corruption", "Travel to the Sacred Grove at southeastern corner of the Savage Woods and defeat the warlocks corrupting it.", Pools.Pathfinder.obtain(350, 429));
            flags.setBoolean("grove_of_corruption_started", true);

            if (context.getQuestTracker() != null) context.getQuestTracker().questStarted("Grove of Corruption");

        } else if ("warlocks_killed".equals(id)) {
            // warlocks_killed can be reached without start_quest. It therefore sets the started
            // flag and reports the start only when the flag is still false, so the tracker never
            // sees two starts.
            if (!flags.getBoolean("grove_of_corruption_started")) {
                flags.setBoolean("grove_of_corruption_started", true);

                if (context.getQuestTracker() != null) context.getQuestTracker().questStarted("Grove of Corruption");
            }

            TalkDialog dialog = new TalkDialog(npc, "It had to be done. Such is the price of their hunger for power.\n\n" +
                    "But the Grove still remains corrupted. We need the magic of the ancient ones to return it to it's original state. " +
                    "Travel to the ancient Eldtree northwest of here and speak to the tree. It will understand the quest you are on " +
                    "and grant you its sap that is needed to heal the grove.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("I understand.", this, "tree_part_starts");

        } else if ("tree_part_starts".equals(id)) {
            // Reusing the same quest id replaces the entry's text and target instead of adding a
            // second quest.
            context.setQuest("grove_of_corruption", "Travel to the Eldtree northwest of the Shaman's hut and obtain it's sap.", Pools.Pathfinder.obtain(299, 381));
            // Only the tree-started flag is set here. grove_of_corruption_tree_part_finished,
            // which onTalk tests before it, is not written by this class.
            flags.setBoolean("grove_of_corruption_tree_part_started", true);

        } else if ("tree_part_finished".equals(id)) {
            // This id sets no flag of its own, so declining leaves the player at the same sap
            // question on the next talk.
            TalkDialog dialog = new TalkDialog(npc, "The Eldtree granted you its sap, which means you must have a pure heart. Good. We have one last task to accomplish. " +
                    "You must take me to the Sacred Grove. It needs to be returned it to its original state.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Sounds good.", this, "escort_part_starts");
            dialog.addOption("I'm not ready yet.", null, null);

        } else if ("escort_part_starts".equals(id)) {
            // Switching the shaman's mind to FOLLOW the player is what moves him during the
            // escort. The escort flag then sends onTalk to the location check.
            npc.getAi().setMind(CreatureDefinition.Mind.FOLLOW, player);
            context.setQuest("grove_of_corruption", "Escort the Shaman Yaga to the Sacred grove and speak to him once there.", Pools.Pathfinder.obtain(350, 429));
            flags.setBoolean("grove_of_corruption_escort_part_started", true);

        } else if ("finish_quest".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "You have done well. The balance has returned and the Grove once again offers its " +
                    "power of healing to the people in need. For your rightful deeds I will give you this potion, may it give you life when " +
                    "you are in danger of losing it.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Thank you.", null, null);

            // Removes one sap without checking again, since onTalk offers this option only when at
            // least one is held.
            player.removeItems("episodes/ep2/items/sap_of_eldtree.json", 1, context);

            // replace map
            level.getMap().loadArea(context, "episodes/ep2/levels/savage_woods/sacred_grove_restored.tmx", 0, 0, player, Level.RemovalMode.REMOVE_UNDER_OBSTACLES);

            // Walks a separate Array built from the creature list, so removing creatures
            // inside the loop does not change the collection being iterated.
            Iterator<Creature> iterator = new Array<>(level.getCreatures()).iterator();
            // Only creatures with health at zero or below are taken out of the world, and living
            // ones stay.
            while (iterator.hasNext()) {
                Creature creature = iterator.next();
                if (creature.getHealth() <= 0) {
                    MobActions.removeFromWorld(creature, turnManager);
                }
            }

            player.getMap().setAmbientColor(new Color(0.805f, 0.959f, 0.709f, 1f));

            Item potion = context.load("items/potions/salvation.json", Item.class);
            player.addItem(new ItemStack(potion), context);
            player.grantReward(1500, level, false);

            // grove_of_corruption_finished is tested first in onTalk, so from now on the shaman
            // only gives the farewell line.
            flags.setBoolean("grove_of_corruption_finished", true);
            context.removeQuest("grove_of_corruption");
            if (context.getQuestTracker() != null) context.getQuestTracker().questCompleted("Grove of Corruption");
        }
    }

    @Override
    protected boolean onTalk(Creature npc) {
        if (flags.getBoolean("grove_of_corruption_finished")) {
            TalkDialog dialog = new TalkDialog(npc, "I must tend to the Grove now. Evil can never set foot in here again, I will make sure of that.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Farewell, shaman.", null, null);

        } else if (flags.getBoolean("grove_of_corruption_escort_part_started")) {
            // During the escort, only a level path ending in sacred_grove.tmx counts as arrival.
            // Anywhere else the shaman just urges the player on.
            if (context.getLevelPath().endsWith("sacred_grove.tmx")) {
                TalkDialog dialog = new TalkDialog(npc, "We have arrived. Give me the Sap so I can begin the ritual of cleansing.", turnManager);
                DialogScreen.push(dialog);

                // Without sap the only choice closes the dialog, so the ritual waits until sap is
                // carried again.
                if (player.countItems("episodes/ep2/items/sap_of_eldtree.json") > 0) dialog.addOption("Here you go.", this, "finish_quest");
                else dialog.addOption("Damn, I lost it!", null, null);

            } else {
                TalkDialog dialog = new TalkDialog(npc, "Let's not get distracted from our path. We must reach the Sacred Grove soon.", turnManager);
                DialogScreen.push(dialog);
                dialog.addOption("I understand.", null, null);
            }
        } else if (flags.getBoolean("grove_of_corruption_tree_part_finished")) {
            TalkDialog dialog = new TalkDialog(npc, "Have you already retrieved the sap of the Eldtree?", turnManager);
            DialogScreen.push(dialog);

            if (player.countItems("episodes/ep2/items/sap_of_eldtree.json") > 0) {
                dialog.addOption("Here you go.", this, "tree_part_finished");
            } else {
                dialog.addOption("Sorry, I think I lost it.", null, null);
            }

        } else if (flags.getBoolean("grove_of_corruption_tree_part_started")) {
            TalkDialog dialog = new TalkDialog(npc, "Find the Eldtree, only its sap can rejuvenate the Grove.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("I will.", null, null);

        } else if (flags.getBoolean("grove_of_corruption_started")) {
            TalkDialog dialog = new TalkDialog(npc, "Have you dealt with the warlocks yet?", turnManager);
            DialogScreen.push(dialog);
            // The kill option appears only at five or more kills, the same threshold as in
            // quest_intro, while "Not yet" is always offered.
            if (flags.getInt("grove_of_corruption_enemies_killed") >= 5)
                dialog.addOption("They won't be a problem anyomre.", this, "warlocks_killed");
            dialog.addOption("Not yet.", null, null);

        } else {
            TalkDialog dialog = new TalkDialog(npc, "The spirits told me you would arrive. Good, we have work to be done. But are you ready to help me?", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("What's the matter?", this, "quest_intro");
            dialog.addOption("Not yet.", null, null);
        }

        return true;
    }

    @Override
    protected void onDeath(Creature npc) {
        context.removeQuest("grove_of_corruption");
        flags.setBoolean("grove_of_corruption_shaman_dead", true);

    }
}
