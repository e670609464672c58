/*
 * Handles three level events for the Grove of Corruption quest; other event ids do nothing. The
 * eldtree event gives the player the Eldtree sap and a quest update, once. The shaman_leaves and
 * shaman_returns events, during the escort part, either stop a living shaman where she stands or
 * make her follow the player again.
 */
package game.quest;

import game.world.CreatureDefinition;
import game.world.Item;
import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.pool.Pools;
import app.script.Controller;
import world.Creature;
import world.ItemStack;

public class EldtreeQuest extends Controller {

    @Override
    protected void handleEvent(String eventId, Creature creature) {
        if ("eldtree".equals(eventId)) {
            // The gift needs the tree part started, not yet finished, and no shaman_dead flag.
            // Setting the finished flag after the gift keeps it from repeating.
            if (flags.has("grove_of_corruption_tree_part_started") &&
                    !flags.has("grove_of_corruption_tree_part_finished") && !flags.has("grove_of_corruption_shaman_dead")) {
                TalkDialog dialog = new TalkDialog(null, "The tree speaks to you. Not with an audible, but an inner voice.\n\n\"These woods once covered most of this island. Then the war between humans, elves and dwarves broke out and much was lost. I see you follow a just cause. Here, take a bowl of my sap, it will return the life force back to the Sacred Grove that once offered its healing powers to the good people of this land.\"", turnManager);
                DialogScreen.push(dialog);
                dialog.addOption("I will.", null, null);
                Item sap = (Item) gameContext.load("episodes/ep2/items/sap_of_eldtree.json", Item.class);
                player.giveItem(new ItemStack(sap), gameContext);
                flags.set("grove_of_corruption_tree_part_finished", true);
                gameContext.addQuest("grove_of_corruption", "Return to the Shaman with the Eldtree Sap.", Pools.pointPool.obtain(327, 412));
            }
        } else if ("shaman_leaves".equals(eventId)) {
            if (flags.has("grove_of_corruption_escort_part_started")) {
                Creature shaman = level.findCreature("Yaga the Shaman");
                if (shaman != null && shaman.getHealth() > 0) {
                    // Targeting a pooled copy of her own position holds her in place.
                    shaman.getAi().setTarget(Pools.pointPool.copyOf(shaman.getPosition()), (short) 0);
                }
            }
        } else if ("shaman_returns".equals(eventId)) {
            if (flags.has("grove_of_corruption_escort_part_started")) {
                Creature shaman = level.findCreature("Yaga the Shaman");
                if (shaman != null && shaman.getHealth() > 0) {
                    // FOLLOW with the player as subject resumes the escort. A dead or missing
                    // shaman is skipped.
                    shaman.getAi().setMind(CreatureDefinition.Mind.FOLLOW, player);
                }
            }
        }
    }
}
