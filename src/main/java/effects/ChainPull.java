package effects;

import app.script.Controller;
import app.script.MobActions;
import com.badlogic.gdx.utils.Array;
import geom.Point;
import world.Creature;
import world.ItemStack;

/**
 * Teleport scroll: every follower of the user, followers of followers included, that is not
 * already next to it is brought to a free tile near it. Without such followers the item stays
 * unused.
 */
public class ChainPull extends Controller {
	@Override
	protected ItemStack.ItemUseResult use(Creature creature) {
		Array<Creature> followers = MobActions.findFollowers(creature, level);
		boolean pulled = false;

		for (Creature follower : followers) {
			if (follower.getPosition().distance(creature.getPosition()) <= 1) {
				continue;
			}

			Point freePos = level.findFreeNearby(creature.getPosition(), follower.getSpecies().isFlying());

			if (freePos != null) {
				level.moveCreature(follower, freePos);
				pulled = true;
			}
		}

		return pulled ? ItemStack.ItemUseResult.CONSUMED : ItemStack.ItemUseResult.NOT_USED;
	}

}
