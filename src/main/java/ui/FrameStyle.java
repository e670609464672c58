package ui;

import gfx.Region;

public class FrameStyle {
	public com.badlogic.gdx.graphics.g2d.k_2.a_2 topLeft, bottomLeft;
	public Region top, bottom, left, right, center;
	public com.badlogic.gdx.graphics.g2d.k_2.a_2 topRight, bottomRight;

	/**
	 * Applies to every piece and to all band sizes.
	 */
	public float scale = 1f;
}
