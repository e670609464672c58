package ui;

import com.badlogic.gdx.graphics.g2d.j_2;
import i0.b_2;
import w.n_2;

/**
 * Lays every child out over its own full box, one on top of another. It keeps its own child list
 * alongside the base list, and both are changed together.
 */
public class Container extends Widget {

    private final b_2<Widget> children3 = new b_2<>(true, 0, Widget.class);

    /**
     * Fills both axes and is not touchable, so points over empty space are not claimed.
     */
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
    protected void drawBackground(j_2 batch, n_2 renderer) {
    }

    @Override
    protected void layoutChildren() {
        b_2<Widget> children = this.children3;
        Widget[] items = children.a;
        int size = children.b;

        for (int i = 0; i < size; ++i) {
            this.transferChildLayout(items[i], this.getX(), this.getY(), this.getWidth(), this.getHeight());
        }

    }

    /**
     * The actor also gets this container as parent and takes its stage. Invalidating makes the
     * next layout place it.
     */
    public void addActor(Widget actor) {
        this.children3.c(actor);
        this.addChild(actor);
        this.invalidate();
    }

    /**
     * Removing an actor that was never added throws rather than being ignored.
     */
    public void removeActor(Widget actor) {
        int index = this.children3.o(actor, true);
        if (index < 0) {
            throw new RuntimeException("Widget not found!");
        } else {
            this.children3.v(index);
            this.removeChild(actor);
            this.invalidate();
        }
    }
}
