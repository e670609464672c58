/*
 * Draws a clickable icon cell: an optional tinted background, then either one atlas image or a
 * stack of tinted layers (optionally mirrored), a count in the bottom-right corner when it exceeds
 * one, and a translucent overlay whose uncovered wedge sweeps clockwise from twelve o'clock as
 * progress rises from 0 to 1. Preferred size is the larger of the background and the image, each
 * multiplied by the style scale. Measuring or changing the count discards the cached badge layout,
 * so the next draw rebuilds it. A left-button press followed by a release while touch focus is
 * still held fires a change event.
 */
package app.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.Vector2;

import game.ui.SpriteLayer;

import com.badlogic.gdx.utils.Array;

import ui.Widget;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.GL20;

public class CooldownWidget extends Widget {
	
	/**
	 * Shared fallback for every instance whose own style is null. One of the two must be set
	 * before measuring or drawing, because the result of resolveStyle is dereferenced without a
	 * check.
	 */
	private static LabelStyle defaultStyle;
	
	public static LabelStyle getDefaultStyle() { return CooldownWidget.defaultStyle; }

	private LabelStyle resolveStyle() {
		return this.style != null ? this.style : defaultStyle;
	}
	
	public static void setDefaultStyle(LabelStyle style) { CooldownWidget.defaultStyle = style; }
	/**
	 * Black at one-third alpha. With blending enabled it darkens the part of the icon that
	 * progress has not yet swept.
	 */
	private static final Color overlayColor = new Color(0f, 0f, 0f, .333f);
	private LabelStyle style;
	private Array<SpriteLayer> imageFrames;
	private TextureAtlas.AtlasRegion image;
	/**
	 * The count is drawn only when it is above 1, so the default of 1 shows nothing.
	 */
	private int badgeCount = 1;
	/**
	 * Badge text layout, built lazily in drawBackground and set back to null whenever the count
	 * changes or a preferred size is computed.
	 */
	private GlyphLayout cachedLayout;
	private int priority = -999;
	/**
	 * A negative value means no overlay. Values from 0 to 1 give the swept fraction, and 0 covers
	 * the whole cell.
	 */
	private float progress = -1f;
	private boolean mirrored;

	/**
	 * Answers true for any coordinates, so this widget accepts every point it is asked about.
	 */
	@Override
	public boolean containsPoint(float screenX, float screenY) { return true; }

	@Override
	public void touchCancelled(int button, Vector2 screenPos) {
		if (button == 0) releaseTouchFocus(button);
	}

	/**
	 * Only the left button (0) is claimed by returning true; every other button is declined.
	 */
	@Override
	public boolean touchDown(int button, Vector2 screenPos) {
		if (button == 0) {
			clearFocus();
			return true;
		}
		return false;
	}

	@Override
	public void touchDragged(int button, Vector2 screenPos) {
	}

	/**
	 * A change fires only if touch focus for button 0 is still held at release. Focus is released
	 * in either case.
	 */
	@Override
	public void touchUp(int button, Vector2 screenPos) {
		if (button == 0) {
			if (this.hasTouchFocus(0)) {
				fireChanged();
			}
			releaseTouchFocus(button);
		}
	}

	/**
	 * The single image takes precedence over layers, and only the first layer is measured, so a
	 * non-null layer list must hold at least one entry.
	 */
	@Override
	protected float computePrefHeight(float pw) {
		float base = 0f;
		if (resolveStyle().background != null) base = Math.max(0, resolveStyle().background.originalHeight * resolveStyle().scale);
		if (this.image != null) {
			base = Math.max(base, this.image.originalHeight * resolveStyle().scale);
		} else if (this.imageFrames != null) {
			base = Math.max(base, this.imageFrames.get(0).region.originalHeight * resolveStyle().scale);
		}
		// A new measurement drops the badge layout so that it is rebuilt at the next draw.
		this.cachedLayout = null;
		return base;
	}

	@Override
	protected float computePrefWidth() {
		float base = 0f;
		if (resolveStyle().background != null) base = Math.max(0, resolveStyle().background.originalWidth * resolveStyle().scale);
		if (this.image != null) {
			base = Math.max(base, this.image.originalWidth * resolveStyle().scale);
		} else if (this.imageFrames != null) {
			base = Math.max(base, this.imageFrames.get(0).region.originalWidth * resolveStyle().scale);
		}
		this.cachedLayout = null;
		return base;
	}

