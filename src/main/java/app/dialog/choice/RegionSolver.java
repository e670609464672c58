/*
 * Computes which map tiles a creature can reach from its current position, by a lazy flood fill
 * over the eight neighbours of each tile. A pending set seeded with a copy of the creature's
 * position feeds step, which records each examined point in a map from point to whether it counts
 * as reachable. getResult runs the fill to completion, while isReachable steps only until the
 * asked point is decided. Points come from the shared point pool, and reset returns the recorded
 * ones to it.
 */
package app.dialog.choice;

import geom.Point;
import app.pool.Pools;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import world.Creature;
import world.Level;
import world.Level2;
import world.Tile;

public class RegionSolver {
    private final Level2 level;
    private final Level map;
    private final Creature creature;

    /**
     * Points still to examine; as a hash set it is drained in its own iteration order, not
     * strictly breadth first.
     */
    private final ObjectSet<Point> queue;
    /**
     * Every examined point, true when it is counted as reachable, false when it was only passed
     * through or blocked.
     */
    private final ObjectMap<Point, Boolean> visited;
    /**
     * Stays null until the fill finishes.
     */
    private Array<Point> result;

    public RegionSolver(final Creature creature, final Level2 level) {
        this.creature = creature;
        this.level = level;
        this.map = level.getMap();

        queue = new ObjectSet<Point>();
        queue.add(Pools.pointPool.copy(creature.getPosition()));

        visited = new ObjectMap<Point, Boolean>();
    }

    /**
     * Advance the flood-fill by one step
     */
    private void step() {
        if (queue.isEmpty()) {
            return;
        }

        final Point nextPoint = queue.first();
        queue.remove(nextPoint);

        final Tile nextTile = map.tileAt(nextPoint);

        final boolean hasKey = creature.hasKey(nextTile.getKey());

        final boolean isPassable = hasKey ||
                map.isWalkable(nextPoint, creature.getSpecies().isFlying());

        // Walk-event tiles neither count nor spread; keyed or occupied tiles spread without
        // counting.
        final boolean visitTile;
        final boolean visitNeighbors;

        // A tile is only counted as reachable when no key is needed and no creature stands on it
        if (!isPassable || map.getWalkEvents(nextPoint, true) != null) {
            visitTile = visitNeighbors = false;
        } else if (!hasKey && level.getCreatureAtPos(nextPoint) == null) {
            visitTile = visitNeighbors = true;
        } else {
            visitTile = false;
            visitNeighbors = true;
        }

        visited.put(nextPoint, visitTile);

        // OK, time to queue neighbors!
        if (visitNeighbors) {
            // One pooled probe is moved over the 3x3 block around the point; only copies enter the
            // queue because the probe keeps changing and is freed afterwards.
            final Point currentPoint = Pools.pointPool.obtain();
            for (int row = nextPoint.y - 1; row <= nextPoint.y + 1; row++) {
                currentPoint.y = (short) row;
                for (int col = nextPoint.x - 1; col <= nextPoint.x + 1; col++) {
                    currentPoint.x = (short) col;

                    if (currentPoint.equals(nextPoint)) {
                        continue;
                    }
                    // Cells outside the map are skipped without being recorded in visited.
                    if (map.isOutOfBounds(currentPoint.x, currentPoint.y)) {
                        continue;
                    }
                    if (visited.containsKey(currentPoint)) {
                        continue;
                    }
                    if (queue.contains(currentPoint)) {
                        continue;
                    }

                    queue.add(Pools.pointPool.copy(currentPoint));
                }
            }

            Pools.pointPool.free(currentPoint);
        }

        // The result list is built once, by the step that empties the queue.
        if (queue.isEmpty()) {
            result = new Array<Point>();
            for (final ObjectMap.Entry<Point, Boolean> entry : visited.entries()) {
                if (entry.value) {
                    result.add(entry.key);
                }
            }
        }
    }

    private void drain() {
        while (queue.notEmpty()) {
            step();
        }
    }

    public void reset() {
        for (Point point : visited.keys()) {
            Pools.pointPool.free(point);
        }

        visited.clear();
        if (result != null) result.clear();
    }

    public Array<Point> getResult() {
        if (result == null) {
            drain();
        }
        return result;
    }

    public boolean isReachable(Point point) {
        // Points never examined before the queue empties, such as cells beyond a blocked edge,
        // report false.
        while (!visited.containsKey(point) && queue.notEmpty()) {
            step();
        }

        final Boolean visitable = visited.get(point);
        return visitable != null && visitable;
    }
}
