/*
 * Drives a child who either gives a quest hint about a missing kid or falls back to small talk.
 * onTalk checks a visited area and two flags. When the hint applies, it offers an option wired
 * back to this controller with an action string. onEvent answers that action by pushing a
 * follow-up line, adding a journal entry and setting the flag that closes the hint. Any other
 * action reaching onEvent does nothing.
 */
package game.dialogue;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.dialog.choice.PendingBuilder;
import app.script.Controller;
import geom.Point;
import world.Creature;

public class MissingKidDialogue extends Controller {

    @Override
    protected void onEvent(Creature source, String action) {
        // This must match the action string passed with the "Have you seen him?" option in
        // onTalk.
        if ("have_you_seen_missing_kid".equals(action)) {
            TalkDialog dialog = new TalkDialog(source,
                    "He's weird, he always talks to himself and hangs around near the woods. Everybody knows you shouldn't go to the woods west of the castle. The ruins there have a bad history and people have fallen down that abandoned well.", turnManager);
            // Both handler and action are null, so choosing this option leads to no further event.
            dialog.addOption("I see..", null, null);
            DialogScreen.push(dialog);
            // The entry is added each time this action arrives; the flag set below is what stops
            // onTalk from offering the option again.
            gameContext.addJournalEntry("well_of_souls", "A kid mentioned an abandoned well west of Castle Greyhaven, I should investigate.", new Point(195, 145));
            // Setting this flag makes onTalk fall back to small talk, so the well hint is
            // offered only once.
            flags.setBoolean("well_of_souls_well_mentioned", true);
        }
    }

    @Override
    protected boolean onTalk(Creature source) {
        // All three conditions must hold: harbor_village visited, well_of_souls_started set, and
        // the hint not yet given. Missing any one of them gives small talk.
        if (gameContext.getVisitedAreas().contains("harbor_village") && flags.getBoolean("well_of_souls_started")
                && !flags.getBoolean("well_of_souls_well_mentioned")) {
            TalkDialog dialog
                    = new TalkDialog(source, "Oh, no. Don't say you are looking for that missing kid too?", turnManager);
            // Passing this with the action string sends the player's choice back to onEvent above.
            dialog.addOption("Have you seen him?", this, "have_you_seen_missing_kid");
            DialogScreen.push(dialog);
        } else {
            // Small talk uses twelve fixed lines. Both branches push exactly one dialog and return
            // true.
            PendingBuilder builder = new PendingBuilder(source, turnManager);
            builder.add("Wanna play tag? 'Cause I don't.", "Okay");
            builder.add("I hope I get more than a metal pole as a present for this Festivus!", "Let's hope so.");
            builder.add("Don't piss me off, mister. Me and my friends will beat the living hell out of you.", "Okay");
            builder.add("Mommy says there are boogie-men living in the wilds.", "Okay");
            builder.add("I wish I was born a dwarf so I'd never have to grow up!", "Yeah");
            builder.add("Can I lend your weapon? All my friends have their own swords.", "Sounds dangerous.");
            builder.add("Daddy says elves don't have souls.", "Huh?");
            builder.add("My parents say I shouldn't stretch my ears or I'll end up growing up to be an elf.", "I guess.");
            builder.add("I heard a kid got lost while playing hide and seek and never got found.", "Okay");
            builder.add("Are there such things as monsters that will eat your brains out?", "Yes, there are.");
            builder.add("Why your face is so funny looking?", "Huh?");
            builder.add("Mommy says I'm too old to poop my pants.", "I guess so.");
            DialogScreen.push(builder.build());
        }
        return true;
    }
}
