/*
 * Container keeps a second list of the widgets added through addActor, next to the base class's
 * child list, and keeps both lists in step. It fills its parent on both axes, ignores touches on
 * itself, reports no preferred size of its own, and stacks every added widget over its full
 * bounds.
 */
package ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class Container extends Widget {

    /**
     * Filled only by addActor and emptied only by removeActor; layoutChildren walks this list.
     */
    private final Array<Widget> children3 = new Array<>(true, 0, Widget.class);

    public Container() {
        this.setFillY(1);
        this.setFillX(1);
        this.setTouchable(false);
    }

    @Override
    protected float computePrefHeight(float width) {
        return 0.0F;
    }

    @Override
    protected float computePrefWidth() {
        return 0.0F;
    }

    @Override
    protected void drawBackground(SpriteBatch batch, ShapeRenderer renderer) {
    }

    @Override
    protected void layoutChildren() {
        Array<Widget> children = this.children3;
        Widget[] items = children.items;
        int size = children.size;

        for (int i = 0; i < size; ++i) {
            // Every widget gets the whole container rectangle, so each one's own fill, alignment
            // and padding decide where it ends up.
            this.transferChildLayout(items[i], this.getX(), this.getY(), this.getWidth(), this.getHeight());
        }

    }

    public void addActor(Widget actor) {
        this.children3.add(actor);
        this.addChild(actor);
        this.invalidate();
    }

    public void removeActor(Widget actor) {
        // The match is by identity, not equals; removing a widget that was never added throws
        // instead of being ignored.
        int index = this.children3.indexOf(actor, true);
        if (index < 0) {
            throw new RuntimeException("Widget not found!");
        } else {
            this.children3.removeIndex(index);
            this.removeChild(actor);
            this.invalidate();
        }
    }
}
