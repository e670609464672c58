/*
 * Holds a width-by-height grid of level names in row-major order (cell x, y is at index x + y *
 * width), with a distance and a list of NearbyPlace signposts for each cell. Lookups scan the grid
 * for the first cell whose name equals the given level. getNeighbor steps one cell in a compass
 * direction, and findSignpost picks the closest listed place in a direction. toJson() writes
 * width, height, levels, distances and signposts, and the JsonValue constructor reads those same
 * keys back. The width/height constructor leaves every level name null and distances unset, so
 * both must be filled before lookups or toJson().
 */
package app.game;

import com.badlogic.gdx.utils.JsonValue;

import app.core.Direction;
import app.core.DirectionHelper;

public class WorldGrid {
    public final int width;
    public final int height;

    /**
     * Row-major: in a 3-wide grid, cell (1, 1) is at index 4.
     */
    public final String[] levels;
    /**
     * One list per cell; both constructors give every cell a non-null list.
     */
    public final com.badlogic.gdx.utils.Array<NearbyPlace>[] signposts;
    /**
     * Public and not final; it stays null after the width/height constructor until a caller
     * assigns it.
     */
    public short[] distances;

    @SuppressWarnings("unchecked")
    public WorldGrid(int width, int height) {
        this.width = width;
        this.height = height;

        levels = new String[width * height];
        signposts = new com.badlogic.gdx.utils.Array[width * height];
        for (int i = 0; i < width * height; i++)
            signposts[i] = new com.badlogic.gdx.utils.Array<NearbyPlace>();
    }

    /**
     * Calls equals on each stored name, so every cell must hold a non-null name.
     */
    public boolean containsLevel(String level) {
        for (int i = 0; i < width * height; i++)
            if (levels[i].equals(level))
                return true;
        return false;
    }

    /**
     * Returns the stored short value widened to int, or -1 when no cell holds the name.
     */
    public int getDistance(String level) {
        for (int i = 0; i < width * height; i++)
            if (levels[i].equals(level))
                return distances[i];
        return -1;
    }

    /**
     * Returns null when no cell holds the name, and throws when the step would leave the grid. For
     * example, in a 3x3 grid with the level at index 4 (1, 1), EAST returns index 5 and NORTH
     * returns index 1.
     */
    public String getNeighbor(String level, Direction dir) {
        int x = 0;
        int y = 0;
        for (int i = 0; i < width * height; i++) {
            if (levels[i].equals(level)) {
                switch (dir) {
                case NORTH:
                    if (y - 1 < 0)
                        throw new RuntimeException("Trying to get neighborlevel outside the random world!");
                    return levels[(x) + (y - 1) * width];
                case SOUTH:
                    if (y + 1 >= height)
                        throw new RuntimeException("Trying to get neighborlevel outside the random world!");
                    return levels[(x) + (y + 1) * width];
                case WEST:
                    if (x - 1 < 0)
                        throw new RuntimeException("Trying to get neighborlevel outside the random world!");
                    return levels[(x - 1) + (y) * width];
                case EAST:
                    if (x + 1 >= width)
                        throw new RuntimeException("Trying to get neighborlevel outside the random world!");
                    return levels[(x + 1) + (y) * width];
                default:
                    // Reached by any direction not handled above, such as NOTHING.
                    throw new RuntimeException("Invalid direction when getting neighbor level: " + dir);
                }
            }
            // x and y advance only after the cell test, so at a match they are the coordinates of
            // index i. x wraps to 0 at width and y moves down one row.
            x++;
            if (x >= width) {
                x = 0;
                y++;
            }
        }
        return null;
    }

