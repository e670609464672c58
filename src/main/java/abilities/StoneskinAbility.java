/*
 * Buff named stoneskin that reports a maximum duration of 40 and a fixed tint, and adds a flat
 * amount to dealt damage.
 */
package abilities;

import com.badlogic.gdx.graphics.Color;

public class StoneskinAbility extends Buff {
    /**
     * Static, so every instance returns this same Color object from getColor; changing it changes
     * the tint of all of them.
     */
    private static final Color stoneskinTint = new Color(0.82f, 0.73f, 0.57f, 1f);
    @Override
    protected int getMaxDuration() {
        return 40;
    }

    @Override
    public Color getColor() {
        return stoneskinTint;
    }

    @Override
    public int modifyDamageDealt(int original) {
        // Adds 4 whatever the input, so 0 becomes 4 and 10 becomes 14.
        return original + 4;
    }

    @Override
    public String getName() {
        return "stoneskin";
    }
}
