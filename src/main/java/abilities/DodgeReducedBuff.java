/*
 * Halves evasion for 20 turns, rounding down but never going below 1, so evasion 5 becomes 2.
 */
package abilities;

/**
 * Evasion halved.
 */
public class DodgeReducedBuff extends Buff {
    @Override
    protected int getMaxDuration() {
        return 20;
    }

    @Override
    public int modifyEvasion(int value) {
        return Math.max(1, value / 2);
    }
}
