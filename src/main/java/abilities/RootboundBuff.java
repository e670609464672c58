/*
 * Rooting lasting 8 turns with a green tint: only allowsMovement is overridden, so the holder
 * keeps its own turn but cannot move.
 */
package abilities;

import com.badlogic.gdx.graphics.Color;

/**
 * Cannot move, but still acts.
 */
public class RootboundBuff extends Buff {
    private static final Color rootboundTint = new Color(0.7f, 0.9f, 0.5f, 1f);
    @Override
    protected int getMaxDuration() {
        return 8;
    }

    @Override
    public Color getColor() {
        return rootboundTint;
    }

    @Override
    public boolean allowsMovement() {
        return false;
    }
}
