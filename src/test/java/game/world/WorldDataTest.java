/*
 * Checks the shipped game data against what the game's loaders read. start() runs once before the
 * tests: it lists every file under the folder that holds assets.txt, reads the special-objects
 * tileset's per-tile properties, and collects the texture pack's region names. The map test loads
 * every .tmx and checks its tiles, object references, portals and episode reachability. The other
 * two tests check item and creature JSON through the shared checkItem, checkCreature and
 * checkFrame, and reach the private tables of the loot and spawn registries by reflection.
 */
package game.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.script.ResourceRegistry;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import world.TestWorld;

/**
 * The shipped data: every map parses with its tilesets, its portals lead to maps that exist, each
 * episode is walked from its start map, and the items and creatures that maps, loot tables and
 * spawn tables name are files with the fields their loaders read.
 */
@ExtendWith(TestWorld.Headless.class)
class WorldDataTest {
    /** Every file of the shipped data. */
    private static final List<String> files = new ArrayList<>();
    /**
     * Properties of each special-objects tile, keyed by the same gid string that properties()
     * builds from a map object's gid.
     */
    private static final Map<String, Map<String, String>> specialTiles = new HashMap<>();
    /**
     * Region names of the texture pack; a ranged weapon's projectile must be one of them.
     */
    private static final Set<String> packRegions = new HashSet<>();

    @BeforeAll
    static void start() throws Exception {
        // The data root is the classpath folder of assets.txt, so each entry of files is a
        // root-relative path that can be compared with paths named inside maps and JSON and passed
        // to Gdx.files.internal.
        Path root = Paths.get(WorldDataTest.class.getResource("/assets.txt").toURI()).getParent();
        try (java.util.stream.Stream<Path> all = Files.walk(root)) {
            // relativize yields platform separators, so backslashes are turned into slashes to
            // match the forward-slash paths in the data.
            all.filter(Files::isRegularFile).forEach(f -> files.add(root.relativize(f).toString().replace('\\', '/')));
        }
        for (XmlReader.Element tile : new XmlReader().parse(Gdx.files.internal("tilesets/specialobjects.tsx")).getChildrenByName("tile")) {
            Map<String, String> props = new HashMap<>();
            for (XmlReader.Element p : tile.getChildByName("properties").getChildrenByName("property")) {
                props.put(p.getAttribute("name"), p.getAttribute("value"));
            }
            // Keyed by 4097 plus the tile's id as a decimal string; for example, tile id 3 is
            // stored under "4100", which is what an object with gid 4100 looks up.
            specialTiles.put(String.valueOf(4097 + tile.getIntAttribute("id")), props);
        }
        FileHandle pack = Gdx.files.internal("texturepacks/pack.pack");
        // TextureAtlasData parses the pack file without creating textures, so only the region
        // names are taken.
        for (TextureAtlas.TextureAtlasData.Region region : new TextureAtlas.TextureAtlasData(pack, pack.parent(), false).getRegions()) {
            packRegions.add(region.name);
        }
    }

    /** Object properties as Level reads them: the special-objects tile's first, then the object's own. */
    private static Map<String, String> properties(MapObject object) {
        Map<String, String> result = new HashMap<>();
        MapProperties props = object.getProperties();
        // An object with no gid gets no tileset defaults; a gid with no entry makes putAll receive
        // null and throw, which fails the test.
        if (props.containsKey("gid")) result.putAll(specialTiles.get(props.get("gid").toString()));
        // The object's own properties go in second so they override the tile's; every value is
        // flattened to a string.
        props.getKeys().forEachRemaining(key -> result.put(key, props.get(key).toString()));
        return result;
    }

    private static List<Map<String, String>> objects(TiledMap map) {
        List<Map<String, String>> result = new ArrayList<>();
        // Only the layer named "Special objects" is read, and each object becomes one merged
        // property map.
        for (MapObject object : map.getLayers().get("Special objects").getObjects()) result.add(properties(object));
        return result;
    }

