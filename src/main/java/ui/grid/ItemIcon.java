package ui.grid;

import game.entity.Entity;
import com.badlogic.gdx.graphics.g2d.l_2;

public class ItemIcon extends Entity {
    private l_2 icon;
    private float originX;
    private float originY;

    /**
     * Stores the icon and its origin coordinates exactly as passed in.
     */
    public ItemIcon(l_2 icon, float originX, float originY) {
        this.icon = icon;
        this.originX = originX;
        this.originY = originY;
    }
}
