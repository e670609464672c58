package game.entity;

import app.reflect.TypeChecks;
import i0.b_2;
import java.util.Iterator;

public class EntityList implements Iterable<Entity> {
	private b_2<Entity> items = new b_2<>();

	public void add(Entity entity) {
		this.items.c(entity);
	}

	public Entity get(int index) {
		return this.items.get(index);
	}

	/**
	 * Returns the first match in list order, or null if none matches. name must not be null
	 * because equals is called on it.
	 */
	public Entity findByName(String name) {
		for (int index = 0; index < this.items.b; ++index) {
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

	public <T extends Entity> b_2<T> getAllOfType(Class<T> type) {
		return this.fillOfType(type, new b_2<>());
	}

	/**
	 * Clears result first, so a reused buffer holds only this call's matches. The same buffer is
	 * returned.
	 */
	public <T extends Entity> b_2<T> fillOfType(Class<T> type, b_2<T> result) {
		result.clear();
		for (int index = 0; index < this.items.b; ++index) {
			Entity entity = this.items.get(index);
			if (TypeChecks.isInstance(type, entity)) {
				result.c((T) entity);
			}
		}

		return result;
	}

	public int size() {
		return this.items.b;
	}
}
