/*
 * Mutable grid position held as two shorts, with Chebyshev, Manhattan, straight-line and squared
 * distances, coordinate-based equality and hashing, and a save layout of x then y that the
 * ByteBuffer constructor reads back. Several methods only forward to another, so each measure has
 * a single implementation.
 */
package geom;

import app.io.Buffer;
import app.io.Saveable;

import java.nio.ByteBuffer;

/**
 * Mutable grid position. Equal coordinates make equal points, so a point can key a map; change a
 * key's coordinates only after taking it out of the map.
 */
public class Point implements Saveable {

    public short x;
    public short y;

    public Point() {
    }

    public Point(short x, short y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Ints are narrowed to short.
     */
    public Point(int x, int y) {
        // Keeps only the low 16 bits, so 40000 becomes -25536 and values outside the short range
        // wrap.
        this((short) x, (short) y);
    }

    public Point(Point other) {
        this(other.x, other.y);
    }

    /**
     * Reads the layout that write produces.
     */
    public Point(ByteBuffer buffer) {
        // Java evaluates arguments left to right, so the first short read becomes x, in the same
        // order write puts them.
        this(buffer.getShort(), buffer.getShort());
    }

    public void set(short x, short y) {
        this.x = x;
        this.y = y;
    }

    public void setXY(short x, short y) { set(x, y); }

    public void set(Point other) {
        set(other.x, other.y);
    }

    public void copyFrom(Point other) { set(other); }

    public Point copy() {
        return new Point(this);
    }

    public void add(Point offset) {
        x += offset.x;
        y += offset.y;
    }

    public boolean isAt(short x, short y) {
        return this.x == x && this.y == y;
    }

    /**
     * Steps between the points when diagonal moves count as one: 1 for any of the eight neighbours.
     */
    public short distance(short x, short y) {
        // Chebyshev distance: from (0,0) to (3,-5) it is max(3, 5) = 5. The differences are taken
        // in int, then cast back to short.
        return (short) Math.max(Math.abs(this.x - x), Math.abs(this.y - y));
    }

    public short distance(Point other) {
        return distance(other.x, other.y);
    }

    public short stepsTo(Point other) { return distance(other); }

    public int touches(Point other) { return distance(other); }

    public int manhattanDistance(Point other) {
        return Math.abs(x - other.x) + Math.abs(y - other.y);
    }

    /**
     * Straight-line distance.
     */
    public float distanceTo(short x, short y) {
        int dx = this.x - x;
        int dy = this.y - y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public float distanceTo(Point other) {
        return distanceTo(other.x, other.y);
    }

    public float euclideanDistance(Point other) { return distanceTo(other); }

    public long distanceSquaredTo(Point other) {
        // The differences are widened to long before squaring, so even a spread of 65535 squares
        // without overflow.
        long dx = x - other.x;
        long dy = y - other.y;
        return dx * dx + dy * dy;
    }

    public long distanceSquared(Point other) { return distanceSquaredTo(other); }

    public long squaredDistance(Point other) { return distanceSquaredTo(other); }

    @Override
    public void write(Buffer buffer) {
        buffer.writeShort(x);
        buffer.writeShort(y);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Point)) return false;
        Point other = (Point) o;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        // x fills the high 16 bits and y the low 16. The mask stops a negative y from
        // sign-extending over x, so (1, -1) gives 0x0001FFFF, and each coordinate pair gets its
        // own hash.
        return (x << 16) | (y & 0xFFFF);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
