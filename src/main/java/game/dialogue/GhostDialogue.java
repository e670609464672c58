/*
 * Gives a ghost's interaction ten fixed lines, each added to a PendingBuilder with its reply, then
 * pushes the built dialog onto the DialogScreen and returns true.
 */
package game.dialogue;

import app.dialog.DialogScreen;
import app.dialog.choice.PendingBuilder;
import app.script.Controller;
import world.Creature;

public class GhostDialogue extends Controller {

    @Override
    protected boolean onInteract(Creature source) {
        // No campaign or flag checks apply, so every interaction builds from the same ten entries.
        PendingBuilder builder = new PendingBuilder(source, turnManager);
        builder.add("I feel ... nothing.", "Okay");
        builder.add("It's so cold.", "It sure is!");
        builder.add("I can't find my way home.", "Can't help you, sorry.");
        builder.add("Who are you? How did I get here?", "I don't know, you were here first.");
        builder.add("They told me to walk towards the bright light.", "Okay");
        builder.add("You know what they did to me?", "No idea.");
        builder.add("I need to wake up.", "You're dead, buddy.");
        builder.add("They warned me about going out at night.", "Yeah");
        builder.add("I thought the pain would end. It didn't.", "Okay");
        builder.add("Who goes there?", "Just me.");
        DialogScreen.push(builder.build());
        return true;
    }
}
