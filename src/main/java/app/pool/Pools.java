/*
 * Shared static pools. pointPool, POINTS and Pathfinder refer to one PointPool; partPool is a
 * separate Vector2 pool. Both start with capacity 40 and keep at most 5000 freed objects.
 */
package app.pool;

public class Pools
{
	public static final PointPool pointPool = new PointPool(40, 5000);
	public static final PointPool POINTS = pointPool;
	public static final PointPool Pathfinder = pointPool;
	public static final PartPool partPool = new PartPool(40, 5000);
}
