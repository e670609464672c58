/*
 * Holds a named place with a distance and a direction as final fields, and converts them to a JSON
 * object with the keys place, distance and dir.
 */
package app.game;

import app.core.Direction;
import com.badlogic.gdx.utils.JsonValue;

public class NearbyPlace {

    // Variables.....................................................................................
    public final String place;
    public final int distance;
    public final Direction dir;

    // Construction..................................................................................
    public NearbyPlace(String place, int distance, Direction dir) {
        this.place = place;
        this.distance = distance;
        this.dir = dir;
    }

    // Serialization.................................................................................
    public JsonValue toJson() {
        JsonValue json = new JsonValue(JsonValue.ValueType.object);
        json.addChild("place", new JsonValue(place));
        json.addChild("distance", new JsonValue(distance));
        // The direction is written as its string form, so dir must not be null.
        json.addChild("dir", new JsonValue(dir.toString()));
        return json;
    }

}
