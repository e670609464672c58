/*
 * Runs the ship captain's conversation, whose menu depends on which map is loaded. In the harbor
 * village the player can ask about the captain and the ship. The Sundrake trip is offered at the
 * root only once one of those answers has set know_about_harbor_town. On any other map the captain
 * offers only the trip back. Both trips charge 50 gold, remove it as a negative count of the gold
 * item, then call travelTo.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.text.Strings;
import game.world.Item;
import world.Creature;

public class CaptainConversation extends Controller {
	@Override
	protected boolean talk(Creature mob) {
		// An exact string match on the map path: any other path, including a different spelling of
		// the same file, falls through to the return-trip greeting.
		if("episodes/ep1/harbor_village.tmx".equals(context.getMapPath())) {
			TalkDialog dialog = new TalkDialog(mob, "Yarr! What can I do for you today?", turnManager);
			DialogScreen.push(dialog);
			
			dialog.addOption("Who are you?", this, "whoAreYou");
			dialog.addOption("What is this ship?", this, "askAboutShip");
			// know_about_harbor_town is set only by the whoAreYou and askAboutShip branches, so a
			// first visit never shows this option at the root.
			if(flags.get("know_about_harbor_town") != null) dialog.addOption("I would like to go Sundrake", this, "askAboutJourneyToSundrake");
			dialog.addOption("I have to go", null, null);
			
		} else {
			TalkDialog dialog = new TalkDialog(mob, "Yarr! Wanna trip back to Greyhaven?", turnManager);
			DialogScreen.push(dialog);
			
			dialog.addOption("Sure!", this, "askAboutJourneyToGreyhaven");
			dialog.addOption("Not now", null, null);
		}
		
		return true;
	}
	
	@Override
	protected void onOption(Creature mob, String option) {
		// The "ask something else" options come back here, and talk pushes a fresh root menu that
		// re-checks the map and the flag.
		if("startConversation".equals(option)) {
			talk(mob);
			
		} else if("whoAreYou".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "I am captain Costigan! I have sailed all the harbors of Inland Sea, but right now I'm offering journeys only to Sundrake and back!", turnManager);
			DialogScreen.push(dialog);
			
			dialog.addOption("Okay, can I ask you something else?", this, "startConversation");
			dialog.addOption("How much a journey to Sundrake cost?", this, "askAboutJourneyToSundrake");
			dialog.addOption("I have to go", null, null);
			
			flags.set("know_about_harbor_town", 0);
			
		} else if("askAboutShip".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "This is Storm Treader, my old and trusty companion. Isn't she a real beauty? With her I transport adventures like you to Sundrake and back!", turnManager);
			DialogScreen.push(dialog);
			
			dialog.addOption("Okay, can I ask you something else?", this, "startConversation");
			dialog.addOption("How much a journey to Sundrake cost?", this, "askAboutJourneyToSundrake");
			dialog.addOption("I have to go", null, null);
			
			flags.set("know_about_harbor_town", 0);
			
		} else if("askAboutJourneyToSundrake".equals(option)) {
			// The fare 50 appears in this text, in the two gold checks and in the two deductions;
			// changing it means changing every one.
			TalkDialog dialog = new TalkDialog(mob, Strings.format("It'll cost you %d gold.", 50), turnManager);
			DialogScreen.push(dialog);
			
			dialog.addOption("Let's go there then!", this, "startJourneyToSundrake");
			dialog.addOption("Okay, can I ask you something else?", this, "startConversation");
			dialog.addOption("I have to go", null, null);
			
		} else if("startJourneyToSundrake".equals(option)) {
			// The strict less-than lets a player with exactly 50 gold travel, leaving 0.
			if(player.getGold() < 50) {
				TalkDialog dialog = new TalkDialog(mob, "Unfortunately you don't have enough gold", turnManager);
				DialogScreen.push(dialog);
				
				dialog.addOption("Okay", null, null);
			} else {
				Item item = context.loadAsset("items/gold.json", Item.class);
				// A count of -50 with the loaded gold item takes the fare from the pack. The map
				// change comes after it, so payment is taken before travelling.
				player.addItems(-50, item);
				context.travelTo("episodes/ep1/sundrake.tmx", "ship");
			}
		} else if("askAboutJourneyToGreyhaven".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, Strings.format("That'll be %d gold.", 50), turnManager);
			DialogScreen.push(dialog);
			
			dialog.addOption("Here you go", this, "startJourneyToGreyhaven");
			dialog.addOption("I changed my mind", null, null);
			
		} else if("startJourneyToGreyhaven".equals(option)) {
			if(player.getGold() < 50) {
				TalkDialog dialog = new TalkDialog(mob, "Unfortunately you don't have enough gold", turnManager);
				DialogScreen.push(dialog);
				
				dialog.addOption("Okay", null, null);
			} else {
				Item item = context.loadAsset("items/gold.json", Item.class);
				player.addItems(-50, item);
				context.travelTo("episodes/ep1/harbor_village.tmx", "ship");
			}
		}
		
	}
}
