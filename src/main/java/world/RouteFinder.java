package world;

import com.badlogic.gdx.utils.Array;
import app.core.Direction;
import app.core.DirectionHelper;
import app.pool.Pools;
import util.AngleMath;
import geom.Point;

public class RouteFinder {
    /**
     * Shared by every RouteFinder, as is the neighbour buffer below, so only one search may run at
     * a time.
     */
    private static final Array<Wavefront> openWavefronts = new Array<>(false, 0, Wavefront.class);
    // Previous allocations, kept per finder since each wavefront draws nodes from its own finder
    private final Array<Wavefront> wavefrontPool = new Array<>(false, 0, Wavefront.class);
    private static final Array<Direction> neighborBuffer = new Array<>(false, 0, Direction.class);
    // Tiles that may be entered even though they aren't empty
    private Array<Point> extraTiles;
    private boolean flying;
    // If true, other creatures don't block the path
    private boolean ignoreEntities;
    // Whether blocked tiles at the goal may always be entered
    private boolean extraAllowed;
    /**
     * Holds the single target of findPath so it can go through routeTo.
     */
    private final Array<Point> scratchWavefront = new Array<>(false, 1, Point.class);
    // Level data
    private Level2 world;
    private Creature creature;
    private Level map;
    // Creature being chased; a blocking creature that matches it is treated as open
    private Creature target;
    // Nodes with an estimated cost at or above this are not queued; negative means no limit
    private int maxCost;
    // Nodes used for A* search.
    private final Array<Node> nodePool = new Array<>(true, 0, Node.class);
    // Number of pooled nodes in use
    private int nodeCount;

    public RouteFinder(Level2 world) {
        this.world = world;
    }

