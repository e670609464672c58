package app.entity;

import game.entity.Component;

import geom.Rectangle2;

public class ViewportEntity extends Component {
    private Rectangle2 viewport;

    public Rectangle2 getViewport() {
        return viewport;
    }

    /**
     * Defaults to a unit viewport: origin 0,0, with width and height 1.
     */
    public ViewportEntity() {
        this(0, 0, 1, 1);
    }

    public ViewportEntity(float x, float y, float width, float height) {
        viewport = new Rectangle2(x, y, width, height);
    }
}
