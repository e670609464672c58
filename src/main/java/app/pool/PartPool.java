/*
 * libGDX pool of Vector2 objects; newObject supplies a zero vector only when the pool has no free
 * one to hand out.
 */
package app.pool;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Pool;

public class PartPool extends Pool<Vector2>
{
	public PartPool(int startCapacity, int maxCapacity)
	{
		super(startCapacity, maxCapacity);
	}

	@Override protected Vector2 newObject()
	{
		return new Vector2();
	}
}
