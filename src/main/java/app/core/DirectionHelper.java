package app.core;

import util.AngleMath;
import geom.Point;
import com.badlogic.gdx.utils.Array;

/** Various helper methods related to directions and points. */
public class DirectionHelper
{
    /**
     * Filled once by neighborOffsets and handed out as is, so every caller gets this same array
     * and any change a caller makes affects all others.
     */
    private static final Array<Point> neighborCache = new Array<Point>(false, 8, Point.class);

    /** Moves the given point to a direction by one cell. */
    public static void move(Point target, Direction direction)
    {
        // Positive y is NORTH here, matching dy; NOTHING leaves the point unchanged.
        switch (direction)
        {
            case NORTH: target.y++; break;
            case NORTHEAST: target.x++; target.y++; break;
            case EAST: target.x++; break;
            case SOUTHEAST: target.x++; target.y--; break;
            case SOUTH: target.y--; break;
            case SOUTHWEST: target.x--; target.y--; break;
            case WEST: target.x--; break;
            case NORTHWEST: target.x--; target.y++; break;
        }
    }

    public static void offset(Point target, Direction direction)
    {
        move(target, direction);
    }

    /** Converts a Direction to integer representing the angle in degrees. */
    public static int toDegrees(Direction direction)
    {
        switch (direction)
        {
            case NORTH: return 0;
            case NORTHEAST: return 45;
            case EAST: return 90;
            case SOUTHEAST: return 135;
            case SOUTH: return 180;
            case SOUTHWEST: return 225;
            case WEST: return 270;
            case NORTHWEST: return 315;
        }

        // Only NOTHING gets here, since it has no angle.
        throw new RuntimeException("Unable to convert this direction to degrees!");
    }

    /** Converts a Direction to integer index. */
    public static int toIndex(Direction direction)
    {
        // Indices run clockwise from NORTH in 45 degree steps and are the inverse of fromIndex;
        // NOTHING gives 8.
        switch (direction)
        {
            case NORTH: return 0;
            case NORTHEAST: return 1;
            case EAST: return 2;
            case SOUTHEAST: return 3;
            case SOUTH: return 4;
            case SOUTHWEST: return 5;
            case WEST: return 6;
            case NORTHWEST: return 7;
        } return 8;
    }

    /** Gets x offset for direction. It will be -1, 0 or 1. */
    public static byte dx(Direction direction)
    {
        switch (direction)
        {
            case NORTHEAST: case EAST: case SOUTHEAST: return 1;
            case SOUTHWEST: case WEST: case NORTHWEST: return -1;
            default: return 0;
        }
    }

    /** Gets y offset for direction. It will be -1, 0 or 1. */
    public static byte dy(Direction direction)
    {
        switch (direction)
        {
            // Same sign convention as move, so move(p, d) adds exactly (dx(d), dy(d)).
            case NORTH: case NORTHEAST: case NORTHWEST: return 1;
            case SOUTHEAST: case SOUTH: case SOUTHWEST: return -1;
            default: return 0;
        }
    }

    /** Finds the direction between 'from' and 'to' points. */
    public static Direction directionBetween(Point from, Point to)
    {
        // The differences are cast to short, so differences outside the short range wrap around.
        return fromOffset((short) (to.x - from.x), (short) (to.y - from.y));
    }

    /** Returns the direction of the given offset from the origin. */
    public static Direction fromOffset(short dx, short dy)
    {
        // An axis direction wins when its component is more than 2.5 times the other one, about
        // 21.8 degrees either side of the axis. For example (dx 1, dy 3) gives 6 > 5, so NORTH,
        // but (2, 3) gives 6 > 10 false, so NORTHEAST. The products are int, so short inputs
        // cannot overflow. A zero offset returns NOTHING.
        if (dy * 2 > Math.abs(dx * 5)) return Direction.NORTH;
        if (dx * 2 > Math.abs(dy * 5)) return Direction.EAST;
        if (-dy * 2 > Math.abs(dx * 5)) return Direction.SOUTH;
        if (-dx * 2 > Math.abs(dy * 5)) return Direction.WEST;
        if (dx > 0 && dy > 0) return Direction.NORTHEAST;
        if (dx > 0 && dy < 0) return Direction.SOUTHEAST;
        if (dx < 0 && dy < 0) return Direction.SOUTHWEST;
        if (dx < 0 && dy > 0) return Direction.NORTHWEST;
        return Direction.NOTHING;
    }

    /** Same as sortedDirections but uses the from and to points instead of difference components. */
    public static Direction[] directionsBetween(Point from, Point to)
    {
        return sortedDirections((short) (to.x - from.x), (short) (to.y - from.y));
    }

