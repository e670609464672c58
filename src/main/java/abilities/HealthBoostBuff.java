/*
 * Regeneration lasting 40 turns: each update heals the holder by 1 before the base countdown.
 */
package abilities;

import world.Creature;
import world.Level2;
import world.TurnManager;

/**
 * Heals 1 each turn.
 */
public class HealthBoostBuff extends Buff {
    @Override
    protected int getMaxDuration() {
        return 40;
    }

    @Override
    public boolean update(Creature creature, Level2 world, TurnManager turnManager) {
        // A holder at 0 health gets no healing.
        if (creature.getHealth() > 0) {
            creature.heal(1, world);
        }
        return super.update(creature, world, turnManager);
    }
}
