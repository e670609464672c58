/*
 * Runs Gramyr the Warlock, who holds the book wanted for the overdue_books quest. The book can be
 * gained three ways: buying it for 500 gold, paying 100 gold to restore a ruined copy, or killing
 * him after a fight that summons gargoyles. The buy and restore paths, and his death, all set
 * overdue_books_book_got, which switches onTalk to a dismissal. The entry option needs
 * overdue_books_ruined_book_got, and hearing the price sets overdue_books_gramyrs_offer_heard, so
 * later talks go straight to the bargaining menu built by addBargainOptions.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import game.world.CreatureDefinition;
import game.world.Item;
import com.badlogic.gdx.utils.IntMap;
import world.Creature;
import world.ItemStack;

public class GramyrDialogue extends Controller
{
    private void addBargainOptions(TalkDialog dialog)
    {
        if (player.getGold() >= 500) dialog.addOption("Here's 500 gold.", this, "buy_book");
        dialog.addOption("I'd rather kill you first.", this, "fight");
        if (player.countItem("episodes/ep2/items/elfin_maids_disrobed_ruined.json") > 0) dialog.addOption("Can you restore a book for me?", this, "fix_book1");
        
        if (player.getGold() >= 500) dialog.addOption("I need to think about it.", null, null);
        else                            dialog.addOption("I don't have that much gold.", null, null);
    }
    
    @Override
    protected void onOptionSelected(Creature p, String action)
    {
        if ("book1".equals(action))
        {
                TalkDialog dialog = new TalkDialog(p, "Ah, so you are interested in that gem of a book just like the last degerenate that came here begging "
                        + "to have a look at my prestigious collection?\n\nHas the Yvernian Library truly become so desperate that they send musclebound troglodytes to "
                        + "bully us true connoisseurs of high literature? I doubt you can offer such a high sum of gold that I'd be willing would part from my most prized treasure just like that.", turnManager);
                DialogScreen.push(dialog);
                
                dialog.addOption("How much then?", this, "book2");
                dialog.addOption("Okay, forget it...", null, null);
        }
        else if ("book2".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "How about 500 gold? Otherwise you can pry it from my cold, dead hands.", turnManager);
            DialogScreen.push(dialog);
            
            addBargainOptions(dialog);
            // From now on onTalk skips the long introduction and reopens the bargaining menu.
            flags.set("overdue_books_gramyrs_offer_heard", true);
        }
        else if ("buy_book".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "I hope you treat the book with the respect she deserves. She has been very.. uh.. important to me for "
                    + "the last five decades.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("I will.", null, null);
            
            // The 500-gold check took place when addBargainOptions built the menu; this branch
            // subtracts the amount directly.
            player.addGold(-500, null);
            // The book moves from Gramyr to the player: one copy is removed from p and a newly
            // loaded copy is added to the player.
            p.removeItem("episodes/ep2/items/elfin_maids_disrobed.json", 1, context);
            Item book = context.load("episodes/ep2/items/elfin_maids_disrobed.json", Item.class);
            ItemStack stack = new ItemStack(book, new Point(0, 0));
            player.addItem(stack, context);
            
            context.setQuest("overdue_books", "Return the unblemished book to Joseph at the library.", new Point(424, 198));
            flags.set("overdue_books_book_got", true);
        }
        else if ("fix_book1".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "Oh my, I have to say that looks rather bad. It seems that some sticky organic compound was violently sprayed on it and left to dry "
                    + "without even trying to clean it up in the slightest.\n\nI have the required equipment to handle this kind of crisis but it can never be restored to its original condition. "
                    + "Still, it's surely better than nothing. That book deserves a second chance after what she's been through. I'll clean it up the best as I can for 100 gold.", turnManager);
            DialogScreen.push(dialog);
            
            // At 100 gold or more the deal is offered; at 99 only a decline is shown.
            if (player.getGold() >= 100)
            {
                dialog.addOption("Deal.", this, "fix_book2");
                dialog.addOption("No deal.", null, null);
            }
            else dialog.addOption("I don't have that much gold.", null, null);
        }
        else if ("fix_book2".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "Very well then. Let me apply my alchemical dissolvents on it.. Just a moment..\n\nThere, not quite good as new, but readable at least. "
                    + "But I wouldn't expect any higher quality from a barbaric institution like that Yvernian Library of yours. Now, leave old Gramyr alone, I need to ponder on my books..", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Thanks.", null, null);
            
            player.addGold(-100, null);
            // The ruined copy is swapped for the fixed item, and the quest text names the restored
            // copy.
            player.removeItem("episodes/ep2/items/elfin_maids_disrobed_ruined.json", 1, context);
            
            Item book = context.load("episodes/ep2/items/elfin_maids_disrobed_fixed.json", Item.class);
            ItemStack stack = new ItemStack(book, new Point(0, 0));
            player.addItem(stack, context);
            
            context.setQuest("overdue_books", "Return the restored copy of the book back to Joseph at the Yvernian Library.", new Point(424, 198));
            // This sets the same flag as buying, so onTalk treats both outcomes alike.
            flags.set("overdue_books_book_got", true);
        }
        else if ("fight".equals(action))
        {
            // As with other hostile NPCs, faction 1 and enemy attitudes toward factions 4 and 5
            // make him hostile, and onTalk then returns false.
            p.setFactionId(1);
            IntMap<CreatureDefinition.Attitude> attitudes = new IntMap<>();
            attitudes.put(4, CreatureDefinition.Attitude.ENEMY);
            attitudes.put(5, CreatureDefinition.Attitude.ENEMY);
            p.setAttitudes(attitudes);
            
            // Summon two gargoyles next to Gramyr
            for (int i=0; i<2; i++)
            {
                // Each pass looks for a free spot near Gramyr; when none is found that gargoyle is
                // skipped, so between zero and two appear.
                Point summonPos = level.findFreeSpot(p.getPosition(), true);
                if (summonPos != null)
                {
                    CreatureDefinition prototype = (CreatureDefinition)context.load("creatures/gargoyle/gargoyle.json", CreatureDefinition.class);
                    Creature g = new Creature(prototype, summonPos.x, summonPos.y, true, null, context);
                    level.addCreature(g, false, context);
                    // Each gargoyle's level is set to Gramyr's level after it has been added to
                    // the level.
                    g.setLevel(p.getLevel(), null, true);
                }
            }
        }
    }

    @Override
    protected boolean onTalk(Creature p)
    {
        if (p.getFactionId() == 1) return false;
        
        if (flags.isSet("overdue_books_book_got"))
        {
            TalkDialog dialog = new TalkDialog(p, "Leave old Gramyr alone, I need to ponder on my books..", turnManager);
            dialog.addOption("Have fun.", null, null);
            DialogScreen.push(dialog);
        }
        else if (flags.isSet("overdue_books_gramyrs_offer_heard"))
        {
            TalkDialog dialog = new TalkDialog(p, "Now, have you made up your mind? What shall it be - are you willing to pay a fair price or will you "
                    + "spill blood over the book?", turnManager);
            DialogScreen.push(dialog);
            
            addBargainOptions(dialog);
        }
        else
        {
            TalkDialog dialog = new TalkDialog(p, "Who disturbs Gramyr the Warlock in his tower of eternal solitude?", turnManager);
            // The opening question is offered only after the ruined book has been obtained;
            // otherwise the player can only leave.
            if (flags.isSet("overdue_books_ruined_book_got")) dialog.addOption("Have you heard of \"Elfin Maids Disrobed\"?", this, "book1");
            dialog.addOption("Nevermind..", null, null);

            DialogScreen.push(dialog);
        }
        
        return true;
    }
    
    @Override
    protected void onDeath(Creature p)
    {
        // Death sets the quest text and the book flag without checking any other flag.
        context.setQuest("overdue_books", "Pry the book from Gramyr's cold, dead hands and bring it to Joseph at the library.", new Point(424, 198));
        flags.set("overdue_books_book_got", true);
    }
}
