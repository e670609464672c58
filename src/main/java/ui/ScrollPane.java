/*
 * Shows a single child in a clipped viewport and scrolls it by dragging. On each axis,
 * scrollOffset holds how far the content reaches past the left or bottom edge, and momentum holds
 * how far it reaches past the right or top edge. Layout keeps scrollOffset plus viewport plus
 * momentum equal to the content size; the alignment decides which side stays fixed when either
 * size changes. Foreground drawing fades edge overlays according to the fraction scrolled. A drag
 * runs touchDown, then touchDragged, then touchUp, and a short drag counts as a tap that is handed
 * to the child.
 */
package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class ScrollPane extends Widget {
    /**
     * Shared by every pane whose own style is null; if both are null, no edge overlays are drawn.
     */
    private static BackgroundStyle defaultStyle;

    private BackgroundStyle style;

    /**
     * Content extent hidden beyond the left (x) and bottom (y) edges of the viewport.
     */
    private final Vector2 scrollOffset = new Vector2(0, 0);
    /**
     * Content extent hidden beyond the right (x) and top (y) edges; kept so the three parts add up
     * to the content size.
     */
    private final Vector2 momentum = new Vector2(0, 0);

    /**
     * Scroll offset and touch position captured at touchDown; dragging is measured relative to
     * them.
     */
    private final Vector2 startScroll = new Vector2();
    private final Vector2 startTouch = new Vector2();

    private Widget child = null;
    /**
     * Decides which hidden extent layout preserves: LEFT keeps scrollOffset.x and recomputes the
     * right side.
     */
    private Align horizontalAlign = Align.LEFT;
    private Align verticalAlign = Align.TOP;
    /**
     * While true, the pane reports zero preferred size on that axis, so parents may shrink it
     * below its content.
     */
    private boolean ignoreMinWidth = true;
    private boolean ignoreMinHeight = true;

    public ScrollPane() {
        setLeaf(true);
    }

    private BackgroundStyle resolveStyle() {
        return style == null ? defaultStyle : style;
    }

    public static void setDefaultStyle(BackgroundStyle defaultStyle) {
        ScrollPane.defaultStyle = defaultStyle;
    }

    /**
     * Any value other than TOP or BOTTOM throws a RuntimeException, leaving the alignment
     * unchanged.
     */
    public void setVerticalAlign(Align align) {
        if (!(align == Align.TOP || align == Align.BOTTOM))
            throw new RuntimeException("Only TOP and BOTTOM are allowed to vertical origin!");

        this.verticalAlign = align;
    }

    /**
     * Replaces any previous child; null empties the pane, and later layouts then skip positioning.
     */
    public void setChild(Widget child) {
        if(this.child != null) removeChild(this.child);
        this.child = child;
        if(this.child != null) addChild(this.child);

        invalidate();
    }

    @Override
    public void touchCancelled(int pointer, Vector2 touchPoint) {
        releaseTouchFocus(pointer);
    }

    @Override
    public boolean touchDown(int pointer, Vector2 touchPoint) {
        // Only pointer 0 starts a drag, and only when there is a child; true is returned in that
        // case alone.
        if(pointer == 0 && child != null) {
            startTouch.set(touchPoint);
            startScroll.set(scrollOffset);
            return true;
        }

        return false;
    }

    @Override
    public void touchDragged(int pointer, Vector2 touchPoint) {
        float lastX = scrollOffset.x;
        float lastY = scrollOffset.y;

        // An axis scrolls only when content plus padding on both sides exceeds the viewport. The
        // offset follows the finger from the drag start and is clamped to 0..(content + 2·padding
        // − viewport); for example, content 500, padding 10 and viewport 300 give a range of
        // 0..220.
        if(child.getWidth() + child.getPadding() * 2f > getWidth()) {
            scrollOffset.x = startScroll.x + startTouch.x - touchPoint.x;

            if(scrollOffset.x < 0) {
                scrollOffset.x = 0;
            } else if(scrollOffset.x > child.getWidth() + child.getPadding() * 2f - getWidth()) {
                scrollOffset.x = child.getWidth() + child.getPadding() * 2f - getWidth();
            }
        }

        if(child.getHeight() + child.getPadding() * 2f > getHeight()) {
            scrollOffset.y = startScroll.y + startTouch.y - touchPoint.y;

            if(scrollOffset.y < 0) {
                scrollOffset.y = 0;
            } else if(scrollOffset.y > child.getHeight() + child.getPadding() * 2f - getHeight()) {
                scrollOffset.y = child.getHeight() + child.getPadding() * 2f - getHeight();
            }
        }

        // The opposite side changes by the same amount in reverse, so the sum of the two hidden
        // extents is unchanged.
        momentum.x -= scrollOffset.x - lastX;
        momentum.y -= scrollOffset.y - lastY;

        // Invalidating only on real movement avoids relayout when a drag is clamped at an end.
        if(lastX != scrollOffset.x || lastY != scrollOffset.y) invalidate();
    }

    @Override
    public void touchUp(int pointer, Vector2 touchPoint) {
        releaseTouchFocus(pointer);

        // Short movements count as a tap and are passed on to the child.
        float radius = Gdx.graphics.getDensity() * 3f / 10f;
        if(touchPoint.dst2(startTouch) <= radius * radius) transferChild(child, pointer, touchPoint, touchPoint);
    }

    @Override
    protected float computePrefHeight(float forWidth) {
        // The very large width measures the child's height as if it had no width limit.
        return ignoreMinHeight || child == null ? 0 : child.getPrefHeight(100000000);
    }

    @Override
    protected float computePrefWidth() {
        return ignoreMinWidth || child == null ? 0 : child.getPrefWidth();
    }

    @Override
    protected void drawForeground(SpriteBatch batch, ShapeRenderer parentBatch) {
        // Each axis draws an overlay on both edges, with alpha set by the fraction scrolled.
        // Example: 30 hidden below and 90 above gives a bottom alpha of 0.25 and a top alpha of
        // 0.75. An axis that cannot scroll yields −1, which is treated as no overlay on that axis.
        BackgroundStyle style = resolveStyle();
        if(style == null || style.region == null) return;

        float amountY = getPercentY();
        float amountX = getPercentX();

        float amountX2 = 0;
        float amountY2 = 0;

        if(amountY >= 0) {
            amountY2 = 1f - amountY;
        } else {
            amountY = 0;
        }

        if(amountX >= 0) {
            amountX2 = 1f - amountX;
        } else {
            amountX = 0;
        }

        if(amountX <= 0 && amountX2 <= 0 && amountY <= 0 && amountY2 <= 0) return;

        if(amountX > 0) {
            batch.setColor(1f, 1f, 1f, amountX);

            // Rotated by −90 degrees at the left edge, with the x scale set so the region's width
            // stretches over the pane's height.
            batch.draw(style.region, getX(), getY() + getHeight(), 0, 0, style.region.getRegionWidth(), style.region.getRegionHeight(), getHeight() / style.region.getRegionWidth(), style.scale, -90);
        }

        if(amountX2 > 0) {
            batch.setColor(1f, 1f, 1f, amountX2);

            batch.draw(style.region, getX() + getWidth(), getY(), 0, 0, style.region.getRegionWidth(), style.region.getRegionHeight(), getHeight() / style.region.getRegionWidth(), style.scale, 90);
        }

        if(amountY > 0) {
            batch.setColor(1f, 1f, 1f, amountY);

            batch.draw(style.region, getX(), getY(), getWidth(), ( style.region.getRegionHeight()) * style.scale);
        }

        if(amountY2 > 0) {
            batch.setColor(1f, 1f, 1f, amountY2);

            // A negative height flips the region so it reaches downward from the top edge.
            batch.draw(style.region, getX(), getY() + getHeight(), getWidth(), (-style.region.getRegionHeight()) * style.scale);
        }

        // Resetting the color stops the overlay alpha from tinting later batch draws.
        batch.setColor(Color.WHITE);
    }

    @Override
    protected void layoutChildren() {
        if(child == null) return;

        // Content is never smaller than the viewport, so each hidden extent stays non-negative
        // once layout settles.
        float width = Math.max(child.getPrefWidth(), getWidth());
        float height = Math.max(child.getPrefHeight(width), getHeight());

        // A mismatch larger than half a unit means the content or viewport size has changed. LEFT
        // keeps the left extent and recomputes the right; otherwise the right extent is kept. On
        // y, TOP keeps momentum.y. Example: viewport 200, content grows from 300 to 400,
        // momentum.y is 0, so scrollOffset.y becomes 200 and the top stays in view.
        if(Math.abs(scrollOffset.x + getWidth() + momentum.x - width) > 0.5f) {
            if (horizontalAlign == Align.LEFT) {
                momentum.x = width - scrollOffset.x - getWidth();
            } else {
                scrollOffset.x = width - momentum.x - getWidth();
            }
        }

        if(Math.abs(scrollOffset.y + getHeight() + momentum.y - height) > 0.5f) {
            if (verticalAlign == Align.BOTTOM) {
                momentum.y = height - scrollOffset.y - getHeight();
            } else {
                scrollOffset.y = height - momentum.y - getHeight();
            }
        }

        // Move any negative remainder to the other side so both stay non-negative.
        if(momentum.x < 0) {
            // These transfers keep the sum unchanged, so the size invariant survives the clamping.
            scrollOffset.x += momentum.x;
            momentum.x = 0;
        }
        if(scrollOffset.x < 0) {
            momentum.x += scrollOffset.x;
            scrollOffset.x = 0;
        }

        if(momentum.y < 0) {
            scrollOffset.y += momentum.y;
            momentum.y = 0;
        }
        if(scrollOffset.y < 0) {
            momentum.y += scrollOffset.y;
            scrollOffset.y = 0;
        }

        // The child is shifted left and down by the hidden extents, and drawing is clipped to the
        // pane's own bounds.
        layoutChild(child, getX() - scrollOffset.x, getY() - scrollOffset.y, width, height);
        setClip(getX(), getY(), getWidth(), getHeight());
    }

    public void setIgnoreMinWidth(boolean ignoreMinWidth) {
        this.ignoreMinWidth = ignoreMinWidth;
        invalidate();
    }

    public void setIgnoreMinHeight(boolean ignoreMinHeight) {
        this.ignoreMinHeight = ignoreMinHeight;
        invalidate();
    }

    /**
     * Fraction of the horizontal range hidden on the left, from 0 to 1; −1 when nothing is hidden
     * on either side.
     */
    public float getPercentX() {
        float max = scrollOffset.x + momentum.x;
        return scrollOffset.x > 0 || momentum.x > 0 ? scrollOffset.x / max : -1f;
    }

    public float getPercentY() {
        float max = scrollOffset.y + momentum.y;
        return scrollOffset.y > 0 || momentum.y > 0 ? scrollOffset.y / max : -1f;
    }

    /**
     * Distance from the aligned edge, which is the value setScrollX takes.
     */
    public float getScrollX() {
        return horizontalAlign == Align.LEFT ? scrollOffset.x : momentum.x;
    }

    public float getScrollY() {
        return verticalAlign == Align.BOTTOM ? scrollOffset.y : momentum.y;
    }

    public void setScroll(float x, float y) {
        setScrollX(x);
        setScrollY(y);
    }

    public void setScrollPosition(Vector2 pos) {
        setScroll(pos.x, pos.y);
    }

    public void setScrollX(float x) {
        // With LEFT alignment, x becomes the left extent, and the right extent absorbs the change
        // so the total stays the same. The next layout then clamps any negative values.
        if(horizontalAlign == Align.LEFT) {
            momentum.x -= x - scrollOffset.x;
            scrollOffset.x = x;
        } else {
            scrollOffset.x += x - scrollOffset.x;
            momentum.x = x;
        }

        invalidate();
    }

    public void setScrollY(float y) {
        // With BOTTOM alignment, y becomes the bottom extent, and the top extent absorbs the
        // change.
        if(verticalAlign == Align.BOTTOM) {
            momentum.y -= y - scrollOffset.y;
            scrollOffset.y = y;
        } else {
            scrollOffset.y += y - scrollOffset.y;
            momentum.y = y;
        }

        invalidate();
    }
}
