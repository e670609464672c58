package game.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The shipped data: every map named in assets.txt parses with its tilesets, its portals lead to maps
 * that exist, each episode is walked from its start map, and the items and creatures that maps,
 * loot tables and spawn tables name are files with the fields their loaders read.
 */
class WorldDataTest {
    private static final List<String> assets = new ArrayList<>();
    private static final Map<String, Map<String, String>> specialTiles = new HashMap<>();
    private static final Set<String> packRegions = new HashSet<>();

    @BeforeAll
    static void start() {
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
        // The headless backend has no GL; textures only need calls that answer 0
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
        for (String line : Gdx.files.internal("assets.txt").readString("UTF-8").split("\n")) {
            if (!line.isBlank()) assets.add(line.trim());
        }
        for (XmlReader.Element tile : new XmlReader().parse(Gdx.files.internal("tilesets/specialobjects.tsx")).getChildrenByName("tile")) {
            Map<String, String> props = new HashMap<>();
            for (XmlReader.Element p : tile.getChildByName("properties").getChildrenByName("property")) {
                props.put(p.getAttribute("name"), p.getAttribute("value"));
            }
            specialTiles.put(String.valueOf(4097 + tile.getIntAttribute("id")), props);
        }
        FileHandle pack = Gdx.files.internal("texturepacks/pack.pack");
        for (TextureAtlas.TextureAtlasData.Region region : new TextureAtlas.TextureAtlasData(pack, pack.parent(), false).getRegions()) {
            packRegions.add(region.name);
        }
    }

    /** Object properties as Level reads them: the special-objects tile's first, then the object's own. */
    private static Map<String, String> properties(MapObject object) {
        Map<String, String> result = new HashMap<>();
        MapProperties props = object.getProperties();
        if (props.containsKey("gid")) result.putAll(specialTiles.get(props.get("gid").toString()));
        props.getKeys().forEachRemaining(key -> result.put(key, props.get(key).toString()));
        return result;
    }

    private static List<Map<String, String>> objects(TiledMap map) {
        List<Map<String, String>> result = new ArrayList<>();
        for (MapObject object : map.getLayers().get("Special objects").getObjects()) result.add(properties(object));
        return result;
    }

    private static boolean ownedElsewhere(String map) {
        // The desert pieces that PuzzleSolver lays out ship with the generated-levels work
        return map.startsWith("episodes/ep1/desert/") && !assets.contains(map);
    }

    @Test
    void mapsParseAndPortalsLeadToMapsThatExist() {
        Map<String, List<Map<String, String>>> maps = new HashMap<>();
        for (String path : assets) {
            if (!path.endsWith(".tmx")) continue;
            TiledMap map = new TmxMapLoader().load(path);
            TiledMapTileLayer terrain = (TiledMapTileLayer) map.getLayers().get("Terrain");
            assertNotNull(terrain, path);
            for (int y = 0; y < terrain.getHeight(); y++) {
                for (int x = 0; x < terrain.getWidth(); x++) {
                    int id = terrain.getCell(x, y).getTile().getId();
                    assertTrue(id >= 1 && id < 4097, path + " has tile " + id);
                }
            }
            maps.put(path, objects(map));
            for (Map<String, String> o : maps.get(path)) {
                String type = o.get("type");
                assertNotNull(type, path);
                if ("creature".equals(type)) assertTrue(assets.contains(o.get("creature")), path + ": " + o.get("creature"));
                if ("item".equals(type)) assertTrue(assets.contains(o.get("item")), path + ": " + o.get("item"));
            }
            map.dispose();
        }
        for (Map.Entry<String, List<Map<String, String>>> entry : maps.entrySet()) {
            for (Map<String, String> o : entry.getValue()) {
                String target = o.get("map");
                if (!"portal".equals(o.get("type")) || target == null || ownedElsewhere(target)) continue;
                assertTrue(maps.containsKey(target), entry.getKey() + " leads to missing " + target);
                boolean back = maps.get(target).stream().anyMatch(p -> "portal".equals(p.get("type")) && o.get("portal").equals(p.get("portal")));
                assertTrue(back, target + " has no arrival portal " + o.get("portal"));
            }
        }
        for (String episode : assets) {
            if (!episode.matches("episodes/ep[0-9]/episode.json")) continue;
            JsonValue info = new JsonReader().parse(Gdx.files.internal(episode));
            String start = info.getString("startmap");
            assertTrue(maps.get(start).stream().anyMatch(o -> "playerstart".equals(o.get("type"))), start);
            if (info.has("worldmap_background")) assertTrue(assets.contains(info.getString("worldmap_background")), episode);
            // Every map of the episode that has a portal is reached from the start map
            Set<String> seen = new HashSet<>();
            ArrayDeque<String> queue = new ArrayDeque<>(List.of(start));
            while (!queue.isEmpty()) {
                String map = queue.pop();
                if (!maps.containsKey(map) || !seen.add(map)) continue;
                for (Map<String, String> o : maps.get(map)) if (o.get("map") != null) queue.add(o.get("map"));
            }
            String folder = episode.substring(0, episode.lastIndexOf('/') + 1);
            for (Map.Entry<String, List<Map<String, String>>> entry : maps.entrySet()) {
                boolean hasPortal = entry.getValue().stream().anyMatch(o -> "portal".equals(o.get("type")));
                if (entry.getKey().startsWith(folder) && hasPortal && !entry.getKey().startsWith("episodes/ep1/desert/") ) {
                    assertTrue(seen.contains(entry.getKey()), entry.getKey() + " is not reached from " + start);
                }
            }
        }
    }

