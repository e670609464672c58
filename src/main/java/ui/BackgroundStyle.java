package ui;

/**
 * Edge shading region for ScrollPane; scale multiplies its drawn size.
 */
public class BackgroundStyle {
    public com.badlogic.gdx.graphics.g2d.k_2.a_2 region;
    public float scale = 1;
}
