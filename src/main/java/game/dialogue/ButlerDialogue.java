/*
 * Answers interaction with a butler by adding seven lines, each paired with a short reply, to a
 * PendingBuilder and pushing the built dialog onto the DialogScreen. It returns true on every
 * call.
 */
package game.dialogue;

import app.dialog.DialogScreen;
import app.dialog.choice.PendingBuilder;
import app.script.Controller;
import world.Creature;

public class ButlerDialogue extends Controller {

    @Override
    protected boolean onInteract(Creature source) {
        // Every line is added before build, and the result is pushed once per interaction.
        PendingBuilder builder = new PendingBuilder(source, turnManager);
        builder.add("Day's never finished, master got me working, someday master set me free...", "Okay");
        builder.add("Good morning, sir. How are we today, sir?", "Radiant.");
        builder.add("Why do we drop things, sir? So we can learn to pick them up.", "Sure.");
        builder.add("Ours is not to reason why, ours is but to do and die.", "Die?");
        builder.add("'Tis a good rule in life never to apologize, sir. The right sort of people do not want apologies and the wrong sort take advantage of them.", "Interesting.");
        builder.add("I endeavor to give satisfaction, sir.", "No doubt.");
        builder.add("Excuse me, sir, but I have lot of buttling to do.", "Buttling?");
        DialogScreen.push(builder.build());
        return true;
    }
}