    /** The fields game.world.Item reads for the item's type. */
    private static void checkItem(String path) {
        assertTrue(Gdx.files.internal(path).exists(), path);
        JsonValue j = new JsonReader().parse(Gdx.files.internal(path));
        assertNotNull(j.getString("name"), path);
        assertNotNull(j.getString("description"), path);
        checkFrame(path, j.get("image"));
        switch (j.getString("type", "junk")) {
            case "weapon": assertEquals(2, j.get("damage").size, path); j.getInt("hit"); break;
            case "ranged_weapon":
                assertEquals(2, j.get("damage").size, path);
                j.getInt("hit");
                j.getInt("range");
                assertTrue(packRegions.contains(j.getString("projectile")), path);
                assertTrue(Gdx.files.internal(j.getString("ammo")).exists(), path);
                break;
            case "food": j.getInt("nourishment"); break;
            case "armor": j.getInt("protection"); break;
            case "key": assertNotNull(j.getString("key"), path); break;
            case "junk": case "potion": case "gold": case "book": case "scroll": case "quest": case "ammo": break;
            default: throw new AssertionError(path + " has type " + j.getString("type"));
        }
        if (j.has("sounds")) for (JsonValue group : j.get("sounds")) for (JsonValue s : group) assertTrue(Gdx.files.internal(s.asString()).exists(), path);
        // Once game.world.Item is in the build, the item is also read by it
        Class<?> registry = load("app.script.ResourceRegistry");
        if (registry != null) construct("game.world.Item", new Class<?>[] {JsonValue.class, String.class, registry}, j, path, newInstance(registry));
    }

