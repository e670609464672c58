/*
 * Runs Finaster's side of the baldness-cure quest held in episode.quest. startConversation chooses
 * the opening from the quest's state: ointment already taken, quest running, or neither; only the
 * running case leads into the intro1 to intro4 chain. take_ointment gives the player the ointment
 * and marks got_ointment, so later talks show the closing line. It also sets a new objective
 * pointing to Rodonow, unless the pelt side of the quest is already in hand.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.Item;
import geom.Point;
import world.Creature;
import world.ItemStack;

public class FinasterDialogue extends Controller {

    @Override
    protected boolean startConversation(Creature npc) {

        TalkDialog dialog;

        // got_ointment is tested first, so once it is set the running-quest opening is never shown
        // again, whatever isStarted and isFinished return.
        if (episode.quest.isMarked("got_ointment")) {
            dialog = new TalkDialog(npc,
                    "And to think Rodonow said I'd be dead before the world is cured of baldness.",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("Oh, did he?", null, null);
        }
        else if (episode.quest.isStarted() && !episode.quest.isFinished()) {
            dialog = new TalkDialog(npc,
                    "Did Rodonow sent you? You know the man always considered my methods too unorthodox.",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("How so?", this, "intro1");
            dialog.addOption("No, I have to go.", null, null);
        }
        else {
            dialog = new TalkDialog(npc,
                    "This is my personal laboratory not a public lavatory, please help yourself out before I include you in my latest experiment.",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("Okay, take it easy..", null, null);
        }

        return true;
    }

    @Override
    protected void onChoice(Creature npc, String actionId) {

        if ("intro1".equals(actionId)) {
            TalkDialog dialog = new TalkDialog(npc,
                    "Have you ever seen a man's scalp melt off of his skull? " +
                    "Ever heard of the man who had his hair grow inwards right into his brain because of an experimental ointment? " +
                    "That's me. That's my life work. " +
                    "That's why Rodonow called me an exremist.",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("I think you're crazy.", this, "intro2");
        }
        else if ("intro2".equals(actionId)) {
            TalkDialog dialog = new TalkDialog(npc,
                    "You're right. Curing baldness is not for the sane. Rodonow's little wigs never fooled anyone. " +
                    "Tell him that if he really wants the cure I'll give it to him.\n\n" +
                    "Here. Smell it.",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("Ugh..", this, "intro3");
        }
        else if ("intro3".equals(actionId)) {
            TalkDialog dialog = new TalkDialog(npc,
                    "Feel that itch, boy? It's the ointment. One sip of it and you'll be as hairy as a Grigorian snowtroll. " +
                    "Too much and your skin starts to boil. " +
                    "Or maybe you're like me, maybe you love the smell of it. Maybe you breathe it in just a little too deeply.",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("I'd rather not.", this, "intro4");
        }
        else if ("intro4".equals(actionId)) {
            TalkDialog dialog = new TalkDialog(npc,
                    "Take it to Rodonow. Save the dream!",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("I sure will.", this, "take_ointment");
            dialog.addOption("That's too dangerous!", null, null);
        }
        else if ("take_ointment".equals(actionId)) {
            // Give the ointment to the player.
            Item item = (Item) gameContext.loadAsset("episodes/ep2/items/finasters_ointment.json", Item.class);
            // A single stack wrapping the loaded item, with null as the second argument, is added
            // to the inventory.
            ItemStack itemStack = new ItemStack(item, null);
            player.addItem(itemStack, gameContext);

            episode.quest.setFlag("got_ointment");
            // The objective changes unless both the pelt_found mark is set and the player holds at
            // least one golden pelt. Example: pelt_found marked but a pelt count of 0 still sets
            // it; marked with a count of 1 leaves the current objective in place.
            if (!episode.quest.isMarked("pelt_found") || player.countItems("episodes/ep2/items/golden_pelt.json") == 0) {
                episode.quest.setObjective("Bring Finaster's ointment to Rodonow", new Point(406, 157));
            }
        }
    }
}
