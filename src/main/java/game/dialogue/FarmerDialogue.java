/*
 * Builds a farmer's interaction dialog from eight lines shared by all campaigns, plus extras
 * chosen by the current campaign title. It then pushes the dialog onto the DialogScreen and
 * returns true.
 */
package game.dialogue;

import app.dialog.DialogScreen;
import app.dialog.choice.PendingBuilder;
import app.script.Controller;
import world.Creature;

public class FarmerDialogue extends Controller {

    @Override
    protected boolean onInteract(Creature source) {
        PendingBuilder builder = new PendingBuilder(source, turnManager);
        builder.add("Greetings friend", "Hi!");
        builder.add("Nice weather, isn't it?", "It sure is!");
        builder.add("Gonna take care of the crops...", "Okay");
        builder.add("The harvest is coming...", "Okay");
        builder.add("All men in my family have been farmers as long as I can remember...", "Okay");
        builder.add("Getting a bit hot, huh?", "Yeah");
        builder.add("Do your best and don't worry. That's what old gangy used to say.", "Seems so.");
        builder.add("All the lazy dukes couldn't handle a days work at the farm!", "I guess.");
        // Titles are compared with a case-sensitive equals on the literal. With The Beginning the
        // list grows to nine entries.
        if ("The Beginning".equals(gameContext.getCampaign().getTitle())) {
            builder.add("The winds from Inland Sea bring us warm summer rains this time of year.", "Seems so.");
        }
        // The two titles differ, so at most one of these blocks runs. Shadows over Yvernesse adds
        // two lines for ten entries, and any other title leaves eight.
        if ("Shadows over Yvernesse".equals(gameContext.getCampaign().getTitle())) {
            builder.add("The apple orchards on this island produce the best cider on this side of the Realms.", "Sure.");
            builder.add("What is the pony? What is the point of the pony? Why do we have these animals, these ponies?", "No idea.");
        }
        DialogScreen.push(builder.build());
        return true;
    }
}
