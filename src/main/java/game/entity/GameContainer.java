package game.entity;

import i0.k_2;

/**
 * Both getters return the held instances, so callers change this container's state directly.
 */
public class GameContainer implements k_2 {
	private EntityList entities = new EntityList();
	private PropertyMap properties = new PropertyMap();

	public EntityList getEntities() {
		return this.entities;
	}

	public PropertyMap getProperties() {
		return this.properties;
	}
}
