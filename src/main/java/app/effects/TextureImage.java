/*
 * Draws one texture at a whole-number multiple of its size, centred horizontally and aligned to
 * the widget's bottom. A non-negative tile count fixes the preferred size to that multiple.
 * Otherwise the width is one texture width, and the height uses as many multiples as the offered
 * width allows. The widget owns its texture and disposes it when replaced.
 */
package app.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import ui.Widget;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.files.FileHandle;

public class TextureImage extends Widget {
	private Texture texture;
	/**
	 * −1 means no fixed count, so the size follows the available width.
	 */
	private int tileCount = -1;

	public void setTileCount(int f) {
		this.tileCount = f;
	}
	
	@Override
	protected float computePrefHeight(float pw) {
		if (this.texture != null) {
			if (this.tileCount >= 0) {
				return this.texture.getHeight() * this.tileCount;
			}
			// Example: pw = 100 with a 32-pixel-wide texture gives m = 3, so the height is three
			// texture heights. m is never below 1.
			int m = Math.max(1, (int)(pw / this.texture.getWidth()));
			return this.texture.getHeight() * m;
		}
		return 0;
	}

	@Override
	protected float computePrefWidth() {
		if (this.texture != null) {
			if (this.tileCount >= 0) {
				return this.texture.getWidth() * this.tileCount;
			}
			return this.texture.getWidth();
		}
		return 0;
	}

	@Override
	protected void drawBackground(SpriteBatch batch, ShapeRenderer shapes) {
		if (this.texture != null) {
			float pw = getWidth();
			float ph = getHeight();
			// The factor is the smaller of the width and height fits, and at least 1. Example: a
			// 100×50 area with a 32×16 texture gives m = 3 and l = 3, so k = 3. An area smaller
			// than the texture still draws at factor 1.
			int m = (int)(pw / this.texture.getWidth());
			int l = (int)(ph / this.texture.getHeight());
			int k = Math.min(Math.max(1, m), Math.max(1, l));
			float rw = this.texture.getWidth() * k;
			float rh = this.texture.getHeight() * k;
			batch.draw(this.texture, getX() + (pw - rw) / 2, getY(), rw, rh);
		}
	}
	
	/**
	 * The previous texture is disposed before being replaced; passing null just clears it.
	 */
	public void setTexture(FileHandle fh) {
		if (this.texture != null) {
			this.texture.dispose();
			this.texture = null;
		}
		if (fh != null) {
			this.texture = new Texture(fh);
			this.texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		}
	}
}
