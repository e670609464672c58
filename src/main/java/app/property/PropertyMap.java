package app.property;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * The custom properties of one tileset tile, name to string value.
 */
public class PropertyMap {
    private final ObjectMap<String, String> properties = new ObjectMap<>();

    public void put(String name, String value) {
        properties.put(name, value);
    }

    /**
     * Returns null when the tile has no such property.
     */
    public String get(String name) {
        return properties.get(name);
    }

    public boolean has(String name) {
        return properties.containsKey(name);
    }

    public int getInt(String name) {
        return Integer.parseInt(get(name).trim());
    }

    public float getFloat(String name) {
        return Float.parseFloat(get(name).trim());
    }

    public ObjectMap<String, String> getProperties() {
        return properties;
    }
}
