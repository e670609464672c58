/*
 * Lays out child widgets in a single row or column, sizing each cell along that main axis while
 * every child spans the full cross axis. Preferred size sums children along the main axis and
 * takes the largest across it. During layout, children with zero fill weight get their preferred
 * size, and weighted children share what remains in proportion to their weight. A weighted child
 * is never given less than its preferred size; if no child is weighted, leftover space is split
 * evenly instead. The children2 list keeps the layout order and is updated together with the base
 * child list by addActor, removeActor and clearActors.
 */
package ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;

public class LinearGroup extends Widget {
    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Main-axis size per child from the last layout, indexed like children2 and reallocated only
     * when the child count changes; -1 marks a weighted cell still waiting for its share.
     */
    private float[] cellSizes;

    /**
     * Ordered list whose index order is the visual order: left to right, or top to bottom.
     */
    private final Array<Widget> children2 = new Array<>(true, 0, Widget.class);
    private final Orientation orientation;
    private Texture background = null;

    public LinearGroup() {
        this(Orientation.HORIZONTAL);
    }

    /**
     * Disabled children are counted here too, and each child is measured at the same forWidth,
     * since vertical children get the full width.
     */
    @Override
    protected float computePrefHeight(float forWidth) {
        Widget[] widgets = children2.items;
        int len = children2.size;
        float minHeight = 0;

        if(orientation == Orientation.HORIZONTAL) {
            for(int i = 0; i < len; i++) {
                Widget widget = widgets[i];
                minHeight = Math.max(minHeight, widget.getPrefHeight(forWidth));
            }
        } else {
            for(int i = 0; i < len; i++) {
                Widget widget = widgets[i];
                minHeight += widget.getPrefHeight(forWidth);
            }
        }

        return minHeight;
    }

    /**
     * Mirror of the height rule: rows add widths, columns take the widest child.
     */
    @Override
    protected float computePrefWidth() {
        Widget[] widgets = children2.items;
        int len = children2.size;

        float minWidth = 0;

        if(orientation == Orientation.HORIZONTAL) {
            for(int i = 0; i < len; i++) {
                Widget widget = widgets[i];
                minWidth += widget.getPrefWidth();
            }
        } else {
            for(int i = 0; i < len; i++) {
                Widget widget = widgets[i];
                minWidth = Math.max(minWidth, widget.getPrefWidth());
            }
        }

        return minWidth;
    }

