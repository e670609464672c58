/*
 * Shows a short text label that drifts upward and expires: advance moves it and accumulates
 * elapsed time, isDone reports expiry, and draw maps its world position through the camera onto
 * the screen.
 */
package world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class FloatingText {
    private Color color;
    private Vector2 position;
    private float elapsed;
    private String text;
    private GlyphLayout layout;
    private int cachedSize;

    public FloatingText(String text, Color color, float x, float y) {
        this.text = text;
        this.color = color;
        position = new Vector2(x, y);
        this.elapsed = 0;
    }

    public void advance(float delta) {
        elapsed += delta;
        // Rises by exactly the time step, so the label climbs one world unit by the time isDone
        // turns true.
        position.y += delta * 1;
    }

    public Vector2 getPosition() {
        return position;
    }

    public boolean isDone() {
        // Done once the accumulated deltas reach 1, whatever the step sizes were.
        return elapsed >= 1;
    }

    public void draw(SpriteBatch batch, int width, int height, Vector2 camera, int upscale, BitmapFont font, int unit) {
        // The layout is built on the first draw and rebuilt only when unit changes.
        if (layout == null || cachedSize != unit) {
            layout = new GlyphLayout(font, text, color, 0, Align.left, false);
            cachedSize = unit;
        }
        // Half of the layout height plus unit shifts the text baseline upward.
        float xInc = layout.height + unit;
        // Offset from the camera, scaled by upscale, moved to the screen centre and centred
        // horizontally on half the layout width.
        font.draw(batch, layout, (int) ((position.x - camera.x) * upscale) - (int) (layout.width / 2.0f) + width / 2, (int) ((position.y - camera.y) * upscale) + (int) (xInc / 2) + height / 2);
    }
}
