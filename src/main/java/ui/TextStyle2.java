/*
 * Font, scale, color and optional shadow offset that TextField uses to measure and draw text.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;

public class TextStyle2 {
    public BitmapFont font;
    public Vector2 offset;
    public float scale = 1;
    public Color color = Color.WHITE;
}
