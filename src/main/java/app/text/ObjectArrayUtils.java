package app.text;

/** Additional static methods for `Object[]`. */
public class ObjectArrayUtils {
	
	/** Returns true if the specified object is contained by the specified array. */
	public static boolean contains(Object[] array, Object object) {
		// Null matches only null; otherwise the searched object's equals decides. An empty array
		// gives false.
		for (Object toCheck : array) {
			if (object == null && toCheck == null) {
				return true;
			}
			if (object != null && object.equals(toCheck)) {
				return true;
			}
		}
		return false;
	}
}
