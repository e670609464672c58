/*
 * String-keyed map of arbitrary values backed by a libGDX ObjectMap; a missing key reads as null.
 */
package game.entity;

import com.badlogic.gdx.utils.ObjectMap;
import java.util.Iterator;

public class PropertyMap {
	private ObjectMap<String, Object> map = new ObjectMap<>();

	public boolean has(String name) {
		return this.map.containsKey(name);
	}

	public Object getValue(String name) {
		return this.map.get(name);
	}

	/**
	 * The expected class only drives type inference; a wrong type surfaces as ClassCastException
	 * where the caller uses the result.
	 */
	public <T> T getTyped(String name, Class<T> expected) {
		return (T) this.getValue(name);
	}

	public Iterator<String> keys() {
		return this.map.keys();
	}

	public void put(String name, Object value) {
		this.map.put(name, value);
	}
}
