/*
 * Runs a delivery quest whose state lives in three flags, checked from the last stage back:
 * rewarded, delivered, then got. Only whether a flag exists matters, so each one is set with the
 * value 0. Accepting the job hands over four supply crates, sets the got flag and adds a map
 * marker. The delivered flag is not set in this class; once it exists, the next talk pays the
 * reward and marks it rewarded so it is paid only once.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;

import app.script.Controller;

import game.world.Item;

import geom.Point;

import world.Creature;

import world.ItemStack;

public class HaldingDialog extends Controller
{

	@Override
	protected boolean buildDialog(Creature user)
	{
		// Checked first so that a player who was already paid never reaches the paying branch
		// again.
		if ( flags.get("supplies delivered and rewarded")!=null )
		{
			final TalkDialog dialog = new TalkDialog(user, "Sorry my friend, but I don't have any more work!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
		}
		else if ( flags.get("supplies delivered")!=null )
		{
			
			final TalkDialog dialog = new TalkDialog(user, "Thanks for delivering the cargo! Here is your reward. Don't spend it all at once!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Thanks!", null, null);
			
			// The reward is granted as soon as this greeting opens, not when an option is chosen.
			// Setting the rewarded flag below is what stops it from repeating.
			player.addExperience(500, level, true);
			final Item goldItem = (Item)gameContext.loadAsset("items/gold.json", Item.class);
			// Adds 80 of the gold item in one call, while the crates are added one stack at a
			// time.
			player.addItems(80, goldItem);
			
			flags.setInt("supplies delivered and rewarded", 0);
			gameContext.removeQuest("get supplies reward");
			if ( gameContext.getQuestTracker()!=null ) gameContext.getQuestTracker().questCompleted( "Help Halding's Hold" );
		}
		else if ( flags.get("supplies got")!=null )
		{
			final TalkDialog dialog = new TalkDialog(user, "What are you still doing here? The soldiers are waiting!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("I'm on my way", null, null);
		}
		else
		{
			final TalkDialog dialog = new TalkDialog(user, "Hey! You there! I have a job for you and it's urgent. Are you interested?", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Sure, why not?", this, "accept quest");
			dialog.addOption("Sorry, I'm busy", null, null);
		}
		
		return true;
	}

	@Override
	protected void handleOption(Creature user, String option)
	{
		if ( "accept quest".equals( option ) )
		{
			final TalkDialog dialog = new TalkDialog(user, "Great! We have set up a remote outpost north from Bleakwood Forest, but it's running out of supplies! Take these four crates and deliver them there as soon as possible! Well, at least before winter comes.\n\nThe last guy we had for the job was a complete disaster. Claimed he got attacked on the road, but more likely he just consumed the contents of those crates by himself. Reminds me not to hire a dwarf to do man's job ever again.\n\nBleakwood Forest is far to the west by the way. Travel all across to the woods, and then head north west until you see the fort. Watch out those spiders though. Return to me for a reward!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
			
			flags.setInt("supplies got", 0);
			
			final Item supplies = (Item)gameContext.loadAsset("items/supplies.json", Item.class);
			// Adds four separate stacks of the same loaded Item, one on each loop pass from t = 0
			// to 3.
			for ( int t = 0 ; t < 4 ; t++ ) player.addItem ( new ItemStack( supplies, null ), gameContext );
			
			gameContext.addQuestWithMarker("supplies got", "Deliver supplies to the outpost in the north western part of Bleakwood Forest.", new Point(16,18) );
			// Removes the quest id "help haldings hold", which is not the "supplies got" id added
			// just above.
			gameContext.removeQuest("help haldings hold");
			if ( gameContext.getQuestTracker()!=null ) gameContext.getQuestTracker().questStarted("Help Halding's Hold");
		}
	}

}
