/*
 * Turns libGDX touch events into gesture callbacks on a listener: touchDown, touchDragged and
 * touchUp forward to onDown, onDragged and onUp, which share a set of mode flags. A single touch
 * starts in the dragging state, schedules a timed task that reports the start point through
 * onPanStop, and becomes a pan once it leaves the tap square; a release still inside the square is
 * a tap. A second pointer or a right-button press switches to panning, where moves are reported as
 * pinch and zoom. Only pointers 0 and 1 are handled.
 */
package app.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;

/** Detects taps, long presses, flings, panning and pinch zoom gestures.
 * @see GestureListener */
public class TouchGestureHandler extends InputAdapter {
	/**
	 * Boolean results are returned from the input methods, so true marks the event as handled.
	 */
	public interface GestureListener {
		public boolean onTouchDown (float x, float y, int pointer, int button);

		public boolean onTap (float x, float y, int count, int button);

		public boolean onFling (float velocityX, float velocityY, int button);

		public boolean onPan (float x, float y, float deltaX, float deltaY);

		public boolean onPanStop (float x, float y);

		public boolean onZoom (float initialDistance, float distance);

		public boolean onPinch (Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer);

        public boolean onDoubleTap(float x, float y, int pointer, int button);

        public void onCancel();
	}

	/**
	 * Supplies only onTouchDown, returning false, and an empty onCancel, so subclasses must still
	 * implement the other callbacks.
	 */
	public static abstract class GestureListenerAdapter implements GestureListener {
		@Override
		public boolean onTouchDown (float x, float y, int pointer, int button) {
			return false;
		}

        @Override
        public void onCancel() {

        }
    }

	private final GestureListener listener;

	/** Half size of the square in which a touch still counts as a tap. */
	private float tapSquareX, tapSquareY;
	/**
	 * Stored in nanoseconds, converted from seconds in the constructor; 0.4 seconds becomes
	 * 400,000,000.
	 */
	private long tapCountInterval;
	/**
	 * Seconds, handed directly to Timer.schedule.
	 */
	private float longPressDuration;
	private long maxFlingDelay;

	private final VelocityTracker velocityTracker = new VelocityTracker();
	/**
	 * dragging means a single touch still inside the tap square; panning means two-pointer or
	 * right-button mode; tapped means a pan move was reported during the current touch.
	 */
	private boolean tapped, panning, dragging;
	Vector2 startPoint = new Vector2();
    /**
     * Set by cancelTap or by a true result from the timed task; blocks drag and release handling
     * until a later non-right-button down of pointer 0.
     */
    boolean cancelled;
    private final Vector2 lastPoint = new Vector2();
	/**
	 * firstPoint and secondPoint keep the two positions at the moment panning began, as the
	 * baseline for pinch and zoom.
	 */
	private final Vector2 firstPoint = new Vector2();
	private final Vector2 secondPoint = new Vector2();
	/**
	 * Button, pointer, time and position of the previous tap, used to decide whether the next tap
	 * extends the count.
	 */
	private int lastButton;
	private int lastPointerCount;
    private float lastX, lastY;
	private int tapCount;
	private long lastTapTime;
    private long downTime;
	private float downX, downY;

	/**
	 * Runs once, longPressDuration seconds after a single-touch down, unless leaving the tap
	 * square, a second pointer or a release cancels it first.
	 */
	private final Timer.Task tapRunnable = new Timer.Task() {
		@Override
		public void run () {

        if(!cancelled) {
            cancelled = listener.onPanStop(startPoint.x, startPoint.y);
        }
		}
	};

    public TouchGestureHandler(float tapSquareSize, float tapCountInterval, float longPressDuration, float maxFlingDelay,
                               GestureListener listener) {
        this(tapSquareSize, tapSquareSize, tapCountInterval, longPressDuration, maxFlingDelay, listener);
    }

    /** @param tapCountInterval max time in seconds between taps
     * @param longPressDuration time in s to wait for a long press before notifying the listener
     * @param maxFlingDelay the max time in seconds for touch down and up to be considered a fling */
    public TouchGestureHandler (float tapSquareWidth, float tapSquareHeight, float tapCountInterval, float longPressDuration, float maxFlingDelay,
                                GestureListener listener) {
		if (listener == null) throw new IllegalArgumentException("listener cannot be null.");

		this.tapSquareX = tapSquareWidth;
        this.tapSquareY = tapSquareHeight;
        this.tapCountInterval = (long)(tapCountInterval * 1000000000f);
		this.longPressDuration = longPressDuration;
		this.maxFlingDelay = (long)(maxFlingDelay * 1000000000f);
		this.listener = listener;
	}

