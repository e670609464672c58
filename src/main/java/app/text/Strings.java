package app.text;

import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Translation lookup. Texts are keyed by their English form; with no translation loaded (English)
 * a key passes through unchanged.
 */
public class Strings {

	private static final Map<String, String> translations = new HashMap<>();

	public static String translate(String key) {
		String text = translations.get(key);
		return text != null ? text : key;
	}

	public static String get(String key) { return translate(key); }

	public static String wrap(String key) { return translate(key); }

	public static String format(String key, Object... args) {
		return String.format(Locale.ROOT, translate(key), args);
	}

	/**
	 * Replaces the current translations with the msgid/msgstr pairs of a gettext .po file.
	 * Untranslated entries (empty msgstr) are left out.
	 */
	public static void load(FileHandle file) {
		clear();
		String id = null;
		StringBuilder current = null;
		StringBuilder msgid = new StringBuilder();
		StringBuilder msgstr = new StringBuilder();
		for (String line : file.readString("UTF-8").split("\r?\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("msgid ")) {
				put(id, msgstr);
				id = "";
				msgid.setLength(0);
				msgstr.setLength(0);
				current = msgid;
				line = line.substring(6).trim();
			} else if (line.startsWith("msgstr ") || line.startsWith("msgstr[0] ")) {
				id = msgid.toString();
				current = msgstr;
				line = line.substring(line.indexOf(' ') + 1).trim();
			} else if (!line.startsWith("\"")) {
				// msgctxt, msgid_plural and further plural forms are not used
				current = null;
				continue;
			}
			if (current != null) {
				current.append(unquote(line));
			}
		}
		put(id, msgstr);
	}

	private static void put(String id, StringBuilder text) {
		if (id != null && !id.isEmpty() && text.length() > 0) {
			translations.put(id, text.toString());
		}
	}

	private static String unquote(String line) {
		int end = line.length() - 1;
		StringBuilder out = new StringBuilder(end);
		for (int i = 1; i < end; i++) {
			char c = line.charAt(i);
			if (c == '\\') {
				c = line.charAt(++i);
				switch (c) {
					case 'n': c = '\n'; break;
					case 't': c = '\t'; break;
					case 'r': c = '\r'; break;
					default: break;
				}
			}
			out.append(c);
		}
		return out.toString();
	}

	/**
	 * Back to English.
	 */
	public static void clear() {
		translations.clear();
	}

	public static void reset() { clear(); }

	/**
	 * Every translated text run together, for checking that the font has all their characters.
	 */
	public static String getAllText() {
		StringBuilder all = new StringBuilder();
		for (String text : translations.values()) {
			all.append(text);
		}
		return all.toString();
	}
}
