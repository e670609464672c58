/*
 * Ordered, growable list of components backed by a libGDX Array, with append, index lookup, size
 * and iteration.
 */
package game.entity;

import com.badlogic.gdx.utils.Array;
import java.util.Iterator;

public class ComponentList implements Iterable<Component> {
	private Array<Component> items = new Array<>();

	public void add(Component component) {
		this.items.add(component);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index at or beyond size.
	 */
	public Component get(int index) {
		return this.items.get(index);
	}

	public int size() {
		return this.items.size;
	}

	@Override
	public Iterator<Component> iterator() {
		return this.items.iterator();
	}
}
