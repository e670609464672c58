package game.entity;

import i0.b_2;
import java.util.Iterator;

/**
 * get, size and the iterator read the backing list directly, without making a copy.
 */
public class ComponentList implements Iterable<Component> {
	private b_2<Component> items = new b_2<>();

	public void add(Component component) {
		this.items.c(component);
	}

	public Component get(int index) {
		return this.items.get(index);
	}

	public int size() {
		return this.items.b;
	}

	@Override
	public Iterator<Component> iterator() {
		return this.items.iterator();
	}
}
