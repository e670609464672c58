/*
 * Draws a TextStyle-styled string in a widget, either as one line or wrapped to the widget width.
 * Wrapping splits the text with breakLine, then skips the whitespace after each piece, stopping
 * after one newline. computePrefHeight and drawBackground repeat the same loop, so the counted and
 * drawn lines agree. Before measuring or drawing, each method rescales the font to the style's
 * line height. Setters drop the cached layout and call invalidate where the size can change.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class TextLabel extends Widget
{
	/**
	 * Used whenever the label's own style is null; see getStyle.
	 */
	private static TextStyle defaultStyle;
	private com.badlogic.gdx.graphics.g2d.GlyphLayout layout;
	private TextStyle style;

	private String text = "";
	private Filter listener2;
	private Align alignment = Align.LEFT;
	private boolean wrap = false;
	/**
	 * Style line height the cached layout was measured at; -1 forces a new layout.
	 */
	private float cachedScale = -1;

	/** Returns the longest prefix of the text starting at start that fits into width, breaking at whitespace where possible. */
	private static String breakLine(String sq, int start, BitmapFont font, final float width)
	{
		String result = "";
		String word = "";
		String spaces = "";
		while (true)
		{
			char c = start < sq.length() ? sq.charAt(start) : '\0';
			if (c == ' ' || c == '\t' || c == '\n' || start >= sq.length())
			{
				if (!word.isEmpty())
				{
					// Each word is measured together with the accepted text and the whitespace
					// before it. For example, with a width that fits only "hello", the text "hello
					// world" fails at the end of input, so "hello" is returned and the caller
					// resumes at the space.
					if(new com.badlogic.gdx.graphics.g2d.GlyphLayout(font, result + spaces + word).width <= width)
					{
						result += spaces + word;
						word = "";
						spaces = "";
					}
					else
					{
						if (result.isEmpty())
						{
							// a single word is too long: binary search for the longest fitting prefix
							String line = spaces + word;
							int rightX = line.length();
							int leftY = 0;
							while ((rightX - leftY) > 1)
							{
								int middleZ = (rightX + leftY) / 2;
								String subline = line.substring(0, middleZ);
								float w2 = new com.badlogic.gdx.graphics.g2d.GlyphLayout(font, subline).width;
								if (w2 == width)
								{
									return subline;
								}
								if (w2 < width)
								{
									leftY = middleZ;
								}
								else
								{
									rightX = middleZ;
								}
							}
							// Keeps at least one character so the caller's loop always advances,
							// even when a single glyph is wider than the line.
							result = line.substring(0, Math.max(leftY, 1));
						}
						return result;
					}				
				}
				if (c == '\n' || start >= sq.length())
				{
					return result;
				}
				spaces += c;
			}
			else
			{
				word += c;
			}
			start += 1;
		}
	}
	private TextStyle getStyle()
	{
		TextStyle own = style;
		if (own != null)
		{
			return own;
		}
		return defaultStyle;
	}
	private void drawLine(com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch, String line, BitmapFont font, final float xpos, final float ypos, final float advanceWidth, Color fontcolor)
	{
		// Laid out unwrapped and left-aligned, so layout.width is the natural text width used for
		// the alignment below.
		layout = new com.badlogic.gdx.graphics.g2d.GlyphLayout(font, line, fontcolor, 0, com.badlogic.gdx.utils.Align.left, false);
		float layoutWidth = layout.width;
		if (alignment == Align.LEFT)
		{
			// The line height is added because BitmapFont.draw takes y as the top of the text, so
			// the line fills the row that starts at ypos.
			font.draw(spriteBatch, layout, xpos, ypos + getStyle().getLineHeight());
		}
		else
		{
			// Leftover space in the row: a row 100 wide holding text 60 wide gives 40, so right
			// alignment starts at xpos + 40 and centering at xpos + 20.
			float dx = advanceWidth - layoutWidth;
			if (alignment == Align.RIGHT)
			{
				font.draw(spriteBatch, layout, xpos + dx, ypos + getStyle().getLineHeight());
			}
			else
			{
				font.draw(spriteBatch, layout, xpos + (dx / 2), ypos + getStyle().getLineHeight());
			}
		}
	}
	public static void setDefaultStyle(final TextStyle s)
	{
		defaultStyle = s;
	}
	@Override
	public boolean touchDown(int pointer, final com.badlogic.gdx.math.Vector2 point)
	{
		if (listener2 != null)
		{
			listener2.accept(InputEvent.widget(this, 0));
		}
		return false;
	}

	@Override
	protected float computePrefHeight(float width)
	{
		if (!wrap)
		{
			return getStyle().getLineHeight();
		}
		BitmapFont font = getStyle().getFont();
		// Resetting the scale to 1 first reads the font's unscaled line height. For example, 20
		// unscaled and a style height of 30 gives a scale of 1.5.
		font.getData().setScale(1f);
		float lineHeight = font.getLineHeight();
		font.getData().setScale(getStyle().getLineHeight() / lineHeight);
		int p = 0;
		int lines = 0;
		while (p < text.length())
		{
			p += breakLine(text, p, font, width).length();
			lines += 1;
			while (p < text.length() && (text.charAt(p) == ' ' || text.charAt(p) == '\t' || text.charAt(p) == '\n'))
			{
				boolean isBreak = text.charAt(p) == '\n';
				p += 1;
				if (isBreak)
				{
					break;
				}
			}
		}
		return lines * getStyle().getLineHeight();
	}
	@Override
	protected float computePrefWidth()
	{
		BitmapFont font = getStyle().getFont();
		font.getData().setScale(1f);
		float lineHeight = font.getLineHeight();
		font.getData().setScale(getStyle().getLineHeight() / lineHeight);
		if (!wrap)
		{
			// The non-wrapped width is reused until a setter clears the cache or the style's line
			// height changes.
			if (layout == null || cachedScale != getStyle().getLineHeight())
			{
				layout = new com.badlogic.gdx.graphics.g2d.GlyphLayout(font, text);
				cachedScale = getStyle().getLineHeight();
			}
			return layout.width;
		}
		// When wrapping, the preferred width is the widest single glyph, with tabs and newlines
		// excluded.
		float w = 0;
		for(int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			if (c != '\t' && c != '\n')
			{
				w = Math.max(w, new com.badlogic.gdx.graphics.g2d.GlyphLayout(font, "" + c).width);
			}
		}
		return w;
	}
	@Override
	protected void drawBackground(com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch, com.badlogic.gdx.graphics.glutils.ShapeRenderer renderer)
	{
		BitmapFont font = getStyle().getFont();
		font.getData().setScale(1f);
		float lineHeight = font.getLineHeight();
		font.getData().setScale(getStyle().getLineHeight() / lineHeight);
		if (!wrap)
		{
			// The black copy is drawn first, so the text appears above it, and only when offset
			// exists with both x and y non-zero.
			if(getStyle().getOffset() != null && getStyle().getOffset().x != 0. && getStyle().getOffset().y != 0.)
			{
				drawLine(spriteBatch, text, font, this.getX() + getStyle().getOffset().x, this.getY() + getStyle().getOffset().y, getWidth(), Color.BLACK);
			}
			drawLine(spriteBatch, text, font, this.getX(), this.getY(), getWidth(), getStyle().getColor());
			return;
		}
		com.badlogic.gdx.utils.Array<String> lines = new com.badlogic.gdx.utils.Array<String>(true, 0, String.class);
		int p = 0;
		
		while (p < text.length())
		{
			String line = breakLine(text, p, font, this.getWidth());
			p += line.length();
			lines.add(line);
			while (p < text.length() && (text.charAt(p) == ' ' || text.charAt(p) == '\t' || text.charAt(p) == '\n'))
			{
				boolean isBreak = text.charAt(p) == '\n';
				p += 1;
				if (isBreak) 
				{
					break;
				}
			}
		}
		// Coordinates grow upward, so the first line goes at the top: with 3 lines of height 10,
		// the rows start at getY()+20, +10 and +0.
		float y = this.getY() + (lines.size - 1) * getStyle().getLineHeight();
		for(int i = 0; i < lines.size; ++i)
		{
			if(getStyle().getOffset() != null && getStyle().getOffset().x != 0. && getStyle().getOffset().y != 0.)
			{
				drawLine(spriteBatch, lines.get(i), font, this.getX() + getStyle().getOffset().x, y + getStyle().getOffset().y, this.getWidth(), Color.BLACK);
			}
			drawLine(spriteBatch, lines.get(i), font, this.getX(), y, this.getWidth(), getStyle().getColor());
			y -= getStyle().getLineHeight();			
		}
	}
	public void setWrap(final boolean wrap)
	{
		// Only a real change of wrap mode invalidates, since the preferred sizes depend on it.
		if (this.wrap != wrap)
			invalidate();
		this.wrap = wrap;
		layout = null;
		cachedScale = -1;
	}
	public void setStyle(TextStyle s)
	{
		style = s;
		layout = null;
		cachedScale = -1;
		invalidate();
	}
	public void setText(String text)
	{
		this.text = text;
		layout = null;
		cachedScale = -1;
		invalidate();
	}
	public void setAlignment(final Align a)
	{
		// The preferred-size methods never read alignment, so no invalidate is needed here.
		alignment = a;
		layout = null;
		cachedScale = -1;
	}
}
