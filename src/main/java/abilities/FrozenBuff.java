/*
 * A freeze lasting 5 turns with an icy tint: it disables the holder, blocks movement and stops its
 * animation. It also overrides the turn, and with no takeTurn override, the replaced turn is
 * Buff's default wait.
 */
package abilities;

import com.badlogic.gdx.graphics.Color;

/**
 * Cannot act or move; the animation stops.
 */
public class FrozenBuff extends Buff {
    private static final Color frozenTint = new Color(0.6f, 0.8f, 1f, 1f);
    @Override
    protected int getMaxDuration() {
        return 5;
    }

    @Override
    public Color getColor() {
        return frozenTint;
    }

    @Override
    public boolean disables() {
        return true;
    }

    @Override
    public boolean overridesTurn() {
        return true;
    }

    @Override
    public boolean allowsMovement() {
        return false;
    }

    @Override
    public boolean freezesAnimation() {
        return true;
    }
}
