package effects;

import app.script.Controller;
import com.badlogic.gdx.utils.IntMap;
import game.world.CreatureDefinition;
import geom.Point;
import world.Creature;
import world.ItemStack;

/**
 * Bat swarm scroll: three "summoned bat"s appear on free tiles near the user, with the user's
 * level, faction and attitudes. SummonedMinionEvent removes them after a while.
 */
public class SummonBats extends Controller {
	@Override
	protected ItemStack.ItemUseResult use(Creature creature) {
		CreatureDefinition example = context.loadAsset("creatures/bat/bat.json", CreatureDefinition.class);
		int summoned = 0;

		for (int b = 0; b < 3; b++) {
			Point freePos = level.findFreeNearby(creature.getPosition(), true);

			// With no free tile, no more bats are spawned.
			if (freePos == null) {
				break;
			}

			Creature bat = new Creature(example, freePos.x, freePos.y, true, null, context);
			bat.setCustomName("summoned bat");
			level.addCreature(bat, false, context);

			bat.setLevel(creature.getLevel(), null, true);
			bat.setFactionId(creature.getFactionId());

			IntMap<CreatureDefinition.Attitude> attitudes = new IntMap<>();

			// the bat copies the summoner's attitudes towards factions 0 to 7
			for (int i = 0; i < 8; ++i) {
				attitudes.put(i, creature.attitudeTowards(i));
			}

			bat.setAttitudes(attitudes);
			summoned++;
		}

		return summoned > 0 ? ItemStack.ItemUseResult.CONSUMED : ItemStack.ItemUseResult.NOT_USED;
	}

}
