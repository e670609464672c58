/*
 * Fills a level's cell area with small tile patterns, picked at random by weight, until enough of
 * the area is void. runLayout fills the tiles and builds the pattern table once. It then records
 * the cells' inclusive bounding box in _minCorner and _maxCorner and loops: it measures the void
 * share and, while that is below 0.3, draws untried patterns until tryPlace succeeds for one.
 * tryPlace maps each pattern cell to the tile ids stored under primaryTile, tries shuffled origins
 * inside the box and writes the chosen ids as saved tiles. It calls clearSaved if the component
 * count grows past the count taken before the attempt, and otherwise rolls loot into container
 * tiles in the footprint. The loop ends at the void target or when no pattern can be placed.
 */
package app.dungeon;

import app.game.Level;
import app.game.SaveSlot;
import geom.Point;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;
import game.world.LootTables;
import app.pool.Pools;
import world.ItemStack;
import world.Tile;

public class PatternPlacer extends FloorplanGenerator
{
    /**
     * Stores the loot tag and per-container item chance used when runLayout gets no arguments;
     * args can override both for a single run.
     */
    public PatternPlacer (Level level, String tag, float itemchance) {
        super(level);
        _tag = tag;
        _chance = itemchance;
        setOptimizing(true);
    }

    /**
     * Fills _patterns and _totalWeight only while the list is empty, so repeated runLayout calls
     * reuse the table instead of appending duplicates. Each ValueGroup holds tile id lists keyed 0
     * to 3, and tryPlace reads only the list under primaryTile.
     */
    private void buildPatterns () {
        if (_patterns.isEmpty()) {
            ValueGroup ceil0 = new ValueGroup();
            ceil0.put(0, 227);
            ceil0.put(1, 1001);
            ceil0.put(2, 2940);
            ceil0.put(3, 2470);

            ValueGroup wall0 = new ValueGroup();
            wall0.put(0, 289);
            wall0.put(1, 936);
            wall0.put(2, 537);
            wall0.put(3, 2524);

            ValueGroup wall1 = new ValueGroup();
            wall1.put(0, 290);
            wall1.put(1, 937);
            wall1.put(2, 600);
            wall1.put(3, 2521);

            ValueGroup wall2 = new ValueGroup();
            wall2.put(0, 291);
            wall2.put(1, 999);
            wall2.put(2, 601);
            wall2.put(3, 2522);

            ValueGroup wall3 = new ValueGroup();
            wall3.put(0, 288);
            wall3.put(1, 935);
            wall3.put(2, 536);
            wall3.put(3, 2523);

            // Keys repeat here, so each key collects several ids and tryPlace picks one of them
            // uniformly for a cell.
            ValueGroup wildCard = new ValueGroup();
            wildCard.put(0, 224);
            wildCard.put(0, 225);
            wildCard.put(0, 227);
            wildCard.put(0, 353);
            wildCard.put(0, 355);
            wildCard.put(0, 419);
            wildCard.put(1, 164);
            wildCard.put(1, 165);
            wildCard.put(1, 166);
            wildCard.put(1, 228);
            wildCard.put(1, 1001);
            wildCard.put(1, 1257);
            wildCard.put(1, 1567);
            wildCard.put(1, 1568);
            wildCard.put(2, 539);
            wildCard.put(2, 666);
            wildCard.put(2, 729);
            wildCard.put(2, 730);
            wildCard.put(2, 731);
            wildCard.put(2, 2271);
            wildCard.put(2, 2272);
            wildCard.put(2, 2940);
            wildCard.put(3, 2450);
            wildCard.put(3, 2470);
            wildCard.put(3, 2471);
            wildCard.put(3, 2472);
            wildCard.put(3, 2514);
            wildCard.put(3, 2534);
            wildCard.put(3, 2536);
            wildCard.put(3, 2537);

            ValueGroup windowEdgeT = new ValueGroup();
            windowEdgeT.put(0, 289);
            windowEdgeT.put(0, 354);
            windowEdgeT.put(1, 1255);
            windowEdgeT.put(1, 936);
            windowEdgeT.put(2, 537);
            windowEdgeT.put(2, 665);
            windowEdgeT.put(3, 2524);
            windowEdgeT.put(3, 2529);

            ValueGroup windowEdgeR = new ValueGroup();
            windowEdgeR.put(0, 226);
            windowEdgeR.put(0, 288);
            windowEdgeR.put(1, 935);
            windowEdgeR.put(1, 1000);
            windowEdgeR.put(1, 1503);
            windowEdgeR.put(2, 536);
            windowEdgeR.put(2, 728);
            windowEdgeR.put(3, 2473);
            windowEdgeR.put(3, 2523);

            ValueGroup windowEdgeL = new ValueGroup();
            windowEdgeL.put(0, 291);
            windowEdgeL.put(1, 999);
            windowEdgeL.put(2, 601);
            windowEdgeL.put(3, 2522);

            ValueGroup windowEdgeB = new ValueGroup();
            windowEdgeB.put(0, 290);
            windowEdgeB.put(0, 352);
            windowEdgeB.put(1, 937);
            windowEdgeB.put(1, 1504);
            windowEdgeB.put(2, 600);
            windowEdgeB.put(3, 2521);

            ValueGroup wall4 = new ValueGroup();
            wall4.put(0, 161);
            wall4.put(0, 162);
            wall4.put(0, 547);
            wall4.put(1, 1064);
            wall4.put(1, 1128);
            wall4.put(1, 1129);
            wall4.put(1, 1190);
            wall4.put(1, 2287);
            wall4.put(1, 2351);
            wall4.put(2, 2876);
            wall4.put(2, 2877);
            wall4.put(3, 2515);
            wall4.put(3, 2516);
            wall4.put(3, 2517);

            ValueGroup b0 = new ValueGroup();
            b0.put(0, 1314);
            b0.put(1, 230);
            b0.put(2, 923);
            b0.put(3, 2452);

            ValueGroup b1 = new ValueGroup();
            b1.put(0, 932);
            b1.put(1, 296);
            b1.put(2, 859);
            b1.put(3, 2455);

            ValueGroup b2 = new ValueGroup();
            b2.put(0, 933);
            b2.put(1, 297);
            b2.put(2, 860);
            b2.put(3, 2456);

            ValueGroup b3 = new ValueGroup();
            b3.put(0, 934);
            b3.put(1, 233);
            b3.put(2, 924);
            b3.put(3, 2453);

            ValueGroup b4 = new ValueGroup();
            b4.put(0, 997);
            b4.put(1, 361);
            b4.put(2, 988);
            b4.put(3, 2520);

            ValueGroup b5 = new ValueGroup();
            b5.put(0, 996);
            b5.put(1, 360);
            b5.put(2, 987);
            b5.put(3, 2519);

            ValueGroup b6 = new ValueGroup();
            b6.put(0, 995);
            b6.put(1, 359);
            b6.put(2, 986);
            b6.put(3, 2518);

            ValueGroup b7 = new ValueGroup();
            b7.put(0, 998);
            b7.put(1, 169);
            b7.put(2, 922);
            b7.put(3, 2451);

            ValueGroup b8 = new ValueGroup();
            b8.put(0, 931);
            b8.put(1, 295);
            b8.put(2, 858);
            b8.put(3, 2454);

            // Null entries mark cells the pattern leaves untouched; those cells are also skipped
            // by the neighbour check in tryPlace.
            _patterns.add(new WeightedPattern(1 * 10, false,
                new Floorplan(1, 2, "# "),
                new ValueGroup[] { null, wildCard }));
            _patterns.add(new WeightedPattern(1 * 10, false,
                new Floorplan(1, 2, " #"),
                new ValueGroup[] { wildCard, null }));
            _patterns.add(new WeightedPattern(1 * 10, false,
                new Floorplan(2, 1, "# "),
                new ValueGroup[] { null, wildCard }));
            _patterns.add(new WeightedPattern(1 * 10, false,
                new Floorplan(2, 1, " #"),
                new ValueGroup[] { wildCard, null }));

            _patterns.add(new WeightedPattern(1 * 10, false,
                new Floorplan(1, 2, "# "),
                new ValueGroup[] { null, windowEdgeT }));
            _patterns.add(new WeightedPattern(1 * 10, false,
                new Floorplan(1, 2, " #"),
                new ValueGroup[] { windowEdgeL, null }));
            _patterns.add(new WeightedPattern(1 * 10, false,
                new Floorplan(2, 1, "# "),
                new ValueGroup[] { null, windowEdgeR }));
            _patterns.add(new WeightedPattern(1 * 10, false,
                new Floorplan(2, 1, " #"),
                new ValueGroup[] { windowEdgeB, null }));

            _patterns.add(new WeightedPattern(1 * 10, false,
                new Floorplan(1, 2, "# "),
                new ValueGroup[] { wall4, null }));

            // Patterns flagged true skip the neighbour check in tryPlace, so they may sit next to
            // housewall types 2 and 4.
            _patterns.add(new WeightedPattern(1 * 10, true,
                new Floorplan(2, 2, "    "),
                new ValueGroup[] { b8, b2, b6, b4 }));

            _patterns.add(new WeightedPattern(1 * 10, true,
                new Floorplan(3, 3, "         "),
                new ValueGroup[] { b8, b1, b2, b7, b0, b3, b6, b5, b4 }));

            _patterns.add(new WeightedPattern(1 * 10, true,
                new Floorplan(2, 3, "      "),
                new ValueGroup[] { b8, b2, b7, b3, b6, b4 }));

            _patterns.add(new WeightedPattern(1 * 10, true,
                new Floorplan(3, 2, "      "),
                new ValueGroup[] { b8, b1, b2, b6, b5, b4 }));

            // Weight 100 against 10 for each of the other 13 patterns gives a total of 230, so on
            // a fresh draw this pattern is picked with chance 100/230, about 43 percent.
            _patterns.add(new WeightedPattern(10 * 10, false,
                new Floorplan(3, 3, "* *   * *"),
                new ValueGroup[] { null, wall0, null, wall3, ceil0, wall1, null, wall2, null }));

            // The sum is the upper bound for the random draw in runLayout; every weight is
            // positive, so it stays above zero while any pattern remains untried.
            _totalWeight = 0;
            for (WeightedPattern pattern : _patterns) {
                _totalWeight += pattern.weight;
            }
        }
    }

