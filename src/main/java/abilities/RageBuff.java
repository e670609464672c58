/*
 * Rage lasting 20 turns with a red tint.
 */
package abilities;

import com.badlogic.gdx.graphics.Color;

/**
 * Doubles dealt damage.
 */
public class RageBuff extends Buff {
    private static final Color rageTint = new Color(1f, 0.4f, 0.4f, 1f);
    @Override
    protected int getMaxDuration() {
        return 20;
    }

    @Override
    public Color getColor() {
        return rageTint;
    }

    @Override
    public int modifyDamageDealt(int original) {
        return original * 2;
    }
}
