/*
 * Builds a tavern girl's interaction dialog from ten shared lines, adds one more only under The
 * Beginning campaign, and pushes the result onto the DialogScreen, returning true.
 */
package game.dialogue;

import app.dialog.DialogScreen;
import app.dialog.choice.PendingBuilder;
import app.script.Controller;
import world.Creature;

public class TavernGirlDialogue extends Controller {

    @Override
    protected boolean onInteract(Creature source) {
        PendingBuilder builder = new PendingBuilder(source, turnManager);
        builder.add("Most of the guys here are decent, but there are always a few bad apples in the bunch.", "Okay.");
        builder.add("I'm a city girl, not gonna end up being some farmers wife.", "Dunno.");
        builder.add("I've been to worse joints than this. Way worse.", "Really?");
        builder.add("I'm getting a little too old for that whorey look.", "I guess.");
        builder.add("You gonna stare all night, or are you buying?", "Dunno");
        builder.add("Man, everybody's got the claps.", "Okay");
        builder.add("I'm a working girl, I can take care of myself.", "Seems so.");
        builder.add("Things have been rolling little slow lately. It's not like people are screwing like rabbits in here.", "Oh?");
        builder.add("Any man who jostles into my room at night will get a good beating from me.", "Okay.");
        builder.add("You look like the master of your domain.", "I guess.");
        // Exact title match: The Beginning yields eleven entries, and every other title yields
        // ten.
        if ("The Beginning".equals(gameContext.getCampaign().getTitle())) {
            builder.add("Ain't no crabs around here.", "Sure.");
        }
        // The dialog is built once per interaction, after the optional line is in place.
        DialogScreen.push(builder.build());
        return true;
    }
}