    /**
     * Returns true after writing the pattern at the first shuffled origin that passes all checks.
     * Returns false if the pattern has no ids for primaryTile or if no origin works. limit is the
     * component count before the attempt; tag, itemchance and slot feed the loot roll.
     */
    private boolean tryPlace (WeightedPattern pattern, final int limit, String tag, float itemchance, final SaveSlot slot) {
        Array<IntArray> dsts = new Array<IntArray>();
        // dsts is indexed like pattern.cells; a single non-null group without a list for
        // primaryTile rejects the whole pattern before any origin is tried.
        for (ValueGroup group : pattern.cells) {
            if (group != null) {
                IntArray set = group._values.get(primaryTile);
                if (set == null) {
                    return false;
                }
                dsts.add(set);
            } else {
                dsts.add(null);
            }
        }

        // Gives the number of origin columns that keep the pattern inside the bounding box. For x
        // from 2 to 9 (8 wide) and a pattern 3 wide, total is 6 and origins run from x 2 to 7. A
        // pattern wider or taller than the box gives zero or fewer origins, so nothing is added
        // and false is returned.
        int total = (_maxCorner.x - _minCorner.x + 1) - pattern.size.width + 1;
        int height = (_maxCorner.y - _minCorner.y + 1) - pattern.size.height + 1;
        Array<Point> corners = new Array<Point>();
        for (int y = _minCorner.y; y < _minCorner.y + height; ++y) {
            for (int x = _minCorner.x; x < _minCorner.x + total; ++x) {
                // Points come from the shared pool and are all returned by freeAll after the
                // search, whether or not a placement succeeded.
                corners.add(Pools.pointPool.obtain(x, y));
            }
        }
        corners.shuffle();

        boolean placed = false;
        // One pooled scratch point is reused for every cell position tested.
        Point point = Pools.pointPool.obtain();
        loop:
        for (Point org : corners) {
            // every cell not of type 3 has to lie inside the area
            for (int y = 0; y < pattern.size.height; ++y) {
                point.y = (short)(org.y + y);
                for (int x = 0; x < pattern.size.width; ++x) {
                    point.x = (short)(org.x + x);
                    if (pattern.size.getTile(x, y) != 3 && !isInCells(point)) {
                        continue loop;
                    }
                }
            }
            // The pattern's own fitsAt rule is applied only after the membership test above has
            // kept origins whose non-3 cells all lie in the area.
            if (!pattern.size.fitsAt(org.x, org.y, this)) {
                continue;
            }
            // For patterns not flagged bordered, any non-blank cell with an in-grid neighbour of
            // housewall type 2 or 4 rejects this origin. The break leaves only the x loop; the
            // !boundary test in the y loop condition stops the rest.
            if (!pattern.bordered) {
                boolean boundary = false;
                for (int y = 0, idx = 0; y < pattern.size.height && !boundary; ++y) {
                    point.y = (short)(org.y + y);
                    for (int x = 0; x < pattern.size.width; ++x, ++idx) {
                        point.x = (short)(org.x + x);
                        if (dsts.get(idx) == null) { // blank
                            continue;
                        }
                        if (point.x > 0) {
                            Tile neighbor = getTileOrSaved((short)(point.x - 1), point.y);
                            if (neighbor.getHousewallType() == 2 || neighbor.getHousewallType() == 4) {
                                boundary = true;
                                break;
                            }
                        }
                        if (point.x < getGrid().getWidth()-1) {
                            Tile neighbor = getTileOrSaved((short)(point.x + 1), point.y);
                            if (neighbor.getHousewallType() == 2 || neighbor.getHousewallType() == 4) {
                                boundary = true;
                                break;
                            }
                        }
                        if (point.y > 0) {
                            Tile neighbor = getTileOrSaved(point.x, (short)(point.y - 1));
                            if (neighbor.getHousewallType() == 2 || neighbor.getHousewallType() == 4) {
                                boundary = true;
                                break;
                            }
                        }
                        if (point.y < getGrid().getHeight()-1) {
                            Tile neighbor = getTileOrSaved(point.x, (short)(point.y + 1));
                            if (neighbor.getHousewallType() == 2 || neighbor.getHousewallType() == 4) {
                                boundary = true;
                                break;
                            }
                        }
                    }
                }
                if (boundary) {
                    continue;
                }
            }
            // Tiles are written as saved tiles, each cell taking one id chosen uniformly from its
            // list, so clearSaved can drop them again when the connectivity check fails.
            onReset();
            for (int y = 0, idx = 0; y < pattern.size.height; ++y) {
                point.y = (short)(org.y + y);
                for (int x = 0; x < pattern.size.width; ++x, ++idx) {
                    point.x = (short)(org.x + x);
                    IntArray values = dsts.get(idx);
                    if (values != null) {
                        int id = values.get(getRandom().nextInt(values.size));
                        Tile tile = context.getTileRegistry().getTile(id);
                        setSavedTile(point.x, point.y, tile);
                    }
                }
            }

            // Rejects placements that leave more components than existed before the attempt, and
            // the search moves on to the next origin.
            if (findComponents(false, true, true).size > limit) {
                clearSaved();
                continue;
            }
            tryPropagate(true, null);
            // Loot is rolled only inside the pattern footprint, after propagation, once per
            // container tile with probability itemchance; a null stack adds nothing.
            for (int y = 0; y < pattern.size.height; ++y) {
                point.y = (short)(org.y + y);
                for (int x = 0; x < pattern.size.width; ++x) {
                    point.x = (short)(org.x + x);
                    Tile tile = getTileOrSaved(point.x, point.y);
                    if (tile != null && tile.isContainer() && getRandom().nextFloat() < itemchance) {
                        ItemStack stack = LootTables.getInstance().rollItem(tag, new Point(org.x + x, org.y + y), slot);
                        if (stack != null) {
                            slot.getLevelState().addItem(stack);
                        }
                    }
                }
            }
            // Stops at the first accepted origin, so each call places the pattern at most once.
            placed = true;
            break;
        }
        Pools.pointPool.freeAll(corners);
        Pools.pointPool.free(point);

        return placed;
    }

