/*
 * Holds an entity's position, size, scale, visibility, parent link, components and properties,
 * with a dirty flag that position changes raise.
 */
package game.entity;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class Entity {
	private boolean visible = true;
	private float x;
	private float y;
	private float width = 1f;
	private float height = 1f;
	private float scaleX = 1f;
	private boolean dirty = true;
	private Entity parent;
	private ComponentList components = new ComponentList();
	private PropertyMap properties = new PropertyMap();
	private String name = "";

	public String getName() {
		return this.name;
	}

	public ComponentList getComponents() {
		return this.components;
	}

	public float getWidth() {
		return this.width;
	}

	public float getHeight() {
		return this.height;
	}

	public PropertyMap getProperties() {
		return this.properties;
	}

	/**
	 * Only sets the flag here; ParentEntity overrides it to also mark its children.
	 */
	public void markDirty() {
		this.dirty = true;
	}


	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Moving an entity marks it dirty, while the size and scale setters leave the flag as it is.
	 */
	public void setX(float value) {
		this.x = value;
		this.markDirty();
	}

	public void setY(float value) {
		this.y = value;
		this.markDirty();
	}

	public void setScaleX(float value) {
		this.scaleX = value;
	}

	public void setWidth(float value) {
		this.width = value;
	}

	public void setHeight(float value) {
		this.height = value;
	}

	/**
	 * Rejects only the entity itself; null is accepted, and cycles through other entities are not
	 * checked.
	 */
	public void setParent(Entity entity) {
		if (entity == this) {
			throw new GdxRuntimeException("Can't set self as the parent");
		}

		this.parent = entity;
	}

	public void setVisible(boolean value) {
		this.visible = value;
	}
}
