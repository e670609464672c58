/*
 * Poison lasting 15 turns with a green tint: each update deals 1 damage through Buff.hurt, which
 * skips a dead holder, and then counts down.
 */
package abilities;

import com.badlogic.gdx.graphics.Color;
import world.Creature;
import world.Level2;
import world.TurnManager;

/**
 * Loses 1 health each turn.
 */
public class PoisonedBuff extends Buff {
    private static final Color poisonedTint = new Color(0.6f, 1f, 0.6f, 1f);
    @Override
    protected int getMaxDuration() {
        return 15;
    }

    @Override
    public Color getColor() {
        return poisonedTint;
    }

    @Override
    public boolean update(Creature creature, Level2 world, TurnManager turnManager) {
        // At 1 damage per update, a full run deals at most 15 damage.
        hurt(creature, 1, world, turnManager);
        return super.update(creature, world, turnManager);
    }
}
