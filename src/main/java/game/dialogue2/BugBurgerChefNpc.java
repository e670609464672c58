/*
 * Drives the bug-burger chef's side quest as a chain of talk dialogs whose options name follow-up
 * ids, which onOption handles. onTalk picks the opening line from quest flags in the shared flags
 * object. It tests them from the latest stage back to the earliest, so a later flag always wins
 * over earlier ones that stay set. onOption moves the story on: accepting opens three ingredient
 * quests, handing over nine ingredients swaps them for one eating quest, and eating leads to the
 * reward and the Klaus-eating flag. The optional tracker hears only of the start and the
 * completion.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.Item;
import geom.Point;
import world.Creature;
import world.ItemStack;

public class BugBurgerChefNpc extends Controller {

    @Override
    protected void onOption(Creature npc, String id) {

        // intro1 to intro3 only show text. Declining sets no flag, so the next talk starts again
        // from the welcome dialog.
        if ("intro1".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "Have you tasted the famous Yvernesse meat pie? Of course you haven't, " +
                    "since we've had a recent shortage of beef and pork on this island. But I'm going to change that.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("How so?", this, "intro2");
            dialog.addOption("I'm not interested.", null, null);

        } else if ("intro2".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "I've recently drawn up a recipe for a soon to be famous insectoid sustenance, " +
                    "which will revolutionize the island's food industry once I present it on the next Yvernian Economic Forum. " +
                    "But for that to happen I need you to gather the required ingredients - in this case bugs.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Where can I find those?", this, "intro3");
            dialog.addOption("Sounds too difficult.", null, null);

        } else if ("intro3".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "Bugs can be found all over the place if you have keen eyes. " +
                    "But if you need tips where to find them I'll give you a few hints.\n\n" +
                    "The centipedes love dark and moist hideouts, what would be a better place than the city sewers beneath " +
                    "us!\n\n" +
                    "Scorpions thrive in dry environments. The savanna flatlands surrounding Saffron Fields " +
                    "have a secluded valley that is infested with deadly scorpions.\n\n" +
                    "As for spiders, there are old, abandoned catacombs called Yvernian Burrows next to the city cemetery " +
                    "that are no longer in use because of the spider infestation.", turnManager);
            DialogScreen.push(dialog);
            // Only "Okay" leads to accept_quest, the one place where bugburger_started is set.
            dialog.addOption("Okay.", this, "accept_quest");
            dialog.addOption("Sounds too difficult.", null, null);

        } else if ("accept_quest".equals(id)) {
            // Once bugburger_started is true, onTalk switches from the welcome to the
            // ingredient-count branch.
            flags.setBoolean("bugburger_started", true);
            // Each bug kind gets its own quest entry, and burger1 removes all three by these same
            // ids.
            context.setQuest("bugburger_centipede", "Search for the centipedes down at the Aer Yvernesse city sewers to obtain three pieces of their antennae.", new Point(418, 153));
            context.setQuest("bugburger_scorpion", "Search for the scorpions at a secluded valley in Saffron Fields to obtain three pieces of their pincers", new Point(300, 476));
            context.setQuest("bugburger_spider", "Travel to the abandoned catacombs within the Yvernian Burrows to obtain three pieces of spider guts.", new Point(345, 122));

            // The tracker is optional, and the null check skips reporting when none is attached.
            if (context.getTracker() != null) context.getTracker().questStarted("Bugburger");
        } else if ("burger1".equals(id)) {
            // Reached only from the delivery dialog, which onTalk offers when every count is at
            // least 3.
            TalkDialog dialog = new TalkDialog(npc, "Well, isn't it obvious? You will eat the bugs.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Uhh.. here goes..", this, "eat_ze_bugs");
            dialog.addOption("No way, mister!", this, "burger2");

            // Items and quests change as soon as this dialog opens, before either option is
            // picked, so refusing still uses up the ingredients. Exactly three of each are
            // removed, so holding 5 antennae leaves 2.
            player.removeItems("items/junk/centipedes_antenna.json", 3, context);
            player.removeItems("items/junk/scorpions_pincer.json", 3, context);
            player.removeItems("items/junk/spiders_innards.json", 3, context);

            // bugburger_eat_ze_bugs makes onTalk skip the ingredient branch and reopen burger2
            // directly, so the handover cannot happen twice.
            flags.setBoolean("bugburger_eat_ze_bugs", true);
            context.setQuest("bugburger", "You vill eat ze bugs!", new Point(396, 215));

            context.removeQuest("bugburger_centipede");
            context.removeQuest("bugburger_scorpion");
            context.removeQuest("bugburger_spider");

        } else if ("burger2".equals(id)) {
            // burger2, burger3 and burger4 form a loop (2 to 3 to 4 and back to 2). Every refusal
            // leads to another dialog in the loop, and every dialog in it offers eat_ze_bugs.
            TalkDialog dialog = new TalkDialog(npc, "You vill eat ze bugs!", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Ah, very well then..", this, "eat_ze_bugs");
            dialog.addOption("I can't. I won't!", this, "burger3");
        } else if ("burger3".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "You vill eat ze bugs!", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Fine, I guess I have no choice.", this, "eat_ze_bugs");
            dialog.addOption("No, it's too much!", this, "burger4");
        } else if ("burger4".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "You vill eat ze bugs!", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Fine, this one time..", this, "eat_ze_bugs");
            dialog.addOption("I, I can't!", this, "burger2");

        } else if ("eat_ze_bugs".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "Good boy! Grab this burger and dig in. And let me know how delicious it was!", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Oh, let's see..", null, null);

            // bugburger_burger_given is tested before bugburger_eat_ze_bugs in onTalk, so after
            // this the refusal loop no longer reopens and the chef only waits.
            flags.setBoolean("bugburger_burger_given", true);
            Item burger = context.load("episodes/ep2/items/bugburger.json", Item.class);
            ItemStack stack = new ItemStack(burger, new Point(0, 0));
            player.addItem(stack, context);

        } else if ("burger_eaten1".equals(id)) {
            // onTalk offers this only when bugburger_burger_eaten is set, a flag this class reads
            // but never writes.
            TalkDialog dialog = new TalkDialog(npc, "Hmm, clearly you don't have such a discerning taste after all. " +
                    "Perhaps I require a better test subject after all. And who better than Klaus, the chef extraordinaire himself! " +
                    "I must prepare myself for an ecstatic climax of the senses! They don't call me the Bugman for nothing. Here goes!", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Oh no.", null, null);

            // A value of 1 fails the "<= 0" test in onTalk, so later talks with a non-mantis chef
            // push no dialog at all.
            flags.setInt("bugburger_klaus_eating", 1);
            context.removeQuest("bugburger");
            player.grantReward(1500, level, false);

            if (context.getTracker() != null) context.getTracker().questCompleted("Bugburger");
        }

    }

    @Override
    protected boolean onTalk(Creature npc) {
        if (npc.getSpecies().getPath().endsWith("mantis.json")) {
            TalkDialog dialog = new TalkDialog(npc, "Exzzzellent! Zzze bug-burger izzz a huuugzzze s-ssuccezzzzz!!", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("But, Klaus.. oh, nevermind.", null, null);

        } else if (flags.getInt("bugburger_klaus_eating") <= 0) {
            if (flags.getBoolean("bugburger_burger_eaten")) {
                TalkDialog dialog = new TalkDialog(npc, "I see your face is all red. Too spicy for you?", turnManager);
                DialogScreen.push(dialog);
                dialog.addOption("It's awful! *vomit*", this, "burger_eaten1");

            } else if (flags.getBoolean("bugburger_burger_given")) {
                TalkDialog dialog = new TalkDialog(npc, "You vill eat ze bugs!", turnManager);
                DialogScreen.push(dialog);
                dialog.addOption("Just a moment..", null, null);

            } else if (flags.getBoolean("bugburger_eat_ze_bugs")) {
                // Reopens the refusal loop directly and does not pass through the burger1 handover
                // again.
                this.onOption(npc, "burger2");

            } else if (flags.getBoolean("bugburger_started")) {
                int centipedes = player.countItems("items/junk/centipedes_antenna.json");
                int scorpions = player.countItems("items/junk/scorpions_pincer.json");
                int spiders = player.countItems("items/junk/spiders_innards.json");

                // Each count must reach 3 on its own. Counts of 3, 3 and 2 fall through to the
                // partial-progress reply.
                if (centipedes >= 3 && scorpions >= 3 && spiders >= 3) {
                    TalkDialog dialog = new TalkDialog(npc, "Mmm, what is that sweet scent? Looks like bugs are back on the menu!" +
                            " You truly delivered on this one. " +
                            "Now, let me have them. Soon you'll see that Klaus is not merely a chef, but a magician! " +
                            "Just a bun of bread and grind those tasty little critters into a paste, served medium raw!", turnManager);
                    DialogScreen.push(dialog);
                    dialog.addOption("Okay, what now?", this, "burger1");

                } else if (centipedes <= 0 && scorpions <= 0 && spiders <= 0) {
                    TalkDialog dialog = new TalkDialog(npc, "Remember, my special burger needs centipede antennae, spider " +
                            "innards and scorpion pincers to be perfect. Altogether three samples of each ingredient to be exact.", turnManager);
                    DialogScreen.push(dialog);
                    dialog.addOption("Good to know.", null, null);

                } else {
                    TalkDialog dialog = new TalkDialog(npc, "Looks like you're off to a good start there. But remember I need three of each, nine samples altogether." +
                            " Or perhaps you ate them yourself?", turnManager);
                    DialogScreen.push(dialog);
                    dialog.addOption("I'll keep looking.", null, null);
                }
            } else {
                TalkDialog dialog = new TalkDialog(npc, "Welcome dear customer! Unfortunately I have nothing to serve you at the moment since I've recently ran out of ingredients. No need to worry though, I have a plan and that includes you brave adventurer!", turnManager);
                DialogScreen.push(dialog);
                dialog.addOption("Me?", this, "intro1");
                dialog.addOption("Perhaps another time.", null, null);

            }
        }

        return true;
    }
}
