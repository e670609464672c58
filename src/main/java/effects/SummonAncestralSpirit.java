package effects;

import app.script.Controller;
import com.badlogic.gdx.utils.IntMap;
import game.world.CreatureDefinition;
import geom.Point;
import world.Creature;
import world.ItemStack;

/**
 * Scroll: an "Ancestral Spirit" (a wraith) appears on a free tile near the user and follows it,
 * with the user's level, faction and attitudes. AncestralSpiritEvent removes it after a while.
 */
public class SummonAncestralSpirit extends Controller {
	@Override
	protected ItemStack.ItemUseResult use(Creature creature) {
		CreatureDefinition example = context.loadAsset("creatures/wraith/wraith.json", CreatureDefinition.class);

		Point freePos = level.findFreeNearby(creature.getPosition(), example.isFlying());

		// With no free tile, no spirit is spawned and the scroll is kept.
		if (freePos == null) {
			return ItemStack.ItemUseResult.NOT_USED;
		}

		Creature spirit = new Creature(example, freePos.x, freePos.y, true, null, context);
		spirit.setCustomName("Ancestral Spirit");
		level.addCreature(spirit, false, context);

		spirit.setLevel(creature.getLevel(), null, true);
		spirit.setFactionId(creature.getFactionId());

		IntMap<CreatureDefinition.Attitude> attitudes = new IntMap<>();

		// the spirit copies the summoner's attitudes towards factions 0 to 7
		for (int i = 0; i < 8; ++i) {
			attitudes.put(i, creature.attitudeTowards(i));
		}

		spirit.setAttitudes(attitudes);
		spirit.getAi().setMind(CreatureDefinition.Mind.FOLLOW, creature);

		return ItemStack.ItemUseResult.CONSUMED;
	}

}
