/*
 * Nine-piece border widget that surrounds at most one child with four corner regions, four
 * stretched edge textures and a stretched center. Each border band is as thick as its largest
 * piece times the style scale. The same four band sizes drive preferred size, drawing and child
 * placement, so the child always sits exactly on the center area. All instances share one static
 * style, which must be set before layout or drawing.
 */
package ui;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class Frame extends Widget {

	private static FrameStyle defaultStyle;

	private Widget child;

	/**
	 * Thickness of the band along the lower edge, starting at getY(), where topRight, bottomRight
	 * and the bottom texture are drawn; the child starts this far above getY().
	 */
	private float getTopHeight() {
		FrameStyle style = getStyle();
		return Math.max(Math.max(style.topRight.originalHeight, style.bottomRight.originalHeight), style.bottom.getHeight())
				* style.scale;
	}

	/**
	 * Widest piece in the left column (topRight, topLeft and the left texture), scaled; for
	 * example widths 6, 6 and 4 at scale 2 give 12.
	 */
	private float getLeftWidth() {
		FrameStyle style = getStyle();
		return Math.max(Math.max(style.topLeft.originalWidth, style.topRight.originalWidth), style.left.getWidth())
				* style.scale;
	}

	private float getRightWidth() {
		FrameStyle style = getStyle();
		return Math.max(Math.max(style.bottomLeft.originalWidth, style.bottomRight.originalWidth), style.right.getWidth())
				* style.scale;
	}

	/**
	 * Thickness of the band along the upper edge, which holds topLeft, bottomLeft and the top
	 * texture.
	 */
	private float getBottomHeight() {
		FrameStyle style = getStyle();
		return Math.max(Math.max(style.topLeft.originalHeight, style.bottomLeft.originalHeight), style.top.getHeight())
				* style.scale;
	}

	private FrameStyle getStyle() {
		return defaultStyle;
	}

	public static void setDefaultStyle(FrameStyle defaultStyle) {
		Frame.defaultStyle = defaultStyle;
	}

	@Override
	protected float computePrefHeight(float width) {
		float leftWidth = getLeftWidth();
		float rightWidth = getRightWidth();
		float bottomHeight = getBottomHeight();
		float topHeight = getTopHeight();
		float prefHeight = bottomHeight + topHeight;
		// The child is offered only the inner width, clamped at zero: width 100 with 8-pixel side
		// bands gives it 84, while width 10 gives 0.
		if (child != null)
			prefHeight += child.getPrefHeight(Math.max(0, width - leftWidth - rightWidth));
		return prefHeight;
	}

	@Override
	protected float computePrefWidth() {
		float width = 0;
		if (child != null)
			width = child.getPrefWidth();
		width += getLeftWidth() + getRightWidth();
		return width;
	}

	@Override
	protected void drawBackground(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, ShapeRenderer cam) {
		FrameStyle style = getStyle();
		float leftWidth = getLeftWidth();
		float rightWidth = getRightWidth();
		float bottomHeight = getBottomHeight();
		float topHeight = getTopHeight();
		// Corners fill the four band intersections: topRight at the lower left, bottomRight at the
		// lower right, topLeft at the upper left and bottomLeft at the upper right.
		drawScaledRegion(batch, style.topRight, getX(), getY(), leftWidth, topHeight, 1, 1, style.scale);
		drawScaledRegion(batch, style.bottomRight, getRight() - rightWidth, getY(), rightWidth,
				topHeight, 0, 1, style.scale);
		drawScaledRegion(batch, style.topLeft, getX(), getTop() - bottomHeight, leftWidth, bottomHeight, 1,
				0, style.scale);
		drawScaledRegion(batch, style.bottomLeft, getRight() - rightWidth, getTop() - bottomHeight,
				rightWidth, bottomHeight, 0, 0, style.scale);
		// Each edge is drawn flush against the inner rectangle, so when an edge texture is thinner
		// than its band, the gap falls on the outer side.
		drawStretched(batch, style.top, getX() + leftWidth, getTop() - bottomHeight, getWidth()
				- leftWidth - rightWidth, style.top.getHeight() * style.scale, style.scale);
		drawStretched(batch, style.bottom, getX() + leftWidth, getY() + topHeight - style.bottom.getHeight()
				* style.scale, getWidth() - leftWidth - rightWidth, style.bottom.getHeight() * style.scale,
				style.scale);
		drawStretched(batch, style.right, getRight() - rightWidth, getY() + topHeight, style.right.getWidth()
				* style.scale, getHeight() - topHeight - bottomHeight, style.scale);
		drawStretched(batch, style.left, getX() + leftWidth - style.left.getWidth() * style.scale, getY()
				+ topHeight, style.left.getWidth() * style.scale, getHeight() - topHeight - bottomHeight,
				style.scale);
		drawStretched(batch, style.center, getX() + leftWidth, getY() + topHeight, getWidth() - leftWidth
				- rightWidth, getHeight() - topHeight - bottomHeight, style.scale);
	}

	@Override
	protected void layoutChildren() {
		if (child != null) {
			float leftWidth = getLeftWidth();
			float rightWidth = getRightWidth();
			float bottomHeight = getBottomHeight();
			float topHeight = getTopHeight();
			layoutChild(child, getX() + leftWidth, getY() + topHeight, getWidth() - leftWidth
					- rightWidth, getHeight() - bottomHeight - topHeight);
		}
	}

	/**
	 * Replaces the single child, and passing null only removes the current one; either way layout
	 * is invalidated so sizes are recomputed.
	 */
	public void setChild(Widget child) {
		if (this.child != null)
			removeChild(this.child);
		this.child = child;
		if (child != null)
			addChild(child);
		invalidate();
	}
}
