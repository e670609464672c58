/*
 * Component holding a viewport Rectangle exposed through getViewport. The no-argument constructor
 * places it at (0, 0) with width and height 1.
 */
package app.entity;

import game.entity.Component;

import com.badlogic.gdx.math.Rectangle;

public class ViewportEntity extends Component {
    private Rectangle viewport;

    public Rectangle getViewport() {
        return viewport;
    }

    public ViewportEntity() {
        this(0, 0, 1, 1);
    }

    public ViewportEntity(float x, float y, float width, float height) {
        viewport = new Rectangle(x, y, width, height);
    }
}
