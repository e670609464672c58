/*
 * Supplies a drunkard's interaction dialog by adding seventeen lines to a PendingBuilder, each
 * with the reply offered for it, and pushing the built dialog onto the DialogScreen. The list has
 * no conditions on campaign or game flags, so every interaction feeds the builder the same
 * entries, and the method returns true on every call.
 */
package game.dialogue;

import app.dialog.DialogScreen;
import app.dialog.choice.PendingBuilder;
import app.script.Controller;
import world.Creature;

public class DrunkardDialogue extends Controller {

    @Override
    protected boolean onInteract(Creature source) {
        // A new builder is made on each interaction, so entries never pile up across calls.
        PendingBuilder builder = new PendingBuilder(source, turnManager);
        builder.add("I'm just a regular type guy with a big-ass dick.", "Nice to meet you.");
        builder.add("I don't really care about the elven folk. They gave us this land, so why aren't they gone already?", "Dunno.");
        builder.add("Haven't been this sober since last winter!", "Really?");
        builder.add("My father fought in the war so don't you say a bad thing about him!", "Fine");
        builder.add("Stay a while traveller! Buy a drink and share your stories. I've gotten tired listening to mine.", "Why not.");
        builder.add("Is it normal to piss red?", "Dunno");
        builder.add("The people of Ostrakhan? Don't get me even started.", "Okay");
        builder.add("Gonna get back on the wagon real soon, just watch me.", "Seems so.");
        builder.add("If I could lay off the booze, I'd join the royal army and I'd become a general. Put things in order! HIC!", "I guess.");
        builder.add("Greetings weary wanderer! Lemme tell you story of my.. wait.. I think I need to puke!", "Okay");
        builder.add("Diamonds all the way..", "Huh?");
        builder.add("Me cousin had a kid with a dwarf. Came out mental.", "Okay");
        builder.add("Tasted dwarven food, aye? Tastes like shit.", "I guess.");
        builder.add("What this town needs is more hangings. Hang 'em all! Hang 'em high!", "I guess.");
        builder.add("You probably don't think I'm a very nice guy. Do ya?", "Buddy, I think you're slime.");
        builder.add("Grant me one request. Grant me wine! And if you do not listen, then to HELL with you!", "Hmm..");
        builder.add("One of 'em Followers told me to throw out my liquor and return to the Earth. Ha! Time enough for the Earth in the grave!", "Okay");
        // The push comes after the last add, so the built dialog holds all seventeen entries.
        DialogScreen.push(builder.build());
        return true;
    }
}
