/*
 * Holds a font and the scale that MessageWidget applies to it before drawing.
 */
package app.effects;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FontConfig {
	public BitmapFont font;
	public float spacing;
}
