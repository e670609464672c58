/*
 * A healing aura lasting 20 turns: each update heals a living holder by 1, then heals by 1 each
 * creature it can see within 3 tiles that it is friendly to, before the base countdown.
 */
package abilities;

import com.badlogic.gdx.utils.Array;
import world.Creature;
import world.Level2;
import world.TurnManager;

/**
 * Heals the holder and every friendly creature it sees within 3 tiles by 1 each turn.
 */
public class HealPartyBuff extends Buff {
    /**
     * A static scratch list reused by every instance and cleared before each collect call.
     */
    private static final Array<Creature> nearby = new Array<>(true, 0, Creature.class);

    @Override
    protected int getMaxDuration() {
        return 20;
    }

    @Override
    public boolean update(Creature creature, Level2 world, TurnManager turnManager) {
        // A holder at 0 health heals no one, but its buff still counts down below.
        if (creature.getHealth() > 0) {
            creature.heal(1, world);
            nearby.clear();
            creature.collectVisibleCreatures(nearby, world, 3);
            for (Creature other : nearby) {
                if (creature.isFriendlyTo(other)) {
                    other.heal(1, world);
                }
            }
        }
        return super.update(creature, world, turnManager);
    }
}
