/*
 * Runs the Port Calamari reavers quest for the mayor as a flag-driven sequence. onInteract reads
 * eight flags from the latest stage back and pushes the greeting for the first one set; its
 * options return keys to onOption, which pushes the reply, sets the next stage's flag, grants a
 * reward and updates the quest. Five flags are only read here, never set: sent_to_mayor_by_arkuss,
 * battle_with_reavers, all_reavers_dead, reavers_starfire_crystal_found and
 * show_note_to_lord_calamari.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import world.Creature;

/**
 * Controller script for the Mayor NPC in Port Calamari Town, who gives the quest against the reavers.
 *
 */
public class MayorNpc extends Controller {

    @Override
    protected void onOption(Creature npc, String option) {
        // The keys are tested with independent ifs; since they are distinct strings, at most one
        // branch runs per call.
        if ("more_about_the_reavers".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "These reavers have been a nuisance for a few months now. They swoop in at night with their brigantines and "
                    + "cause havoc in my town.\n\nInstead of robbing valuables like common ruffians they seem intent on terrorizing the town's populace. "
                    + "And many of my loyal subjects claim that many of the reavers are apparently elves or even dwarves!", this.turnManager);
            DialogScreen.push(d);
            d.addOption("How can I help then?", this, "ask_about_helping_calamari");
            d.addOption("Talk to you later.", null, null);
        }
        // Accepting the quest sets look_for_reavers, grants a 300 reward and registers
        // PortCalamariReavers; the same quest id is passed again with a new description and Point
        // at each later stage.
        if ("ask_about_helping_calamari".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "You should go back to the town square near the docks to see if there's any sign of them and keep on the lookout", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Okay", null, null);
            this.flags.set("look_for_reavers", true);
            this.player.addReward(300, this.level, true);

            this.context.addQuest("PortCalamariReavers", "Return to the docks and look for any signs of the reavers", new Point(268, 37));
        }
        // Reachable from both the all_reavers_dead and search_reavers_corpses greetings when the
        // note item is held. Setting go_to_fort_perilous makes both of those branches unreachable
        // afterwards, because onInteract checks it first, so this 200 reward is granted once
        // through the greetings.
        if ("note_found".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "Intriguing. The letter reveals them staying at an abandoned fort at the coast of Northshore Woodland. "
                    + "Folks say Fort Perilous is haunted so it has been abandoned for centuries. You should head over there but remain cautious!", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Okay.", null, null);
            this.flags.set("go_to_fort_perilous", true);
            this.player.addReward(200, this.level, true);

            this.context.addQuest("PortCalamariReavers", "Head to Fort Perilous in Northshore Woodland to find out what the reavers are up to.", new Point(332, 13));
        }
        // The player reports the reavers dead without the note. If show_note_to_lord_calamari is
        // set the reply offers the note_lost follow-up and the quest text is left as is; otherwise
        // the quest is updated to send the player back to search. search_reavers_corpses is set in
        // both cases, so the next visit takes the search branch, which is checked before
        // all_reavers_dead.
        if ("reavers_killed_note_not_found".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "You should head back and see if the reavers had anything of importance on them.", this.turnManager);
            DialogScreen.push(d);

