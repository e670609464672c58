package app.game;

import i0.d0_2;
import i0.n0_2;
import i0.u_2;
import i0.v_2;
import j.a_2;

import java.util.Iterator;

/**
 * Singleton holding boolean and string settings. Defaults come from default_settings.json and
 * saved values from settings.json.
 */
public class Settings {

    // Variables.....................................................................................
    private static Settings instance;
    private final d0_2<String, Object> values = new d0_2<>();

    // Construction..................................................................................
    private Settings() {
        // The defaults file is read before the saved file, so for a shared key the saved value is
        // the later one stored.
        loadSettings(c.i_2.e.b("default_settings.json"));
        loadSettings(c.i_2.e.e("settings.json"));
    }
    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    // Settings......................................................................................
    private void loadSettings(a_2 src) {
        // Both sources go through this check first, so a source that fails it adds nothing.
        if (src.j()) {
            u_2 reader = new u_2();
            v_2 json;
            try {
                // If reading fails, the method stops and leaves the values already stored as they
                // are.
                json = reader.a(src);
            } catch (n0_2 e) { return; }
            for (v_2 v : json) {
                String key = v.V();
                // Only boolean and string entries are kept. Entries of any other JSON type are
                // skipped without notice.
                if (v.i0() == v_2.d_2.booleanValue) {
                    values.r(key, v.i());
                } else if (v.i0() == v_2.d_2.stringValue) {
                    values.r(key, v.r());
                }
            }
        }
    }
    /**
     * Builds the JSON text by hand. Only Boolean and String values are written, matching what
     * loadSettings accepts.
     */
    private void saveSettings(a_2 dst) {
        String result = "{";
        boolean first = true;
        Iterator<d0_2.b_2<String, Object>> i = values.iterator();
        while (i.hasNext()) {
            if (first) first = false;
            else result = result + ",";
            d0_2.b_2<String, Object> e = i.next();
            result = result + "\"" +  e.a + "\":";
            Object value = e.b;
            if (value instanceof Boolean) {
                if ((Boolean) value) result = result + "true";
                else result = result + "false";
            } else if (value instanceof String) {
                result = result + "\"" + ((String) value) + "\"";
            }
        }
        result = result + "}";
        dst.J(result, false);
    }
    /**
     * Gives false both for a missing key and for a key holding a string.
     */
    public boolean getBoolean(String key) {
        Object v = values.l(key);
        if (v instanceof Boolean) return (Boolean) v;
        return false;
    }
    /**
     * A missing key and a key holding a boolean give the same fixed fallback.
     */
    public String getString(String key) {
        Object v = values.l(key);
        if (v instanceof String) return (String) v;
        return "";
    }
    public boolean contains(String key) {
        return values.h(key);
    }
    /**
     * Every setter rewrites the whole settings file immediately.
     */
    public void setBoolean(String key, boolean value) {
        values.r(key, value);
        saveSettings(c.i_2.e.e("settings.json"));
    }
    public void setString(String key, String value) {
        values.r(key, value);
        saveSettings(c.i_2.e.e("settings.json"));
    }

}
