/*
 * Runs a stranded captain's talk. The option naming the templar appears only when bagral_healed is
 * set. Following it through bagral_sent_me to crazy turns the creature hostile and sets
 * corto_gone_crazy, after which onTalk opens nothing and returns false.
 */
package game.dialogue2;

import game.world.CreatureDefinition.Attitude;
import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import com.badlogic.gdx.utils.IntMap;
import world.Creature;

public class ShipwreckDialogue extends Controller {

	@Override
	protected boolean onTalk(Creature caller) {

		if (flags.has("corto_gone_crazy")) {
			return false;
		}
		
		TalkDialog talk = new TalkDialog(caller, "Leave this place, stranger! The jungle has devoured us. This"
				+ " damned crystal won't give it's secrets to me, it is the only thing that can save us now.", turnManager);
		
		if (flags.has("bagral_healed")) {
			talk.addOption("Templar Bargal sent me to find you.", this, "bagral_sent_me");
		}
		
		talk.addOption("Okay", null, null);
		DialogScreen.push(talk);
		return true;
	}

	
	@Override
	protected void onEvent(Creature caller, String e) {
		if ("bagral_sent_me".equals(e)) {
			TalkDialog talk = new TalkDialog(caller, "Bargal, you fool! He should've let me die here. The"
					+ " swamp fever has taken most of my men, and it will take me. The Crystal whispers to me."
					+ " It tells me you must join us. You must die!", turnManager);
			talk.addOption("I will not die by the hands of a madman!", this, "crazy");
			DialogScreen.push(talk);			
		}
		if ("crazy".equals(e)) {
			// The flag is set first, so every later talk returns false. The faction id, and a new
			// attitude map holding only key 4 as ENEMY, replace the creature's own; their numbers
			// are used as they stand. The shipwreck quest entry then points back toward the
			// templar.
			flags.set("corto_gone_crazy", true);
			caller.setFactionId(1);
			IntMap<Attitude> attitudes = new IntMap<>();
			attitudes.put(4, Attitude.ENEMY);
			caller.setAttitudes(attitudes);
			gameContext.addQuest("shipwreck_quest", "Return to Templar Bargal and tell him that Captain Corto lost his mind.", new Point(199, 279));
		}
	}
	
}