            if (this.flags.isSet("show_note_to_lord_calamari")) {
                d.addOption("I found it and lost it.", this, "note_lost");
            } else {
                d.addOption("Okay.", null, null);
                this.context.addQuest("PortCalamariReavers", "Search the reavers' belongings to find something of importance.", new Point(268, 37));
            }
            this.flags.set("search_reavers_corpses", true);
        }
        if ("note_lost".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "That note sounds important, you should definitely get it back!", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Okay.", null, null);
        }
        // Sets reavers_go_to_aer_yvernesse, the first flag onInteract checks, so the crystal
        // branch and this 1000 reward are not offered again through the greetings.
        if ("crystal_found".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "Never seen anthing quite like it. Perhaps it was made by the elves of old.\n\nTell you what. "
                    + "Seek out Spymaster Cascadius at the Aer Yvernesse Temple Chapterhouse, there is almost nothing he doesn't know about the history "
                    + "of this island.", this.turnManager);
            DialogScreen.push(d);
            d.addOption("I'll do that", null, null);
            this.flags.set("reavers_go_to_aer_yvernesse", true);
            this.context.addQuest("PortCalamariReavers", "Travel to Aer Yvernesse and seek out Spymaster Cascadius.", new Point(395, 190));

            this.player.addReward(1000, this.level, true);
        }
        if ("crystal_lost".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "The crystal sounds awfully important. You should try to get it back.", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Yeah.", null, null);
        }
    }

    @Override
    protected boolean onInteract(Creature npc) {
        // Order matters: for example a player with all_reavers_dead and search_reavers_corpses
        // both set gets the search question, not the victory question, because
        // search_reavers_corpses is tested first.
        if (this.flags.isSet("reavers_go_to_aer_yvernesse")) {
            TalkDialog d = new TalkDialog(npc, "You should journey to Aer Yvernesse and seek out Spymaster Cascadius.", this.turnManager);
            d.addOption("Okay.", null, null);
            DialogScreen.push(d);
        } else if (this.flags.isSet("reavers_starfire_crystal_found")) {
            TalkDialog d = new TalkDialog(npc, "Did Fort Perilous reveal its secrets to you?", this.turnManager);
            // When the crystal flag is set but the item is gone, crystal_lost only pushes a reply
            // and changes no state, so this greeting repeats until the item is held again.
            if (this.player.countItems("episodes/ep2/items/starfire_crystal.json") > 0) {
                d.addOption("I found this crystal.", this, "crystal_found");
            } else {
                d.addOption("Found a crystal but lost it.", this, "crystal_lost");
            }
            DialogScreen.push(d);
        } else if (this.flags.isSet("go_to_fort_perilous")) {
            TalkDialog d = new TalkDialog(npc, "You should go to Fort Perilous and find out what those reavers are up to.", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Aye.", null, null);
        } else if (this.flags.isSet("search_reavers_corpses")) {
            TalkDialog d = new TalkDialog(npc, "Now, did you find anything of importance on those reavers?", this.turnManager);
            if (this.player.countItems("episodes/ep2/items/note_reavers.json") > 0) {
                d.addOption("I found this note.", this, "note_found");
            } else {
                d.addOption("Not yet..", null, null);
            }
            DialogScreen.push(d);
        } else if (this.flags.isSet("all_reavers_dead")) {
            TalkDialog d = new TalkDialog(npc, "Tell me, have you bested those damn reavers?", this.turnManager);
            if (this.player.countItems("episodes/ep2/items/note_reavers.json") > 0) {
                d.addOption("We did and I found this note.", this, "note_found");
            } else {
                d.addOption("We did!", this, "reavers_killed_note_not_found");
            }
            DialogScreen.push(d);            
        } else if (this.flags.isSet("battle_with_reavers")) {
            TalkDialog d = new TalkDialog(npc, "Damn it, man! The town is besieged, run off and help the Templars to stop the reavers' onslaught!", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Aye.", null, null);
        } else if (this.flags.isSet("look_for_reavers")) {
            TalkDialog d = new TalkDialog(npc, "Did you find any signs of the reavers yet?", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Not yet.", null, null);
        } else if (this.flags.isSet("sent_to_mayor_by_arkuss")) {
            TalkDialog d = new TalkDialog(npc, "Ah, I assume you are here about those reavers?", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Yes, I'm here to help", this, "more_about_the_reavers");
            d.addOption("Not right now.", null, null);
        } else {
            TalkDialog d = new TalkDialog(npc, "Are you lost, wanderer?", this.turnManager);
            DialogScreen.push(d);
            d.addOption("See you around.", null, null);
        }
        return true;
    }
}
