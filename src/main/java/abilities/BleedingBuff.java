/*
 * A damage-over-time effect lasting 8 turns: each update deals 1 damage through Buff.hurt and then
 * lets the base class count down the duration.
 */
package abilities;

import com.badlogic.gdx.graphics.Color;
import world.Creature;
import world.Level2;
import world.TurnManager;

/**
 * Loses 1 health each turn.
 */
public class BleedingBuff extends Buff {
    private static final Color bleedingTint = new Color(1f, 0.7f, 0.7f, 1f);
    @Override
    protected int getMaxDuration() {
        return 8;
    }

    @Override
    public Color getColor() {
        return bleedingTint;
    }

    @Override
    public boolean update(Creature creature, Level2 world, TurnManager turnManager) {
        // Buff.hurt skips a holder already at 0 health, so a dead creature takes no further
        // bleeding hits.
        hurt(creature, 1, world, turnManager);
        return super.update(creature, world, turnManager);
    }
}
