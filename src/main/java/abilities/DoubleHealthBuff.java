package abilities;

import world.Creature;

/**
 * Doubles max health; health doubles when it starts and halves when it ends.
 */
public class DoubleHealthBuff extends Buff {
    @Override
    protected int getMaxDuration() {
        return 40;
    }

    @Override
    public int modifyMaxHealth(int value) {
        return value * 2;
    }

    @Override
    public void onApply(Creature creature) {
        creature.setHealth(creature.getHealth() * 2);
    }

    @Override
    public void onExpire(Creature creature) {
        if (creature.getHealth() > 0) {
            creature.setHealth(Math.max(1, creature.getHealth() / 2));
        }
    }
}