    private static Object newInstance(Class<?> type) {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(type.getName(), e);
        }
    }

    /** Builds an object of a class of the game when the class is in the build; the data must not make it throw. */
    private static void construct(String className, Class<?>[] types, Object... args) {
        Class<?> type = load(className);
        if (type == null) return;
        try {
            type.getConstructor(types).newInstance(args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new AssertionError(className + " rejects " + args[1], e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(className, e);
        }
    }

    /** A frame [image, column, row] names a 16x16 cell inside an image next to the JSON. */
    private static void checkFrame(String path, JsonValue frame) {
        FileHandle image = app.util.PathUtils.resolve(Gdx.files.internal(path).parent(), frame.getString(0));
        assertTrue(image.exists(), path + ": " + image.path());
        Pixmap pixmap = new Pixmap(image);
        assertTrue((frame.getInt(1) + 1) * 16 <= pixmap.getWidth() && (frame.getInt(2) + 1) * 16 <= pixmap.getHeight(), path);
        pixmap.dispose();
    }

    /** The fields game.world.CreatureDefinition reads. */
    private static void checkCreature(String path) {
        assertTrue(Gdx.files.internal(path).exists(), path);
        JsonValue j = new JsonReader().parse(Gdx.files.internal(path));
        assertNotNull(j.getString("name"), path);
        assertNotNull(j.getString("type"), path);
        for (JsonValue def : j.get("graphics")) {
            for (JsonValue animation : def.get("animations")) for (JsonValue frame : animation) checkFrame(path, frame);
        }
        construct("game.world.CreatureDefinition", new Class<?>[] {JsonValue.class, String.class}, j, path);
        if (j.has("mind")) assertTrue(List.of("coward", "passive", "guard", "aggressive", "berserk", "follow", "follow_coward", "follow_closely").contains(j.getString("mind")), path);
    }

    @Test
    void assetListNamesEveryMapAndJsonFile() throws java.io.IOException {
        java.nio.file.Path root = java.nio.file.Paths.get("src/main/resources");
        assumeTrue(java.nio.file.Files.isDirectory(root), "not run from the project folder");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(root)) {
            files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .filter(p -> p.endsWith(".tmx") || p.endsWith(".json"))
                    .forEach(p -> assertTrue(assets.contains(p), "assets.txt lacks " + p));
        }
    }

    @Test
    void itemsAndCreaturesHaveTheFieldsTheirLoadersRead() {
        for (String path : assets) {
            if (path.endsWith(".json") && (path.startsWith("items/") || path.matches("episodes/ep[0-9]/items/.*"))) checkItem(path);
            if (path.endsWith(".json") && path.startsWith("creatures/")) checkCreature(path);
        }
        assertTrue(assets.contains("creatures/human/human.json"));
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    @Test
    void lootAndSpawnTablesNameFilesThatLoad() throws Exception {
        // The registrars run through reflection, so this test compiles while they are left out of the build
        Class<?> drops = load("app.content.LootTables"), spawns = load("app.content.SpawnTables");
        Class<?> registry = load("game.world.LootTables"), spawnManagerClass = load("game.world.SpawnManager");
        assumeTrue(drops != null && spawns != null && registry != null && spawnManagerClass != null,
                "the loot and spawn registrars are not in the build yet");
        drops.getMethod("registerDrops").invoke(null);
        spawns.getMethod("registerSpawns").invoke(null);
        Object lootTables = registry.getMethod("getInstance").invoke(null);
        Map<?, ?> lists = toMap(field(lootTables, "lists"));
        for (Object loot : lists.values()) {
            for (Object entry : (Iterable<?>) field(loot, "entries")) checkItem((String) field(entry, "itemId"));
        }
        Object spawnManager = spawnManagerClass.getMethod("getInstance").invoke(null);
        for (Object template : ((Map<?, ?>) field(spawnManager, "templates")).values()) {
            checkCreature((String) field(template, "id"));
            for (Object alias : (Iterable<?>) field(template, "aliases")) {
                if (!lists.containsKey(alias)) checkItem(((String) alias).replaceFirst("^\\d+ ", ""));
            }
        }
        Set<?> creatureLists = ((Map<?, ?>) field(spawnManager, "creatureLists")).keySet();
        for (String path : assets) {
            if (path.endsWith(".json") && path.startsWith("creatures/")) {
                JsonValue j = new JsonReader().parse(Gdx.files.internal(path));
                if (j.has("drops")) {
                    JsonValue d = j.get("drops");
                    String list = d.get(0).isString() ? d.getString(0) : d.get(0).getString("itemlist", null);
                    if (list != null) assertTrue(lists.containsKey(list), path + ": " + list);
                }
            }
            if (!path.endsWith(".tmx")) continue;
            TiledMap map = new TmxMapLoader().load(path);
            for (Map<String, String> o : objects(map)) {
                if ("itemlist".equals(o.get("type"))) assertTrue(lists.containsKey(o.get("name")), path);
                if ("creaturespawner".equals(o.get("type"))) {
                    for (String id : o.get("list").split(",")) assertTrue(creatureLists.contains(id), path + ": " + id);
                }
            }
            map.dispose();
        }
    }

    private static Map<?, ?> toMap(Object objectMap) {
        Map<Object, Object> result = new HashMap<>();
        for (Object e : (Iterable<?>) objectMap) {
            com.badlogic.gdx.utils.ObjectMap.Entry<?, ?> entry = (com.badlogic.gdx.utils.ObjectMap.Entry<?, ?>) e;
            result.put(entry.key, entry.value);
        }
        return result;
    }
}
