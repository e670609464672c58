/*
 * Holds the font, color, line height and shadow offset that TextLabel reads. Each getter falls
 * back to the parent style when its own value is unset and a parent exists.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class TextStyle
{
	private final TextStyle parent;
	private BitmapFont font;
	private Color color;
	private float lineHeight;
	private com.badlogic.gdx.math.Vector2 offset;
	public TextStyle()
	{
		parent = null;
		// A negative line height marks the value as unset, and getLineHeight treats it like a null
		// field when deciding whether to ask the parent.
		lineHeight = -1;
	}
	public Color getColor()
	{
		TextStyle p = parent;
		if (p != null && color == null)
		{
			return p.getColor();
		}
		return color;
	}
	public BitmapFont getFont()
	{
		TextStyle p = parent;
		if (p != null && font == null)
		{
			return p.getFont();
		}
		return font;
	}
	public float getLineHeight()
	{
		TextStyle p = parent;
		if (p != null && lineHeight < 0)
		{
			return p.getLineHeight();
		}
		return lineHeight;

	}
	public com.badlogic.gdx.math.Vector2 getOffset()
	{
		TextStyle p = parent;
		if (p != null && offset == null)
		{
			return p.getOffset();
		}
		return offset;

	}
	public void setColor(final Color color)
	{
		this.color = color;
	}
	public void setFont(final BitmapFont font)
	{
		this.font = font;
	}
	public void setLineHeight(final float height)
	{
		this.lineHeight = height;
	}
}
