/*
 * Abstract disposable owner of an entity list and a property map; subclasses supply dispose.
 */
package game.entity;

import com.badlogic.gdx.utils.Disposable;

public abstract class GameContainer implements Disposable {
	private EntityList entities = new EntityList();
	private PropertyMap properties = new PropertyMap();

	public EntityList getEntities() {
		return this.entities;
	}

	public PropertyMap getProperties() {
		return this.properties;
	}
}