	private boolean isWithinTapSquare (float x, float y,float x2,float y2) {
        // The comparison is strict: with a half size of 20, moving exactly 20 pixels already
        // leaves the square.
        return Math.abs(x - x2) < tapSquareX && Math.abs(y - y2) < tapSquareY;
	}

	/** Resets the gesture state. */
	public void reset () {
		downTime = 0;
		tapped = false;
		dragging = false;
		velocityTracker.lastTime = 0;
	}

	public void setTapSquareSize (float x,float y) {
		this.tapSquareX = x;
        this.tapSquareY = y;
	}

    public void setTapSquare(float halfSize) {
        setTapSquareSize(halfSize, halfSize);
    }

	/**
	 * Keeps the last ten movement deltas and their time gaps in ring buffers; velocity is the mean
	 * delta divided by the mean gap.
	 */
	static class VelocityTracker {
		int sampleSize = 10;
		float lastX, lastY;
		float deltaX, deltaY;
		long lastTime;
		int numSamples;
		float[] meanX = new float[sampleSize];
		float[] meanY = new float[sampleSize];
		long[] meanTime = new long[sampleSize];

		public void reset (float x, float y, long timeStamp) {
			this.lastX = x;
			this.lastY = y;
			this.deltaX = 0;
			this.deltaY = 0;
			this.numSamples = 0;
			for (int i = 0; i < sampleSize; i++) {
				meanX[i] = 0;
				meanY[i] = 0;
				meanTime[i] = 0;
			}
			lastTime = timeStamp;
		}

		public void addSample (float x, float y, long timeStamp) {
			deltaX = x - lastX;
			deltaY = y - lastY;
			lastX = x;
			lastY = y;
			long delta = timeStamp - lastTime;
			lastTime = timeStamp;
			// The slot wraps, so the eleventh sample overwrites slot 0.
			int index = numSamples % sampleSize;
			meanX[index] = deltaX;
			meanY[index] = deltaY;
			meanTime[index] = delta;
			numSamples++;
		}

		private float average (float[] values, int n) {
			n = Math.min(sampleSize, n);
			float mean = 0;
			for (int i = 0; i < n; i++) {
				mean += values[i];
			}
			return mean / n;
		}

		private long averageLong (long[] values, int n) {
			n = Math.min(sampleSize, n);
			long mean = 0;
			for (int i = 0; i < n; i++) {
				mean += values[i];
			}
			if (n == 0) return 0;
			return mean / n;
		}

		public float getVelocityX () {
			float meanX = average(this.meanX, numSamples);
			// A mean move of 12 pixels over a mean gap of 16,000,000 nanoseconds, or 0.016
			// seconds, gives 750 pixels per second; a zero gap yields 0 instead of dividing.
			float meanTime = averageLong(this.meanTime, numSamples) / 1000000000.0f;
			if (meanTime == 0) return 0;

			return meanX / meanTime;
		}

		public float getVelocityY () {
			float meanY = average(this.meanY, numSamples);
			float meanTime = averageLong(this.meanTime, numSamples) / 1000000000.0f;
			if (meanTime == 0) return 0;

			return meanY / meanTime;
		}
	}

    /**
     * Pointers above 1 are ignored and reported as unhandled; every other down reaches the
     * listener's onTouchDown after the state is updated.
     */
    public boolean onDown(float x, float y, int pointer, int button) {
        if (pointer > 1) {
            return false;
        }

        if (pointer == 0) {
            startPoint.set(x, y);

            downTime = Gdx.input.getCurrentEventTime();
            velocityTracker.reset(x, y, downTime);

            // right mouse button
            if(Gdx.input.isButtonPressed(1)) {
                dragging = false;
                panning = true;
                // The pinch baseline pairs the start point with whatever pointer 1 position was
                // last stored.
                firstPoint.set(startPoint);
                secondPoint.set(lastPoint);
                tapRunnable.cancel();
            } else {
                dragging = true;
                panning = false;
                // Only this path clears cancelled, so a cancelled gesture recovers on the next
                // non-right-button touch.
                cancelled = false;
                downX = x;
                downY = y;
                // The isScheduled check keeps an already pending task from being restarted.
                if (!tapRunnable.isScheduled()) {
                    Timer.schedule(tapRunnable, longPressDuration);
                }
            }
        } else {
            lastPoint.set(x, y);
            dragging = false;
            panning = true;
            firstPoint.set(startPoint);
            secondPoint.set(lastPoint);
            tapRunnable.cancel();
        }

        return listener.onTouchDown(x, y, pointer, button);
    }

