package util;

/**
 * Angles in degrees.
 */
public class AngleMath {

    /**
     * Angle of the vector (x, y) from the +y axis, counter-clockwise, in (-180, 180]. Callers pass
     * -dx to get a compass bearing (north 0, east 90).
     */
    public static float angleOf(float x, float y) {
        return normalize((float) Math.toDegrees(Math.atan2(-x, y)));
    }

    public static float angle(float x, float y) { return angleOf(x, y); }

    /**
     * Wraps an angle into (-180, 180].
     */
    public static float normalize(float angle) {
        angle %= 360f;
        if (angle <= -180f) {
            angle += 360f;
        } else if (angle > 180f) {
            angle -= 360f;
        }
        return angle;
    }
}
