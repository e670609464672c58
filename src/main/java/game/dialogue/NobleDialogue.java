/*
 * Builds a noble's interaction dialog from six lines that every campaign shares, plus a Shadows
 * over Yvernesse block whose last line depends on whether the final battle has been won. The
 * finished builder is pushed onto the DialogScreen, and true is returned on every call.
 */
package game.dialogue;

import app.dialog.DialogScreen;
import app.dialog.choice.PendingBuilder;
import app.script.Controller;
import world.Creature;

public class NobleDialogue extends Controller {

    @Override
    protected boolean onInteract(Creature source) {
        // A new builder per interaction keeps the conditional lines from building up across calls,
        // so each talk reflects the current campaign and flags.
        PendingBuilder builder = new PendingBuilder(source, turnManager);
        builder.add("Excuse me, you emit a rather bestial odour.", "Eh?");
        builder.add("Silence is golden, my housekeeper used to say.", "If you say so.");
        builder.add("Mining is a lucrative business. You should consider investing in a gold mine if you have the funds.", "Interesting.");
        builder.add("Living in a mansion is a life of luxury. Living in a castle on the other hand is too much work even for the richest of men.", "Sounds bad.");
        builder.add("It is quite difficult to find a proper chambermaid these days. Most of them are incompetent and the rest of them are just flat out lazy. How do they ever expect to get paid?", "Okay");
        builder.add("I should purchase a boat and start sailing again. It's rather dull to spend all your life on dry land like some dung-slinging peasant.", "Sure.");
        // Case-sensitive match on the campaign title. In that campaign nine more lines are added,
        // bringing the list to fifteen before the flag check.
        if ("Shadows over Yvernesse".equals(gameContext.getCampaign().getTitle())) {
            builder.add("I quite enjoy the rustic charm of Port Arleon compared to the crowded streets of the capital.", "Charming.");
            builder.add("My cousin owns a lavish villa in Sundrake. Frankly I can't stand all that heat and sunshine.", "Okay.");
            builder.add("The elves claim we stole this land from them. It wasn't stolen, it was conquered.", "I see.");
            builder.add("I once had a dwarven servant. The damned thing kept smuggling silverware out of the house in his beard so I was forced to have him caned back into submission.", "Oh, wow.");
            builder.add("They say the elves built Port Arleon. That kind of marble is hard to come by these days.", "I see.");
            builder.add("The Goldcrops Valley is the breadbasket of Yvernesse. I'm planning to buy an acre of farmland and retire there one day.", "Good to know.");
            builder.add("Marabellan wine is a prized delicacy in these parts. I heard a shipment on its way to West Meadows got lost at sea not too long ago.", "Okay.");
            builder.add("Yvernesse produces most of the agricultural goods on this side of the realms of the Holy Covenant. If it wasn't for us most of the other realms would starve to death.", "Interesting.");
            builder.add("I heard of the Followers of the Shining One were looking for recruits on their great pilgrimage to the south. Apparently they're planning to sail way down south to the Plains of Bahl and freeze themselves to death.", "Okay.");
            // Until final_battle_won is set the list has sixteen entries; once it is set, the line
            // about the Duke is left out, leaving fifteen. In other campaigns the flag is never
            // read and the list stays at six.
            if (!flags.getBoolean("final_battle_won")) {
                builder.add("The Duke is playing a dangerous game by challenging both the authority of the Temple and the High Queen, even if the two are at each other's throats.", "Seems so.");
            }
        }
        DialogScreen.push(builder.build());
        return true;
    }
}
