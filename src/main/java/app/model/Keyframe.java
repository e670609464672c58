/*
 * Plain data for a keyframe: a name, a label, two 2D points and an integer duration.
 */
package app.model;

import com.badlogic.gdx.math.Vector2;

public class Keyframe
{
	public String name;
	public String label;
	public Vector2 from;
	public Vector2 to;
	public int duration;
}
