/*
 * Runs the Overdue Books quest through a chain of dialog keys and three flags. onInteract picks a
 * greeting by the furthest stage reached: finished, book obtained, started, or not yet offered.
 * From the first greeting, the keys intro1 to intro4 lead to accept_quest, which registers the
 * quest and sets the started flag. Once the obtained flag is set, the player's inventory decides
 * between the intact-book and repaired-book endings, which both close the quest through
 * finishBookReturn with different gold amounts.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import world.Creature;
import game.world.Item;

/**
 * Controller script for the Librarian in the Aer Yvernesse Library, which offers the Overdue Books quest.
 *
 */
public class LibrarianNpc extends Controller {

    /**
     * Shared ending for both book hand-ins: adds reward units of the gold item to the player,
     * grants a fixed 1500 reward, completes the quest and sets overdue_books_finished, so later
     * interactions take the finished branch. For example the intact book passes 600 and the
     * repaired one 150, while the 1500 is the same for both.
     */
    private void finishBookReturn(int reward) {
        Item gold = (Item) this.context.loadAsset("items/gold.json", Item.class);
        this.player.addItem(reward, gold);
        this.player.addReward(1500, this.level, false);
        this.context.completeQuest("overdue_books");
        this.flags.set("overdue_books_finished", true);

        // The journal may be absent, so the finish entry is only written when getJournal returns a
        // value.
        if (this.context.getJournal() != null) {
            this.context.getJournal().finish("ep2: Overdue Books");
        }
    }

