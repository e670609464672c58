/*
 * Component holding a Polyline; the constructor stores the given reference as is.
 */
package app.entity;

import game.entity.Component;

import com.badlogic.gdx.math.Polyline;

public class LineEntity extends Component {
    private Polyline line;

    public LineEntity(Polyline line) {
        this.line = line;
    }
}
