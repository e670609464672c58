/*
 * Makes the holder spend each turn fleeing for 10 turns. It finds the closest creature within its
 * sight range that is hostile in either direction, then moves toward the point mirrored across
 * itself from that threat. It waits when no such creature is seen.
 */
package abilities;

import com.badlogic.gdx.utils.Array;
import geom.Point;
import world.Creature;
import world.Level2;
import world.TurnManager;

/**
 * Instead of acting, steps away from the nearest hostile creature in sight.
 */
public class FearBuff extends Buff {
    /**
     * A static scratch list shared by every instance and cleared before each use, so takeTurn
     * calls must not overlap.
     */
    private static final Array<Creature> seen = new Array<>(true, 0, Creature.class);
    @Override
    protected int getMaxDuration() {
        return 10;
    }

    @Override
    public boolean overridesTurn() {
        return true;
    }

    @Override
    public boolean takeTurn(Creature creature, Level2 world, TurnManager turnManager) {
        Point position = creature.getPosition();
        Creature nearest = null;
        seen.clear();
        creature.collectVisibleCreatures(seen, world, creature.getSightRange());
        for (Creature other : seen) {
            // Hostility in either direction counts; the strict less-than keeps the first of
            // several equally near creatures.
            if ((other.isHostileTo(creature) || creature.isHostileTo(other))
                && (nearest == null || position.distanceTo(other.getPosition()) < position.distanceTo(nearest.getPosition()))) {
                nearest = other;
            }
        }
        if (nearest == null) {
            return super.takeTurn(creature, world, turnManager);
        }
        // Reflects the threat through the holder: with the holder at (5,5) and the threat at
        // (6,5), the target is (4,5).
        Point away = new Point(2 * position.x - nearest.getPosition().x, 2 * position.y - nearest.getPosition().y);
        creature.moveToAnyFreeNeighbor(away, world, turnManager);
        // A fleeing step is reported as not lasting, just like the default wait.
        return false;
    }
}
