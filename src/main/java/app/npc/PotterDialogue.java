/*
 * Handles the lord's son's side of the love potion quest. When the delivery stage has started and
 * the player holds the potion, openConversation offers a gift option. That option leads through
 * tell_about_potion and offer_potion to after_drink. offer_potion removes one potion, moves the
 * quest marker back to the daughter, and sets delivery_finished, which MayorDaughterDialogue
 * reads. It also makes the NPC follow the player. From then on, every opening shows only the
 * infatuated lines.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.dialog.choice.PendingBuilder;
import geom.Point;
import app.script.Controller;
import game.world.CreatureDefinition.Mind;
import world.Creature;

public class PotterDialogue extends Controller {
	
	@Override
	protected void handleChoice(Creature npc, String choice) {
		if ("tell_about_potion".equals(choice)) {
			TalkDialog d = new TalkDialog(npc,
					"What's this? A gift from a secret admirer you say? Father tells me I shouldn't accept mysterious drinks from strangers but"
							+ " since you seem like an honest fellow, I'll make an exception. Just don't tell my father, okay?",
					turnManager);
			d.addOption("Drink it up, buddy.", this, "offer_potion");
			DialogScreen.push(d);
		}
		if ("offer_potion".equals(choice)) {
			TalkDialog d = new TalkDialog(npc, "Ooh, tastes like the sweetest nectar. Mmm.. but not quite as sweet as you!", turnManager);
			d.addOption("Uh, what do you mean", this, "after_drink");
			DialogScreen.push(d);
			// The potion removal and all state changes happen as soon as offer_potion is chosen,
			// before the player sees after_drink.
			player.removeItems("episodes/ep1/items/love_potion.json", 1, gameContext);
			gameContext.setQuest("unlucky_love_potion", "Tell the Mayor's daughter that the love potion experiment went wrong.", new Point(135, 198));
			flags.setBoolean("unlucky_love_potion_delivery_finished", true);
			// The NPC's AI is set to the FOLLOW_COWARD mind with the player as its target.
			npc.getAi().setMind(Mind.FOLLOW_COWARD, player);
		}
		if ("after_drink".equals(choice)) {
			TalkDialog d = new TalkDialog(npc, "It means I'm willing to follow you to the ends of the earth! I'm at your service, from this moment to eternity.", turnManager);
			d.addOption("Damned potion..", null, null);
			DialogScreen.push(d);
		}
	}
	
	@Override
	protected boolean openConversation(Creature npc) {
		// This flag is tested first, so once the potion is drunk the greeting and gift option are
		// never offered again.
		if (flags.getBoolean("unlucky_love_potion_delivery_finished")) {
			PendingBuilder pb = new PendingBuilder(npc, turnManager);
			pb.add("Is that your broadsword or are you just happy to see me?", "Eh..");
			pb.add("I'm going to work on my clay pottery wheel, want to join me?", "Sorry, I'm a bit busy..");
			pb.add("Wow, your arms look really big and strong, mind if take a closer look?", "Maybe another time.");
			DialogScreen.push(pb.build());
			return true;
		}
		TalkDialog d = new TalkDialog(npc, "Woah, and who might you be, big fellow? How did the guards let you in? My father rarely allows me any visitors.", turnManager);
		// The gift option needs both the delivery stage flag and at least one love potion in the
		// player's inventory.
		if (flags.getBoolean("unlucky_love_potion_delivery_started") && player.countItems("episodes/ep1/items/love_potion.json") > 0) {
			d.addOption("I have a special gift for you.", this, "tell_about_potion");
		}
		d.addOption("Nobody you'd know.", null, null);
		DialogScreen.push(d);
		return true;
	}
}
