package ui;

public class ZoomPanWidget extends Widget
{
	private final d0.p_2 panOffset = new d0.p_2(0, 0);
	private GestureState state = GestureState.NOTHING;
	private boolean firstDown = false;
	private boolean secondDown = false;
	private final d0.p_2 firstPoint = new d0.p_2(0, 0);
	private final d0.p_2 secondPoint = new d0.p_2(0, 0);
	private float startDistance = 0;
	private float zoom = 1;
	private float previousZoom = 1;
	private float dragThreshold;
	private d0.p_2 pressPoint;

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
	public void touchDown(int pointer, final d0.p_2 point)
	{
		// Only pointers 0 and 1 take part in gestures; higher pointers are ignored.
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
		}
		else if (state == GestureState.ZOOMING)
		{
			// Losing one finger of a zoom continues as a scroll with the other, and zoom resets to
			// 1 so consumeZoomDelta then returns 1.
			if (pointer == 0)
				firstDown = false;
			else
				secondDown = false;
			zoom = 1;
			previousZoom = 1;
			state = GestureState.SCROLLING;
		}
		requestCursor(pointer);
	}
	@Override
	public boolean touchUp(int pointer, final d0.p_2 point)
	{
		if (pointer > 1)
			return false;
		if (pointer == 0)
		{
			firstDown = true;
			firstPoint.a = point.a;
			firstPoint.b = point.b;
		}
		else if (pointer == 1)
		{
			secondDown = true;
			secondPoint.a = point.a;
			secondPoint.b = point.b;
		}
		// Exactly one pointer flag set means a click when enabled, otherwise a scroll; both set
		// starts a zoom from their current distance.
		if (firstDown ^ secondDown)
			if (dragThreshold >= 0)
			{
				state = GestureState.CLICKING;
				pressPoint.i(point);
			}
			else
				state = GestureState.SCROLLING;
		else
		{
			state = GestureState.ZOOMING;
			float deltax = firstPoint.a - secondPoint.a;
			float deltay = firstPoint.b - secondPoint.b;
			startDistance = (float)Math.sqrt(deltax * deltax + deltay * deltay);
		}
		return true;
	}
	@Override
	public void touchDragged(int pointer, final d0.p_2 point)
	{
		if (pointer > 1)
			return;
		if (state == GestureState.SCROLLING || state == GestureState.CLICKING)
		{
			// The drag follows whichever pointer is flagged; the pan offset accumulates the
			// negated movement.
			if (firstDown)
			{
				panOffset.a -= (point.a - firstPoint.a);
				panOffset.b -= (point.b - firstPoint.b);
				firstPoint.a = point.a;
				firstPoint.b = point.b;
			}
			else
			{
				panOffset.a -= (point.a - secondPoint.a);
				panOffset.b -= (point.b - secondPoint.b);
				secondPoint.a = point.a;
				secondPoint.b = point.b;
			}
			// A pending click becomes a scroll and is never reported once d() of the pan offset
			// exceeds the threshold times c.i_2.b.g() over 10.
			if (state == GestureState.CLICKING && panOffset.d() > (dragThreshold * c.i_2.b.g()) / 10.0f)
			{
				state = GestureState.SCROLLING;
			}
		}
		else if (state == GestureState.ZOOMING)
		{
			if (pointer == 0)
			{
				firstPoint.a = point.a;
				firstPoint.b = point.b;
			}
			else if (pointer == 1)
			{
				secondPoint.a = point.a;
				secondPoint.b = point.b;
			}
			float deltax = firstPoint.a - secondPoint.a;
			float deltay = firstPoint.b - secondPoint.b;
			float currentDistance = (float)Math.sqrt(deltax * deltax + deltay * deltay);
			zoom = currentDistance / startDistance;
		}
	}
	@Override
	public void mouseMoved(int pointer, final d0.p_2 point)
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
			// Only a gesture still in the clicking state fires the click.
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
		requestCursor(pointer);
	}
	@Override
	public void onResize(float x, float y)
	{
		// Each unit of y divides zoom by 1.25, e.g. y = 1 gives 0.8 and y = -2 gives 1.5625.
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
	protected void drawBackground(com.badlogic.gdx.graphics.g2d.j_2 spriteBatch, w.n_2 renderer) {}
	/** a click is reported only while the drag distance stays within the scaled value */
	public void enableClick(float minimalDragDistance)
	{
		// A negative threshold (the -1 default) disables clicking; pressPoint must exist before
		// touchUp copies into it.
		dragThreshold = minimalDragDistance;
		pressPoint = new d0.p_2();
	}
	
	/** null unless clicking is enabled */
	public d0.p_2 getPressPoint()
	{
		return pressPoint;
	}
	/** null while a click is pending or when there is no pan offset */
	public final d0.p_2 getPanOffset()
	{
		if (state == GestureState.CLICKING)
			return null;
		if (panOffset.a == 0.0f && panOffset.b == 0.0f)
			return null;
		// Returns the internal object, so later gestures and resetPan change what the caller
		// holds.
		return panOffset;
	}
	public float consumeZoomDelta()
	{
		// Ratio since the previous call, e.g. zoom 2 after 1.6 gives 1.25; it is 1 when nothing
		// changed.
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
		panOffset.a = 0.0f;
		panOffset.b = 0.0f;
	}
}
