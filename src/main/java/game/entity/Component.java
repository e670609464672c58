/*
 * Holds a component's enabled flag, weight, tint, name and its own property map, starting enabled
 * with weight 1.
 */
package game.entity;

import com.badlogic.gdx.graphics.Color;

public class Component {
	private boolean enabled = true;
	private float weight = 1f;
	/**
	 * Copied so that editing this tint never changes the shared Color.WHITE constant.
	 */
	private Color tint = Color.WHITE.cpy();
	private PropertyMap properties = new PropertyMap();
	private String name = "";


	public String getName() {
		return this.name;
	}

	public PropertyMap getProperties() {
		return this.properties;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setEnabled(boolean value) {
		this.enabled = value;
	}
}
