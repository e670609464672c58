/*
 * Handles steward Ebediah through a chain of quests: the villa tour, the goblin raid, the Lunar
 * Emblem, and the Starfire Crystal that sends the player to Aer Yvernesse. onTalk first checks
 * HarpagasAccepted and EbediahInVilla, then tests later-stage flags before earlier ones, so the
 * most advanced stage decides the greeting. Chosen options come back to onOption, which completes
 * finished quests, starts the next one with a map point and keeps the tracker entries in step.
 * EbediahInVilla, LunarEmblemFound, SpottedLunarEmblem and GwynethSeenStarfire are read but never
 * set in this class.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.CreatureDefinition;
import geom.Point;
import world.Creature;

public class EbediahHalcyonDialog extends Controller {
    
    @Override
    protected void onOption(Creature m, String id) {

        // This last reply in the crystal chain changes no state; ebediah_checks_crystal has
        // already moved the quests on.
        if ("starfire_continue".equals(id)) {
            TalkDialog d = new TalkDialog(m, "You should head to Aer Yvernesse and seek out the Temple Chapterhouse in the city. Spymaster Cascadius handles these delicate issues, talk to him.", turnManager);
            DialogScreen.push(d);
            d.addOption("I will.", null, null);
        }

        // Offered only while GwynethSeenStarfire is set and the crystal is held. It replaces the
        // "Visit Port Arleon" tracker entry with "Visit Aer Yvernesse" and sets
        // AerYvernesseQuestStarted. onTalk tests that flag before GwynethSeenStarfire, so this
        // option is not offered again.
        if ("ebediah_checks_crystal".equals(id)) {
            TalkDialog d = new TalkDialog(m, "Oh, it's worth more than either of us has ever owned. These crystals were crafted to harness arcane energy and to create magical barriers. When King Caesarion began the invasion of Yvernesse, these crystals were vital in defending the Great Elven Realm. But even they were almost powerless against the might of Pixelance. Once the elves admitted their defeat they tried to hide the crystals from their conquerors. Many elven heroes were flayed alive to extract the knowledge of their secret location." , turnManager);
            DialogScreen.push(d);
            context.completeQuest("PortArleonQuest");
            // getTracker can return null, so each tracker call is guarded, while completing and
            // updating quests still goes ahead without a tracker.
            if (context.getTracker() != null) {
                context.getTracker().remove("Visit Port Arleon");
            }
            context.updateQuest("AerYvernesseQuest", "Travel to Aer Yvernesse and talk to Spymaster Cascadius at the Temple Chapterhouse.", new Point(395, 190));
            if (context.getTracker() != null) {
                context.getTracker().add("Visit Aer Yvernesse");
            }
            flags.setBoolean("AerYvernesseQuestStarted", true);
            d.addOption("What should I do with it?", this, "starfire_continue");
        }

        // This closes EbediahIntro and GoblinQuest together and swaps the grotto tracker entry for
        // the Port Arleon one. PortArleonQuestStarted is tested before LunarEmblemFound in onTalk,
        // so the emblem option disappears afterwards.
        if ("tell_about_lunar_emblem".equals(id)) {
            TalkDialog d = new TalkDialog(m, "Well, I'll be damned! Looks like an elaborate key of sorts, elven made too. Tell you what, head north to Port Arleon and ask the Town Matron Gwyneth if she's seen anything like that before. She's lived here all her life and knows about the history of this place more than anyone.", turnManager);
            DialogScreen.push(d);
            d.addOption("Okay", null, null);
            context.completeQuest("EbediahIntro");
            context.completeQuest("GoblinQuest");
            if (context.getTracker() != null) {
                context.getTracker().remove("Explore Goblin Grotto");
            }
            context.updateQuest("PortArleonQuest", "Visit Matron Gwyneth in Port Arleon town hall and ask her about the Lunar Emblem.", new Point(394, 406));
            if (context.getTracker() != null) {
                context.getTracker().add("Visit Port Arleon");
            }
            flags.setBoolean("PortArleonQuestStarted", true);

        }

        // This is a plain reply with no state change, reached only from the goblin raid dialog.
        if ("ask_about_goblin_grotto".equals(id)) {
            TalkDialog d = new TalkDialog(m, "There's a cave nearby, just northeast of here where the grasslands begin. " +
                    "The locals avoid it since they say goblins have taken over it. I'd look there if I were you.", turnManager);
            DialogScreen.push(d);
            d.addOption("Okay", null, null);
        }

        // Reached from the default greeting. Setting GoblinQuestStarted turns later greetings into
        // the grotto reminder, and the tracker gains "Explore Goblin Grotto".
        if ("tell_about_goblin_raid".equals(id)) {
            context.completeQuest("EbediahIntro");

            flags.setBoolean("GoblinQuestStarted", true);
            context.updateQuest("GoblinQuest", "Travel northeast of Halcyon Villa to find out where the goblins took the stolen items.", new Point(416, 432));
            if (context.getTracker() != null) {
                context.getTracker().add("Explore Goblin Grotto");
            }

            TalkDialog d = new TalkDialog(m, "There were some unwanted visitors here a couple of weeks ago. " +
                    "A pack of goblins came during the night and robbed the food cellar empty. I reckon they've eaten the " +
                    "whole of it by now, but those little buggers also emptied the medicine cabinet. There were some potions " +
                    "in there that could be of use to you.", turnManager);
            DialogScreen.push(d);
            d.addOption("Any clue where they went?", this, "ask_about_goblin_grotto");
        }

        // No dialog is pushed here. Setting EnteringHalcyonVilla makes onTalk give the "step right
        // in" line instead of re-offering the tour until EbediahInVilla is set.
        if ("check_halcyon_villa".equals(id)) {
            flags.setBoolean("EnteringHalcyonVilla", true);
            // Ebediah leads the way to the villa
            level.findCreature("Old Ebediah").getAi().setMind(CreatureDefinition.Mind.FOLLOW, player);


        }

        // This follows ep2HalcyonIntro, and its "Thanks" option leads to check_halcyon_villa.
        if ("halcyon_welcomed".equals(id)) {
            TalkDialog d = new TalkDialog(m, "Let's take a look at your new home.\n\nGo ahead, after you, sir." , turnManager);
            DialogScreen.push(d);
            d.addOption("Thanks", this, "check_halcyon_villa");
            d.addOption("Maybe later..", null, null);
        }



        // Sets EbediahIntroStarted and starts the EbediahIntro quest, then goes on to
        // halcyon_welcomed.
        if ("ep2HalcyonIntro".equals(id)) {
            TalkDialog d = new TalkDialog(m, "Welcome to Halcyon Cove, young master. I know you probably expected some kind of gilded palace, but Old Ebediah tries his best to keep this place in prim condition despite its age." , turnManager);
            DialogScreen.push(d);
            d.addOption("Nice to meet you, Ebediah", this, "halcyon_welcomed");
            context.updateQuest("EbediahIntro", "Visit out your new home with your new steward Ebediah and ask him about the house.", new Point(399, 445));
            flags.setBoolean("EbediahIntroStarted", true);
        }


    }




    @Override
    protected boolean onTalk(Creature m) {



        // Until HarpagasAccepted is true, only a greeting with a single closing option is shown,
        // and no later flag is consulted.
        if (!flags.getBoolean("HarpagasAccepted")) {
            // Too early for conversation
            TalkDialog d = new TalkDialog(m, "Nice to meet you, stranger.", turnManager);
            DialogScreen.push(d);
            d.addOption("Nice to meet you too!", null, null);
        } else if (!flags.getBoolean("EbediahInVilla")) {


            // check_halcyon_villa sets this flag; before it is set, the tour is offered again on
            // each talk.
            if (flags.getBoolean("EnteringHalcyonVilla")) {
                // Ebediah is heading to the villa to show the player around
                TalkDialog d = new TalkDialog(m, "Please, step right in. Your new home awaits.", turnManager);
                DialogScreen.push(d);
                d.addOption("Okay", null, null);


            } else {


                // Ebediah will ask if we want to be shown around.
                TalkDialog d = new TalkDialog(m, "Do you want me to show you the villa?", turnManager);
                DialogScreen.push(d);
                d.addOption("Okay", this, "check_halcyon_villa");
                d.addOption("Maybe later..", null, null);
            }


        } else if (flags.getBoolean("AerYvernesseQuestStarted")) {
            TalkDialog d = new TalkDialog(m, "Go and seek Spymaster Cascadius. Aer Yvernesse awaits!", turnManager);
            DialogScreen.push(d);
            d.addOption("See you.", null, null);


        } else if (flags.getBoolean("GwynethSeenStarfire")) {
            // A count below 1 means the crystal is not held, so only a prompt to fetch it is shown
            // and ebediah_checks_crystal cannot be reached.
            if (player.countItem("episodes/ep2/items/starfire_crystal.json") < 1) {
                // Inform player they've lost the crystal
                TalkDialog d = new TalkDialog(m, "So you found a magical crystal in a ruined temple beneath Port Arleon " +
                        "and you have nothing to show me? Come on, go and get it then!", turnManager);
                DialogScreen.push(d);
                d.addOption("Uhh.. okay..", null, null);
            } else {
                TalkDialog d = new TalkDialog(m, "So the Lunar Emblem was a key after all! Sealing a vault full of elven treasures! And that crystal let me see it!", turnManager);
                DialogScreen.push(d);
                d.addOption("Is it worth anything?", this, "ebediah_checks_crystal");
            }
        } else if (flags.getBoolean("PortArleonQuestStarted")) {
            TalkDialog d = new TalkDialog(m, "Please talk to the Town Matron Gwyneth at Port Arleon town hall, she " +
                    "will know more about the Lunar Emblem. It's the big castle right in the middle of the town.", turnManager);
            DialogScreen.push(d);
            d.addOption("Okay", null, null);

        } else if (flags.getBoolean("LunarEmblemFound")) {
            // Only a held Lunar Emblem (count above 0) unlocks tell_about_lunar_emblem; otherwise
            // the answer has no handler and the stage stays the same.
            if (player.countItem("episodes/ep2/items/lunar_emblem.json") > 0) {
                TalkDialog d = new TalkDialog(m, "Hey there, what's that shiny trinket you got there?", turnManager);
                DialogScreen.push(d);
                d.addOption("You mean this moon-shaped thing?", this, "tell_about_lunar_emblem");
            } else {
                TalkDialog d = new TalkDialog(m, "So you found some incredible treasure in that den of goblins? Don't tell me you already lost it..", turnManager);
                DialogScreen.push(d);
                d.addOption("Must've dropped it somewhere.", null, null);
            }
        } else if (flags.getBoolean("SpottedLunarEmblem")) {
            TalkDialog d = new TalkDialog(m, "Woah, you look pale there young man!", turnManager);
            // At this stage EbediahIntro is completed on every talk, and the single answer leads
            // nowhere further.
            context.completeQuest("EbediahIntro");
            DialogScreen.push(d);
            d.addOption("I saw a scary skeleton in the grotto!", null, null);
        } else if (flags.getBoolean("GoblinQuestStarted")) {
            TalkDialog d = new TalkDialog(m, "The goblins must be hiding in the nearby grotto just to the northeast. See if you can recover some of the stolen items.", turnManager);
            DialogScreen.push(d);
            d.addOption("Okay", null, null);
        } else {

            // Ebediah has shown the player around.
            TalkDialog d = new TalkDialog(m, "Ah, here we are. I tried to clean up the place after the goblins " +
                    "made a mess of everything.", turnManager);
            // This default applies once Ebediah is in the villa and no quest flag is set.
            // "Goblins?" starts the goblin quest.
            DialogScreen.push(d);
            d.addOption("Goblins?", this, "tell_about_goblin_raid");

        }



        return true;
    }
}
