/*
 * Gives the Templar intro speech, then a reply that depends on which officer's offer the player
 * has taken. onTalk tests TarionAccepted, ThagobrandAccepted, HarpagasAccepted and
 * ep2IntroductionTold in that order. When none is set it pushes nothing but still returns true.
 * The ep2Introduction option opens the speech and starts the intro quest, and neither answer to it
 * sets a flag.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import world.Creature;

public class TemplarIntroNpc extends Controller {

    @Override
    protected void onOption(Creature npc, String id) {
        // The intro quest is set and reported as soon as this dialog opens, so it starts whether
        // the player accepts or declines.
        if ("ep2Introduction".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "Greetings, Sir Pixelot. Are you ready for your next adventure? The land of Aer Yvernesse needs our help, the zealots are sowing unrest in that fair land and we cannot lose our influence on that realm.\nAnd put on some proper clothes for goodness sake!", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("I'm always ready for a new adventure", this, "acceptYvernesseAdventure");
            dialog.addOption("I'm too old for this adventuring", this, "declineYvernesseAdventure");

            context.setQuest("ep2_intro_quest", "Talk to one of the three officers at the Templar Guard Post.", new Point(149, 56));
            if (context.getTracker() != null) context.getTracker().questStarted("Talk to Templar Officers");
        } else if ("acceptYvernesseAdventure".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "Fantastic! Go to the armory at the northwest wing to talk to Captain Thagobrand if you want to help our Templar Guard. If you're interested in rescue mission, talk to Spymaster Tarion in the room right behind me. And if you still might feel like you need a vacation go talk to Scribe Harpagas to the room on your left.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Thanks.", null, null);
        } else if ("declineYvernesseAdventure".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "Well, you've earned your rest, go to your left and talk to Scribe Harpagas and he will take care of the paperwork.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Okay", null, null);
        }
    }

    @Override
    protected boolean onTalk(Creature npc) {
        // If more than one officer flag is set, the earliest test wins, so Tarion's line hides the
        // others.
        if (flags.getBoolean("TarionAccepted")) {
            TalkDialog dialog = new TalkDialog(npc, "So, you're on a rescue mission, keep your mind sharp as your dagger.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Okay", null, null);
        } else if (flags.getBoolean("ThagobrandAccepted")) {
            TalkDialog dialog = new TalkDialog(npc, "Captain Thagobrand is a good man. Fight with honor, friend.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Thanks", null, null);
        } else if (flags.getBoolean("HarpagasAccepted")) {
            TalkDialog dialog = new TalkDialog(npc, "Ah, you've earned your rest, friend. Halcyon Cove is a great place to retire.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Nice", null, null);
        } else if (flags.getBoolean("ep2IntroductionTold")) {
            TalkDialog dialog = new TalkDialog(npc, "If you still feel like you need a vacation go talk to Scribe Harpagas to the room on your left. " +
                    "Otherwise go to the armory at the northwest wing to talk to Captain Thagobrand if you want to help our Templar Guard. " +
                    "If you're interested in rescue mission, talk to Spymaster Tarion in the room right behind me.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Okay", null, null);
        }

        return true;
    }
}
