/*
 * Repairs terrain conflicts in a tile level by repeatedly picking a conflicting corner at random
 * and re-tiling around it until no conflicts remain or the time budget runs out. runLayout seeds a
 * set of corner points from the layout cells, keeps those that hasConflict reports, and for each
 * pick runs either growRegion or placeTile with one of four option mixes. Both write tiles through
 * setTileChanged and push the corners they touched back into the shared neighbors set, which the
 * next pass rechecks. An edit that changes walkability triggers a component recount, and one that
 * raises the count is rolled back with restorePending.
 */
package app.dungeon;

import app.game.SaveSlot;
import geom.Point;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.TimeUtils;
import app.pool.PointPool;
import app.pool.Pools;
import world.Level;
import world.Tile;

import java.util.Arrays;
import java.util.Random;

/**
 * Corners sit on the lattice around cells: cell (x, y) owns corners (x, y) through (x + 1, y + 1),
 * so corner coordinates run up to the grid width and height inclusive.
 */
public class LevelGenerator extends WaveSolver {
    private final Random rng = new Random();
    /**
     * Key reused by placeTile; only its four corner fields are written for each candidate
     * combination.
     */
    private static final LevelGenerator2.CornerKey cornerCache;
    /**
     * Static scratch collections, shared by all instances; growRegion clears each one before use.
     */
    private static final ObjectSet<Point> openSet;
    private static final ObjectMap<Point, Choice> reached;
    /**
     * Cells re-tiled by growRegion; entry i lines up with tmpTiles[i] and bestTiles[i].
     */
    private static final com.badlogic.gdx.utils.Array<Point> filledCells;
    private static final LevelGenerator2.CornerKey scratchCorners;
    private static final com.badlogic.gdx.utils.Array<Tile> candidateTiles;
    /**
     * Grow-only buffers that start at length 10 and are swapped for a larger array when a region
     * needs more slots, never shrinking. counts2 holds one slot per reached corner, and the two
     * tile arrays hold one slot per filled cell.
     */
    private static int[] counts2;
    private static Tile[] bestTiles;
    private static Tile[] tmpTiles;
    // Terrain choice for a corner: a fixed value, or cycled through the given options
    private class Choice {
        /**
         * The modulo wraps an index equal to the option count back to the first option, which is
         * what the odometer in growRegion relies on when it carries. Fixed choices ignore the
         * call.
         */
        public void select(int index) {
            if (this.optionCount != null) {
                this.value = this.optionCount[index % this.optionCount.length];
            }
        }
        /**
         * A null optionCount marks a fixed value; otherwise value starts as the option at index 0.
         */
        public Choice(int[] optionCount, int value) {
            this.optionCount = optionCount;
            this.value = value;
        }
        /**
         * Returns 1 for a fixed choice, so the odometer carries past it at once.
         */
        public int getOptionCount() {
            return this.optionCount == null ? 1 : this.optionCount.length;
        }
        public final int[] optionCount;
        public int value;
    }
    /**
     * Tries every terrain combination for the corners in a small region around start and applies
     * the one where the most re-tiled cells get an exact match from pickTileForKey. Returns true
     * if any written tile changed walkability, and adds each corner of every re-tiled cell to
     * neighbors.
     */
    private boolean growRegion(Point start, int[] ids, ObjectSet<Point> neighbors) {
        ObjectSet<Point> cells = this.getCells();
        short maxX = this.getGrid().getWidth();
        short maxY = this.getGrid().getHeight();
        ObjectSet<Point> openSet = LevelGenerator.openSet;
        openSet.clear();
        ObjectMap<Point, Choice> reached = LevelGenerator.reached;
        reached.clear();
        openSet.add(start);
        // The pooled point is handed over whenever a set keeps it, and a fresh one is obtained
        // each time, so only the final one is freed at the end.
        Point tmp = Pools.pointPool.obtain();
        while (openSet.size > 0) {
            // Visiting order does not matter, because acceptance depends only on tiles, which are
            // not changed during the search.
            Point p = openSet.first();
            boolean keepGrowing = true;
            openSet.remove(p);

            // Check tiles below and to the left
            boolean differentValues = true;
            int lastValue = -1, uniqueValue = -1;
            // Positions 0 to 3 are the four tiles sharing corner p: (x, y), (x, y - 1), (x - 1, y
            // - 1) and (x - 1, y).
            for (int i = 0; keepGrowing && i < 4; i++) {
                short px = p.x, py = p.y;
                tmp.x = px;
                tmp.y = py;
                switch (i) {
                    case 0 -> {

                    }
                    case 1 -> {
                        tmp.y--;
                    }
                    case 2 -> {
                        tmp.x--;
                        tmp.y--;
                    }
                    case 3 -> {
                        tmp.x--;
                    }
                }

                Tile tile = this.tileAt(tmp.x, tmp.y);
                if (tile == null || !tile.hasTerrain()) {
                    continue;
                }

                int value;
                // The index passed to getTerrain selects the corner of that tile lying on p, using
                // the same index per position as countNeighbors.
                switch (i) {
                    case 0 -> {
                        value = tile.getTerrain((short) 2);
                    }
                    case 1 -> {
                        value = tile.getTerrain((short) 3);
                    }
                    case 2 -> {
                        value = tile.getTerrain((short) 0);
                    }
                    case 3 -> {
                        value = tile.getTerrain((short) 1);
                    }
                    default -> {
                        value = -1;
                    }
                }

                // differentValues stays true only while every terrain value seen so far matches; a
                // single mismatch clears it.
                if (lastValue >= 0) {
                    if (lastValue != value) {
                        differentValues = false;
                    }
                }
                lastValue = value;

                // An editable tile (positive probability, inside the layout) does not pin the
                // corner. Any other terrain tile counts as fixed.
                if (tile.getProbability() > 0 && this.isInCells(tmp)) {
                    continue;
                }

                // A second fixed tile stops the scan, whatever its value, so corners held by two
                // fixed tiles are never re-chosen.
                if (uniqueValue >= 0) {
                    keepGrowing = false;
                    continue;
                }
                uniqueValue = value;
            }

            // Skips corners whose terrain tiles all agree, corners with no terrain tiles at all,
            // and corners pinned by two fixed tiles.
            if (!keepGrowing || differentValues) {
                continue;
            }

            // With no fixed tile, the corner cycles through all ids starting from ids[0]. With one
            // fixed tile, it is locked to that tile's value.
            if (uniqueValue < 0) {
                reached.put(p, new Choice(ids, ids[0]));
            } else {
                reached.put(p, new Choice(null, uniqueValue));
            }

            // Checking neighbour candidates
            for (int i = 0; i < 4; i++) {
                switch (i) {
                    case 0 -> {
                        tmp.set(p.x, (short) (p.y + 1));
                    }
                    case 1 -> {
                        tmp.set((short) (p.x + 1), p.y);
                    }
                    case 2 -> {
                        tmp.set(p.x, (short) (p.y - 1));
                    }
                    case 3 -> {
                        tmp.set((short) (p.x - 1), p.y);
                    }
                }

                // Comparing with > lets corners on the far grid edge through. The Chebyshev limit
                // keeps the region inside the 3x3 corner block around start: for start (5, 5),
                // only x and y in 4..6 qualify, so there are at most nine corners.
                if (tmp.x < 0 || tmp.x > maxX || tmp.y < 0 || tmp.y > maxY ||
                        Math.max(Math.abs(start.x - tmp.x), Math.abs(start.y - tmp.y)) > 1 ||
                        reached.containsKey(tmp)) {
                    continue;
                }

                // The candidate must be a corner of some layout cell; for example, cell (3, 7)
                // covers corners with x in 3..4 and y in 7..8.
                boolean ok = false;
                for (Point cell : cells) {
                    if (tmp.x >= cell.x && tmp.x <= cell.x + 1 &&
                            tmp.y >= cell.y && tmp.y <= cell.y + 1) {
                        ok = true;
                        break;
                    }
                }

                if (!ok) {
                    continue;
                }

                openSet.add(tmp);
                tmp = Pools.pointPool.obtain();
            }
        }

        // Collect terrain tiles that touch a reached corner
        com.badlogic.gdx.utils.Array<Point> filled = filledCells;
        filled.clear();
        // Only editable terrain cells that have at least one reached corner are re-tiled.
        for (Point cell : cells) {
            Tile tile = tileAt(cell.x, cell.y);
            if (!tile.hasTerrain() || tile.getProbability() <= 0) {
                continue;
            }

            boolean ok = false;
            for (short y = 0; !ok && y < 2; y++) {
                for (short x = 0; x < 2; x++) {
                    tmp.set((short) (cell.x + x), (short) (cell.y + y));
                    if (!reached.containsKey(tmp)) {
                        continue;
                    }
                    ok = true;
                    break;
                }
            }
            if (ok) {
                filled.add(cell);
            }
        }

        // Iterate through all possible values
        if (counts2.length < reached.size) {
            counts2 = new int[reached.size];
        }
        int[] counts = counts2;
        Arrays.fill(counts, 0);
        if (bestTiles.length < filled.size) {
            bestTiles = new Tile[filled.size];
        }
        Tile[] bestTiles = LevelGenerator.bestTiles;
        if (tmpTiles.length < filled.size) {
            tmpTiles = new Tile[filled.size];
        }
        Tile[] tmpTiles = LevelGenerator.tmpTiles;
        boolean finish = false;
        int result = 0;
        while (!finish) {
            int tmpResult = 0;
            for (int i = 0; i < filled.size; i++) {
                Point cell = filled.items[i];
                Tile tile = tileAt(cell.x, cell.y);
                LevelGenerator2.CornerKey key = scratchCorners;
                // The key starts from the cell's current tile, and any corners present in reached
                // overwrite it.
                key.load(tile);

                // Load the corner terrains
                tmp.set((short) (cell.x + 1), (short) (cell.y + 1));
                Choice c = reached.get(tmp);
                if (c != null) {
                    key.ne = c.value;
                }

                tmp.set((short) (cell.x + 1), cell.y);
                c = reached.get(tmp);
                if (c != null) {
                    key.se = c.value;
                }

                c = reached.get(cell);
                if (c != null) {
                    key.sw = c.value;
                }

                tmp.set(cell.x, (short) (cell.y + 1));
                c = reached.get(tmp);
                if (c != null) {
                    key.nw = c.value;
                }

                // Look up a tile for the key, falling back to pickTile
                Tile tile2 = this.pickTileForKey(key);
                if (tile2 == null) {
                    tile2 = this.pickTile(key, ids);
                } else {
                    tmpResult++;
                }

                if (tile2 == null) {
                    tmpResult = -1;
                    break;
                }
                tmpTiles[i] = tile2;
            }

            // Copy tmpTiles to bestTiles if our score is higher
            if (tmpResult > result) {
                System.arraycopy(tmpTiles, 0, bestTiles, 0, filled.size);
                result = tmpResult;
            }

            // Stop if we have a score that's the maximum possible
            if (result >= filled.size) {
                break;
            }

            // Iterate to next combination
            int i = 0;
            for (ObjectMap.Entry<Point, Choice> e : reached) {
                int index = ++counts[i];
                e.value.select(index);
                if (counts[i] == e.value.getOptionCount()) {
                    counts[i] = 0;
                    i++;
                    continue;
                }

                // Next combination found, evaluate it
                finish = false;
                i = -1;
                break;
            }
            if (i >= 0) {
                finish = true;
            }
        }

        boolean result2 = false;
        // Nothing is written unless some combination scored.
        if (result > 0) {
            for (int i = 0; i < filled.size; i++) {
                Point cell = filled.items[i];
                Tile tile = bestTiles[i];

                if (this.setTileChanged(cell.x, cell.y, tile)) {
                    result2 = true;
                }

                // 1-cell expand
                for (short y = 0; y < 2; y++) {
                    for (short x = 0; x < 2; x++) {
                        tmp.set((short) (cell.x + x), (short) (cell.y + y));
                        // A fresh point is obtained only when the set kept tmp.
                        if (neighbors.add(tmp)) {
                            tmp = Pools.pointPool.obtain();
                        }
                    }
                }
            }
        }

        Pools.pointPool.free(tmp);
        return result2;
    }
    /**
     * Re-tiles one cell touching corner p with a pickTile result. Normally it keeps the candidates
     * that leave the fewest distinct terrain ids across the cell's four corners; in low-confidence
     * mode it keeps any candidate. With ids null, each corner tries the terrains already meeting
     * there; otherwise every corner tries all ids.
     */
    private boolean placeTile(Point p, int[] ids, boolean isLowConfidence, ObjectSet<Point> neighbors, int[] idsOverride) {
        int lowestCount;
        Point tmp = Pools.pointPool.obtain();
        LevelGenerator2.CornerKey key = cornerCache;
        // Requires that at least one of the four cells around p lies in the layout, or this loop
        // cannot end. runLayout only queues corners that touch a layout cell.
        do {
            switch (rng.nextInt(4)) {
                case 0 -> {
                    tmp.copyFrom(p);
                }
                case 1 -> {
                    tmp.copyFrom(p);
                    tmp.y--;
                }
                case 2 -> {
                    tmp.copyFrom(p);
                    tmp.x--;
                    tmp.y--;
                }
                case 3 -> {
                    tmp.copyFrom(p);
                    tmp.x--;
                }
            }
        } while (tmp.x < 0 || tmp.y < 0 || !this.isInCells(tmp));
        int[] idsTR;
        int[] idsBR;
        int[] idsBL;
        int[] idsTL;
        Tile tileB;
        Tile tileR;
        Tile tileBR;
        Tile tileBL;
        Tile tileT;
        Tile tileLB;
        Tile tileL;
        Tile tile;
        // The neighborhood is read unless low confidence comes with explicit ids, a mode that
        // neither scores nor derives lists.
        if (!isLowConfidence || ids == null) {
            Tile selfTile = tileAt(tmp.x, tmp.y);
            tileT = tileAt(tmp.x, (short) (tmp.y + 1));
            tileR = tileAt((short) (tmp.x + 1), (short) (tmp.y + 1));
            tileB = tileAt((short) (tmp.x + 1), tmp.y);
            tileBR = tileAt((short) (tmp.x + 1), (short) (tmp.y - 1));
            tileBL = tileAt(tmp.x, (short) (tmp.y - 1));
            tileLB = tileAt((short) (tmp.x - 1), (short) (tmp.y - 1));
            tileL = tileAt((short) (tmp.x - 1), tmp.y);
            tile = tileAt((short) (tmp.x - 1), (short) (tmp.y + 1));
            // The four maps hold the distinct ids meeting at corners (x+1, y+1), (x+1, y), (x, y)
            // and (x, y+1) of the cell, counting its current tile.
            com.badlogic.gdx.utils.IntMap<Integer> tmpIds = this.countNeighbors(tileR, tileB, selfTile, tileT);
            com.badlogic.gdx.utils.IntMap<Integer> tmpIds2 = this.countNeighbors(tileB, tileBR, tileBL, selfTile);
            com.badlogic.gdx.utils.IntMap<Integer> tmpids3 = this.countNeighbors(selfTile, tileBL, tileLB, tileL);
            com.badlogic.gdx.utils.IntMap<Integer> tmpIds4 = this.countNeighbors(tileT, selfTile, tileL, tile);
            if (ids == null) {
                idsTR = this.keysToArray(tmpIds);
                idsBR = this.keysToArray(tmpIds2);
                idsBL = this.keysToArray(tmpids3);
                idsTL = this.keysToArray(tmpIds4);
            } else {
                int[] idsTemp = ids;
                idsBL = idsTemp;
                idsBR = idsTemp;
                idsTR = idsTemp;
                idsTL = idsTemp;
            }
            // Starts at the sum of the list lengths, so a scored candidate must do at least that
            // well. In low-confidence mode both the start and every score are 0, so every found
            // tile is kept.
            lowestCount = !isLowConfidence ? idsTR.length + idsBR.length + idsBL.length + idsTL.length : 0;
        } else {
            idsTR = ids;
            idsBR = ids;
            idsBL = ids;
            idsTL = ids;
            tileR = null;
            tileT = null;
            tileB = null;
            tileBR = null;
            tileBL = null;
            tileLB = null;
            tileL = null;
            tile = null;
            lowestCount = 0;
        }
        com.badlogic.gdx.utils.Array<Tile> set = candidateTiles;
        set.clear();
        // Nested counter with i fastest, then j, k and l, covering the product of the list
        // lengths. Lengths 2, 1, 1, 1 give (0,0,0,0) then (1,0,0,0), and the carry chain then
        // breaks.
        for (int i = 0, j = 0, k = 0, l = 0; ; ) {
            key.ne = idsTR[i];
            key.se = idsBR[j];
            key.sw = idsBL[k];
            key.nw = idsTL[l];
            Tile tile2 = this.pickTile(key, idsOverride);
            if (tile2 != null) {
                int count;
                if (isLowConfidence) {
                    count = lowestCount;
                } else {
                    // Score is the number of distinct ids summed over the four corners with tile2
                    // in place; fewer means more agreement.
                    com.badlogic.gdx.utils.IntMap<Integer> tmpIds = this.countNeighbors(tileR, tileB, tile2, tileT);
                    com.badlogic.gdx.utils.IntMap<Integer> tmpIds2 = this.countNeighbors(tileB, tileBR, tileBL, tile2);
                    com.badlogic.gdx.utils.IntMap<Integer> tmpids3 = this.countNeighbors(tile2, tileBL, tileLB, tileL);
                    com.badlogic.gdx.utils.IntMap<Integer> tmpIds4 = this.countNeighbors(tileT, tile2, tileL, tile);
                    count = tmpIds.size + tmpIds2.size + tmpids3.size + tmpIds4.size;
                }
                // Ties accumulate, and a strictly lower score discards the earlier ones.
                if (count <= lowestCount) {
                    if (count < lowestCount) {
                        set.clear();
                    }
                    set.add(tile2);
                    lowestCount = count;
                }
            }

            i++;
            if (i >= idsTR.length) {
                j++;
                if (j >= idsBR.length) {
                    k++;
                    if (k >= idsBL.length) {
                        l++;
                        if (l >= idsTL.length) {
                            break;
                        }
                        j = k = i = 0;
                    } else {
                        j = i = 0;
                    }
                } else {
                    i = 0;
                }
            }
        }

        boolean result = false;
        if (set.size > 0) {
            // Picks uniformly among the best candidates, then queues the cell's four corners for
            // rechecking.
            Tile chosen = set.random();
            result = this.setTileChanged(tmp.x, tmp.y, chosen);

            PointPool pool = Pools.pointPool;
            neighbors.add(pool.obtainShorts(tmp.x, tmp.y));
            neighbors.add(pool.obtainAt(tmp.x + 1, tmp.y));
            neighbors.add(pool.obtainAt(tmp.x, tmp.y + 1));
            neighbors.add(pool.obtainAt(tmp.x + 1, tmp.y + 1));
        }
        Pools.pointPool.free(tmp);
        return result;
    }
    // Counts the terrain ids that the four tiles around one corner give to that corner
    private com.badlogic.gdx.utils.IntMap<Integer> countNeighbors(Tile tileR, Tile tileB, Tile tileBR, Tile tileBL) {
        com.badlogic.gdx.utils.IntMap<Integer> count = new com.badlogic.gdx.utils.IntMap<>();
        // Parameter positions map to tile corner indices 2, 3, 0 and 1. Null, zero-probability and
        // terrainless tiles, and negative ids, are skipped. Callers use only the keys and size,
        // not the counts.
        if (tileR != null && tileR.getProbability() > 0 && tileR.hasTerrain()) {
            int id = tileR.getTerrain((short) 2);
            if (id >= 0) {
                count.put(id, 1);
            }
        }
        if (tileB != null && tileB.getProbability() > 0 && tileB.hasTerrain()) {
            int id = tileB.getTerrain((short) 3);
            if (id >= 0) {
                Integer i = count.get(id);
                if (i == null) {
                    count.put(id, 1);
                } else {
                    count.put(id, i + 1);
                }
            }
        }
        if (tileBR != null && tileBR.getProbability() > 0 && tileBR.hasTerrain()) {
            int id = tileBR.getTerrain((short) 0);
            if (id >= 0) {
                Integer i = count.get(id);
                if (i == null) {
                    count.put(id, 1);
                } else {
                    count.put(id, i + 1);
                }
            }
        }
        if (tileBL != null && tileBL.getProbability() > 0 && tileBL.hasTerrain()) {
            int id = tileBL.getTerrain((short) 1);
            if (id >= 0) {
                Integer i = count.get(id);
                if (i == null) {
                    count.put(id, 1);
                } else {
                    count.put(id, i + 1);
                }
            }
        }
        return count;
    }
    /**
     * Returning null outside the grid lets callers treat edge neighbors as absent.
     */
    private Tile tileAt(short x, short y) {
        Level grid = getGrid();
        if (grid.isOutOfBounds(x, y)) {
            return null;
        } else {
            return grid.tileAtCoords(x, y);
        }
    }
    /**
     * The array order follows IntMap iteration order.
     */
    private int[] keysToArray(com.badlogic.gdx.utils.IntMap<Integer> ids) {
        int[] idsArray = new int[ids.size];
        int i = 0;
        for (com.badlogic.gdx.utils.IntMap.Entry<Integer> e : ids.entries()) {
            idsArray[i] = e.key;
            i++;
        }
        return idsArray;
    }
    /**
     * Requires in-bounds coordinates. The tile is always saved, but the method returns true only
     * when walkability differs, which runLayout uses to decide whether to recount components.
     */
    private boolean setTileChanged(short x, short y, Tile tile) {
        Tile oldTile = getGrid().tileAtCoords(x, y);
        boolean result = oldTile.isWalkable() != tile.isWalkable();
        setSavedTile(x, y, tile);
        return result;
    }
    @Override
    protected void runLayout(SaveSlot saveSlot, String[] logIds) {
        Point tmp = Pools.pointPool.obtain();
        ObjectSet<Point> cells = getCells();
        com.badlogic.gdx.utils.IntMap<Integer> ids = new com.badlogic.gdx.utils.IntMap<>();

        // Baseline component count; every findComponents call here is paired with undoComponents.
        com.badlogic.gdx.utils.Array<Region> res = this.findComponents(true, false, false);
        int startComponents = res.size;
        this.undoComponents(res);

        ObjectSet<Point> neighbors = new ObjectSet<>();
        // Visits the four corners of every layout cell. countNeighborTypes runs once per distinct
        // corner, on its first add, and fills ids, whose keys become allIds.
        for (Point p : cells) {
            for (short i = 0; i < 4; i++) {
                tmp.copyFrom(p);
                switch (i) {
                    case 0 -> {
                        tmp.x++;
                        tmp.y++;
                    }
                    case 1 -> {
                        tmp.x++;
                    }
                    case 2 -> {
                    }
                    case 3 -> {
                        tmp.y++;
                    }
                }

                if (neighbors.add(tmp)) {
                    this.countNeighborTypes(ids, tmp.x, tmp.y, false);
                    tmp = Pools.pointPool.obtain();
                }
            }
        }

        int[] allIds = new int[ids.size];
        int i = 0;
        for (com.badlogic.gdx.utils.IntMap.Entry<Integer> e : ids.entries()) {
            allIds[i] = e.key;
            i++;
        }

        ObjectSet<Point> conflicting = new ObjectSet<>();
        // Work stops once TimeUtils.millis() passes its starting value plus 3000, even if conflicts remain.
        long timeout = TimeUtils.millis() + 3000L;

        while ((neighbors.notEmpty() || conflicting.notEmpty()) && TimeUtils.millis() < timeout) {

            // Collect conflicting corners next to the layout cells
            for (Point p : neighbors) {
                boolean contains = false;
                for (int yo = -1; !contains && yo <= 0; yo++) {
                    for (int xo = -1; xo <= 0; xo++) {
                        tmp.set((short) (p.x + xo), (short) (p.y + yo));
                        if (!this.isInCells(tmp)) {
                            continue;
                        }
                        contains = true;
                        break;
                    }
                }

                if (!contains) {
                    continue;
                }

                if (this.hasConflict(p.x, p.y, false)) {
                    if (!conflicting.add(p)) {
                        Pools.pointPool.free(p);
                    }
                } else Pools.pointPool.free(p);
            }
            neighbors.clear();

            // If there are no conflicts, stop.
            if (conflicting.size == 0) {
                break;
            }

            // Pick a random conflicting cell
            int r = rng.nextInt(conflicting.size);
            ObjectSet.ObjectSetIterator<Point> iterator = conflicting.iterator();
            while (r > 0) {
                iterator.next();
                r--;
            }
            Point selected = iterator.next();

            if (!this.hasConflict(selected.x, selected.y, false)) {
                iterator.remove();
                Pools.pointPool.free(selected);
                continue;
            }
            this.onReset();

            // Split of 0..99: below 80 runs growRegion; 80-89 runs placeTile with derived lists;
            // 90-95 with all ids; 96-97 derived lists in low-confidence mode; 98-99 all ids in
            // low-confidence mode.
            int opt = rng.nextInt(100);
            boolean result;
            if (opt < 80) {
                result = this.growRegion(selected, allIds, neighbors);
            } else if (opt < 90) {
                result = this.placeTile(selected, null, false, neighbors, allIds);
            } else if (opt < 96) {
                result = this.placeTile(selected, allIds, false, neighbors, allIds);
            } else if (opt < 98) {
                result = this.placeTile(selected, null, true, neighbors, allIds);
            } else {
                result = this.placeTile(selected, allIds, true, neighbors, allIds);
            }

            // Re-check the components only after a successful change
            if (!tryPropagate(false, null) || !result) {
                continue;
            }

            // If the number of components went up, restore the pending state
            com.badlogic.gdx.utils.Array<Region> components = this.findComponents(true, false, false);
            if (components.size > startComponents) {
                this.restorePending();
            }
            this.undoComponents(components);
        }

        Pools.pointPool.free(tmp);
    }
    static {
        // Buffers start at size 10 and grow on demand inside growRegion.
        cornerCache = new LevelGenerator2.CornerKey();
        openSet = new ObjectSet<>();
        reached = new ObjectMap<>();
        filledCells = new com.badlogic.gdx.utils.Array<>(true, 0, Point.class);
        scratchCorners = new LevelGenerator2.CornerKey();
        candidateTiles = new com.badlogic.gdx.utils.Array<>(true, 0, Tile.class);
        counts2 = new int[10];
        bestTiles = new Tile[10];
        tmpTiles = new Tile[10];
    }
}