	@Override
	protected void drawBackground(SpriteBatch batch, ShapeRenderer shapes) {
		int x = (int)getX();
		int y = (int)getY();
		LabelStyle st = resolveStyle();
		if (st.background != null) {
			if (st.backgroundColor != null) {
				// The colour is reset to white afterwards so later draws in the batch are not
				// tinted.
				batch.setColor(st.backgroundColor);
				drawRegion(batch, st.background, x, y, st.scale);
				batch.setColor(Color.WHITE);
			} else {
				drawRegion(batch, st.background, x, y, st.scale);
			}
		}
		if (this.image != null) {
			if (!this.mirrored) {
				drawRegion(batch, this.image, x, y, st.scale);
			} else {
				// Mirroring passes a negative horizontal scale while keeping the same vertical
				// scale.
				drawRegionFlipped(batch, this.image, x, y, -st.scale, st.scale);
			}
		} else if (this.imageFrames != null) {
			// Layers are drawn in list order at the same origin, so later entries appear on top.
			// Each tint is applied only to its own layer and is then reset to white.
			for (int k = 0; k < this.imageFrames.size; k++) {
				SpriteLayer layer = this.imageFrames.get(k);
				if (layer.tint != null) {
					batch.setColor(layer.tint);
				}
				if (!this.mirrored) {
					drawRegion(batch, layer.region, x, y, st.scale);
				} else {
					drawRegionFlipped(batch, layer.region, x, y, -st.scale, st.scale);
				}
				if (layer.tint != null) {
					batch.setColor(Color.WHITE);
				}
			}
		}
		if (this.badgeCount > 1) {
			// The font scale is set from the style's padding before the layout is built, and it
			// stays set on the font after drawing.
			st.font.getData().setScale(st.padding);
			String s = "" + this.badgeCount;
			if (this.cachedLayout == null) {
				this.cachedLayout = new GlyphLayout(st.font, s, st.fontColor, 0, com.badlogic.gdx.utils.Align.left, false);
			}
			// The text is right-aligned to the widget's right edge minus padding, with its
			// baseline one text height above the bottom edge minus padding.
			st.font.draw(batch, this.cachedLayout, getRight() - this.cachedLayout.width - st.padding, getY() + this.cachedLayout.height - st.padding);
		}
		if (this.progress >= 0) {
			// The sprite batch is ended while the shape renderer draws, with GL blending enabled
			// for the translucent colour. The batch is then begun again so the caller still has an
			// active batch.
			batch.end();
			Gdx.gl.glEnable(GL20.GL_BLEND);
			shapes.begin(ShapeRenderer.ShapeType.Filled);
			shapes.setColor(overlayColor);
			float hw = getWidth() / 2;
			float hh = getHeight() / 2;
			float cx = getCenterX();
			float cy = getCenterY();
			float top = getY() + getHeight();
			float right = getX() + getWidth();
			float bottom = getY();
			float left = getX();
			// Rectangles cover the whole unswept quarters. The left half is covered up to 0.5 and
			// its upper quarter up to 0.75. The right half is covered only at 0 or below, and its
			// lower quarter up to 0.25.
			if (this.progress <= .5f) {
				shapes.rect(getX(), getY(), hw, getHeight());
			} else if (this.progress <= .75f) {
				shapes.rect(getX(), getY() + hh, hw, hh);
			}
			if (this.progress <= 0f) {
				shapes.rect(getX() + hw, getY(), hw, getHeight());
			} else if (this.progress <= .25f) {
				shapes.rect(getX() + hw, getY(), hw, hh);
			}
			// Triangles from the centre cover the unswept part of the current quarter. In each
			// eighth, the border point is offset by the half-size times the tangent of the angle.
			// Example: progress 0.1 gives an angle of 0.2π, so the top-edge point lies at cx +
			// hw·tan(0.2π) ≈ cx + 0.73·hw. Progress above 1 draws nothing.
			if (this.progress <= 0f) {
			} else if (this.progress <= .125f) {
				double f = 2 * progress * Math.PI;
				shapes.triangle(cx, cy, right, top, cx + hw * (float)Math.tan(f), top);
				shapes.triangle(cx, cy, right, cy, right, top);
			} else if (this.progress <= .25f) {
				double f = 2 * (.25f - progress) * Math.PI;
				shapes.triangle(cx, cy, right, cy, right, cy + hh * (float)Math.tan(f));
			} else if (this.progress <= .375f) {
				double f = 2 * (this.progress - .25f) * Math.PI;
				shapes.triangle(cx, cy, right, bottom, right, cy - hh * (float)Math.tan(f));
				shapes.triangle(cx, cy, cx, bottom, right, bottom);
			} else if (this.progress <= .5f) {
				double f = 2 * (.5f - progress) * Math.PI;
				shapes.triangle(cx, cy, cx, bottom, cx + hw * (float)Math.tan(f), bottom);
			} else if (this.progress <= .625f) {
				double f = 2 * (this.progress - .5f) * Math.PI;
				shapes.triangle(cx, cy, left, bottom, cx - hw * (float)Math.tan(f), bottom);
				shapes.triangle(cx, cy, left, cy, left, bottom);
			} else if (this.progress <= .75f) {
				double f = 2 * (.75f - progress) * Math.PI;
				shapes.triangle(cx, cy, left, cy, left, cy - hh * (float)Math.tan(f));
			} else if (this.progress <= .875f) {
				double f = 2 * (this.progress - .75f) * Math.PI;
				shapes.triangle(cx, cy, left, top, left, cy + hh * (float)Math.tan(f));
				shapes.triangle(cx, cy, cx, top, left, top);
			} else if (this.progress <= 1f) {
				double f = 2 * (1f - progress) * Math.PI;
				shapes.triangle(cx, cy, cx, top, cx - hw * (float)Math.tan(f), top);
			}
			shapes.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			batch.begin();
		}
	}

	public int getPriority() { return this.priority; }

	/**
	 * Both image setters invalidate because they change the preferred size.
	 */
	public void setImage(TextureAtlas.AtlasRegion image) {
		this.image = image;
		invalidate();
	}

	public void setImageFrames(Array<SpriteLayer> layers) {
		this.imageFrames = layers;
		invalidate();
	}

	public void setMirrored(boolean f) {
		this.mirrored = f;
	}

	public void setProgress(float progress) { this.progress = progress; }
	public void setPriority(int priority) { this.priority = priority; }
	/**
	 * Dropping the layout makes the new number get laid out at the next draw.
	 */
	public void setBadgeCount(int badgeCount) { this.badgeCount = badgeCount; this.cachedLayout = null; }
	public void setStyle(LabelStyle style) { this.style = style; }
}
