/*
 * libGDX pool of Point objects with helpers that obtain a point and set it from coordinates or
 * from another point. The aliases all forward to obtainAt or obtainCopy.
 */
package app.pool;

import geom.Point;

import com.badlogic.gdx.utils.Pool;

public class PointPool extends Pool<Point>
{
	public PointPool(int startCapacity, int maxCapacity)
	{
		super(startCapacity, maxCapacity);
	}

	@Override protected Point newObject()
	{
		return new Point();
	}
	
	public Point obtainAt(int x, int y)
	{
		Point point = obtain();
		// Coordinates are narrowed to short, so values outside -32768..32767 wrap: 40000 becomes
		// -25536.
		point.setXY((short)x, (short)y);
		return point;
	}

	public Point obtain(int x, int y)
	{
		return obtainAt(x, y);
	}

	public Point getPoint(int x, int y)
	{
		return obtainAt(x, y);
	}
	
	public Point obtainCopy(Point source)
	{
		Point point = obtain();
		// The result is a separate pooled Point set from source.
		point.set(source);
		return point;
	}

	public Point obtain(Point source)
	{
		return obtainCopy(source);
	}

	public Point copy(Point source)
	{
		return obtainCopy(source);
	}

	public Point copyOf(Point source)
	{
		return obtainCopy(source);
	}
	
	public Point obtainShorts(short x, short y)
	{
		Point point = obtain();
		point.setXY(x, y);
		return point;
	}
}