    @Test
    void mapsParseAndPortalsLeadToMapsThatExist() {
        // Merged objects per map path, kept so that portal and episode checks can look at target
        // maps after every map has loaded.
        Map<String, List<Map<String, String>>> maps = new HashMap<>();
        for (String path : files) {
            if (!path.endsWith(".tmx")) continue;
            TiledMap map = new TmxMapLoader().load(path);
            TiledMapTileLayer terrain = (TiledMapTileLayer) map.getLayers().get("Terrain");
            assertNotNull(terrain, path);
            for (int y = 0; y < terrain.getHeight(); y++) {
                for (int x = 0; x < terrain.getWidth(); x++) {
                    // Every Terrain cell must hold a tile, and its id must be from 1 to 4096,
                    // below the range used by the special-object keys.
                    int id = terrain.getCell(x, y).getTile().getId();
                    assertTrue(id >= 1 && id < 4097, path + " has tile " + id);
                }
            }
            maps.put(path, objects(map));
            for (Map<String, String> o : maps.get(path)) {
                String type = o.get("type");
                assertNotNull(type, path);
                // Creature and item references must be exact root-relative entries of files.
                if ("creature".equals(type)) assertTrue(files.contains(o.get("creature")), path + ": " + o.get("creature"));
                if ("item".equals(type)) assertTrue(files.contains(o.get("item")), path + ": " + o.get("item"));
            }
            // Frees the tileset textures the loader created for this map.
            map.dispose();
        }
        for (Map.Entry<String, List<Map<String, String>>> entry : maps.entrySet()) {
            for (Map<String, String> o : entry.getValue()) {
                String target = o.get("map");
                // Only portals with a target map are checked; portals without one are skipped.
                if (!"portal".equals(o.get("type")) || target == null) continue;
                assertTrue(maps.containsKey(target), entry.getKey() + " leads to missing " + target);
                // The player arrives at the marker named like the portal (SaveSlot.transitionLevel)
                boolean arrival = maps.get(target).stream().anyMatch(p -> "marker".equals(p.get("type")) && o.get("portal").equals(p.get("name")));
                assertTrue(arrival, target + " has no arrival marker " + o.get("portal"));
            }
        }
        for (String episode : files) {
            // Matches one-digit episode folders only, such as episodes/ep1/episode.json.
            if (!episode.matches("episodes/ep[0-9]/episode.json")) continue;
            JsonValue info = new JsonReader().parse(Gdx.files.internal(episode));
            String start = info.getString("startmap");
            // The start map must be among the loaded maps; otherwise maps.get returns null and the
            // stream call throws.
            assertTrue(maps.get(start).stream().anyMatch(o -> "playerstart".equals(o.get("type"))), start);
            if (info.has("worldmap_background")) assertTrue(files.contains(info.getString("worldmap_background")), episode);
            // Every map of the episode that has a portal is reached from the start map
            Set<String> seen = new HashSet<>();
            // pop takes from the head and add appends to the tail, so maps are visited breadth
            // first.
            ArrayDeque<String> queue = new ArrayDeque<>(List.of(start));
            while (!queue.isEmpty()) {
                String map = queue.pop();
                // Targets that are not loaded maps are dropped, and seen.add returns false for a
                // map already expanded, so portal cycles end.
                if (!maps.containsKey(map) || !seen.add(map)) continue;
                // Any object with a map property counts as a link, not only portals.
                for (Map<String, String> o : maps.get(map)) if (o.get("map") != null) queue.add(o.get("map"));
            }
            // The folder keeps its trailing slash, so "episodes/ep1/" cannot be a prefix of
            // another episode's folder.
            String folder = episode.substring(0, episode.lastIndexOf('/') + 1);
            for (Map.Entry<String, List<Map<String, String>>> entry : maps.entrySet()) {
                boolean hasPortal = entry.getValue().stream().anyMatch(o -> "portal".equals(o.get("type")));
                // Maps without a portal, and maps outside this episode's folder, are not required
                // to be reached.
                if (entry.getKey().startsWith(folder) && hasPortal) {
                    assertTrue(seen.contains(entry.getKey()), entry.getKey() + " is not reached from " + start);
                }
            }
        }
    }

    /** The fields game.world.Item reads for the item's type. */
    private static void checkItem(String path) {
        // Existence is checked first so a missing file fails with its path rather than a parse
        // exception.
        assertTrue(Gdx.files.internal(path).exists(), path);
        JsonValue j = new JsonReader().parse(Gdx.files.internal(path));
        assertNotNull(j.getString("name"), path);
        assertNotNull(j.getString("description"), path);
        checkFrame(path, j.get("image"));
        // A missing type counts as junk, which needs no further fields.
        switch (j.getString("type", "junk")) {
            // The bare getInt calls are kept for their throw: JsonValue getters without a default
            // fail when the field is missing.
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
            // An unknown type fails and names the type.
            default: throw new AssertionError(path + " has type " + j.getString("type"));
        }
        // sounds holds groups, and each group holds file paths; every path must exist.
        if (j.has("sounds")) for (JsonValue group : j.get("sounds")) for (JsonValue s : group) assertTrue(Gdx.files.internal(s.asString()).exists(), path);
        // Building the Item as the game does catches any field these checks miss.
        new Item(j, path, new ResourceRegistry());
    }

