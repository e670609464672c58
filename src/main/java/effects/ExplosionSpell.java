/*
 * When triggered, has a 25 in 100 chance to try moving every creature MobActions.findNearby
 * returns within 1.45 of the attacker to a spot near the attacker's position. It plays an
 * explosion sound at the struck creature only if at least one placement succeeded. The incoming
 * amount is always returned unchanged.
 */
package effects;

import app.game.AttackType;
import app.game.SaveSlot;
import geom.Point;
import app.pool.Pools;
import app.script.Controller;
import app.script.MobActions;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import world.ConditionEntry;
import world.Creature;

public class ExplosionSpell extends Controller {
	@Override
	protected int onTrigger(Creature attacker, Creature creature, int amount, AttackType conditionEntry) {
		
		// nextInt(100) yields 0 to 99, so values 0 to 24 pass: a 25% chance.
		if (context.getRandom().nextInt(100) < 25) {
			Array<Creature> creatures = MobActions.findNearby(attacker, level, 1.45f, true, false, false);
			
			Point point = Pools.pointPool.obtain();
			boolean status = false;
			
			for (int i = creatures.size - 1; i >= 0; i--) {
				Creature c = creatures.get(i);
				boolean nearby = MobActions.placeNearby(c, attacker.getPosition(), 2.9f, 15f, level);
				
				// One successful placement is enough to make the sound play, however many others
				// fail.
				if (nearby == true) {
					status = true;
				}
			}
			
			Pools.pointPool.free(point);
			
			if (status == true) {
				Sound explosion = context.loadAsset("sounds/effects/explosion1.mp3", Sound.class);
				gameContext.playSoundDefault(explosion, creature.getPosition(), SaveSlot.SoundMode.SILENCED);
			}
		}

		return amount;
	}

}
