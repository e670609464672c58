package app.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.k_2;

/**
 * Scale multiplies every drawn region; padding insets the count badge.
 */
public class LabelStyle {
	public BitmapFont font;
	public Color fontColor;
	public float scale = 1f;
	public k_2.a_2 background;
	public Color backgroundColor;
	public float padding;
}
