/*
 * Supplies a value of type T through its single create method.
 */
package app.function;

public interface Factory<T> {
	T create();
}
