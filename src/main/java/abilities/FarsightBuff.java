/*
 * Adds a flat 5 to sight range for 40 turns, with no tint or turn effects.
 */
package abilities;

/**
 * Sight range +5.
 */
public class FarsightBuff extends Buff {
    @Override
    protected int getMaxDuration() {
        return 40;
    }

    @Override
    public int modifySightRange(int value) {
        return value + 5;
    }
}
