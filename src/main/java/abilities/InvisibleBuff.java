/*
 * Invisibility lasting 40 turns, drawn with a translucent white tint.
 */
package abilities;

import com.badlogic.gdx.graphics.Color;

/**
 * Seen only from adjacent tiles.
 */
public class InvisibleBuff extends Buff {
    private static final Color invisibleTint = new Color(1f, 1f, 1f, 0.4f);
    @Override
    protected int getMaxDuration() {
        return 40;
    }

    @Override
    public Color getColor() {
        return invisibleTint;
    }

    @Override
    public int modifyVisibility(int range) {
        return 0;
    }
}
