/*
 * A blinding effect lasting 10 turns, shown with a grey tint, that shrinks the holder's sight
 * range and accuracy.
 */
package abilities;

import com.badlogic.gdx.graphics.Color;

/**
 * Sees a quarter as far and hits half as often.
 */
public class BlindedBuff extends Buff {
    private static final Color blindedTint = new Color(0.5f, 0.5f, 0.5f, 1f);
    @Override
    protected int getMaxDuration() {
        return 10;
    }

    @Override
    public Color getColor() {
        return blindedTint;
    }

    @Override
    public int modifySightRange(int value) {
        // Integer division, so sight 7 becomes 1 and any sight below 4 becomes 0.
        return value / 4;
    }

    @Override
    public int modifyAccuracy(int value) {
        // Floored at 1, so accuracy 1 stays 1 rather than dropping to 0.
        return Math.max(1, value / 2);
    }
}
