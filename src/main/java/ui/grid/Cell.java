/*
 * Contract for a drawable grid cell: it supplies a texture, size and origin data, takes an x and y
 * position, and carries a settable integer id.
 */
package ui.grid;

import game.entity.ComponentList;
import game.entity.PropertyMap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public interface Cell {
    public enum Blending {
        NONE,
        ALPHA,
    }

    public TextureRegion getTexture();
    public PropertyMap getSize();
    public ComponentList getOrigin();
    public void setX(float x);
    public void setY(float y);
    public int getId();
    public void setId(int id);

}
