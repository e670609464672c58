package ui;

public class CheckBoxStyle {
	public com.badlogic.gdx.graphics.g2d.k_2.a_2 onRegion;
	public com.badlogic.gdx.graphics.g2d.k_2.a_2 offRegion;
	/**
	 * Multiplies both images' sizes for layout and drawing.
	 */
	public float scale = 1;
}
