/*
 * When a creature is struck by an ATTACK from a non-null attacker, there is a 10 in 100 chance to
 * spawn a rat at a free spot near the struck creature. The rat takes the struck creature's level,
 * faction and attitudes towards factions 0 to 7. The incoming amount is returned unchanged on
 * every path, including when no free spot exists.
 */
package effects;

import app.game.AttackType;
import geom.Point;
import app.script.Controller;
import com.badlogic.gdx.utils.IntMap;
import game.world.CreatureDefinition;
import world.ConditionEntry;
import world.Creature;

public class SummonRatSpell extends Controller {	
	@Override
	protected int onTrigger(Creature attacker, Creature creature, int amount, AttackType conditionEntry) {
		if (attacker != null && conditionEntry == AttackType.ATTACK) {
			if (context.getRandom().nextInt(100) < 10) {
				CreatureDefinition example = context.loadAsset("creatures/rat/rat.json", CreatureDefinition.class);
				
				Point freePos = level.findFreeNearby(creature.getPosition(), true);
			
				// No summon happens when there is no free spot; the trigger still passes the
				// amount through.
				if (freePos == null) {
					return amount;
				}
				
				Creature rat = new Creature(example, freePos.x, freePos.y, true, null, context);
				rat.setCustomName("summoned rat");
				level.addCreature(rat, false, context);
				
				rat.setLevel(creature.getLevel(), null, true);
				rat.setFactionId(creature.getFactionId());
				
				// A fresh map is built, so later changes to the rat's attitudes do not touch the
				// summoner.
				IntMap<CreatureDefinition.Attitude> attitudes = new IntMap<>();
				
				// the rat copies the summoner's attitudes towards factions 0 to 7
				for (int i = 0; i < 8; ++i) {
					CreatureDefinition.Attitude attitude = creature.attitudeTowards(i);
					attitudes.put(i, attitude);
				}
				
				rat.setAttitudes(attitudes);
			}
		}

		return amount;
	}

}
