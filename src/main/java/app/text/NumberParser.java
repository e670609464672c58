/*
 * Turns a typed number string into digits with at most one dot as the decimal point, treating
 * commas and dots as thousands or decimal separators from their count and order, and returns null
 * when no usable number remains.
 */
package app.text;

public class NumberParser {
	
	public static String normalizeNumber(String str) {
		if (str == null) {
			return null;
		}
		String number = str.replace(" ", "").replace("'", "");
		int commaCount = StringUtils.countOccurrences(number, ",");
		if (commaCount > 1) {
			// Multiple commas are treated as thousands separators
			number = number.replace(",", "");
			commaCount = 0;
		}

		int dotCount = StringUtils.countOccurrences(number, ".");
		if (dotCount == 1 && commaCount == 1) {
			// A comma before the dot, as in 1,234.5, makes the comma a thousands separator;
			// otherwise, as in 1.234,5, the dots are dropped and the comma becomes the decimal
			// point, giving 1234.5.
			if (number.indexOf(',') < number.indexOf('.')) {
				number = number.replace(",", "");
			}
			else {
				number = number.replace(".", "").replace(",", ".");
			}
		}
		else if (dotCount == 0 && commaCount == 1) {
			number = number.replace(",", ".");
		}
		else if (dotCount > 1) {
			// Multiple dots are not supported
			return null;
		}
		
		// Remove all remaining non-numeric characters
		String normalized = number.replaceAll("[^0-9.]", "");
		if (normalized.isEmpty() || ".".equals(normalized)) {
			return null;
		}
		return normalized;
	}
}
