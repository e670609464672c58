/*
 * Static wrappers around java.lang.reflect.Array that create an array of a runtime element type
 * and set its elements.
 */
package app.reflect;

import java.lang.reflect.Array;

/**
 * @see java.lang.reflect.Array
 */
public final class ArrayUtils {
	
	public static Object newArray(Class type, int length) {
		return Array.newInstance(type, length);
	}
	
	public static void setElement(Object array, int index, Object value) {
		Array.set(array, index, value);
	}
}
