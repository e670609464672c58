/*
 * Holds settings as a single shared set of boolean and string values. The first call to
 * getInstance loads the bundled defaults and then lays local settings.json over them. Each setter
 * rewrites the whole local file, including the values that came from the defaults. The getters
 * return false or "" for a missing key or one of the wrong type.
 */
package app.game;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.files.FileHandle;

import java.util.Iterator;

public class Settings {

    // Variables.....................................................................................
    private static Settings instance;
    /**
     * Holds only Boolean or String values, because loading and the setters never store any other
     * type.
     */
    private final ObjectMap<String, Object> values = new ObjectMap<>();

    // Construction..................................................................................
    private Settings() {
        loadSettings(com.badlogic.gdx.Gdx.files.internal("default_settings.json"));
        loadSettings(com.badlogic.gdx.Gdx.files.local("settings.json"));
    }
    public static Settings getInstance() {
        // The instance is created on the first call, so the files are read only then.
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    // Settings......................................................................................
    private void loadSettings(FileHandle src) {
        // A missing or unparsable file leaves values unchanged. Numbers, arrays, nested objects
        // and nulls are skipped, and keys from a later file replace earlier ones.
        if (src.exists()) {
            JsonReader reader = new JsonReader();
            JsonValue json;
            try {
                json = reader.parse(src);
            } catch (SerializationException e) { return; }
            for (JsonValue v : json) {
                String key = v.name;
                if (v.type() == JsonValue.ValueType.booleanValue) {
                    values.put(key, v.asBoolean());
                } else if (v.type() == JsonValue.ValueType.stringValue) {
                    values.put(key, v.asString());
                }
            }
        }
    }
    private void saveSettings(FileHandle dst) {
        // Writes the JSON by hand with backslashes and quotes escaped; for example the key a"b is
        // written as "a\"b".
        String result = "{";
        boolean first = true;
        Iterator<ObjectMap.Entry<String, Object>> i = values.iterator();
        while (i.hasNext()) {
            if (first) first = false;
            else result = result + ",";
            ObjectMap.Entry<String, Object> e = i.next();
            result = result + "\"" +  escape(e.key) + "\":";
            Object value = e.value;
            if (value instanceof Boolean) {
                if ((Boolean) value) result = result + "true";
                else result = result + "false";
            } else if (value instanceof String) {
                result = result + "\"" + escape((String) value) + "\"";
            }
        }
        result = result + "}";
        // false overwrites the file instead of appending to it.
        dst.writeString(result, false);
    }
    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
    public boolean getBoolean(String key) {
        Object v = values.get(key);
        if (v instanceof Boolean) return (Boolean) v;
        return false;
    }
    public String getString(String key) {
        Object v = values.get(key);
        if (v instanceof String) return (String) v;
        return "";
    }
    public String get(String key) { return getString(key); }
    public boolean contains(String key) {
        return values.containsKey(key);
    }
    public void setBoolean(String key, boolean value) {
        values.put(key, value);
        // The file is written on every change, so n setter calls mean n full writes.
        saveSettings(com.badlogic.gdx.Gdx.files.local("settings.json"));
    }
    public void setString(String key, String value) {
        values.put(key, value);
        saveSettings(com.badlogic.gdx.Gdx.files.local("settings.json"));
    }

}
