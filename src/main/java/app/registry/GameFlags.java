package app.registry;

import app.script.VariableStore;

/**
 * Static access to the globals of the save slot in play; SaveSlot makes its globals current when it loads them.
 */
public class GameFlags {
    private static VariableStore current;

    public static void setCurrent(VariableStore globals) {
        current = globals;
    }

    public static VariableStore getCurrent() {
        return current;
    }

    public static boolean isSet(String name) {
        return current.isSet(name);
    }

    public static boolean getBoolean(String name) { return isSet(name); }

    public static void set(String name, boolean value) {
        current.setFlag(name, value);
    }

    public static void setBoolean(String name, boolean value) { set(name, value); }

    public static Object get(String name) {
        return current.getValue(name);
    }

    public static void setInt(String name, int value) {
        current.put(name, value);
    }
}
