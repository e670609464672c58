package ui;

/**
 * Two state images for CheckBox, plus a scale applied to their original sizes.
 */
public class CheckBoxStyle {
	public com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion onRegion;
	public com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion offRegion;
	public float scale = 1;
}
