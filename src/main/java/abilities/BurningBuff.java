/*
 * Fire damage over time lasting 6 turns with an orange tint: each update deals 1 damage through
 * Buff.hurt before the base countdown.
 */
package abilities;

import com.badlogic.gdx.graphics.Color;
import world.Creature;
import world.Level2;
import world.TurnManager;

/**
 * Loses 1 health each turn to fire.
 */
public class BurningBuff extends Buff {
    private static final Color burningTint = new Color(1f, 0.6f, 0.3f, 1f);
    @Override
    protected int getMaxDuration() {
        return 6;
    }

    @Override
    public Color getColor() {
        return burningTint;
    }

    @Override
    public boolean update(Creature creature, Level2 world, TurnManager turnManager) {
        // At 1 damage per update over 6 turns, a full burn costs the holder at most 6 health.
        hurt(creature, 1, world, turnManager);
        return super.update(creature, world, turnManager);
    }
}
