/*
 * Each tick, once Dusty is marked dead and not yet found, checks whether the player stands near
 * the dog. If so, it updates DogQuest with a message that depends on whether the quest was already
 * started.
 */
package app.quest;

import app.script.Controller;
import geom.Point;
import world.Creature;

public class DogQuestChecker extends Controller {
	@Override
	protected void onTick(Creature sender) {
		// There is nothing to do until the dog is dead, and nothing more once it is found.
		if (flags.getBoolean("DogQuestFound") || !flags.getBoolean("DogQuestDead")) return;

		Creature dusty = level.getCreatureByName("Dusty");
		if (dusty != null) {
			// The check is strictly under 3: a distance of 2.5 triggers the find, while 3 does
			// not.
			if (dusty.getPosition().distanceTo(player.getPosition()) < 3) {
				flags.setBoolean("DogQuestFound", true);
				if (flags.getBoolean("DogQuestStarted")) {
					gameContext.updateQuest("DogQuest", "I found Dusty dead. I guess I should return to Wealdstone and tell Kipp the bad news.", new Point(123, 197));
				}
				else {
					gameContext.updateQuest("DogQuest", "I found a dog's corpse in a swamp near Wealdstone. Perhaps the dog belonged to someone in the village. Maybe I should ask around.", new Point(123, 197));
				}
			}
		}
	}
}
