/*
 * Ordered list of entities with lookup by name and filtering by runtime type through libGDX
 * reflection.
 */
package game.entity;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.Array;
import java.util.Iterator;

public class EntityList implements Iterable<Entity> {
	private Array<Entity> items = new Array<>();

	public void add(Entity entity) {
		this.items.add(entity);
	}

	public Entity get(int index) {
		return this.items.get(index);
	}

	/**
	 * Returns the first entity whose name equals the given one, or null when none matches; a null
	 * name throws NullPointerException.
	 */
	public Entity findByName(String name) {
		for (int index = 0; index < this.items.size; ++index) {
			Entity entity = this.items.get(index);
			if (name.equals(entity.getName())) {
				return entity;
			}
		}

		return null;
	}

	@Override
	public Iterator<Entity> iterator() {
		return this.items.iterator();
	}

	/**
	 * Allocates a new Array on each call, while fillOfType lets a caller reuse one.
	 */
	public <T extends Entity> Array<T> getAllOfType(Class<T> type) {
		return this.fillOfType(type, new Array<>());
	}

	/**
	 * Clears result before filling it, so its earlier contents are lost; matches keep list order
	 * and include subclasses of type.
	 */
	public <T extends Entity> Array<T> fillOfType(Class<T> type, Array<T> result) {
		result.clear();
		for (int index = 0; index < this.items.size; ++index) {
			Entity entity = this.items.get(index);
			if (ClassReflection.isInstance(type, entity)) {
				result.add((T) entity);
			}
		}

		return result;
	}

	public int size() {
		return this.items.size;
	}
}
