package app.game;

import app.core.Direction;
import i0.v_2;

/**
 * Immutable record of a named place at a distance and direction.
 */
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
    public v_2 toJson() {
        v_2 json = new v_2(v_2.d_2.object);
        json.h("place", new v_2(place));
        json.h("distance", new v_2(distance));
        // The direction is written through its toString form.
        json.h("dir", new v_2(dir.toString()));
        return json;
    }

}
