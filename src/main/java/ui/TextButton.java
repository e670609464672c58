/*
 * Push button with optional text and icon that handles only the first pointer. A press sets the
 * pressed state, dragging keeps it in step with touch focus, and a release that still holds focus
 * fires a change event when the button is enabled. The text layout is built with its color baked
 * in, so each state change drops the cached layout and the next draw rebuilds it in the matching
 * color.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/** A simple stateful button. */
public class TextButton extends Widget {

	private static ButtonStyle defaultStyle;

	private com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion icon;
	private ButtonStyle style;
	private String text;
	private boolean enabled = true;
	private boolean pressed;
	private boolean highlighted;
	/**
	 * Cached text layout, built lazily in drawBackground; null means it must be rebuilt.
	 */
	private com.badlogic.gdx.graphics.g2d.GlyphLayout glyphLayout;

	private ButtonStyle getStyle() {
		if (style != null)
			return style;
		return defaultStyle;
	}

	public static void setDefaultStyle(ButtonStyle defaultStyle) {
		TextButton.defaultStyle = defaultStyle;
	}

	/**
	 * Every point counts as inside, so the button never rejects a touch by position.
	 */
	@Override
	public boolean containsPoint(float x, float y) {
		return true;
	}

	@Override
	public void touchCancelled(int touchIndex, Vector2 point) {
		if (touchIndex == 0) {
			pressed = false;
			glyphLayout = null; // Invalidate on press.
			releaseTouchFocus(touchIndex);
		}
	}

	@Override
	public boolean touchDown(int touchIndex, Vector2 point) {
		// Returning true claims pointer 0; other pointers are refused.
		if (touchIndex == 0) {
			clearFocus();
			pressed = true;
			glyphLayout = null; // Invalidate on release.
			return true;
		}
		return false;
	}

	@Override
	public void touchDragged(int touchIndex, Vector2 point) {
		if (touchIndex == 0) {
			boolean touchFocus = hasTouchFocus(0);
			// pressed mirrors hasTouchFocus(0) while dragging, and the layout is dropped only when
			// that actually changes the state.
			if (pressed != touchFocus)
				glyphLayout = null;
			pressed = touchFocus;
		}
	}

	@Override
	public void touchUp(int touchIndex, Vector2 point) {
		if (touchIndex == 0) {
			// Releasing fires only while focus is still held and the button is enabled, but the
			// pressed state is cleared either way.
			if (hasTouchFocus(0) && enabled)
				fireChanged();
			pressed = false;
			glyphLayout = null;
			releaseTouchFocus(touchIndex);
		}
	}

	@Override
	protected float computePrefHeight(float width) {
		ButtonStyle style = getStyle();
		// The offered width is ignored, and the height comes only from the up pieces.
		return Math.max(Math.max(style.upLeft.getRegionHeight(), style.upRight.getRegionHeight()), style.upCenter.getHeight())
				* style.scale;
	}

	@Override
	protected float computePrefWidth() {
		ButtonStyle style = getStyle();
		int leftWidth = Math.max(style.upLeft.getRegionWidth(), style.downLeft.getRegionWidth());
		int rightWidth = Math.max(style.upRight.getRegionWidth(), style.downRight.getRegionWidth());
		// lineHeight accumulates width here. For example, caps 10 and 10, padding 4 and scale 2
		// give (10+10+8)*2 = 56; text 50 wide adds 50, and an icon adds one more scaled padding of
		// 8, for 114. Text width is measured at fontScale and not multiplied by scale.
		float lineHeight = (leftWidth + rightWidth + style.padding * 2f) * style.scale;
		if (text != null) {
			style.font.getData().setScale(style.fontScale);
			glyphLayout = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
			glyphLayout.setText(style.font, text);
			lineHeight += glyphLayout.width;
			if (icon != null)
				lineHeight += style.padding * style.scale;
			// The measuring layout is discarded so drawBackground builds its own colored one.
			glyphLayout = null;
		}
		return lineHeight;
	}

	@Override
	protected void drawBackground(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, ShapeRenderer cam) {
		ButtonStyle style = getStyle();

		// Unscaled height of the up pieces; drawTriple receives it together with the scale, and
		// the text centering below scales it.
		int height = Math.max(Math.max(style.upLeft.getRegionHeight(), style.upRight.getRegionHeight()), style.upCenter.getHeight());
		if (!enabled)
			batch.setColor(style.disabledColor);
		else
			batch.setColor(style.upColor);
		drawTriple(batch, style.upLeft, style.upRight, style.upCenter, height, getX(), getY(), getWidth(),
				style.scale);
		// The down layer is drawn over the up layer, not instead of it.
		if (pressed && enabled) {
			batch.setColor(style.downColor);
			drawTriple(batch, style.downLeft, style.downRight, style.downCenter, height, getX(), getY(),
					getWidth(), style.scale);
		}
		if (highlighted) {
			batch.setColor(1, 1, 1, 1);
			drawTriple(batch, style.downLeft, style.downRight, style.downCenter, height, getX(), getY(),
					getWidth(), style.scale);
		}

		float lineX = getX() + style.upLeft.getRegionWidth() * style.scale;
		float lineY = getY();
		if (icon != null) {
			if (!enabled)
				batch.setColor(style.disabledIconColor);
			else
				batch.setColor(style.iconColor);
			drawCentered(batch, icon, lineX + style.padding * style.scale, getCenterY(), style.scale);
		}
		// Resets the tint so later draws in this batch are not colored.
		batch.setColor(1, 1, 1, 1);

		if (text != null) {
			BitmapFont font = style.font;
			font.getData().setScale(style.fontScale);

			Color color;
			if (!enabled)
				color = style.disabledFontColor;
			else if (pressed)
				color = style.downFontColor;
			else
				color = style.fontColor;

			if (glyphLayout == null) // No wrapping.
				glyphLayout = new com.badlogic.gdx.graphics.g2d.GlyphLayout(style.font, text, color, 0, com.badlogic.gdx.utils.Align.left, false);

			lineX += style.padding * style.scale;
			if (icon != null) lineX += style.padding * style.scale;
			// The draw y is the top of the line, and this centers one line: height 32, scale 1 and
			// line height 20 put the top at getY() + 26, leaving 6 above and below.
			font.draw(batch, glyphLayout, lineX, lineY + height * style.scale
				- (height * style.scale - font.getLineHeight()) / 2f);
		}
	}

	/**
	 * Sets whether this button is enabled.
	 *
	 * @param enabled Set to false to disable the looks and interactive behavior of this button.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		glyphLayout = null; // New label color on next draw.
	}

	public void setText(String text) {
		this.text = text;
		glyphLayout = null;
		// Preferred width depends on the text, so layout is invalidated.
		invalidate();
	}

	public void setStyle(ButtonStyle style) {
		this.style = style;
		glyphLayout = null; // Invalidate on style change.
	}
}
