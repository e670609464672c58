/*
 * Runs the bard's conversation for the Lute of Heroes quest. startConversation picks one of three
 * openings from the flags lute_of_heroes_started and lute_of_heroes_finished. Each option either
 * closes the dialog (null target) or routes an action id back to onChoice on this controller.
 * onChoice walks the intro chain intro1, intro2, intro3, accept_quest, which registers the quest
 * and sets the started flag; lute_found and finish_quest then hand in the lute and pay out. The
 * lute's item path is checked both in the started opening and in intro1, so a player who already
 * holds the lute can hand it in without going through the rest of the intro.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.Item;
import geom.Point;
import world.Creature;

public class BardDialogue extends Controller {

    @Override
    protected boolean startConversation(Creature npc) {

        TalkDialog dialog;

        // Finished is tested before started because the started flag stays true after the quest is
        // done; with the order reversed, a finished player would be asked for the lute again.
        if (flags.getFlag("lute_of_heroes_finished")) {
            dialog = new TalkDialog(npc,
                    "One day I shall write a song about the great adventures of Lance Pixelot!",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("Can't wait to hear it.", null, null);
        }
        else if (flags.getFlag("lute_of_heroes_started")) {
            dialog = new TalkDialog(npc,
                    "Have you found my lute yet? My audience is growing restless by the hour.",
                    turnManager
            );
            DialogScreen.push(dialog);
            // countItems gives how many lutes the player holds; only a positive count offers the
            // hand-in that leads to lute_found.
            int hasLute = player.countItems("episodes/ep2/items/lute_of_heroes.json");
            if (hasLute > 0) {
                dialog.addOption("I sure have! Here you go.", this, "lute_found");
            }
            else {
                dialog.addOption("Not yet.", null, null);
            }
        }
        else {
            dialog = new TalkDialog(npc,
                    "I suppose you are here to grace your ears on my beautiful tunes. Alas, I cannot offer you such a melodic blessing.",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("How so?", this, "intro1");
            dialog.addOption("That's a shame", null, null);
        }

        return true;
    }

    @Override
    protected void onChoice(Creature npc, String actionId) {

        if ("intro1".equals(actionId)) {
            TalkDialog dialog = new TalkDialog(npc,
                    "You see it's my lute. I was strolling through the Goldcrops Valley when I was jumped on by a gargantuan cave troll. " +
                    "He seemed to be enamoured by my lovely tunes and demanded me to hand over my lute lest he would crush my skull with his bare hands. " +
                    "Obviously I was out of options. And now I'm a useless, luteless bard.",
                    turnManager
            );
            DialogScreen.push(dialog);
            // A player who picked up the lute before ever talking to the bard can hand it in
            // straight from this reply, skipping intro2, intro3 and accept_quest.
            if (player.countItems("episodes/ep2/items/lute_of_heroes.json") > 0) {
                dialog.addOption("Does this lute belong to you?", this, "lute_found");
            }
            else {
                dialog.addOption("Can't you get a new one?", this, "intro2");
            }
            dialog.addOption("That's a shame", null, null);
        }
        else if ("intro2".equals(actionId)) {
            TalkDialog dialog = new TalkDialog(npc,
                    "This was no ordinary lute. It was the Lute of Heroes. " +
                    "Each note from its strings is enchanted by the magic of the gods. " +
                    "To think such a divine instrument is in the callous hands of a foul-smelling cave troll is a true travesty!",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("Can I help you somehow?", this, "intro3");
            dialog.addOption("Good luck with that.", null, null);
        }
        else if ("intro3".equals(actionId)) {
            TalkDialog dialog = new TalkDialog(npc,
                    "Only if you dare to venture into the troll's lair. " +
                    "The Ogre's Maw lies directly north of Goldcrops Farm at the root of the mountain. " +
                    "Retrieve the Lute of Heroes for me and I'll reward you the best I can.",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("Consider it done.", this, "accept_quest");
            dialog.addOption("Sounds too scary honestly.", null, null);
        }
        else if ("accept_quest".equals(actionId)) {
            // The started flag set next is what startConversation reads to switch to the "have you
            // found my lute" opening on later visits.
            gameContext.addQuest("lute_of_heroes",
                    "Retrieve the Lute of Heroes from a troll dwelling in the cave north of Goldcrops Farm.",
                    new Point(230, 449)
            );
            flags.setFlag("lute_of_heroes_started", true);
            // The quest tracker can be absent, so it is only notified when getQuestTracker returns
            // non-null; every tracker call in this class uses the same guard.
            if (gameContext.getQuestTracker() != null) gameContext.getQuestTracker().onQuestStarted("Lute of Heroes");
        }
        else if ("lute_found".equals(actionId)) {
            TalkDialog dialog = new TalkDialog(npc,
                    "Oh, this is long overdue! The Lute of Heroes returns to its rightful owner and my audience can finally sigh in relief" +
                    " that they don't have to live their dull lives without its sweet melodies. " +
                    "I hope that wretched troll didn't bruise you badly. " +
                    "I have no mysterious artifacts or weapons of great power to offer you, just plain gold gathered from my loyal listeners.",
                    turnManager
            );
            DialogScreen.push(dialog);
            // The payout is not given here; it only happens if the player picks this option, which
            // routes to finish_quest.
            dialog.addOption("I'm glad to have helped you.", this, "finish_quest");

            if (!flags.getFlag("lute_of_heroes_started")) {
                // If the player didn't officially start the quest,
                // give it directly.
                gameContext.addQuest("lute_of_heroes",
                        "Retrieve the Lute of Heroes from a troll dwelling in the cave north of Goldcrops Farm.",
                        new Point(230, 449)
                );
                flags.setFlag("lute_of_heroes_started", true);
                if (gameContext.getQuestTracker() != null) gameContext.getQuestTracker().onQuestStarted("Lute of Heroes");
            }
        }
        else if ("finish_quest".equals(actionId)) {
            // Completing the quest and setting the finished flag makes startConversation show the
            // closing line on every later visit. The reward is 1200 experience and 200 gold, and
            // exactly one lute is removed.
            gameContext.completeQuest("lute_of_heroes");
            if (gameContext.getQuestTracker() != null) gameContext.getQuestTracker().onQuestCompleted("Lute of Heroes");
            flags.setFlag("lute_of_heroes_finished", true);

            player.giveExperience(1200, level, false);
            // The gold item asset is loaded here and handed to addGold together with the amount.
            Item gold = (Item) gameContext.loadAsset("items/gold.json", Item.class);
            player.addGold(200, gold);
            player.removeItems("episodes/ep2/items/lute_of_heroes.json", 1, gameContext);
        }
    }
}
