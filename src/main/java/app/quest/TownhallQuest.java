/*
 * Tracks two goals of the burgmeister quest in the town hall cellar. onTick notices when no living
 * creature is hostile to the player's faction. The noticeServant event marks the servant found and
 * gives 200 experience. Each goal is recorded once by its flag, and whichever finishes second sets
 * the shared "Return to the Burgmeister" text. Quest text changes only if burgmeisterQuestStarted
 * is set, but the flags are recorded either way.
 */
package app.quest;

import geom.Point;
import app.script.Controller;
import game.world.CreatureDefinition.Attitude;
import world.Creature;

public class TownhallQuest extends Controller {

	@Override
	protected void onTick(Creature sender) {
		int factionId = player.getFactionId();
		boolean noCreaturesLeft = true;
		// Any single living enemy stops the scan; dead creatures are ignored.
		for (Creature otherCreature : level.getCreaturesList()) {
			if (otherCreature.getHealth() <= 0) continue;
			if (otherCreature.attitudeTowards(factionId) == Attitude.ENEMY) {
				noCreaturesLeft = false;
				break;
			}
		}
		if (noCreaturesLeft) {
			if (!flags.getBoolean("TownhallVerminsKilled")) {
				flags.setBoolean("TownhallVerminsKilled", true);
				
				// For example, clearing the vermin first gives the find-the-servant text, while
				// clearing them after the servant was noticed gives the return text.
				if (flags.getBoolean("burgmeisterQuestStarted")) {
					if (!flags.getBoolean("TownhallServantFound")) {
						gameContext.updateQuest("burgmeisterQuest", "You managed to eradicate the vermin in the cellar. Find out what happened to the servant who went down to the town hall's cellar.", new Point(135, 198));
					}
					else {
						gameContext.updateQuest("burgmeisterQuest", "Return to the Burgmeister to tell him what happened in the cellar.", new Point(135, 198));
					}
				}
			}
		}
	}

	@Override
	protected void onEvent(String event, Creature sender) {
		if ("noticeServant".equals(event)) {
			if (!flags.getBoolean("TownhallServantFound")) {
				flags.setBoolean("TownhallServantFound", true);
				player.gainExperience(200, level, true);
				
				if (flags.getBoolean("burgmeisterQuestStarted")) {				
					if (!flags.getBoolean("TownhallVerminsKilled")) {
						gameContext.updateQuest("burgmeisterQuest", "The Burgmeister's servant was slain by goblins. Kill all of the vermin infesting the cave connected to the town hall's cellar.", new Point(135, 198));
					}
					else {
						gameContext.updateQuest("burgmeisterQuest", "Return to the Burgmeister to tell him what happened in the cellar.", new Point(135, 198));
					}
				}
			}
		}
	}
}
