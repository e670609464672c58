/*
 * Runs Burthre's part in freeing Cascadius. A first talk says where Cascadius is held and offers a
 * job against the Rusty Shank gang; accepting it sets rusty_shank_quest_started and updates the
 * main quest. Once the rusty_shank_killed flag is true, a later talk lets the player claim the
 * reward. Claiming gives experience and a red key, sets rusty_shank_finished and points the main
 * quest at the graveyard crypt. onTalk tests rusty_shank_finished before
 * rusty_shank_quest_started, so the greeting always follows the furthest stage reached.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import world.Creature;
import world.ItemStack;

public class BurthreDialog extends Controller {

    @Override
    protected void onOption(Creature m, String id) {

        // This reply only leads on to how_to_get_cascadius_out, which is where the job is offered.
        if ("cascadius".equals(id)) {
            TalkDialog d = new TalkDialog(m, "The name's Burthre. But you can call me Burt since I've got a good " +
                    "feeling about you.\n\nI guess you have a habit of making lousy friends. Cascadius ended up in the " +
                    "most miserable place in this side of Yvernesse. He's rotting in the city prison but not for too " +
                    "long. He's a good fighter but he'll get shanked like the rest of 'em." , turnManager);
            DialogScreen.push(d);
            d.addOption("I need to get him out.", this, "how_to_get_cascadius_out");
        }

        if ("how_to_get_cascadius_out".equals(id)) {
            TalkDialog d = new TalkDialog(m, "Easier said than done. Before I'll help you out, you gonna do me a favour, buddy. There's some real nasty hoodlums ruining my business at the waterfront. The bastards hang around that squalid hovel just down the road. You gotta take care of 'em, I'm sure you know what I mean." , turnManager);
            DialogScreen.push(d);
            d.addOption("Got yourself a deal.", this, "accept_quest");
            d.addOption("Sounds too messy for me.", null, null);
        }

        // No reply dialog is pushed here; the conversation ends with the objective set and the
        // flag marking the job as taken.
        if ("accept_quest".equals(id)) {
            // Accept the quest to clean up Rusty Shank gang
            context.updateQuest("main_quest", "Make the Rusty Shank gang disappear.", new Point(390, 237));
            flags.setBoolean("rusty_shank_quest_started", true);
        }

        // The id has the same name as the flag onTalk reads. The option is only offered while that
        // flag is true, and setting rusty_shank_finished below stops it from being offered again,
        // so the key and experience come once through onTalk.
        if ("rusty_shank_killed".equals(id)) {
            TalkDialog d = new TalkDialog(m, "This is the best news I've had today!\n\nAnd here's my end of the bargain - There's a secret passage that leads from the crypt at the city graveyard straight to the lower levels of the prison. My boys use it to bring some direly needed goods to our associates behind bars.\n\nHere's the key that will open the passage." , turnManager);
            DialogScreen.push(d);
            d.addOption("Thanks!", null, null);
            player.addExperience(1000, this.level, true);
            // The key is loaded from its JSON definition as a game.world.Item and wrapped in a new
            // ItemStack before it is added to the player.
            game.world.Item i = (game.world.Item) context.load("items/red_key.json", game.world.Item.class);
            ItemStack is = new ItemStack(i, new Point(0, 0));
            player.addItem(is, context);

            flags.setBoolean("rusty_shank_finished", true);
            context.updateQuest("main_quest", "Find the crypt at Aer Yvernesse graveyard and enter the secret passage that leads to the prison where Cascadius is held.", new Point(383, 160));
        }
    }



    @Override
    protected boolean onTalk(Creature m) {





        if (flags.getBoolean("rusty_shank_finished")) {
            TalkDialog d = new TalkDialog(m, "You handled that thing at the waterfront beautifully. Helps me sleep better at night knowing those street rats aren't ruining my business." , turnManager);
            DialogScreen.push(d);
            d.addOption("Glad to hear.", null, null);

        } else if (flags.getBoolean("rusty_shank_quest_started")) {
            TalkDialog d = new TalkDialog(m, "Did you deal with those deadbeats at the waterfront?", turnManager);
            DialogScreen.push(d);
            // rusty_shank_killed is never set in this class; until it is true, the only answer is
            // "Not yet".
            if (flags.getBoolean("rusty_shank_killed")) {
                d.addOption("It's done.", this, "rusty_shank_killed");
            } else {
                d.addOption("Not yet", null, null);

            }
        } else {
            // This is the default greeting. Saying "Just passing by" sets no flag, so it repeats
            // on the next talk.
            TalkDialog d = new TalkDialog(m, "You must be crazy to barge in here like that. You have any idea who you're talking to?", turnManager);
            DialogScreen.push(d);
            d.addOption("You know about Cascadius?", this, "cascadius");
            d.addOption("Just passing by.", null, null);
        }



        return true;
    }
}