    /**
     * args[0] replaces the loot tag and args[1] the item chance. A non-numeric args[1] makes
     * Float.parseFloat throw NumberFormatException before any tiles are touched.
     */
    @Override
    protected void runLayout (SaveSlot slot, String[] args) {
        String tag = _tag;
        float itemchance = _chance;
        if (args != null) {
            if (args.length >= 1) {
                tag = args[0];
            }
            if (args.length >= 2) {
                itemchance = Float.parseFloat(args[1]);
            }
        }
        populateTiles();
        buildPatterns();
        computeDominantTiles();
        IntSet history = new IntSet();
        // Seeding both corners from the first cell assumes the cell collection is non-empty; the
        // loop then widens them to the inclusive bounding box that tryPlace scans.
        _minCorner.set(getCells().first());
        _maxCorner.set(getCells().first());
        for (Point corner : getCells()) {
            _minCorner.x = (short)Math.min(_minCorner.x, corner.x);
            _minCorner.y = (short)Math.min(_minCorner.y, corner.y);
            _maxCorner.x = (short)Math.max(_maxCorner.x, corner.x);
            _maxCorner.y = (short)Math.max(_maxCorner.y, corner.y);
        }
        boolean success;
        // Each pass places at most one pattern, and the loop repeats only after a success, so it
        // ends either at the void target or when every pattern failed in a pass.
        do {
            int voidcells = 0, active = 0;
            for (Point point : getCells()) {
                Tile tile = getTileOrSaved(point.x, point.y);
                // Floor type 1 is tested first, so a cell with that floor counts as active even if
                // its wall type is 0; cells matching neither test count toward neither total.
                if ((tile.getHousefloorType() == 1) || (tile.getHousewallType() == 1) || (tile.getHousewallType() == 2)) {
                    active++;
                } else if (tile.getHousewallType() == 0) {
                    voidcells++;
                }
            }
            // Example: 3 void and 7 active cells give 3/10 = 0.3, which stops layout. With no
            // counted cells the ratio is NaN, the comparison is false, and placement continues.
            float ratio = (float)voidcells / ((float)active + (float)voidcells);
            if (ratio >= 0.3f) {
                return;
            }

            // Taken fresh each pass, so tryPlace compares against the component count left by
            // earlier placements.
            final int limit = findComponents(false, true, true).size;

            history.clear();
            // Weighted draw without replacement: each tried pattern joins history and its weight
            // leaves totalWeight, so later draws cover only untried patterns. Example with weights
            // 10, 10, 100: w = 15 skips the first (w becomes 5) and picks the second, since 10 >
            // 5.
            int totalWeight = _totalWeight;
            success = false;
            // pick untried patterns at random, weighted, until one fits
            placePattern:
            while (history.size < _patterns.size) {
                int w = getRandom().nextInt(totalWeight);
                for (int i = 0; i < _patterns.size;) {
                    if (history.contains(i)) {
                        ++i;
                        continue;
                    }
                    int weight = _patterns.get(i).weight;
                    if (weight > w) {
                        WeightedPattern pattern = _patterns.get(i);
                        history.add(i);
                        totalWeight -= pattern.weight;
                        if (tryPlace(pattern, limit, tag, itemchance, slot)) {
                            success = true;
                            break placePattern;
                        }
                        // A failed pattern restarts the draw with a new random number over the
                        // remaining weight instead of continuing the current scan.
                        continue placePattern;
                    }
                    w -= weight;
                    ++i;
                }
            }
        } while (success);
    }

