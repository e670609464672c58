/*
 * Runs the overdue book conversation with Vindalf. onTalk offers "Where's the book?" only once
 * overdue_books_started is set, and the ids book1 to book4 chain through onOption one reply at a
 * time. The last step hands over a ruined copy of the book, adds the quest to find the hermit, and
 * sets overdue_books_ruined_book_got, after which onTalk shows only a brush-off. Backing out at
 * book1 sets no flag, so the chain can be started again.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import game.world.Item;
import world.Creature;
import world.ItemStack;

public class VindalfDialogue extends Controller
{
	
	@Override
	protected void onOption(Creature npc, String id)
	{
	    // The ids form a strict sequence: each reply offers only the id of the next step, apart
	    // from the exit offered at book1.
	    if(("book1").equals(id))
	    {
	        String message = "The book? What book? Oh you mean that book. You must " +
	        				 "be mistaken. I returned it ages ago. To the library. " +
	        				 "They must've misplaced it themselves!";
	        
	        TalkDialog dialog = new TalkDialog(npc, message, turnManager);
	        DialogScreen.push(dialog);
	        
	        dialog.addOption("Hand it over, or else.", this, "book2");
	        dialog.addOption("Okay, sorry...", null, null);
	    }
	    else if(("book2").equals(id))
	    {
	        String message = "But please try to understand me, sir. I couldn't " +
	        				 "help meself! The pictures! The attention to detail. " +
	        				 "The curves reproduced to the very last sensous " +
	        				 "detail. I simply lost control of meself!";
	        
	        TalkDialog dialog = new TalkDialog(npc, message, turnManager);
	        DialogScreen.push(dialog);
	        
	        dialog.addOption("The book, please.", this, "book3");
	    }
	    else if(("book3").equals(id))
	    {
	        String message = "Oh it's right here, no need to get rough. But a small " +
	        				 "caveat though. It's not exactly in fresh condition, " +
	        				 "you see. I'm sure other books at the library have " +
	        				 "seen some heavy use too. Here you go.";
	        
	        TalkDialog dialog = new TalkDialog(npc, message, turnManager);
	        DialogScreen.push(dialog);
	        
	        dialog.addOption("What's this mess?", this, "book4");
	    }
	    else if(("book4").equals(id))
	    {
	        String message =
	        		"I spilled some soup on it in a moment of temporary " +
	        		"emotional turbulence while I was cooking. " +
	        		"Look, I can make it up to you, I swear! I was originally " +
	        		"about to buy the same book from a certain 'connoisseur' " +
	        		"of fine arts. But he was too attached to it. No sum of " +
	        		"gold I offered to him was enough! He's a hermit of sorts, " +
	        		"living deep in the Forests of Arleon in his decaying " +
	        		"tower with his damn precious books.";
	        
	        TalkDialog dialog = new TalkDialog(npc, message, turnManager);
	        DialogScreen.push(dialog);
	        
	        // This option only closes the dialog; the item, quest and flag below are applied as
	        // soon as book4 is chosen, not when this option is picked.
	        dialog.addOption("I'll find this 'hermit' then.", null, null);
	        
	        /* Give player the ruined copy of Elfin Maids Disrobed. */
	    	Item ruined = (Item)gameContext.loadJson("episodes/ep2/items/elfin_maids_disrobed_ruined.json", Item.class);
	    	
	    	// Create a stack of an item using the original
			ItemStack stack  = new ItemStack(ruined, new Point(0, 0));
			// The new stack, placed at position 0, 0, is handed to the player together with the
			// game context.
			player.giveItem(stack, gameContext);
	    	
	    	gameContext.addQuest("overdue_books", "Find the hermit in his tower deep in " +
	    			"the Forests of Arleon and retrieve the book.", new Point(370, 367));
	    	
	    	// Set last, and onTalk checks it first, so the ruined copy is given only once.
	    	flags.setFlag("overdue_books_ruined_book_got", true);
	    }
	}

	@Override
	protected boolean onTalk(Creature npc)
	{
		// Checked before the started flag, so once the ruined copy has been handed over the book
		// question disappears, even though overdue_books_started is never cleared here.
		if (flags.isSet("overdue_books_ruined_book_got"))
		{
			TalkDialog dialog = new TalkDialog(npc, "What are you still gawking at? Yes, Vindalf's life is a bloody mess even without you standing there with that wide grin on your face!", turnManager);
			dialog.addOption("Take care.", null, null);
			DialogScreen.push(dialog);
		}
		else 
		{
		    String message = "Ye come to mock old Vindalf like the others? How he " +
		    				 "lives in squalor and can't afford to pay his landlord?";
		    
		    TalkDialog dialog = new TalkDialog(npc, message, turnManager);
		    
		    if ( flags.isSet("overdue_books_started") )
		    {
		    	dialog.addOption("Where's the book?", this, "book1");
		    }
		    
		    dialog.addOption("I need to go.", null, null);
		    DialogScreen.push(dialog);
		}
		
		return true;
	}

}
