package abilities;

import app.game.SaveSlot;
import world.Creature;

/**
 * Once, a lethal blow leaves the holder at half health instead; the buff then ends.
 */
public class SalvationBuff extends Buff {
    @Override
    protected int getMaxDuration() {
        return 100;
    }

    @Override
    public void onDeath(Creature creature, SaveSlot game) {
        if (isActive()) {
            creature.setHealth(Math.max(1, creature.getMaxHealth() / 2));
            setRemaining(0);
        }
    }
}
