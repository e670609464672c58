/*
 * Gives a child's interaction six fixed lines, each passed to a PendingBuilder with its reply
 * text, and pushes the one built dialog onto the DialogScreen. None of these lines depend on the
 * campaign or on game flags, and true is returned on every call.
 */
package game.dialogue;

import app.dialog.DialogScreen;
import app.dialog.choice.PendingBuilder;
import app.script.Controller;
import world.Creature;

public class ChildBodyguardDialogue extends Controller {

    @Override
    protected boolean onInteract(Creature source) {
        PendingBuilder builder = new PendingBuilder(source, turnManager);
        builder.add("Are you my new bodyguard? Mommy says I can't go play with other children unless I have someone with me who will punch back at the other kids.", "Eh?");
        builder.add("We all have ponies. My sister has a pony. My cousin has a pony. So, what's wrong with that?", "Nothing, nothing at all.");
        builder.add("Father says I'm going to become a poet or a philosopher when I grow up. But I want to become a cold-hearted killer who lives and dies by the sword, just like you!", "Interesting.");
        builder.add("I feel sorry for the kids at the orphanage. They have to share their toys and sleep in the same room. And the caning, the endless caning!", "Sounds rough.");
        builder.add("Our nanny says she used to be a top assassin hired by the Temple before she worked for our family. Mommy says it's true but I have never seen her doing any actual assassinating..", "I see.");
        builder.add("My dad reads me the Legendary Pixelance as a bedtime story every night. He says it's all make believe and that weapons that can rip the very fabric of reality part only exist in fairy tales.", "Sure.");
        // One dialog is pushed per interaction, built from all six entries added above.
        DialogScreen.push(builder.build());
        return true;
    }
}
