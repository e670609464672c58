/*
 * Runs a bartender's conversation offering random gossip or a shop. startDialog pushes the menu
 * and restocks the bartender on every start. onNode answers the two node strings: small talk picks
 * one of seven gossip lines at random, and shop opens a ShopDialog on this NPC.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import java.util.Random;
import world.Creature;

public class BartenderDialog2 extends Controller {
	
	public BartenderDialog2() {
	}

	@Override
	protected boolean startDialog(Creature npc) {
		
		TalkDialog dialog = new TalkDialog(npc, "Ah, my favorite customer!", super.turnManager);
		DialogScreen.push(dialog);
		dialog.addOption("Any juicy gossip going around.", this, "small talk");
		dialog.addOption("What are you selling?", this, "shop");
		dialog.addOption("See you later!", null, null);
		
		// Restocking runs on each dialog start, before the player has chosen anything, so the
		// stock is refreshed before the shop can be opened from this menu.
		MobActions.restockSingle(context, npc, 7, 1400, "bartender_cheap");
		
		return true;
	}

	@Override
	protected void onNode(Creature npc, String node) {
		
		if("small talk".equals(node)) {
			// nextInt(7) returns 0 to 6 and every value has a case, so dialog is always set before
			// it is pushed. Adding an eighth line needs the bound raised to 8 as well as a new
			// case.
			int val = new Random().nextInt(7);
			TalkDialog dialog = null;
			
			switch(val) {
			case 0:
				dialog = new TalkDialog(npc, "Some travelers tell of elven shamans dwelling in deep in the jungle who can cure all kinds of illnesses.", super.turnManager);
				dialog.addOption("Interesting..", null, null);
				break;
			case 1:
				dialog = new TalkDialog(npc, "This is a peaceful little hamlet. Although almost every week an elf gets beaten up here really badly.", super.turnManager);
				dialog.addOption("That's sad.", null, null);
				break;
			case 2:
				dialog = new TalkDialog(npc, "Not long ago I heard that a bunch of those Followers at Aer Yvernesse want to buy a boat so they can sail down to the frozen wastelands of Bahl and freeze themselves to death like their prophet. Can you believe that?", super.turnManager);
				dialog.addOption("I hardly can.", null, null);
				break;
			case 3:
				dialog = new TalkDialog(npc, "The pirates of Barbica have made it hard for us to trade with the other kingdoms. It's almost every week a ship goes missing around those islands.", super.turnManager);
				dialog.addOption("That's unfortunate.", null, null);
				break;
			case 4:
				dialog = new TalkDialog(npc, "They say the Duke is a handsome man. Looks young for his age. Almost too young.", super.turnManager);
				dialog.addOption("Interesting..", null, null);
				break;
			case 5:
				dialog = new TalkDialog(npc, "One day I'm going to retire and move to Mirador and buy a nice villa for myself. There's a whole community of Yvernians living down there. You don't even have to know the language!", super.turnManager);
				dialog.addOption("Sounds nice.", null, null);
				break;
			case 6:
				dialog = new TalkDialog(npc, "If push comes to shove, there's no doubt the High Queen will use the Knights of Caerleon to put the rebelling kingdoms into their place. Things could get nasty.", super.turnManager);
				dialog.addOption("I hope not.", null, null);
				break;
			}
			
			DialogScreen.push(dialog);
		}
		
		// This is a separate if rather than an else-if; a node matches at most one string, so the
		// two checks never both fire.
		if("shop".equals(node)) {
			DialogScreen.push(new ShopDialog(context, statistics, npc, npc.getCustomName()));
		}
			
	}

}