    /** A frame [image, column, row] names a 16x16 cell inside an image next to the JSON. */
    private static void checkFrame(String path, JsonValue frame) {
        // The frame's first element is an image path, resolved against the JSON file's folder.
        FileHandle image = app.util.PathUtils.resolve(Gdx.files.internal(path).parent(), frame.getString(0));
        assertTrue(image.exists(), path + ": " + image.path());
        Pixmap pixmap = new Pixmap(image);
        // Column and row count from zero, so a frame at column 2, row 0 needs an image at least 48
        // wide and 16 high.
        assertTrue((frame.getInt(1) + 1) * 16 <= pixmap.getWidth() && (frame.getInt(2) + 1) * 16 <= pixmap.getHeight(), path);
        pixmap.dispose();
    }

    /** The fields game.world.CreatureDefinition reads. */
    private static void checkCreature(String path) {
        assertTrue(Gdx.files.internal(path).exists(), path);
        JsonValue j = new JsonReader().parse(Gdx.files.internal(path));
        assertNotNull(j.getString("name"), path);
        assertNotNull(j.getString("type"), path);
        // Each graphics definition holds animations, each animation holds frames, and each frame
        // is checked.
        for (JsonValue def : j.get("graphics")) {
            for (JsonValue animation : def.get("animations")) for (JsonValue frame : animation) checkFrame(path, frame);
        }
        new CreatureDefinition(j, path);
        // mind is optional, but when present it must be one of the eight listed names.
        if (j.has("mind")) assertTrue(List.of("coward", "passive", "guard", "aggressive", "berserk", "follow", "follow_coward", "follow_closely").contains(j.getString("mind")), path);
    }

    @Test
    void itemsAndCreaturesHaveTheFieldsTheirLoadersRead() {
        for (String path : files) {
            // Items live both in the shared items folder and in each episode's items folder.
            if (path.endsWith(".json") && (path.startsWith("items/") || path.matches("episodes/ep[0-9]/items/.*"))) checkItem(path);
            if (path.endsWith(".json") && path.startsWith("creatures/")) checkCreature(path);
        }
        // With a wrong root, files would be empty and the loops would pass on nothing; this entry
        // guards against that.
        assertTrue(files.contains("creatures/human/human.json"));
    }

    /** The registries keep their tables private; the test reads them as they are. */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    @SuppressWarnings("unchecked")
    void lootAndSpawnTablesNameFilesThatLoad() throws Exception {
        // These registration calls fill the singletons, so they run before the tables are read.
        app.content.LootTables.registerDrops();
        app.content.SpawnTables.registerSpawns();
        LootTables lists = LootTables.getInstance();
        for (Object loot : ((ObjectMap<?, ?>) field(lists, "lists")).values()) {
            for (Object entry : (Array<?>) field(loot, "entries")) checkItem((String) field(entry, "itemId"));
        }
        SpawnManager spawnManager = SpawnManager.getInstance();
        for (NameBuilder template : ((Map<String, NameBuilder>) field(spawnManager, "templates")).values()) {
            checkCreature(template.getId());
            for (String alias : template.getAliases()) {
                // An alias that names a loot list is covered by the list checks; any other alias
                // is an item path, possibly led by a count and a space, as in "2 items/gem.json",
                // which becomes "items/gem.json".
                if (!lists.hasList(alias)) checkItem(alias.replaceFirst("^\\d+ ", ""));
            }
        }
        // The keys are the creature list ids that a spawner may name.
        Set<?> creatureLists = ((Map<?, ?>) field(spawnManager, "creatureLists")).keySet();
        for (String path : files) {
            if (path.endsWith(".json") && path.startsWith("creatures/")) {
                JsonValue j = new JsonReader().parse(Gdx.files.internal(path));
                if (j.has("drops")) {
                    JsonValue d = j.get("drops");
                    // The first drop is either a list name or an object whose itemlist field names
                    // one; an object without that field gives null and is skipped.
                    String list = d.get(0).isString() ? d.getString(0) : d.get(0).getString("itemlist", null);
                    if (list != null) assertTrue(lists.hasList(list), path + ": " + list);
                }
            }
            if (!path.endsWith(".tmx")) continue;
            TiledMap map = new TmxMapLoader().load(path);
            for (Map<String, String> o : objects(map)) {
                if ("itemlist".equals(o.get("type"))) assertTrue(lists.hasList(o.get("name")), path);
                if ("creaturespawner".equals(o.get("type"))) {
                    // list is split on commas as written, and each id must be a key of
                    // creatureLists.
                    for (String id : o.get("list").split(",")) assertTrue(creatureLists.contains(id), path + ": " + id);
                }
            }
            map.dispose();
        }
    }
}
