/*
 * Component wrapping a Polygon, which is built empty, built from a vertex array, or taken as a
 * given reference and exposed through getPolygon.
 */
package app.entity;

import game.entity.Component;

import com.badlogic.gdx.math.Polygon;

public class PolygonEntity extends Component {
    private Polygon polygon;

    public Polygon getPolygon() {
        return polygon;
    }

    public PolygonEntity() {
        this(new Polygon());
    }

    public PolygonEntity(float[] vertices) {
        polygon = new Polygon(vertices);
    }

    public PolygonEntity(Polygon polygon) {
        this.polygon = polygon;
    }
}
