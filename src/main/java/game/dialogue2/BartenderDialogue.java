/*
 * Drives the bartender's conversation. onTalk opens a greeting with a shop option and restocks the
 * bartender. It also asks about Cascadius, but only while the guard's tavern flag is set and the
 * gold flag is not. Each chosen option id comes back to onOption, which opens the shop, asks for
 * 100 gold, or completes the payment. Paying moves the coins, sends the bartender toward a level
 * marker, sets the gold flag and advances the main quest, so the Cascadius question is no longer
 * offered.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import geom.Point;
import game.world.Item;
import world.Creature;

public class BartenderDialogue extends Controller
{
	
	@Override
	protected void onOption(Creature npc, String id)
	{
        if ("shop".equals(id))
        {
        	DialogScreen.push(new ShopDialog(gameContext, statistics, npc, npc.getCustomName()));
        }
        if ("cascadius".equals(id))
        {
        	String text = "I might know something. But talking about it can get you " +
        				  "into a lot of trouble around here. A 100 gold would make " +
        				  "me feel a lot safer, if you catch the drift..";
        	
        	TalkDialog shopDialog = new TalkDialog(npc, text, turnManager);
	        DialogScreen.push(shopDialog);
	        
	        // The pay option is listed only when the player holds at least 100 gold at the moment
	        // this reply is built; with 99 gold only the refusal appears.
	        if ( player.getGold() >= 100 ) 
	        {
	        	shopDialog.addOption("Here's the gold.", this, "give_money");
	        }
	        
	        shopDialog.addOption("Not worth all that gold.", null, null);
        }
        if ("give_money".equals(id))
        {
            String text = "Thanks, I appreciate it. Head down to the cellar and " +
            			  "talk to the boss. He knows everything there is about Cascadius.";
            
            TalkDialog shopDialog = new TalkDialog(npc, text, turnManager);
	        DialogScreen.push(shopDialog);
	        
	        shopDialog.addOption("Okay", null, null);
	        
	        Item goldCoin = (Item)gameContext.loadJson("items/gold.json", Item.class);
	    	// Counts of -100 for the player and +100 for the bartender move the same loaded gold
	    	// item between the two.
	    	player.addItem(-100, goldCoin);
	    	npc.addItem(100, goldCoin);
			
	    	// Change the bartender Ai target
	        npc.getAi().setTarget(level.getLevel().getMarker("bartender_target"), (short)0);
	        // Setting this flag hides the Cascadius option in onTalk, so the payment cannot be
	        // made twice.
	        flags.setFlag("gold_given_to_cascadius_bartender", true);
	        gameContext.addQuest("main_quest", "Talk to the mob boss down at the tavern cellar.", new Point(390, 197));
        }
	}

	@Override
	protected boolean onTalk(Creature npc)
	{
    	TalkDialog shopDialog = new TalkDialog(npc, "What do you want?", turnManager);
    	DialogScreen.push(shopDialog);
        shopDialog.addOption("What do you have for sale?", this, "shop");
        
        if (    flags.isSet("guard_pointed_player_to_tavern") &&
        	   !flags.isSet("gold_given_to_cascadius_bartender") )
        {
	        shopDialog.addOption("I heard you know what happened to Cascadius..", this, "cascadius");
        }
        
        shopDialog.addOption("Nothing...", null, null);
        // Runs on every talk, after the greeting and its options have been built.
        MobActions.restockSingle(gameContext, npc, 5, 20 * 60 , "bartender_mediocre");
        
        return true;
	}
	
	
}