    public boolean onDragged(float x, float y, int pointer) {
        if (pointer > 1) return false;
        if(cancelled) return false;

        if(pointer == 0) {
            startPoint.set(x, y);
        } else {
            lastPoint.set(x, y);
        }

        if(panning) {
            boolean result = listener.onPinch(firstPoint, secondPoint, startPoint, lastPoint);
            // With a baseline of 0,0 and 100,0 and current points 0,0 and 150,0, onZoom receives
            // 100 and 150; the non-short-circuit OR makes both callbacks run.
            result |= listener.onZoom(firstPoint.dst(secondPoint), startPoint.dst(lastPoint));
            return result;
        }

        velocityTracker.addSample(x, y, Gdx.input.getCurrentEventTime());

        // Leaving the tap square turns the touch into a pan for good and stops the timed task.
        if (dragging && !isWithinTapSquare(x, y, downX, downY)) {
            tapRunnable.cancel();
            dragging = false;
        }

        if (!dragging) {
            // Marks that this touch panned, which onUp reads before clearing it.
            tapped = true;
            return listener.onPan(x, y, velocityTracker.deltaX, velocityTracker.deltaY);
        }
        return false;
    }

	public boolean onUp (float x, float y, int pointer, int button) {
		if (pointer > 1) return false;

		// The release position is checked too, so a touch that drifted out without a drag event is
		// not a tap.
		if (dragging && !isWithinTapSquare(x, y, downX, downY)) dragging = false;

		boolean wasTapped = tapped;
		tapped = false;
		tapRunnable.cancel();

        if(cancelled) {
            return false;
        } else if (dragging) {
            // The count restarts when button, pointer, gap or position differ from the previous
            // tap; with a 0.4 second interval, a second tap 0.3 seconds later inside the square
            // reports a count of 2.
            if (lastButton != button || lastPointerCount != pointer
                    || TimeUtils.nanoTime() - lastTapTime > tapCountInterval
                    || !isWithinTapSquare(x, y, lastX, lastY)) {
                tapCount = 0;
            }
            tapCount++;
            lastTapTime = TimeUtils.nanoTime();
            lastX = x;
            lastY = y;
            lastButton = button;
            lastPointerCount = pointer;
            downTime = 0;
            return listener.onTap(x, y, tapCount, button);
        } else if (panning) {
            // Ending the pinch resets the tracker at the remaining finger, and with dragging still
            // false its later moves are reported as a pan.
            panning = false;
            listener.onCancel();
            tapped = true;
            if (pointer == 0) {
                velocityTracker.reset(lastPoint.x, lastPoint.y, Gdx.input.getCurrentEventTime());
            } else {
                velocityTracker.reset(startPoint.x, startPoint.y, Gdx.input.getCurrentEventTime());
            }
            return false;
        } else {
            boolean result = false;

            // The drag has ended
            if (wasTapped && !tapped) {
                // Since tapped was just cleared, this fires whenever a pan move was reported
                // during this touch.
                result = listener.onDoubleTap(x, y, pointer, button);
            }

            // Fling if the touch was short enough
            long time = Gdx.input.getCurrentEventTime();
            // A fling needs the whole touch to last at most maxFlingDelay; the release adds a last
            // sample before the speeds are read.
            if (time - downTime <= maxFlingDelay) {
                velocityTracker.addSample(x, y, time);
                result |= listener.onFling(velocityTracker.getVelocityX(), velocityTracker.getVelocityY(), button);
            }
            downTime = 0;

            return result;
        }
    }

    /**
     * Also makes later drags and the next release return false without calling the listener.
     */
    public void cancelTap () {
        tapRunnable.cancel();
        cancelled = true;
    }

    /**
     * True after a pan move or a finished pinch, until the next release.
     */
    public boolean isTapped () {
        return tapped;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        cancelTap();
        return super.touchCancelled(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return onDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return onDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return onUp(screenX, screenY, pointer, button);
    }


}