    /**
     * Among the matching cell's signposts, keeps the one with the requested direction and the
     * smallest distance. Because the test is a strict <, the first of equal distances wins. For
     * entries (A,5,EAST), (B,3,EAST), (C,1,WEST) and EAST, it returns B. NOTHING never matches. A
     * matching cell with no hit lets the scan go on to later cells with the same name.
     */
    public String findSignpost(String level, Direction dir) {
        String place = null;
        int distance = 0;
        for (int i = 0; i < width * height; i++) {
            if (levels[i].equals(level)) {
                for (NearbyPlace np : signposts[i]) {
                    if (np.dir == dir && dir != Direction.NOTHING) {
                        if (place == null || np.distance < distance) {
                            place = np.place;
                            distance = np.distance;
                        }
                    }
                }

                // Don't need to process further
                if (place != null)
                    return place;
            }
        }
        return null;
    }

    /**
     * Writes signposts as an array of arrays, one per cell even when empty, so the JSON
     * constructor can read them back by cell index.
     */
    public JsonValue toJson() {
        JsonValue json = new JsonValue(JsonValue.ValueType.object);
        json.addChild("width", new JsonValue(width));
        json.addChild("height", new JsonValue(height));
        JsonValue level = new JsonValue(JsonValue.ValueType.array);
        for (String s : levels)
            level.addChild(new JsonValue(s));
        json.addChild("levels", level);
        JsonValue distances = new JsonValue(JsonValue.ValueType.array);
        for (short s : this.distances)
            distances.addChild(new JsonValue(s));
        json.addChild("distances", distances);
        JsonValue signposts = new JsonValue(JsonValue.ValueType.array);
        for (com.badlogic.gdx.utils.Array<NearbyPlace> ia : this.signposts) {
            JsonValue pois = new JsonValue(JsonValue.ValueType.array);
            for (NearbyPlace np : ia)
                pois.addChild(np.toJson());
            signposts.addChild(pois);
        }
        json.addChild("signposts", signposts);
        return json;
    }

    /**
     * Prints one row per line with names separated by spaces; a 2x2 grid gives "a b\nc d".
     */
    @Override
    public String toString() {
        String level = "";
        for (int y = 0; y < height; y++) {
            if (y > 0)
                level += "\n";
            for (int x = 0; x < width; x++) {
                if (x > 0)
                    level += " ";
                level += levels[x + y * width];
            }
        }
        return level;
    }

    /**
     * "distances" and "signposts" are optional. Without distances, every value stays 0. Without
     * signposts, the per-cell lists stay empty.
     */
    @SuppressWarnings("unchecked")
    public WorldGrid(JsonValue json) {
        width = json.getInt("width");
        height = json.getInt("height");
        levels = new String[width * height];
        distances = new short[width * height];
        signposts = new com.badlogic.gdx.utils.Array[width * height];
        JsonValue level = json.get("levels");
        // Reads the first width*height names in order, matching the row-major layout that toJson()
        // writes.
        for (int i = 0; i < width * height; i++)
            levels[i] = level.getString(i);
        JsonValue distances = json.get("distances");
        if (distances != null)
            for (int i = 0; i < width * height; i++)
                this.distances[i] = distances.getShort(i);
        JsonValue signposts = json.get("signposts");
        if (signposts != null) {
            for (int i = 0; i < width * height; i++) {
                JsonValue pois = signposts.get(i);
                // Pre-sized to the entry count and ordered, so signposts keep their stored order,
                // which decides ties in findSignpost.
                this.signposts[i] = new com.badlogic.gdx.utils.Array<NearbyPlace>(true, pois.size, NearbyPlace.class);
                // A cell entry that is not an array is logged and left with an empty list, and
                // reading goes on with the next cell.
                if (!pois.isArray()) {
                    com.badlogic.gdx.Gdx.app.log("ERROR", "Inner array of signposts not found! Giving up!");
                }
                else for (JsonValue poi : pois) {
                    NearbyPlace np = new NearbyPlace(
                            poi.getString("place"),
                            poi.getInt("distance"),
                            DirectionHelper.parse(poi.getString("dir")));
                    this.signposts[i].add(np);
                }
            }
        } else {
            // Without signposts in the JSON, each cell still gets an empty list, so findSignpost
            // and toJson() can iterate every cell.
            for (int i = 0; i < width * height; i++)
                this.signposts[i] = new com.badlogic.gdx.utils.Array<NearbyPlace>();
        }
    }
}
