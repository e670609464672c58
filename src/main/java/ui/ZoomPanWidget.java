/*
 * Turns touches on pointers 0 and 1 into pan, zoom and optional click input for a caller to poll.
 * A single-finger drag adds to panOffset, which is read through getPanOffset and cleared by
 * resetPan. A second finger switches to pinch zoom, measured against the finger distance at
 * touch-down and read as ratios through consumeZoomDelta. Wheel scrolling also multiplies zoom.
 * Lifting or cancelling a finger returns to NOTHING, or to SCROLLING when one finger of a pinch
 * stays down.
 */
package ui;

public class ZoomPanWidget extends Widget
{
	private final com.badlogic.gdx.math.Vector2 panOffset = new com.badlogic.gdx.math.Vector2(0, 0);
	private GestureState state = GestureState.NOTHING;
	private boolean firstDown = false;
	private boolean secondDown = false;
	private final com.badlogic.gdx.math.Vector2 firstPoint = new com.badlogic.gdx.math.Vector2(0, 0);
	private final com.badlogic.gdx.math.Vector2 secondPoint = new com.badlogic.gdx.math.Vector2(0, 0);
	private float startDistance = 0;
	private float zoom = 1;
	private float previousZoom = 1;
	private float dragThreshold;
	/**
	 * Allocated by enableClick; each single-finger touchDown in click mode copies the press
	 * position into it.
	 */
	private com.badlogic.gdx.math.Vector2 pressPoint;

