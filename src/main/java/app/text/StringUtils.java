package app.text;

import com.badlogic.gdx.utils.Array;

import java.util.Random;

/**
 * @see java.lang.String
 */
public class StringUtils {
	
	public static int countOccurrences(String str, String substring) {
		int count = 0;
		int index = 0;
		// Matches do not overlap: "aaaa" searched for "aa" counts 2.
		while ((index = str.indexOf(substring, index)) >= 0) {
			count++;
			index += substring.length();
		}
		return count;
	}
	
	/** Generates a random string that only contains alphanumerical characters. The generated string is not
	 * guaranteed to be secure for any sensitive purpose or ensure randomness statistically. */
	public static String randomAlphanumeric(int length) {
		Random random = new Random();
		StringBuilder builder = new StringBuilder(length);
		// Length 0 gives an empty string.
		for (int i = 0; i < length; i++) {
			// 62 is the alphabet's length, so every index from nextInt(62) is valid.
			int c = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(62));
			builder.append((char) c);
		}
		return builder.toString();
	}
	
	/** Converts and returns the specified string to a "slug" that can be used as a folder name or filesystem path.
	 * All letters from a to z (uppercase and lowercase) and all digits from 0 to 9 are transparent, all spaces,
	 * hyphens (`-`), underscores (`_`) and dots (`.`) are translated to an underscore (`_`), and any other character
	 * or symbol is silently discarded. */
	public static String toSlug(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			int c = (int) str.charAt(i);
			if (c >= 'a' && c <= 'z') {
				builder.append((char) c);
			}
			else if (c >= 'A' && c <= 'Z') {
				// Uppercase ASCII is shifted by its offset from 'A'. Letters outside a-z and A-Z,
				// such as accented ones, are dropped.
				char letter = (char) ((c - 'A') + 'a');
				builder.append(letter);
			}
			else if (c >= '0' && c <= '9') {
				builder.append((char) c);
			}
			else if (c == ' ' || c == '-' || c == '_' || c == '.') {
				// Runs are not merged: "a - b" gives "a___b".
				builder.append('_');
			}
		}
		return builder.toString();
	}
	
	/** Splits the specified text by the specified separator. */
	public static Array<String> split(String text, String separator) {
		Array<String> result = new Array<String>();
		if (text != null) {
			int i = 0;
			String substring;
			while (true) {
				substring = "";
				boolean hasFound = false;
				// The scan stops once fewer characters than the separator remain. Those characters
				// are added by the final add.
				while (i + separator.length() <= text.length()) {
					String next = text.substring(i, i + separator.length());
					if (next.equals(separator)) {
						hasFound = true;
						break;
					}
					substring += text.charAt(i);
					i += 1;
				}
				if (!hasFound) {
					break;
				}
				result.add(substring);
				i += separator.length();
			}
			// Adds the part after the last separator. "a::bc" split on "::" gives "a" and "bc".
			// "a," split on "," gives "a" and "". Null text gives an empty result.
			result.add(substring + text.substring(i));
		}
		return result;
	}
	
	/** Splits the specified string by the specified separator. If `keepEmpty` is `false`, empty elements returned by
	 * the split method will be removed from the list. */
	public static Array<String> split(String text, String separator, boolean keepEmpty) {
		Array<String> result = split(text, separator);
		if (!keepEmpty) {
			// The index advances only when nothing was removed, so the element that moves into
			// slot i is checked too.
			for (int i = 0; i < result.size; ) {
				if (result.get(i).isEmpty()) {
					result.removeIndex(i);
					continue;
				}
				i++;
			}
		}
		return result;
	}
	
	/** Returns a substring of this string starting at the specified index and continuing to the end of this string. */
	public static String substringFrom(String text, int startIndex) {
		// A start equal to the length also gives ""; a negative start throws.
		if (startIndex > text.length()) {
			return "";
		}
		return text.substring(startIndex);
	}
	
	/** Returns a substring of this string starting at the specified `startIndex` and ending right before the specified
	 * `endIndex` (which is excluded). If `endIndex` is out of range, the result will be equivalent to a call to
	 * `substringFrom(startIndex)`. */
	public static String substringBetween(String text, int startIndex, int endIndex) {
		if (startIndex > text.length()) {
			return "";
		}
		// Only the end is clamped. A start past endIndex still throws.
		if (endIndex > text.length()) {
			return text.substring(startIndex);
		}
		return text.substring(startIndex, endIndex);
	}
}
