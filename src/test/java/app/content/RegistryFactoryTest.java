package app.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.script.Controller;
import app.script.ResourceRegistry;
import app.script.ResourceRegistry.ResourceType;
import com.badlogic.gdx.utils.JsonReader;
import game.world.Item;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

/**
 * Every binding of the game's registry yields an instance of its class through the lookup the
 * engine uses for its kind: levels and creatures through the registry, items through the Item
 * built from the shipped item file.
 */
class RegistryFactoryTest {

    @Test
    @SuppressWarnings("unchecked")
    void everyBindingBuildsItsClassFromTheShippedData() throws Exception {
        ResourceRegistry registry = RegistryFactory.createRegistry();
        // The registry has no listing; its bindings are read to know what to look up.
        Field field = ResourceRegistry.class.getDeclaredField("bindings");
        field.setAccessible(true);
        Map<ResourceType, Map<String, Class<? extends Controller>>> bindings =
                (Map<ResourceType, Map<String, Class<? extends Controller>>>) field.get(registry);
        Set<Class<?>> classes = new HashSet<>();
        ClassLoader resources = getClass().getClassLoader();
        for (ResourceType type : ResourceType.values()) {
            for (Map.Entry<String, Class<? extends Controller>> binding : bindings.get(type).entrySet()) {
                String key = binding.getKey();
                Controller script;
                if (type == ResourceType.ITEM) {
                    try (InputStream json = resources.getResourceAsStream(key)) {
                        assertNotNull(json, "item file " + key);
                        script = new Item(new JsonReader().parse(json), key, registry).getController();
                    }
                } else {
                    if (type == ResourceType.LEVEL) {
                        assertNotNull(resources.getResource(key), "map " + key);
                    }
                    script = registry.getController(key, type);
                }
                assertNotNull(script, key);
                assertSame(binding.getValue(), script.getClass(), key);
                classes.add(script.getClass());
            }
        }
        assertEquals(110, bindings.get(ResourceType.CREATURE).size());
        assertEquals(64, bindings.get(ResourceType.ITEM).size());
        assertEquals(58, bindings.get(ResourceType.LEVEL).size());
        assertEquals(215, classes.size());
    }
}
