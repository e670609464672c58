package app.script;

import java.util.EnumMap;
import java.util.HashMap;

/**
 * Binds creature names, item files and level maps to the script classes that handle them.
 */
public class ResourceRegistry {

	public enum ResourceType {
		CREATURE,
		ITEM,
		LEVEL
	}

	private final EnumMap<ResourceType, HashMap<String, Class<? extends Controller>>> bindings = new EnumMap<>(ResourceType.class);

	public ResourceRegistry() {
		for (ResourceType type : ResourceType.values()) {
			bindings.put(type, new HashMap<>());
		}
	}

	public void register(Class<? extends Controller> script, ResourceType type, String key) {
		bindings.get(type).put(key, script);
	}

	/**
	 * A new script instance for the key, or null when no script is bound to it.
	 */
	public Controller getController(String key, ResourceType type) {
		Class<? extends Controller> script = bindings.get(type).get(key);
		if (script == null) {
			return null;
		}
		try {
			return script.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Unable to create script " + script.getName() + " for \"" + key + "\"!", e);
		}
	}

	public Controller find(String key, ResourceType type) { return getController(key, type); }
}
