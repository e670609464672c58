/*
 * Lists the eight compass directions clockwise from north, plus NOTHING.
 */
package app.core;

public enum Direction
{
    NORTH, NORTHEAST, EAST, SOUTHEAST, SOUTH, SOUTHWEST, WEST, NORTHWEST, NOTHING
}
