/*
 * Entity that holds an icon texture and an origin point, all fixed at construction; the class
 * itself only stores them.
 */
package ui.grid;

import game.entity.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ItemIcon extends Entity {
    private TextureRegion icon;
    private float originX;
    private float originY;

    public ItemIcon(TextureRegion icon, float originX, float originY) {
        this.icon = icon;
        this.originX = originX;
        this.originY = originY;
    }
}
