/*
 * A cage lasting 10 turns with a violet tint: the holder's turn is replaced by the default wait
 * and movement is blocked, but unlike FrozenBuff it neither disables the holder nor stops its
 * animation.
 */
package abilities;

import com.badlogic.gdx.graphics.Color;

/**
 * Cannot act or move.
 */
public class MagicCageBuff extends Buff {
    private static final Color magicCageTint = new Color(0.8f, 0.6f, 1f, 1f);
    @Override
    protected int getMaxDuration() {
        return 10;
    }

    @Override
    public Color getColor() {
        return magicCageTint;
    }

    @Override
    public boolean overridesTurn() {
        return true;
    }

    @Override
    public boolean allowsMovement() {
        return false;
    }
}