    /**
     * A tile is enterable only where map.isWalkableAt returns true. There, an occupant blocks only
     * if creature can attack it and it doesn't match target, and with ignoreEntities set occupants
     * never block.
     */
    private boolean canEnter(short x, short y) {
        if (map.isWalkableAt(x, y, flying)) {
            if (ignoreEntities) {
                return true;
            }
            Creature m = world.getCreatureAtChecked(x, y, map);
            if (m == null) {
                return true;
            }

            if (creature.canAttackTarget(m)) {
                if (target == null) {
                    return false;
                }
                return m.equals(target);
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * Adds each of the eight directions from (x, y) whose neighbour is inside the map, already
     * reached and strictly cheaper than base. The backtrack uses these to step toward the start.
     */
    private void collectDirections(Array<Direction> out, short[] costs, short x, short y, short base) {
        for (int i = 0; i < 8; i++) {
            Direction d = DirectionHelper.fromIndex(i);
            short xx = (short) (x + DirectionHelper.dx(d));
            short yy = (short) (y + DirectionHelper.dy(d));
            if (map.isOutside(xx, yy)) {
                continue;
            }
            short cost = costs[yy * map.getWidth() + xx];
            if (cost < 0) {
                continue;
            }
            if (cost >= base) {
                continue;
            }
            out.add(d);
        }
    }

    /**
     * Records (x, y) as reached at baseCost and queues it as a node. Tiles outside, already
     * reached or not seen are skipped. A tile that can't be entered is still taken, but only if it
     * is the goal and either extraAllowed is set or the goal is listed in extraTiles.
     */
    private void relax(short x, short y, short baseCost, Point goal, short[] costs, Array<Node> nodes) {
        if (map.isOutside(x, y)) {
            return;
        }
        int index = map.getWidth() * y + x;
        if (costs[index] >= 0) {
            return;
        }
        if (!map.isSeen(x, y)) {
            return;
        }
        if (!canEnter(x, y)) {
            if (!goal.isAt(x, y)) {
                return;
            }
            if (!extraAllowed) {
                if (extraTiles == null) {
                    return;
                }
                int i = 0;
                while (i < extraTiles.size) {
                    Point get = extraTiles.get(i);
                    if (get.x == x && get.y == y) {
                        break;
                    }
                    i++;
                }
                if (i == extraTiles.size) {
                    return;
                }
            }
        }
        // The cost is stored before the maxCost check, so a tile over the limit still counts as
        // reached and is never queued. If it is the goal, the search still ends there.
        costs[index] = baseCost;
        // Nodes are reused across calls; the pool only grows.
        if (nodeCount >= nodePool.size) {
            nodePool.add(new Node());
        }
        Node node = nodePool.get(nodeCount++);
        node.init(x, y, goal, baseCost);
        if (maxCost < 0 || node.totalCost < maxCost) {
            nodes.add(node);
        }
    }


    /**
     * Single-target form of routeTo; see it for the meaning of the outputs.
     */
    public boolean findPath(Array<Point> outPoints, Point trail, Point firstPoint, Creature creature, Point target) {
        scratchWavefront.clear();
        scratchWavefront.add(target);
        return routeTo(outPoints, trail, firstPoint, creature, scratchWavefront);
    }

    /**
     * Searches from the creature's position toward every target at once and builds the path to
     * whichever goal is reached first. setMap must have been called first. Returns false when the
     * creature already stands on a target or no target is reachable. outPoints gets the path from the step after
     * the start through the goal. firstPoint receives the goal reached, and trail ends on the
     * first step from the start.
     */
    public boolean routeTo(Array<Point> outPoints, Point trail, Point firstPoint, Creature creature, Array<Point> targets) {
        this.creature = creature;
        Point otherRef = creature.getPosition();
        // Reclaims every pooled node from the previous search.
        nodeCount = 0;

        for (int i = 0; i < targets.size; i++) {
            Point get = targets.get(i);
            if (map.isOutside(get.x, get.y)) {
                throw new RuntimeException("Router target is outside of level!");
            }
            // Already standing on any target counts as no route.
            if (otherRef.equals(get)) return false;
        }

        short stride = map.getWidth();

        Wavefront openWf;

        // Start search with all wavefronts
        openWavefronts.clear();
        int n_wf = 0;
        for (int i = 0; i < targets.size; i++) {
            if (n_wf >= wavefrontPool.size) {
                wavefrontPool.add(new Wavefront());
            }
            // Each target gets its own cost grid, seeded with the start at cost 0.
            Wavefront wf = wavefrontPool.get(n_wf++);
            wf.reset(map, otherRef, targets.get(i));
            openWavefronts.add(wf);
            wf.selectBest();
        }

        // Continue search until one of them reaches its goal.
        while (true) {
            if (openWavefronts.size <= 0) {
                openWf = null;
                break;
            }
            // Expands the wavefront whose cheapest open node is lowest, so all goals are searched
            // as one best-first search. Ties go to the earlier target.
            int bestIndex = 0;
            int bestCost = openWavefronts.get(0).bestCost;
            for (int i = 1; i < openWavefronts.size; i++) {
                int cost = openWavefronts.get(i).bestCost;
                if (cost < bestCost) {
                    bestIndex = i;
                    bestCost = cost;
                }
            }
            openWf = openWavefronts.get(bestIndex);
            // All eight neighbours cost one step, diagonals included.
            relax(openWf.bestNode.x, (short) (openWf.bestNode.y + 1), (short) (openWf.bestNode.baseCost + 1), openWf.goal, openWf.costs, openWf.nodes);
            relax((short) (openWf.bestNode.x + 1), (short) (openWf.bestNode.y + 1), (short) (openWf.bestNode.baseCost + 1), openWf.goal, openWf.costs, openWf.nodes);
            relax((short) (openWf.bestNode.x + 1), openWf.bestNode.y, (short) (openWf.bestNode.baseCost + 1), openWf.goal, openWf.costs, openWf.nodes);
            relax((short) (openWf.bestNode.x + 1), (short) (openWf.bestNode.y - 1), (short) (openWf.bestNode.baseCost + 1), openWf.goal, openWf.costs, openWf.nodes);
            relax(openWf.bestNode.x, (short) (openWf.bestNode.y - 1), (short) (openWf.bestNode.baseCost + 1), openWf.goal, openWf.costs, openWf.nodes);
            relax((short) (openWf.bestNode.x - 1), (short) (openWf.bestNode.y - 1), (short) (openWf.bestNode.baseCost + 1), openWf.goal, openWf.costs, openWf.nodes);
            relax((short) (openWf.bestNode.x - 1), openWf.bestNode.y, (short) (openWf.bestNode.baseCost + 1), openWf.goal, openWf.costs, openWf.nodes);
            relax((short) (openWf.bestNode.x - 1), (short) (openWf.bestNode.y + 1), (short) (openWf.bestNode.baseCost + 1), openWf.goal, openWf.costs, openWf.nodes);
            // If we've reached our goal, then we pick this wavefront
            if (openWf.costs[stride * openWf.goal.y + openWf.goal.x] >= 0) {
                break;
            }

            // A wavefront with no open nodes left can't reach its goal and is dropped. selectBest
            // needs at least one node.
            if (openWf.nodes.size == 0) {
                openWavefronts.removeIndex(bestIndex);
            } else {
                openWf.selectBest();
            }
        }


        if (openWf == null) {
            return false;
        }

        if (outPoints != null) {
            outPoints.clear();
        }

        // Walks back from the goal, each step to a neighbour with a lower cost, until the start is
        // reached. A goal at cost 5 takes five steps.
        short last = openWf.costs[stride * openWf.goal.y + openWf.goal.x];
        Point currentPoint = Pools.pointPool.obtain(openWf.goal);
        boolean first = false;

        while (!currentPoint.equals(otherRef)) {
            if (outPoints != null) {
                outPoints.add(Pools.pointPool.obtain(currentPoint));
            }
            // The first point visited is the goal itself.
            if (firstPoint != null && !first) {
                firstPoint.set(currentPoint);
                first = true;
            }
            // Overwritten each step, so it ends on the tile next to the start.
            if (trail != null) {
                trail.set(currentPoint);
            }

            neighborBuffer.clear();
            collectDirections(neighborBuffer, openWf.costs, currentPoint.x, currentPoint.y, last);
            if (neighborBuffer.size == 1) {
                DirectionHelper.move(currentPoint, neighborBuffer.get(0));
            } else {
                // With several cheaper neighbours, picks the one whose heading is closest to the
                // bearing back toward the start.
                float positionDirection = AngleMath.angleOf(-(otherRef.x - currentPoint.x), otherRef.y - currentPoint.y);
                Direction bestDir = Direction.NOTHING;
                float bestDiff = 360;

                for (int j = 0; j < neighborBuffer.size; j++) {
                    float dir = DirectionHelper.toDegrees(neighborBuffer.get(j));
                    float diff = Math.abs(AngleMath.normalize(dir - positionDirection));

                    if (diff < bestDiff) {
                        bestDir = neighborBuffer.get(j);
                        bestDiff = diff;
                    }
                }
                // Every reached tile except the start was set from a neighbour one step cheaper,
                // so an empty list means the cost grid is inconsistent.
                if (bestDir == Direction.NOTHING) {
                    throw new RuntimeException("Finding best direction has failed!");
                }
                DirectionHelper.move(currentPoint, bestDir);

            }
            last = openWf.costs[currentPoint.y * map.getWidth() + currentPoint.x];
        }
        // Points in outPoints are separate pool objects left to the caller; only the walking point
        // is returned.
        Pools.pointPool.free(currentPoint);
        if (outPoints != null) {
            // Built goal-first, so reversing puts the step after the start first.
            outPoints.reverse();
        }
        return true;
    }

    public void setMap(Level map, boolean flying) {
        this.map = map;
        this.flying = flying;
    }

    public void configure(boolean extraAllowed, Array<Point> extraTiles, boolean entitiesIgnorable, Creature targetCreature, int maxCost) {
        this.extraAllowed = extraAllowed;
        // Kept by reference, not copied.
        this.extraTiles = extraTiles;
        this.ignoreEntities = entitiesIgnorable;
        this.target = targetCreature;
        this.maxCost = maxCost;
    }

    // Search state toward one target
    private class Wavefront {
        // Nodes not yet expanded
        public final Array<Node> nodes = new Array<>(false, 0, Node.class);

        // Path cost per tile, -1 where not reached yet
        public short[] costs;
        // The node with the best score
        public Node bestNode;
        // Best score
        public int bestCost;
        // The goal of each path.
        public Point goal;

        // Selects best score into bestCost and bestNode, removing that node from the open nodes
        public void selectBest() {
            int bestCost;
            int bestNode = 0;

            // Requires at least one open node; on ties the earlier node wins.
            bestCost = nodes.get(0).totalCost;

            for (int j = 1; j < nodes.size; j++) {
                short oc = nodes.get(j).totalCost;

                if (oc < bestCost) {
                    bestNode = j;
                    bestCost = oc;
                }
            }

            this.bestCost = bestCost;
            this.bestNode = nodes.removeIndex(bestNode);
        }

        // Clears all costs and nodes, seeds with new starting point and aim
        public void reset(Level map, Point other, Point aim) {
            goal = aim;

            int expected = map.getWidth() * map.getHeight();
            // The grid is reallocated only when the map size changes; otherwise it is cleared in
            // place.
            if (costs == null || costs.length != expected) {
                costs = new short[expected];
            }

            for (int i = 0; i < costs.length; i++) {
                costs[i] = -1;
            }
            nodes.clear();
            // The start is marked reached, so relax never queues it again.
            costs[other.y * map.getWidth() + other.x] = 0;

            if (nodeCount >= nodePool.size) {
                nodePool.add(new Node());
            }
            Node initial = nodePool.get(nodeCount++);
            initial.init(other.x, other.y, aim, (short) 0);
            nodes.add(initial);
        }
    }

    // A* search node
    private class Node {
        public short x;
        public short y;
        public short baseCost;
        // Base cost plus heuristic
        public short totalCost;

        public void init(short x, short y, Point aim, short cost) {
            this.x = x;
            this.y = y;
            this.baseCost = cost;
            // Example: base cost 3 at distance 4 from aim gives a total of 7.
            this.totalCost = (short) (cost + aim.distanceTo(x, y));
        }
    }
}
