package game.entity;

import i0.d0_2;
import java.util.Iterator;

public class PropertyMap {
	private d0_2<String, Object> map = new d0_2<>();

	public boolean has(String name) {
		return this.map.h(name);
	}

	public Object getValue(String name) {
		return this.map.l(name);
	}

	/**
	 * The cast is unchecked and expected is never read, so a wrong type only fails where the
	 * result is used.
	 */
	public <T> T getTyped(String name, Class<T> expected) {
		return (T) this.getValue(name);
	}

	public Iterator<String> keys() {
		return this.map.o();
	}

	public void put(String name, Object value) {
		this.map.r(name, value);
	}
}