    /** Gives a list of directions that contains the best possible direction followed by all other
     * directions near it in order of shortest distance. */
    public static Direction[] sortedDirections(short dx, short dy)
    {
        // For a zero offset, entry 0 is NOTHING and the rest are built from index 8, so NORTH is
        // not among them.
        Direction[] result = new Direction[8];
        Direction mainDirection = result[0] = fromOffset(dx, dy);
        int mainIndex = toIndex(mainDirection);

        int n1 = (mainIndex + 1) % 8;
        Direction n1d = fromIndex(n1);
        int n2 = (mainIndex + 7) % 8;
        Direction n2d = fromIndex(n2);

        float n1r = toDegrees(n1d);
        float n2r = toDegrees(n2d);
        float mr = AngleMath.angleOf(-dx, dy);

        float n1m = AngleMath.normalize(mr - n1r);
        float n2m = AngleMath.normalize(mr - n2r);

        // The neighbour nearer in angle to the offset is tried first. On a tie the
        // counter-clockwise (left) side goes first.
        if (Math.abs(n1m) < Math.abs(n2m))
        {
            result[1] = fromIndex(n1);  // 1 step right
            result[2] = fromIndex(n2); // 1 step left
            result[3] = fromIndex((mainIndex + 2) % 8); // 2 steps right
            result[4] = fromIndex((mainIndex + 6) % 8); // 2 steps left
            result[5] = fromIndex((mainIndex + 3) % 8); // 3 steps right
            result[6] = fromIndex((mainIndex + 5) % 8); // 3 steps left
            // The opposite direction is always last.
            result[7] = fromIndex((mainIndex + 4) % 8);
        }
        else
        {
            result[1] = fromIndex(n2); // 1 step left
            result[2] = fromIndex(n1);  // 1 step right
            result[3] = fromIndex((mainIndex + 6) % 8); // 2 steps left
            result[4] = fromIndex((mainIndex + 2) % 8); // 2 steps right
            result[5] = fromIndex((mainIndex + 5) % 8); // 3 steps left
            result[6] = fromIndex((mainIndex + 3) % 8); // 3 steps right
            result[7] = fromIndex((mainIndex + 4) % 8);
        }


        return result;
    }

    /** Gives a set of offsets that lead to eight neighboring cells. */
    public static Array<Point> neighborOffsets()
    {
        // Fills row by row, from y -1 to 1 and x -1 to 1, skipping (0, 0), which gives 8 offsets.
        if (neighborCache.size == 0)
        {
            for (int y = -1; y <= 1; y++)
            {
                for (int x = -1; x <= 1; x++)
                {
                    if (x != 0 || y != 0) neighborCache.add(new Point((short) x, (short) y));
                }
            }
        }

        return neighborCache;
    }

    /** Reverses the direction provided. */
    public static Direction opposite(Direction dir)
    {
        // NOTHING maps to itself.
        switch (dir)
        {
            case NORTH: return Direction.SOUTH;
            case NORTHEAST: return Direction.SOUTHWEST;
            case EAST: return Direction.WEST;
            case SOUTHEAST: return Direction.NORTHWEST;
            case SOUTH: return Direction.NORTH;
            case SOUTHWEST: return Direction.NORTHEAST;
            case WEST: return Direction.EAST;
            case NORTHWEST: return Direction.SOUTHEAST;
        } return Direction.NOTHING;
    }

    /** Converts the integer index to the corresponding Direction. */
    public static Direction fromIndex(int index)
    {
        // Any index outside 0..7, including 8 from toIndex, gives NOTHING instead of throwing.
        switch (index)
        {
            case 0: return Direction.NORTH;
            case 1: return Direction.NORTHEAST;
            case 2: return Direction.EAST;
            case 3: return Direction.SOUTHEAST;
            case 4: return Direction.SOUTH;
            case 5: return Direction.SOUTHWEST;
            case 6: return Direction.WEST;
            case 7: return Direction.NORTHWEST;
        }

        return Direction.NOTHING;
    }

    /** Parses direction from a string. */
    public static Direction parse(String direction)
    {
        // Matches exact, case-sensitive constant names. A null argument throws
        // NullPointerException and an unknown name throws RuntimeException.
        if (direction.equals("NORTH")) return Direction.NORTH;
        if (direction.equals("NORTHEAST")) return Direction.NORTHEAST;
        if (direction.equals("EAST")) return Direction.EAST;
        if (direction.equals("SOUTHEAST")) return Direction.SOUTHEAST;
        if (direction.equals("SOUTH")) return Direction.SOUTH;
        if (direction.equals("SOUTHWEST")) return Direction.SOUTHWEST;
        if (direction.equals("WEST")) return Direction.WEST;
        if (direction.equals("NORTHWEST")) return Direction.NORTHWEST;
        if (direction.equals("NOTHING")) return Direction.NOTHING;
        throw new RuntimeException("Invalid direction string \"" + direction + "\"!");
    }

}
