package app.game;

import i0.v_2;

import app.core.Direction;
import app.core.DirectionHelper;

/**
 * Grid of level names stored row by row, where cell (x, y) is at index x + y * width. Each cell
 * also has its own list of signposts.
 */
public class WorldGrid {
    public final int width;
    public final int height;

    public final String[] levels;
    public final i0.b_2<NearbyPlace>[] signposts;
    /**
     * The size constructor leaves this null. It must be assigned before getDistance() or toJson()
     * is used.
     */
    public short[] distances;

    @SuppressWarnings("unchecked")
    public WorldGrid(int width, int height) {
        this.width = width;
        this.height = height;

        levels = new String[width * height];
        signposts = new i0.b_2[width * height];
        for (int i = 0; i < width * height; i++)
            signposts[i] = new i0.b_2<NearbyPlace>();
    }

    /**
     * Calls equals on every entry, so every cell of levels must be filled first.
     */
    public boolean containsLevel(String level) {
        for (int i = 0; i < width * height; i++)
            if (levels[i].equals(level))
                return true;
        return false;
    }

    /**
     * Returns -1 when no cell holds the level.
     */
    public int getDistance(String level) {
        for (int i = 0; i < width * height; i++)
            if (levels[i].equals(level))
                return distances[i];
        return -1;
    }

    /**
     * x and y advance only after the match test, so they always name the cell at index i. With
     * width 3, i = 4 is (1, 1). A step off the grid edge throws, and a level that is not found
     * returns null.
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
                    throw new RuntimeException("Invalid direction when getting neighbor level: " + dir);
                }
            }
            x++;
            if (x >= width) {
                x = 0;
                y++;
            }
        }
        return null;
    }

    /**
     * At the first cell named level that has a match, returns the nearest place pointing in dir.
     * Because the comparison is strict, a tie keeps the earlier entry. NOTHING never matches. A
     * cell without a match lets the scan go on to later cells with the same name.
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
     * Arrays are written in cell order, matching what the JSON constructor reads back.
     */
    public v_2 toJson() {
        v_2 json = new v_2(v_2.d_2.object);
        json.h("width", new v_2(width));
        json.h("height", new v_2(height));
        v_2 level = new v_2(v_2.d_2.array);
        for (String s : levels)
            level.c(new v_2(s));
        json.h("levels", level);
        v_2 distances = new v_2(v_2.d_2.array);
        for (short s : this.distances)
            distances.c(new v_2(s));
        json.h("distances", distances);
        v_2 signposts = new v_2(v_2.d_2.array);
        for (i0.b_2<NearbyPlace> ia : this.signposts) {
            v_2 pois = new v_2(v_2.d_2.array);
            for (NearbyPlace np : ia)
                pois.c(np.toJson());
            signposts.c(pois);
        }
        json.h("signposts", signposts);
        return json;
    }

    /**
     * Rows are separated by newlines and cells by single spaces. A 2x2 grid gives "a b\nc d".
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
     * signposts, the per-cell lists stay null.
     */
    @SuppressWarnings("unchecked")
    public WorldGrid(v_2 json) {
        width = json.B("width");
        height = json.B("height");
        levels = new String[width * height];
        distances = new short[width * height];
        signposts = new i0.b_2[width * height];
        v_2 level = json.u("levels");
        for (int i = 0; i < width * height; i++)
            levels[i] = level.D(i);
        v_2 distances = json.u("distances");
        if (distances != null)
            for (int i = 0; i < width * height; i++)
                this.distances[i] = distances.C(i);
        v_2 signposts = json.u("signposts");
        if (signposts != null) {
            for (int i = 0; i < width * height; i++) {
                v_2 pois = signposts.t(i);
                this.signposts[i] = new i0.b_2<NearbyPlace>(true, pois.j, NearbyPlace.class);
                // A cell whose entry is not an array logs an error and keeps an empty list.
                if (!pois.I()) {
                    c.i_2.a.j("ERROR", "Inner array of signposts not found! Giving up!");
                }
                else for (v_2 poi : pois) {
                    NearbyPlace np = new NearbyPlace(
                            poi.E("place"),
                            poi.B("distance"),
                            DirectionHelper.parse(poi.E("dir")));
                    this.signposts[i].c(np);
                }
            }
        }
    }
}
