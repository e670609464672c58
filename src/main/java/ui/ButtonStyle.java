/*
 * Holds the font, cap regions, center textures, padding, scales and tint colors that TextButton
 * reads to size and draw its up and down layers.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import com.badlogic.gdx.graphics.Texture;

public class ButtonStyle {

	public BitmapFont font;

	public com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion upLeft, upRight, downLeft, downRight;
	public Texture upCenter, downCenter;

	public float padding = 0f;
	public float scale = 1f, fontScale = 1f;

	/**
	 * downColor and downFontColor take the initial upColor and fontColor values once; reassigning
	 * those fields later leaves them unchanged.
	 */
	public Color upColor = Color.WHITE, disabledColor = Color.GRAY, downColor = upColor,
		iconColor, disabledIconColor;
	public Color fontColor = Color.BLACK, downFontColor = fontColor, disabledFontColor = Color.DARK_GRAY;
}
