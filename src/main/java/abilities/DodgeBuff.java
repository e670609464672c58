/*
 * Adds a flat 5 to evasion for 40 turns, with no tint or turn effects.
 */
package abilities;

/**
 * Evasion +5.
 */
public class DodgeBuff extends Buff {
    @Override
    protected int getMaxDuration() {
        return 40;
    }

    @Override
    public int modifyEvasion(int value) {
        return value + 5;
    }
}