    /**
     * Maps each key to the list of candidate tile ids for one pattern cell.
     */
    private static class ValueGroup {
        public final IntMap<IntArray> _values = new IntMap<IntArray>();

        /**
         * Creates the list on first use of a key and then appends; repeated ids are kept, which
         * makes that id likelier when tryPlace picks uniformly.
         */
        public void put (int wall, int value) {
            if (!_values.containsKey(wall)) {
                _values.put(wall, new IntArray());
            }
            _values.get(wall).add(value);
        }
    }

    /**
     * weight drives selection in runLayout, bordered turns off the neighbour check in tryPlace,
     * size supplies dimensions plus getTile and fitsAt, and cells holds one group or null per
     * cell.
     */
    private static class WeightedPattern {
        public final int weight;
        public final boolean bordered;
        public final Floorplan size;
        public final ValueGroup[] cells;

        public WeightedPattern (int weight, boolean bordered, Floorplan size, ValueGroup[] cells) {
            this.weight = weight;
            this.bordered = bordered;
            this.size = size;
            // Rows are stored in reverse: stored index y*width+x holds input entry
            // x+(height-1-y)*width. For the 3 by 3 input {b8,b1,b2,b7,b0,b3,b6,b5,b4} the stored
            // order is {b6,b5,b4,b7,b0,b3,b8,b1,b2}, and tryPlace reads stored index y*width+x for
            // origin offset (x, y). An input shorter than width times height throws
            // ArrayIndexOutOfBoundsException.
            this.cells = new ValueGroup[cells.length];

            int idx = 0;
            for (int y = size.height-1; y >= 0; --y) {
                for (int x = 0; x < size.width; ++x) {
                    this.cells[idx] = cells[x + (y * size.width)];
                    idx++;
                }
            }
        }
    }

    private final Array<WeightedPattern> _patterns = new Array<WeightedPattern>();
    /**
     * Sum of all pattern weights, set once by buildPatterns.
     */
    private int _totalWeight;
    /**
     * Inclusive bounding box of getCells(), recomputed at the start of each runLayout.
     */
    private final Point _minCorner = Pools.pointPool.obtain();
    private final Point _maxCorner = Pools.pointPool.obtain();

    /**
     * Loot tag and item chance used when runLayout gets no overriding arguments.
     */
    private final String _tag;
    private final float _chance;
}
