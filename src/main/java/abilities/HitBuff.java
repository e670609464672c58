/*
 * Adds a flat 5 to accuracy for 40 turns, with no tint or turn effects.
 */
package abilities;

/**
 * Accuracy +5.
 */
public class HitBuff extends Buff {
    @Override
    protected int getMaxDuration() {
        return 40;
    }

    @Override
    public int modifyAccuracy(int value) {
        return value + 5;
    }
}
