/*
 * Frame's pieces: corner atlas regions measured by original size, stretched edge and center
 * textures, and one shared scale.
 */
package ui;

import com.badlogic.gdx.graphics.Texture;

public class FrameStyle {
	public com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion topLeft, bottomLeft;
	public Texture top, bottom, left, right, center;
	public com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion topRight, bottomRight;

	public float scale = 1f;
}
