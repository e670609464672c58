/*
 * Component holding a texture region with the position, origin, scale and rotation used to draw
 * it. The no-argument constructor leaves the region null until setRegion is called.
 */
package app.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import game.entity.Component;

public class SpriteEntity extends Component {
    private float x = 0, y = 0, originX = 0, originY = 0;
    /**
     * Scale starts at 1 and rotation at 0; scaleY and rotation have no setter in this class, so
     * they keep these starting values.
     */
    private float scaleX = 1, scaleY = 1, rotation = 0;
    private TextureRegion region;

    public SpriteEntity() {
        this(null);
    }

    public SpriteEntity(TextureRegion region) {
        this.region = region;
    }

    public TextureRegion getRegion() {
        return region;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
