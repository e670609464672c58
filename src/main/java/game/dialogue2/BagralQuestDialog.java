/*
 * Runs Bagral's side of the shipwreck quest, choosing every line from boolean flags. onTalk tests
 * flags from the latest quest stage back to the first, so the first flag found set picks the
 * greeting and the options offered. An option built with this and an id names the onOption branch
 * it leads to. That branch shows the reply, sets the next stage flag and moves the
 * "shipwreck_quest" objective to a new map point. corto_dead, corto_looted, corto_gone_crazy and
 * bagral_help_given are read here but never set, so the quest only advances once they are true.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import world.Creature;

public class BagralQuestDialog extends Controller {


    @Override
    protected void onOption(Creature m, String id) {
        // Each id has its own if rather than an else-if, but the ids are distinct, so at most one
        // branch runs per call.
        if ("accept_get_help".equals(id)) {

            // No reply is pushed here; this flag alone moves onTalk from the plea for help to the
            // "Did you find help?" stage.
            flags.setBoolean("bagral_get_help_accepted", true);
            context.updateQuest("shipwreck_quest", "Get help for Bagral from Valcourt Village", new Point(233, 265));
        }

        // Offered only from onTalk's help branch, and only while countItem shows a strong healing
        // potion, so the removal below has one to take.
        if ("healing_potion".equals(id)) {
            // Received a healing potion
            TalkDialog d = new TalkDialog(m, "Thanks! I already feel much better, but I'm still too weak to travel.\n\nOur mission was to find Templar Captain Corto and his men from Coastal Grove, but now you have to do it alone.\n\nTravel north to Coastal Grove, and see if you can find him." , turnManager);
            d.addOption("Okay", null, null);
            DialogScreen.push(d);
            // bagral_healed is tested before bagral_get_help_accepted in onTalk, so after this
            // Bagral only asks the player to go and find Corto.
            flags.setBoolean("bagral_healed", true);

            context.updateQuest("shipwreck_quest", "Travel to Coastal Grove and look for Templar Captain Corto.", new Point(262, 216));

            // Hand over the potion and reward the player
            player.removeItem("episodes/ep2/items/strong_healing_potion.json", 1, context);
            // The 600 experience comes once through onTalk, because bagral_healed now outranks the
            // branch that offers the potion option.
            player.addExperience(600, level, true);
        }

        // Reached from the corto_gone_crazy greeting. corto_dead is read at the moment of
        // choosing, so exactly one of the two follow-ups is offered.
        if ("corto_was_crazy".equals(id)) {

            // See what he's done with Corto
            TalkDialog d = new TalkDialog(m, "Were you able to talk any sense into him?", turnManager);
            if (flags.getBoolean("corto_dead")) {
                d.addOption("I had to put him down.", this, "i_killed_corto");
            } else {
                d.addOption("I had to retreat to survive.", this, "i_ran_away");
            }
            DialogScreen.push(d);
        }

        // deal_with_crazy_corto makes later talks ask whether Corto is dealt with, and they offer
        // i_killed_corto once corto_dead is true.
        if ("i_ran_away".equals(id)) {
            // Ask to deal with him still
            TalkDialog d = new TalkDialog(m, "So you ran away all the way here, eh? We still need to deal with him though. You need to finish this.", turnManager);
            d.addOption("Okay.", null, null);
            DialogScreen.push(d);
            flags.setBoolean("deal_with_crazy_corto", true);
            context.updateQuest("shipwreck_quest", "Return to Captain Corto and find a way to deal with him for good.", new Point(262, 216));
        }

        // There are three outcomes: looted with the crystal held leads to found_starfire_crystal,
        // looted with a count of 0 leads to lost_starfire_crystal, and not looted leads to
        // no_starfire_crystal.
        if ("i_killed_corto".equals(id)) {
            // He's gone for good, so ask if there's anything in his personal possessions that could explain this
            TalkDialog d = new TalkDialog(m, "So there was no other choice for you but to kill him.\n\nI understand. Well then, was there anything strange about him? Did you check his belongings?", turnManager);
            if (flags.getBoolean("corto_looted")) {
                // Check starfire crystal
                if (player.countItem("episodes/ep2/items/starfire_crystal.json") > 0) {
                    // Show him the crystal
                    d.addOption("I found this glowing crystal on him.", this, "found_starfire_crystal");
                } else {
                    // Crystal got lost again
                    d.addOption("I found a crystal, but lost it.", this, "lost_starfire_crystal");
                }
            } else {
                d.addOption("He mentioned something about a crystal..", this, "no_starfire_crystal");
            }

            DialogScreen.push(d);
        }


        // This can be reached from here or from either crystal-search branch of onTalk. Its flag
        // is the first one onTalk tests, so every later talk gives only the Aer Yvernesse
        // reminder.
        if ("found_starfire_crystal".equals(id)) {


            // We got the crystal, great, let's go forth!
            TalkDialog d = new TalkDialog(m, "Now this crystal is quite something. Looks ancient and elven-made. " +
                    "Perhaps Corto tried to tap into its power and went mad because of it. Sadly we will likely never " +
                    "know.\n\nYou should go to Spymaster Cascadius in Aer Yvernesse, he knows the mysteries of Yvernesse " +
                    "better than anyone else in the Temple." , turnManager);
            d.addOption("Okay.", null, null);
            DialogScreen.push(d);
            flags.setBoolean("bagral_asked_to_go_aer_yvernesse", true);
            context.updateQuest("shipwreck_quest", "Travel to Aer Yvernesse and show Spymaster Cascadius the Starfire Crystal.", new Point(395, 190));
            // The 1000 experience is not offered again through onTalk, because every branch that
            // offers found_starfire_crystal comes after the Aer Yvernesse check.
            player.addExperience(1000, level, true);
        }

        // bagral_asked_to_search_corto makes each later talk re-ask until corto_looted is true and
        // then route by crystal count.
        if ("no_starfire_crystal".equals(id)) {
            // Ask player to check Corto's possessions
            TalkDialog d = new TalkDialog(m, "You should return to Fort Mossholm and check Captain Corto's belongings for anything that might tell us why he went mad." , turnManager);
            d.addOption("Okay.", null, null);
            DialogScreen.push(d);
            flags.setBoolean("bagral_asked_to_search_corto", true);
            context.updateQuest("shipwreck_quest", "Go to fort Mossholm and search Captain Corto's corpse.", new Point(262, 216));
        }

        // bagral_asked_to_search_crystal outranks bagral_asked_to_search_corto in onTalk, so later
        // talks only ask whether the crystal is back.
        if ("lost_starfire_crystal".equals(id)) {
            // Ask player to recover the lost crystal
            TalkDialog d = new TalkDialog(m, "Now that's very unfortunate. Please try to get it back.", turnManager);
            d.addOption("Okay.", null, null);
            DialogScreen.push(d);
            flags.setBoolean("bagral_asked_to_search_crystal", true);
            context.updateQuest("shipwreck_quest", "Recover the misplaced Starfire Crystal and return to Bagral with it.", new Point(199, 279));
        }

    }

    @Override
    protected boolean onTalk(Creature m) {


        // Once set, earlier flags stay true, so the most advanced stage has to be tested first.
        // For example, after healing both bagral_get_help_accepted and bagral_healed are true, and
        // checking bagral_healed first stops the potion question from returning.
        if (flags.getBoolean("bagral_asked_to_go_aer_yvernesse")) {
            // Tell player to go to Aer Yvernesse
            TalkDialog d = new TalkDialog(m, "You should travel to Aer Yvernesse. Spymaster Cascadius will help you." , turnManager);
            d.addOption("Okay.", null, null);
            DialogScreen.push(d);
        } else if (flags.getBoolean("bagral_asked_to_search_crystal")) {
            // Ask if the crystal is already retrieved
            TalkDialog d = new TalkDialog(m, "Well, Did you retrieve the crystal already?", turnManager);
            // If the crystal is gone again, only "Not yet" is offered and the flag is kept, so the
            // same question comes back on the next talk.
            if (player.countItem("episodes/ep2/items/starfire_crystal.json") > 0) {
                // Good, show crystal
                d.addOption("Yeah, I got it.", this, "found_starfire_crystal");
            } else {
                // Crystal was lost again!
                d.addOption("Not yet", null, null);
            }
            DialogScreen.push(d);
        } else if (flags.getBoolean("bagral_asked_to_search_corto")) {
            // Ask if the Corto is already looted
            TalkDialog d = new TalkDialog(m, "Did Corto have anything on him that might interest the Temple?", turnManager);
            if (flags.getBoolean("corto_looted")) {
                // Check starfire crystal
                if (player.countItem("episodes/ep2/items/starfire_crystal.json") > 0) {
                    // Show him the crystal
                    d.addOption("He had this strange glowing crystal.", this, "found_starfire_crystal");
                } else {
                    // Crystal got lost
                    d.addOption("I found a crystal.. and lost it.", this, "lost_starfire_crystal");
                }
            } else {
                d.addOption("I'm still on it.", null, null);
            }

            DialogScreen.push(d);
        } else if (flags.getBoolean("deal_with_crazy_corto")) {
            // Ask if the Corto is dealt with
            TalkDialog d = new TalkDialog(m, "Have you dealt with Captain Corto yet?", turnManager);
            // "Not yet" has no handler, so this stays the greeting until corto_dead is true.
            if (flags.getBoolean("corto_dead")) {
                // Good, continue
                d.addOption("I dealt him the dead man's hand.", this, "i_killed_corto");
            } else {
                d.addOption("Not yet", null, null);
            }
            DialogScreen.push(d);

        } else if (flags.getBoolean("corto_gone_crazy")) {
            // See what he's done with Corto
            TalkDialog d = new TalkDialog(m, "So, were you able to establish contact with Captain Corto? Was he okay?", turnManager);
            // There is only one answer here; its id leads to onOption's corto_dead check.
            d.addOption("He was driven mad by swamp fever.", this, "corto_was_crazy");
            DialogScreen.push(d);
        } else if (flags.getBoolean("bagral_healed")) {
            TalkDialog d = new TalkDialog(m, "Please go and find Corto. I need to stay here.", turnManager);
            d.addOption("Okay", null, null);
            DialogScreen.push(d);



        } else if (flags.getBoolean("bagral_get_help_accepted")) {
            // Ask if we found help.
            TalkDialog d = new TalkDialog(m, "Did you find help?", turnManager);
            // Without bagral_help_given, only "Not yet" is offered. With it, one potion-related
            // answer appears above "Not yet".
            if (flags.getBoolean("bagral_help_given")) {
                if (player.countItem("episodes/ep2/items/strong_healing_potion.json") > 0) {
                    // Give a healing potion!
                    d.addOption("They gave me this healing potion", this, "healing_potion");
                } else {
                    // This answer has no handler, so the stage stays unchanged until the player
                    // holds the potion again.
                    d.addOption("They gave me a healing potion, but I lost it", null, null);
                }
            }
            d.addOption("Not yet", null, null);
            DialogScreen.push(d);
        } else {
            // This is the default when no quest flag is set. Only "Okay" starts the quest;
            // declining leaves every flag alone, so the plea repeats.
            TalkDialog d = new TalkDialog(m, "Help! I have been hurt in a shipwreck! Please get some help from the nearby Valcourt Village at north!", turnManager);
            d.addOption("Okay", this, "accept_get_help");
            d.addOption("Sorry, but I'm busy", null, null);
            DialogScreen.push(d);

        }



        return true;
    }



}
