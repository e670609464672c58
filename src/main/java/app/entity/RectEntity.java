/*
 * Component holding a Rectangle built from the given position and size; nothing in this class
 * reads it back.
 */
package app.entity;

import game.entity.Component;

import com.badlogic.gdx.math.Rectangle;

public class RectEntity extends Component {
    private Rectangle rectangle;

    public RectEntity(float x, float y, float width, float height) {
        rectangle = new Rectangle(x, y, width, height);
    }
}