	private static enum GestureState
	{
		NOTHING,
		SCROLLING,
		ZOOMING,
		CLICKING;
	}
	public ZoomPanWidget()
	{
		setFillX(1);
		setFillY(1);
		dragThreshold = -1;
		pressPoint = null;
	}
	@Override
	public void touchCancelled(int pointer, final com.badlogic.gdx.math.Vector2 point)
	{
		if (pointer > 1)
			return;
		// Same transitions as touchUp, except that a pending click is dropped without being
		// reported.
		if (state == GestureState.SCROLLING)
		{
			state = GestureState.NOTHING;
			firstDown = false;
			secondDown = false;
		}
		else if (state == GestureState.CLICKING)
		{
			state = GestureState.NOTHING;
			firstDown = false;
			secondDown = false;
		}
		else if (state == GestureState.ZOOMING)
		{
			// The lifted finger is cleared and the other one keeps panning. Zoom and previousZoom
			// reset to 1, so any unconsumed zoom change is dropped and the next consumeZoomDelta
			// returns 1.
			if (pointer == 0)
				firstDown = false;
			else
				secondDown = false;
			zoom = 1;
			previousZoom = 1;
			state = GestureState.SCROLLING;
		}
		releaseTouchFocus(pointer);
	}
	@Override
	public boolean touchDown(int pointer, final com.badlogic.gdx.math.Vector2 point)
	{
		if (pointer > 1)
			return false;
		if (pointer == 0)
		{
			firstDown = true;
			firstPoint.x = point.x;
			firstPoint.y = point.y;
		}
		else if (pointer == 1)
		{
			secondDown = true;
			secondPoint.x = point.x;
			secondPoint.y = point.y;
		}
		// Exactly one finger down starts a click or a scroll; both down start a pinch. For
		// example, fingers at (0,0) and (30,40) give a start distance of 50.
		if (firstDown ^ secondDown)
			if (dragThreshold >= 0)
			{
				state = GestureState.CLICKING;
				pressPoint.set(point);
			}
			else
				state = GestureState.SCROLLING;
		else
		{
			state = GestureState.ZOOMING;
			float deltax = firstPoint.x - secondPoint.x;
			float deltay = firstPoint.y - secondPoint.y;
			startDistance = (float)Math.sqrt(deltax * deltax + deltay * deltay);
		}
		return true;
	}
	@Override
	public void touchDragged(int pointer, final com.badlogic.gdx.math.Vector2 point)
	{
		if (pointer > 1)
			return;
		if (state == GestureState.SCROLLING || state == GestureState.CLICKING)
		{
			if (firstDown)
			{
				// Panning runs opposite to the finger: moving it 5 to the right lowers panOffset.x
				// by 5. The stored point is then updated, so each drag adds only the new movement.
				panOffset.x -= (point.x - firstPoint.x);
				panOffset.y -= (point.y - firstPoint.y);
				firstPoint.x = point.x;
				firstPoint.y = point.y;
			}
			else
			{
				panOffset.x -= (point.x - secondPoint.x);
				panOffset.y -= (point.y - secondPoint.y);
				secondPoint.x = point.x;
				secondPoint.y = point.y;
			}
			// A pending click becomes a scroll and is never reported once len() of the pan offset
			// exceeds the threshold times Gdx.graphics.getDensity() over 10.
			if (state == GestureState.CLICKING && panOffset.len() > (dragThreshold * com.badlogic.gdx.Gdx.graphics.getDensity()) / 10.0f)
			{
				// For example, a threshold of 20 at density 2 ends the click once the offset is
				// longer than 4.
				state = GestureState.SCROLLING;
			}
		}
		else if (state == GestureState.ZOOMING)
		{
			if (pointer == 0)
			{
				firstPoint.x = point.x;
				firstPoint.y = point.y;
			}
			else if (pointer == 1)
			{
				secondPoint.x = point.x;
				secondPoint.y = point.y;
			}
			float deltax = firstPoint.x - secondPoint.x;
			float deltay = firstPoint.y - secondPoint.y;
			float currentDistance = (float)Math.sqrt(deltax * deltax + deltay * deltay);
			// Zoom is the ratio to the start distance, so spreading the fingers from 50 to 100
			// apart gives 2.
			zoom = currentDistance / startDistance;
		}
	}
	@Override
	public void touchUp(int pointer, final com.badlogic.gdx.math.Vector2 point)
	{
		if (pointer > 1)
			return;
		if (state == GestureState.SCROLLING)
		{
			state = GestureState.NOTHING;
			firstDown = false;
			secondDown = false;
		}
		else if (state == GestureState.CLICKING)
		{
			state = GestureState.NOTHING;
			firstDown = false;
			secondDown = false;
			// Only a single-finger press that stayed within the threshold gets here and is
			// reported.
			fireEvent(0);
		}
		else if (state == GestureState.ZOOMING)
		{
			if (pointer == 0)
			{
				firstDown = false;
			}
			else
			{
				secondDown = false;
			}
			zoom = 1;
			previousZoom = 1;
			state = GestureState.SCROLLING;
		}
		releaseTouchFocus(pointer);
	}
	@Override
	public void scrolled(float x, float y)
	{
		// Each wheel step scales zoom by a factor of 1.25: y = 1 gives 0.8, and y = -1 gives 1.25.
		zoom *= Math.pow(1.25, -y);
	}
	@Override
	protected float computePrefHeight(float width)
	{
		return 0.0f;
	}
	@Override
	protected float computePrefWidth()
	{
		return 0.0f;
	}
	@Override
	protected void drawBackground(com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch, com.badlogic.gdx.graphics.glutils.ShapeRenderer renderer) {}
	/** a click is reported only while the drag distance stays within the scaled value */
	public void enableClick(float minimalDragDistance)
	{
		// A negative threshold (the -1 default) disables clicking; pressPoint must exist before
		// touchDown copies into it.
		dragThreshold = minimalDragDistance;
		pressPoint = new com.badlogic.gdx.math.Vector2();
	}
	
	/** null unless clicking is enabled */
	public com.badlogic.gdx.math.Vector2 getPressPoint()
	{
		return pressPoint;
	}
	/** null while a click is pending or when there is no pan offset */
	public final com.badlogic.gdx.math.Vector2 getPanOffset()
	{
		if (state == GestureState.CLICKING)
			return null;
		if (panOffset.x == 0.0f && panOffset.y == 0.0f)
			return null;
		// Returns the live field, so any change the caller makes alters the widget's own offset.
		return panOffset;
	}
	public float consumeZoomDelta()
	{
		// Returns the ratio since the last call: zoom 2 after 1 returns 2, then zoom 3 returns
		// 1.5.
		float result = zoom / previousZoom;
		previousZoom = zoom;
		return result;
	}
	public boolean isZooming()
	{
		return state == GestureState.ZOOMING;
	}
	public void resetPan()
	{
		panOffset.x = 0.0f;
		panOffset.y = 0.0f;
	}
}