    @Override
    protected void drawBackground(SpriteBatch batch, ShapeRenderer parentBatch) {
        if(background != null) batch.draw(background, getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Works in three passes: fixed cells take their preferred size, weighted cells then share the
     * remaining space, and finally every child is placed at its running offset.
     */
    @Override
    protected void layoutChildren() {
        if(children2.size == 0) return;

        Widget[] widgets = children2.items;
        int amountToFill = 0;
        int count = 0;
        for(int i = 0; i < children2.size; i++) {
            Widget widget = widgets[i];
            if(widget.isDisabled()) continue;
            // Total fill weight of enabled children; the share loop below uses it as the divisor.
            amountToFill += orientation == Orientation.HORIZONTAL ? widget.getFillX() : widget.getFillY();
            count++;
        }

        // When every child is disabled, nothing is repositioned and earlier bounds stay as they
        // were.
        if(count == 0) return;

        if(cellSizes == null || cellSizes.length != children2.size) cellSizes = new float[children2.size];

        // Space still free along the main axis; it may go negative when fixed cells overflow the
        // group.
        float available = orientation == Orientation.HORIZONTAL ? getWidth() : getHeight();
        int filled = 0;
        int grow = 0;
        for(int i = 0; i < children2.size; i++) {
            Widget widget = widgets[i];
            if(widget.isDisabled()) {
                cellSizes[i] = 0;
                continue;
            }

            // A zero weight on the main axis makes the cell fixed; grow counts these cells for the
            // even split further down.
            if((orientation == Orientation.HORIZONTAL && widget.getFillX() == 0) || (orientation == Orientation.VERTICAL && widget.getFillY() == 0)) {
                if (orientation == Orientation.HORIZONTAL) {
                    cellSizes[i] = widget.getPrefWidth();
                    available -= widget.getPrefWidth();
                } else {
                    // Vertical cells are measured at the group's width because each child is laid
                    // out at that full width.
                    cellSizes[i] = widget.getPrefHeight(getWidth());
                    available -= widget.getPrefHeight(getWidth());
                }

                grow++;
            } else {
                filled++;
                cellSizes[i] = -1;
            }
        }

        if(filled > 0) {
            // Each round gives every pending cell weight times space per unit of weight; a cell
            // whose share is below its preferred size is pinned there, and its weight and size
            // leave the pool. Because pinning takes more than the cell's share, the per-unit space
            // can only shrink, so the loop repeats until a round pins nothing. Example: 300 free,
            // A weight 1 pref 50, B weight 2 pref 250. Round one: unit 100, B gets 200 < 250, so
            // it is pinned. Round two: 50 free, weight 1, A gets 50 and stays pending.
            while (filled > 0) {
                // amountToFill is positive here as long as some pending cell has a positive
                // weight.
                float divide = available / amountToFill;
                boolean changed = false;
                for (int i = 0; i < children2.size; i++) {
                    if(cellSizes[i] >= 0) continue;
                    Widget widget = widgets[i];
                    int fill;
                    float pref;
                    if(orientation == Orientation.HORIZONTAL) {
                        fill = widget.getFillX();
                        pref = widget.getPrefWidth();
                    } else {
                        fill = widget.getFillY();
                        pref = widget.getPrefHeight(getWidth());
                    }

                    if(fill * divide < pref) { //Minimum is reached.
                        cellSizes[i] = pref;
                        available -= pref;
                        amountToFill -= fill;
                        filled--;
                        changed = true;
                    }
                }

                if(changed) continue;

                //No cell reached its minimum: the remaining cells share the space by their fill weight.
                for(int i = 0; i < children2.size; i++) {
                    if(cellSizes[i] >= 0) continue;
                    Widget widget = widgets[i];
                    int fill;
                    if(orientation == Orientation.HORIZONTAL) fill = widget.getFillX();
                    else fill = widget.getFillY();

                    cellSizes[i] = fill * divide;
                }
                // Every pending cell now has a size, so the loop ends after a single distribution
                // round.
                break;
            }
        } else if(available > 0 && grow > 0) {
            float divide = available / grow;
            for(int i = 0; i < children2.size; i++) {
                Widget widget = widgets[i];
                if(widget.isDisabled()) continue;
                if((orientation == Orientation.HORIZONTAL && widget.getFillX() == 0) || (orientation == Orientation.VERTICAL && widget.getFillY() == 0)) cellSizes[i] += divide;
            }
        }

        if(orientation == Orientation.HORIZONTAL) {
            float offset = 0f;
            for(int i = 0; i < children2.size; i++) {
                Widget widget = widgets[i];
                float cellSize = cellSizes[i];

                // Disabled children have cell size 0, so they are still laid out, but with zero
                // width and no advance.
                layoutChild(widget, getX() + offset, getY(), cellSize, getHeight());
                offset += cellSize;
            }
        } else {
            float offset = 0f;
            for(int i = 0; i < children2.size; i++) {
                Widget widget = widgets[i];
                float cellSize = cellSizes[i];

                // The first child goes at the top: each cell's y is measured down from the group's
                // top edge by the offset accumulated so far.
                layoutChild(widget, getX(), getY() + getHeight() - cellSize - offset, getWidth(), cellSize);
                offset += cellSize;
            }
        }
    }

    /**
     * Appends at the end, so the new actor appears rightmost or bottommost.
     */
    public void addActor(Widget actor) {
        children2.add(actor);
        addChild(actor);
        invalidate();
    }

    public void clearActors() {
        Widget[] actors = children2.items;
        int len = children2.size;

        // Each actor leaves the base child list before children2 is emptied, so the two lists stay
        // consistent.
        for(int i = 0; i < len; i++) {
            removeChild(actors[i]);
        }

        children2.clear();
        invalidate();
    }

    public void removeActor(Widget actor) {
        // Matches by identity and removes only the first occurrence.
        children2.removeValue(actor, true);
        removeChild(actor);
        invalidate();
    }

    /**
     * Orientation is final, so switching between row and column requires a new group.
     */
    public LinearGroup(Orientation orientation) {
        this.orientation = orientation;

        setTouchable(false);
    }
}
