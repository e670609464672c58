/*
 * Drives Pendragon Junior at the castle gate once the love potion delivery is finished. Leaving
 * the castle makes him passive and, the first time only, shows his refusal to go outside. Entering
 * makes him follow the player in coward mode again. Both events are ignored before the delivery
 * flag is set.
 */
package app.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.CreatureDefinition.Mind;
import world.Creature;

public class PendragonJuniorScene extends Controller {

	@Override
	protected void onEvent(String event, Creature sender) {
		if (flags.getBoolean("unlucky_love_potion_delivery_finished")) {
			Creature pendragonJunior = level.getCreatureByName("Pendragon Junior");
			
			if ("exiting_castle".equals(event)) {
				pendragonJunior.getAi().setMode(Mind.PASSIVE, null);
				
				// The flag guards only the dialog; the switch to passive happens on every exit.
				if (!flags.getBoolean("unlucky_love_potion_pendragon_junior_said_staying_in_castle")) {
					flags.setBoolean("unlucky_love_potion_pendragon_junior_said_staying_in_castle", true);
					TalkDialog dialog = new TalkDialog(
						pendragonJunior,
						"Uh.. wait a minute. I can't go outside! "
						+ "There's wolves, goblins and witches out there. "
						+ "I'm not a hero! I have to stay here in the castle or "
						+ "my father will send me to a monastery for the rest of my life!",
						turnManager);
					dialog.addOption("Whew!", null, null);
					DialogScreen.push(dialog);
				}
			}
			else if ("entering_castle".equals(event)) {
				pendragonJunior.getAi().setMode(Mind.FOLLOW_COWARD, player);
			}
		}
	}

}
