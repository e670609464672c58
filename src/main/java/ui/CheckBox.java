/*
 * Toggle widget that flips its checked flag on each touch while enabled and notifies listeners
 * through fireChanged. It sizes and draws itself from the on or off region of one static style
 * shared by all instances.
 */
package ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class CheckBox extends Widget {

	private static CheckBoxStyle defaultStyle;

	private boolean enabled;
	private boolean checked;

	public CheckBox(boolean checked) {
		this.checked = checked;
		this.enabled = true;
	}

	/**
	 * Every instance uses the static style, so if setDefaultStyle was never called this returns
	 * null and sizing or drawing throws NullPointerException.
	 */
	private CheckBoxStyle getStyle() {
		return defaultStyle;
	}

	public static void setDefaultStyle(CheckBoxStyle defaultStyle) {
		CheckBox.defaultStyle = defaultStyle;
	}

	@Override
	public boolean touchDown(int touchIndex, Vector2 point) {
		// Toggles on press, not on release, and a disabled box ignores the touch entirely.
		if(enabled) {
			checked = !checked;
			fireChanged();
		}
		return false;
	}

	@Override
	protected float computePrefHeight(float width) {
		// The offered width is ignored, and the height follows the region for the current state,
		// so toggling can change the preferred size.
		CheckBoxStyle style = getStyle();
		if(checked) {
			return style.onRegion.originalHeight * style.scale;
		} else {
			return style.offRegion.originalHeight * style.scale;
		}
	}

	@Override
	protected float computePrefWidth() {
		CheckBoxStyle style = getStyle();
		if(checked) {
			return style.onRegion.originalWidth * style.scale;
		} else {
			return style.offRegion.originalWidth * style.scale;
		}
	}

	@Override
	protected void drawBackground(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, ShapeRenderer cam) {
		CheckBoxStyle style = getStyle();
		if(checked) {
			drawRegion(batch, style.onRegion, getX(), getY(), style.scale);
		} else {
			drawRegion(batch, style.offRegion, getX(), getY(), style.scale);
		}
	}

	public boolean isChecked() {
		return checked;
	}
}
