/*
 * Plain data for a theme: five colors, a line width and keyframe layers. Opacity starts at 1.0;
 * every other field starts null or zero.
 */
package app.model;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Array;

public class Theme
{
	public String name;
	public Color primary;
	public Color secondary;
	public Color border;
	public Color text;
	public Color background;
	public float lineWidth;
	public Array<Keyframe> layers;
	public float opacity = 1.0F;
}
