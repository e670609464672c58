/*
 * Holds one atlas region with a tint and a z-order; sorting layers orders them by ascending
 * zOrder.
 */
package game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Sprite layer that sorts by its Z-order.
 *
 */
public class SpriteLayer implements Comparable<SpriteLayer> {

    public TextureAtlas.AtlasRegion region;
    public Color tint;
    public int zOrder;

    @Override
    public int compareTo(SpriteLayer o) {
        return this.zOrder - o.zOrder;
    }
}
