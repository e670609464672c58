/*
 * Atlas region and scale that ScrollPane draws its fading edge overlays with.
 */
package ui;

public class BackgroundStyle {
    public com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion region;
    public float scale = 1;
}
