/*
 * Appearance read by CooldownWidget: background region and tint, badge font and colour, a size
 * scale, and a padding that is also used as the badge font scale.
 */
package app.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class LabelStyle {
	public BitmapFont font;
	public Color fontColor;
	public float scale = 1f;
	public TextureAtlas.AtlasRegion background;
	public Color backgroundColor;
	public float padding;
}