    @Override
    protected void onOption(Creature npc, String option) {
        // Each intro step offers one option keyed to the next step and one with no key, which ends
        // the chain; declining at any step sets no flag, so the next interaction starts again at
        // the first greeting.
        if ("intro1".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "I know what your thinking. What's this guy making such a big stink about old library books? "
                    + "I'll give you a hint. Maybe we can live without libraries, people like you and me. "
                    + "But what about that little kid opening a book at the local library, and finding drawings of goblin stinkers and troll mammaries "
                    + "in the Legendary Pixelance or History of Arzhakku?", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Sounds bad.", this, "intro2");
            d.addOption("I need to go...", null, null);
        } else if ("intro2".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "You can bet your pretty little face it does. You know that little stamp, the one that says "
                    + "\"Aer Yvernesse Public Library\"? Well that might not mean anything to you, but it means one hell of a lot to me. As it happens, "
                    + "we have many overdue books in our catalog. Way too many.\n\nAnd I'm going to need someone to track them down for me and bring them back "
                    + "safely. Preferably in pristine condition. That's where you come in. I need you to be my right hand man while I "
                    + "keep this establishment running. Do you got what it takes?", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Sure.", this, "intro3");
            d.addOption("Not at the moment.", null, null);
        } else if ("intro3".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "Well, we'll see about that won't we. Now, let's get to business. We used to sport a prized copy of "
                    + "a certain illustrated opus in our collection. \"Elfin Maids Disrobed \u2013 a character study in ink\". Maybe you've heard of it. "
                    + "The last guy who borrowed it never returned the book. I should've seen it coming the moment I laid my eyes on him. Vindalf the Vile. "
                    + "A stout, hairy dwarf with an unkempt beard. Smelled like an illegal fish market.", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Where can I find him?", this, "intro4");
            d.addOption("Sounds too arduous.", null, null);
        } else if ("intro4".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "Luckily we keep explicit records of all our members. This fine pillar of society is registered to live down south "
                    + "at Armagest village in some rundown hut no doubt. Track him down by any means necessary. As a library detective you have a license "
                    + "to kill if the subject does not cooperate. Bring me the book and I won't ask how you got it.", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Consider it done.", this, "accept_quest");
            d.addOption("Sounds too dangerous.", null, null);
        } else if ("accept_quest".equals(option)) {
            this.context.addQuest("overdue_books", "Bring back the book \"Elfin Maids Disrobed\" from Vindalf the Vile in Armagest village.", new Point(370, 314));
            this.flags.set("overdue_books_started", true);

            if (this.context.getJournal() != null) {
                this.context.getJournal().start("ep2: Overdue Books");
            }
        } else if ("found_book1".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "Well, I'll be damned. How in the hundred hells did you get it back in better condition it was borrowed in?", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Can't say it was easy.", this, "found_book2");
        } else if ("found_book2".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "No need to get into the details. As far as I'm concerned, you got the exact book I was looking for. "
                    + "And for the fact that you brought it back in a condition that is as good as new, I'm going to pay you some extra. "
                    + "It was pleasure making business with you. Hell, I might even consider renewing Vindalf's borrowing license.", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Thanks.", null, null);
            
            // Closes the quest with the larger 600 gold reward for the intact book before calling
            // giveItem, which is passed the same item path that onInteract counted to offer this
            // branch.
            finishBookReturn(600);
            this.player.giveItem("episodes/ep2/items/elfin_maids_disrobed.json", 1, this.context);
        } else if ("fixed_book1".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "Why do I feel there's a catch?", this.turnManager);
            DialogScreen.push(d);
            d.addOption("It's not quite unblemished.", this, "fixed_book2");
        } else if ("fixed_book2".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "Why do I even try, huh? Now, let me see it before I start getting my retirement application ready.\n\n"
                    + "Okay, this sure isn't going to sell well on the collector's market, but then again this is a library. I've seen books in a worse shape. "
                    + "You don't want to know what kind of foul things people do to our books. However, this one is quite readable. And that's our minimum requirement. "
                    + "Since you did your best I am thankful. Here you go, some gold for your trouble. And if you ask me that Vindalf fellow can continue to rot in "
                    + "that swamp they call Armagest.", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Thanks.", null, null);

            // Same ending as found_book2 but with 150 gold, and giveItem gets the repaired book's
            // item path.
            finishBookReturn(150);
            this.player.giveItem("episodes/ep2/items/elfin_maids_disrobed_fixed.json", 1, this.context);
        }
    }

    @Override
    protected boolean onInteract(Creature npc) {
        // Flags are tested from the latest stage back, since this class never clears one: a player
        // with both started and finished set must get the finished line, so the order of these
        // branches matters.
        if (this.flags.isSet("overdue_books_finished")) {
            TalkDialog d = new TalkDialog(npc, "If you're planning to borrow a book from us you better take care of it as if it was your one and only family heirloom.", this.turnManager);
            d.addOption("I will.", null, null);
            DialogScreen.push(d);
        } else if (this.flags.isSet("overdue_books_book_got")) {
            TalkDialog d = new TalkDialog(npc, "You better not ruin an old man's day because I had a customer clog up the crapshoot this morning and I think I'm just about to lose it.", this.turnManager);
            if (this.player.countItems("episodes/ep2/items/elfin_maids_disrobed.json") > 0) {
                d.addOption("I got your book.", this, "found_book1");
            } else if (this.player.countItems("episodes/ep2/items/elfin_maids_disrobed_fixed.json") > 0) {
                d.addOption("I got your book.", this, "fixed_book1");
            } else {
                d.addOption("I had the book but I lost it.", null, null);
            }
            DialogScreen.push(d);
        } else if (this.flags.isSet("overdue_books_started")) {
            TalkDialog d = new TalkDialog(npc, "Did you find my book yet? Until then you and me have nothing to talk about.", this.turnManager);
            d.addOption("Not yet.", null, null);
            DialogScreen.push(d);
        } else {
            TalkDialog d = new TalkDialog(npc, "Come on in, buddy. I apologize for the sorry state of this establishment but running a library in this city ain't a joke.", this.turnManager);
            d.addOption("How so?", this, "intro1");
            d.addOption("Catch you later.", null, null);
            DialogScreen.push(d);
        }
        return true;
    }
}
