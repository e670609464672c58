/*
 * Builds a grid level from a Tiled map. The Terrain layer becomes a row-major tile array with a
 * parallel array of flag shorts. Map properties set fog, tint, music, world-map data and ambient
 * audio, and each object on the Special objects layer becomes a creature, item, portal, event,
 * marker, arrow or sound source at cell coordinates. At run time the flags track seen and dirty
 * tiles and cache 4-bit edge patterns taken from each tile's 3x3 neighbourhood, which every flag
 * change refreshes. Tile edits replace entries of the tile array, and saving stores the flags plus
 * a run-length diff against the tiles first loaded, so read must be called on a Level built from
 * the same map.
 */
package world;

import com.badlogic.gdx.graphics.Color;

import app.core.Direction;
import app.io.Buffer;
import geom.LegacyPos;
import geom.Point;
import app.io.Saveable;
import app.game.AttackType;
import com.badlogic.gdx.utils.Array;
import app.game.SaveSlot;
import app.text.Strings;
import app.pool.Pools;
import app.text.ObjectArrayUtils;
import app.text.StringUtils;
import app.util.color.ColorUtils;
import game.world.Item;
import game.world.LootTables;
import game.world.CreatureDefinition;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

// A level loaded from a Tiled map: its tiles, the per-tile visibility flags and
// the special objects (creatures, items, portals, events, ...) placed on it.
public class Level implements Saveable {
    /**
     * Save-format versions accepted by read; write always emits the highest one. Version 0 stores
     * id and flags per tile, 1 stores all flags first and then a run-length tile diff, 2 adds
     * tutorial arrows, and 3 adds an optional overlay colour.
     */
    private final static int FORMAT_ORIGINAL = 0;
    private final static int FORMAT_GZIPPED = 1;
    private final static int FORMAT_GZIPPED_WITH_ARROWS = 2;
    private final static int FORMAT_WITH_OVERLAY_COLOR = 3;

    // Marks a tile that differs from the original one in the saved tile list
    private final static int TRUE = 0;

    /**
     * Supplies the tile registry, the tileset registry and the asset manager used for every tile
     * and map lookup.
     */
    private final app.game.Level game;
    /**
     * Current tiles, indexed y * width + x; breaking, door swaps, pasted areas and revealFrom
     * replace entries here.
     */
    private final Array<Tile> tiles;
    /**
     * Tiles as first loaded from the map. write compares against them, and read restores unchanged
     * runs from them.
     */
    private final Array<Tile> originalTiles;
    private final short[] tileFlags; // bit 0: seen, bit 1: dirty, bits 2-5: edge pattern of seen tiles, bits 6-9: edge pattern of dirty tiles
    /**
     * Size in cells, taken from the Terrain layer; every per-tile array is indexed y * width + x
     * with these bounds.
     */
    private final short width, height;
    /**
     * overlayColor comes from setOverlayColor or a save and, when non-null, replaces tint in
     * getTint.
     */
    private Color fogColor, tint, overlayColor;
    private Point playerStart;
    /**
     * Filled by the constructor and handed out once through takeCreatures and takeItems.
     */
    private Array<Creature> creatures;
    private Array<ItemStack> items;
    /**
     * This collection and the ones below are created only when the map holds an object of that
     * kind, so each stays null otherwise.
     */
    private Array<CreatureSpawner> creatureSpawners;
    private com.badlogic.gdx.utils.ObjectMap<Point, String> texts;
    private com.badlogic.gdx.utils.ObjectMap<Point, Direction> signposts;
    private com.badlogic.gdx.utils.ObjectMap<Point, Trigger> portals; // for both named portals and autoportals
    private Array<WalkEvent> walkEvents;
    private Array<Point> forceOpaqueTiles;
    private Array<Point> forceVisibleTiles;
    private Array<Marker> markers;
    private com.badlogic.gdx.utils.ObjectMap<Point, NamedToggle> tutorialArrows;
    private Array<String> generatedSongs;
    private Array<com.badlogic.gdx.audio.Sound> ambientSounds;
    private Array<AmbientSoundSource> ambientSoundSources;
    /**
     * ambientTimer counts down seconds to the next ambient sound; the interval bounds default to 5
     * and 10 seconds.
     */
    private float ambientTimer, ambientMinInterval, ambientMaxInterval;
    private final com.badlogic.gdx.audio.Sound ambientSoundLoop;
    private final String name;
    /**
     * Parsed from the "worldmap_pos", "worldmap_size" and "worldmap_reveal" properties, each null
     * when absent.
     */
    private final LegacyPos worldmapPos;
    private final LegacyPos worldmapSize;
    private final String worldmapReveal;
    private final HashSet<String> music; // null on a map without music
    /**
     * Never null; it stays empty when "music_secondary" is absent.
     */
    private final HashSet<String> secondaryMusic;
    /**
     * Split from the comma-separated "parallax" property, or null when absent.
     */
    private final Array<String> parallax;

    /**
     * A named event on one cell; its type decides which lookup reports it.
     */
    private class WalkEvent {
        public final int x, y;
        public final String name;
        public final WalkType type;

        public WalkEvent(int x, int y, String name, WalkType type) {
            this.x = x;
            this.y = y;
            this.name = name;
            this.type = type;
        }
    }

    /**
     * WALK is always reported by getWalkEvents, WALK_ONLY_WHEN_TARGET only when the caller passes
     * onlyWhenTarget, and TILE_CHANGE only by getTileChangeEvents.
     */
    public enum WalkType {
        WALK,
        WALK_ONLY_WHEN_TARGET,
        TILE_CHANGE
    }

    /**
     * A labelled point; labels may repeat, and getMarkers returns all points with one label.
     */
    private class Marker {
        public final Point position;
        public final String label;

        public Marker(Point position, String label) {
            this.position = position;
            this.label = label;
        }
    }

    /**
     * Its sounds join the candidate pool in updateAmbientSounds only while the player is within
     * radius of position, as measured by Point.distance.
     */
    private static class AmbientSoundSource {
        public final Point position;
        public final Array<com.badlogic.gdx.audio.Sound> sounds;
        public final short radius;

        public AmbientSoundSource(Point position, Array<com.badlogic.gdx.audio.Sound> sounds, short radius) {
            this.position = position;
            this.sounds = sounds;
            this.radius = radius;
        }
    }

    /**
     * Tells loadArea which items to drop on pasted tiles: none, all, or only those on new tiles
     * that are neither containers nor walkable.
     */
    public enum RemovalMode {
        DO_NOT_REMOVE,
        REMOVE_ALL,
        REMOVE_UNDER_OBSTACLES
    }

    /**
     * Constructor that parses information from a Tiled map.
     *
     * @param tiledMap parse information from
     */
    public Level(app.game.Level game, com.badlogic.gdx.maps.tiled.TiledMap tiledMap, SaveSlot saveSlot, boolean initialMap) {
        // Parsing runs in this order: Terrain tiles and default flags, map properties, each
        // special object, autoportal directions, then the first ambient delay. Unknown object
        // types, bad song tags, bad signpost directions, bad stack ranges and misplaced
        // autoportals throw a RuntimeException and abort construction.
        this.game = game;

        // Find terrain layer
        com.badlogic.gdx.maps.MapLayers layers = tiledMap.getLayers();
        // The map must have a tile layer named "Terrain"; its width and height fix the level size.
        com.badlogic.gdx.maps.tiled.TiledMapTileLayer map = (com.badlogic.gdx.maps.tiled.TiledMapTileLayer) layers.get("Terrain");

        // Initialize tile data from the terrain layer
        tiles = new Array<>(true, map.getWidth() * map.getHeight(), Tile.class);
        originalTiles = new Array<>(true, map.getWidth() * map.getHeight(), Tile.class);
        tileFlags = new short[map.getWidth() * map.getHeight()];
        Arrays.fill(tileFlags, (short) 0); // Sets all bits to zero
        width = (short) map.getWidth();
        height = (short) map.getHeight();
        // i is reused later for interval parsing and as the object-loop counter; j walks the flags
        // in the same row-major order as the tile arrays.
        int i = 0, j = 0;
        boolean explored = false;
        for (int y = 0; y < map.getHeight(); y++) {
            for (int x = 0; x < map.getWidth(); x++) {
                // Every Terrain cell must hold a tile. Both arrays receive the same Tile object,
                // so an untouched level compares as unchanged when written.
                com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell tile = map.getCell(x, y);
                int id = tile.getTile().getId();
                Tile item = game.getTileRegistry().get(id);
                tiles.add(item);
                originalTiles.add(item);
                // Tiles explored by default start with only BIT_SEEN set, not dirty.
                if (item.isExploredByDefault()) {
                    tileFlags[j] = BIT_SEEN;
                    explored = true;
                }
                j++;
            }
        }
        // Edge patterns are computed only when some tile starts out seen; otherwise every flag,
        // pattern bits included, stays zero.
        if (explored) {
            recomputeAllTileEdges();
        }

        // Set default values
        fogColor = Color.BLACK;
        tint = null;
        playerStart = null;
        creatures = null;
        items = null;
        creatureSpawners = null;
        texts = null;
        portals = null;
        tutorialArrows = null;

        // Optional properties
        com.badlogic.gdx.maps.MapProperties properties = tiledMap.getProperties();
        if (properties.containsKey("fog")) fogColor = ColorUtils.parseColor((String) properties.get("fog"));
        if (properties.containsKey("tint")) tint = ColorUtils.parseColor((String) properties.get("tint"));
        // The comma-separated "generate" list is kept as given, in order.
        if (properties.containsKey("generate")) {
            generatedSongs = new Array<>(true, 0, String.class);
            generatedSongs.addAll(((String) properties.get("generate")).split(","));
        }
        // Each comma-separated name is loaded through saveSlot.loadAsset, keeping the order of the
        // list.
        if (properties.containsKey("ambient_sounds")) {
            String[] sounds = properties.get("ambient_sounds").toString().split(",");
            ambientSounds = new Array<>(true, sounds.length, com.badlogic.gdx.audio.Sound.class);
            for (String sound : sounds) {
                ambientSounds.add(saveSlot.loadAsset(sound, com.badlogic.gdx.audio.Sound.class));
            }
        }
        ambientMinInterval = 5f;
        ambientMaxInterval = 10f;
        // Accepts either one number or "min-max", split at the first '-'. For example, "3-8" gives
        // min 3 and max 8, and "4" makes both bounds 4.
        if (properties.containsKey("ambient_sounds_interval")) {
            String interval = properties.get("ambient_sounds_interval").toString();
            i = interval.indexOf('-');
            if (i < 0) {
                ambientMinInterval = ambientMaxInterval = Float.parseFloat(interval);
            } else {
                ambientMinInterval = Float.parseFloat(interval.substring(0, i));
                ambientMaxInterval = Float.parseFloat(interval.substring(i + 1));
            }
        }
        if (properties.containsKey("ambient_sound_loop")) {
            ambientSoundLoop = saveSlot.loadAsset(properties.get("ambient_sound_loop").toString(), com.badlogic.gdx.audio.Sound.class);
        } else {
            ambientSoundLoop = null;
        }
        if (properties.containsKey("name")) {
            name = (String) properties.get("name");
        } else {
            name = null;
        }
        if (properties.containsKey("worldmap_pos")) {
            // Expects "x,y"; the first value is parsed with Integer.parseInt and the second with
            // ColorUtils.parseInt.
            String[] values = properties.get("worldmap_pos").toString().split(",");
            worldmapPos = new LegacyPos(Integer.parseInt(values[0]), ColorUtils.parseInt(values[1]));
        } else {
            worldmapPos = null;
        }
        if (properties.containsKey("worldmap_size")) {
            String[] values = properties.get("worldmap_size").toString().split(",");
            worldmapSize = new LegacyPos(ColorUtils.parseInt(values[0]), ColorUtils.parseInt(values[1]));
        } else {
            worldmapSize = null;
        }
        if (properties.containsKey("worldmap_reveal")) {
            worldmapReveal = properties.get("worldmap_reveal").toString();
        } else {
            worldmapReveal = null;
        }
        // Every comma-separated tag must appear in AttackType.songTags, or construction stops with
        // an exception naming the tag.
        if (properties.containsKey("music")) {
            music = new HashSet<>();
            for (String value : StringUtils.split(properties.get("music").toString(), ",")) {
                if (!ObjectArrayUtils.contains(AttackType.songTags, value)) {
                    throw new RuntimeException("Invalid song tag \"" + value + "\"!");
                } else {
                    music.add(value);
                }
            }
        } else {
            music = null;
        }
        // The set is created even without the property, so getSecondaryMusic never returns null.
        secondaryMusic = new HashSet<>();
        if (properties.containsKey("music_secondary")) {
            for (String value : StringUtils.split(properties.get("music_secondary").toString(), ",")) {
                if (!ObjectArrayUtils.contains(AttackType.songTags, value)) {
                    throw new RuntimeException("Invalid song tag \"" + value + "\"!");
                } else {
                    secondaryMusic.add(value);
                }
            }
        }
        if (properties.containsKey("parallax")) {
            parallax = StringUtils.split((String) properties.get("parallax"), ",");
        } else {
            parallax = null;
        }

        // Rest of the objects come from the special objects layer, scaled to cell coordinates
        Random random = new Random();
        // Autoportal positions are gathered so each one's rank along its edge can be computed once
        // all objects are read.
        Array<Point> autoportals = new Array<>(true, 0, Point.class);
        com.badlogic.gdx.maps.MapObjects specialObjects = layers.get("Special objects").getObjects();
        for (i = 0; i < specialObjects.getCount(); ++i) {
            com.badlogic.gdx.maps.MapObject component = specialObjects.get(i);

            // Find position of object in map pixels, then scale it to cells
            com.badlogic.gdx.math.Vector2 point = new com.badlogic.gdx.math.Vector2();
            // For rectangles, the code takes the corner with the smallest x and largest y, then
            // shifts it by (8, -8) pixels. For example, a 16x16 rectangle at (32, 48) has centre
            // (40, 56), corner (32, 64), shifted (40, 56), and after scaling by 1/16 it is (2.5,
            // 3.5), which becomes cell (2, 3).
            if (component instanceof com.badlogic.gdx.maps.objects.RectangleMapObject) {
                com.badlogic.gdx.math.Rectangle area = ((com.badlogic.gdx.maps.objects.RectangleMapObject) component).getRectangle();
                com.badlogic.gdx.math.Vector2 origin = new com.badlogic.gdx.math.Vector2();
                com.badlogic.gdx.math.Vector2 size = new com.badlogic.gdx.math.Vector2();
                area.getCenter(origin);
                area.getSize(size);
                point.x = origin.x - size.x / 2;
                point.y = origin.y + size.y / 2;
                point.add(8f, -8f);
            } else if (component instanceof com.badlogic.gdx.maps.objects.PolygonMapObject) {
                ((com.badlogic.gdx.maps.objects.PolygonMapObject) component).getPolygon().getCentroid(point);
                point.add(8f, -8f);
            } else if (component instanceof com.badlogic.gdx.maps.objects.TextureMapObject) {
                com.badlogic.gdx.maps.objects.TextureMapObject sprite = (com.badlogic.gdx.maps.objects.TextureMapObject) component;
                // Texture objects use their sprite position shifted by 8 pixels on both axes.
                point.x = sprite.getX() + 8;
                point.y = sprite.getY() + 8;
            } else {
                throw new RuntimeException("Special object \"" + component.getName() + "\" has unknown instance!");
            }
            // Converts pixels to cells at 16 pixels per cell; the later (short) casts drop the
            // fraction.
            point.scl(1f / 16f);

            // Collect properties of the object's tile first, then the object's own properties
            com.badlogic.gdx.utils.ObjectMap<String, String> collectedProperties = new com.badlogic.gdx.utils.ObjectMap<>();
            com.badlogic.gdx.maps.MapProperties componentProperties = component.getProperties();
            // Tile-based objects carry a "gid". After masking, a fixed offset is subtracted to get
            // the tileset registry key, and the tile's properties are copied first so the object's
            // own properties override them.
            if (componentProperties.containsKey("gid")) {
                // The loader keeps the flip flags in the top three bits of the stored gid.
                int gid = (Integer) componentProperties.get("gid") & 0x1FFFFFFF;
                collectedProperties.putAll(game.getTilesetRegistry().get(gid - 0x1001).getProperties());
            }
            // Each object property is stored as its toString value and overwrites any tile
            // property with the same key.
            for (Iterator<String> iterator = componentProperties.getKeys(); iterator.hasNext(); ) {
                String key = iterator.next();
                collectedProperties.put(key, componentProperties.get(key).toString());
            }
            String objectType = collectedProperties.get("type");
            if (objectType == null) throw new RuntimeException("Found special object without type from " + point + "!");

            // Place different kind of object depending on its type
            if (objectType.equals("playerstart")) {
                playerStart = new Point((short) point.x, (short) point.y);
            } else if (objectType.equals("creature")) {
                // The "id/instances/seed" form keeps the object only when
                // saveSlot.nextSeededInt(instances, seed) returns id. For example, "1/3/s" keeps
                // it only when that draw gives 1; otherwise continue skips to the next object.
                // Creatures apply this check whatever initialMap is.
                String temp = collectedProperties.get("random_location");
                if (temp != null) {
                    Array<String> tokens = StringUtils.split(temp, "/");
                    if (tokens.size != 3) throw new RuntimeException("Invalid random location!");
                    int id = Integer.parseInt(tokens.get(0).strip());
                    int instances = Integer.parseInt(tokens.get(1).strip());
                    String seed = tokens.get(2);
                    if (saveSlot.nextSeededInt(instances, seed) != id) continue;
                }
                String creatureName = collectedProperties.get("creature");
                // The creature is built from its definition asset, and the optional properties
                // below override its look and stats afterwards.
                Creature creature = new Creature(saveSlot.loadAsset(creatureName, CreatureDefinition.class), (short) point.x, (short) point.y, true, collectedProperties, saveSlot);
                String skinColor = collectedProperties.get("skin_color");
                if (skinColor != null) creature.setSkinColor(ColorUtils.parseColor(skinColor), saveSlot);
                String hairColor = collectedProperties.get("hair_color");
                if (hairColor != null) creature.setHairColor(ColorUtils.parseColor(hairColor), saveSlot);
                String bald = collectedProperties.get("bald");
                // Only the exact text "true" makes the creature bald.
                if (bald != null && bald.equals("true")) creature.setBald(true, saveSlot);
                String title = collectedProperties.get("identifier");
                if (title != null) creature.setTitle(title);
                String nickname = collectedProperties.get("name");
                if (nickname != null) creature.setCustomName(nickname);
                String health = collectedProperties.get("hp");
                if (health != null) creature.setHealth(ColorUtils.parseInt(health));
                String level = collectedProperties.get("level");
                if (level != null) creature.setLevel(ColorUtils.parseInt(level), null, false);
                String tint = collectedProperties.get("tint");
                if (tint != null) creature.setTint(ColorUtils.parseColor(tint));
                if (creatures == null) creatures = new Array<>(false, 0, Creature.class);
                creatures.add(creature);
            } else if (objectType.equals("item")) {
                // Items are placed only when initialMap is true; otherwise item objects are
                // ignored.
                if (initialMap) {
                    String temp = collectedProperties.get("random_location");
                    if (temp != null) {
                        Array<String> tokens = StringUtils.split(temp, "/");
                        if (tokens.size != 3) throw new RuntimeException("Invalid random location!");
                        int id = Integer.parseInt(tokens.get(0).strip());
                        int instances = Integer.parseInt(tokens.get(1).strip());
                        String seed = tokens.get(2);
                        if (saveSlot.nextSeededInt(instances, seed) != id) continue;
                    }
                    String itemName = collectedProperties.get("item");
                    Item item = saveSlot.loadAsset(itemName, Item.class);
                    ItemStack itemStack = new ItemStack(item, new Point((short) point.x, (short) point.y));
                    // "stack" is one number or "min-max". For example, "2-4" gives 2 + nextInt(3),
                    // so 2, 3 or 4; a max below the min throws.
                    if (collectedProperties.containsKey("stack")) {
                        temp = collectedProperties.get("stack");
                        if (temp.indexOf('-') < 0) {
                            itemStack.setCount(ColorUtils.parseInt(temp));
                        } else {
                            String[] tokens = temp.split("-");
                            int amountMin = ColorUtils.parseInt(tokens[0]);
                            int amountMax = ColorUtils.parseInt(tokens[1]);
                            if (amountMax < amountMin)
                                throw new RuntimeException("Invalid item stack range: " + amountMin + " - " + amountMax);
                            int amount = amountMin + random.nextInt(amountMax - amountMin + 1);
                            itemStack.setCount(amount);
                        }
                    }
                    if (items == null) items = new Array<>(false, 0, ItemStack.class);
                    items.add(itemStack);
                }
            } else if (objectType.equals("itemlist")) {
                if (initialMap) {
                    // Without "probability" the threshold is 999, and nextFloat is below 1, so the
                    // roll always passes. A value of "0.25" passes about a quarter of the time.
                    // rollItem may return null, and then nothing is added, although the items
                    // array may already have been created empty.
                    float odds = collectedProperties.containsKey("probability") ? Float.parseFloat(collectedProperties.get("probability")) : 999f;
                    if (random.nextFloat() <= odds) {
                        if (items == null) items = new Array<>(false, 0, ItemStack.class);
                        String itemListName = collectedProperties.get("name");
                        ItemStack itemStack = LootTables.getInstance().rollItem(itemListName, new Point((short) point.x, (short) point.y), saveSlot);
                        if (itemStack != null) items.add(itemStack);
                    }
                }
            } else if (objectType.equals("creaturespawner")) {
                if (creatureSpawners == null) creatureSpawners = new Array<>(false, 0, CreatureSpawner.class);
                // The spawner receives the raw map object as well as the collected properties.
                CreatureSpawner spawner = new CreatureSpawner(new Point((short) point.x, (short) point.y), collectedProperties, component);
                creatureSpawners.add(spawner);
            } else if (objectType.equals("text")) {
                // Literal backslash-n sequences in the text property become real line breaks.
                String text = collectedProperties.get("text").replace("\\n", "\n");
                if (texts == null) texts = new com.badlogic.gdx.utils.ObjectMap<>();
                texts.put(new Point((short) point.x, (short) point.y), text);
            } else if (objectType.equals("signpost")) {
                if (signposts == null) signposts = new com.badlogic.gdx.utils.ObjectMap<>();
                // Only the exact words north, east, south and west are accepted; anything else
                // throws.
                String direction = collectedProperties.get("direction");
                Direction dir;
                if (direction.equals("north")) {
                    dir = Direction.NORTH;
                } else if (direction.equals("east")) {
                    dir = Direction.EAST;
                } else if (direction.equals("south")) {
                    dir = Direction.SOUTH;
                } else if (direction.equals("west")) {
                    dir = Direction.WEST;
                } else {
                    throw new RuntimeException("Invalid signpost direction \"" + direction + "\"!");
                }
                signposts.put(new Point((short) point.x, (short) point.y), dir);
            } else if (objectType.equals("portal")) {
                // A named portal keeps its name and destination map. A second portal on the same
                // cell replaces the first in the map.
                String portalName = collectedProperties.get("portal");
                String mapName = collectedProperties.get("map");
                Point position = new Point((short) point.x, (short) point.y);
                Trigger trigger = new Trigger(portalName, mapName);
                if (portals == null) portals = new com.badlogic.gdx.utils.ObjectMap<>();
                portals.put(position, trigger);
            } else if (objectType.equals("autoportal")) {
                // The autoportal goes both into portals and into the autoportals list; its
                // direction and rank are set after the loop.
                Point autoportal = new Point((short) point.x, (short) point.y);
                Trigger direction = new Trigger();
                if (portals == null) portals = new com.badlogic.gdx.utils.ObjectMap<>();
                portals.put(autoportal, direction);
                autoportals.add(autoportal);
            } else if (objectType.equals("walk_event")) {
                if (walkEvents == null) walkEvents = new Array<>(false, 0, WalkEvent.class);
                String name = collectedProperties.get("name");
                // The event name falls back to the "function" property when "name" is missing.
                if (name == null) name = collectedProperties.get("function");
                WalkEvent walkEvent;
                // Only the exact text "true" makes the event fire solely when the target flag is
                // passed.
                if ("true".equals(collectedProperties.get("only_when_target"))) {
                    walkEvent = new WalkEvent((int) point.x, (int) point.y, name, WalkType.WALK_ONLY_WHEN_TARGET);
                } else {
                    walkEvent = new WalkEvent((int) point.x, (int) point.y, name, WalkType.WALK);
                }
                walkEvents.add(walkEvent);
            } else if (objectType.equals("tile_change_event")) {
                if (walkEvents == null) walkEvents = new Array<>(false, 0, WalkEvent.class);
                String name = collectedProperties.get("name");
                // Tile change events take only "name", with no fallback.
                WalkEvent walkEvent = new WalkEvent((int) point.x, (int) point.y, name, WalkType.TILE_CHANGE);
                walkEvents.add(walkEvent);
            } else if (objectType.equals("force_opaque")) {
                // Forced tiles are consulted by isTransparent and blocksLight before the tile
                // itself.
                if (forceOpaqueTiles == null) forceOpaqueTiles = new Array<>(false, 0, Point.class);
                forceOpaqueTiles.add(new Point((short) point.x, (short) point.y));
            } else if (objectType.equals("force_visible")) {
                if (forceVisibleTiles == null) forceVisibleTiles = new Array<>(false, 0, Point.class);
                forceVisibleTiles.add(new Point((short) point.x, (short) point.y));
            } else if (objectType.equals("marker")) {
                if (markers == null) markers = new Array<>(false, 0, Marker.class);
                markers.add(new Marker(new Point((short) point.x, (short) point.y), collectedProperties.get("name")));
            } else if (objectType.equals("tutorial_arrow")) {
                // A name is required, because getTutorialArrow finds arrows by name.
                String name = collectedProperties.get("name");
                if (name == null) throw new RuntimeException("Tutorial arrow must have name!");
                Point position = new Point((short) point.x, (short) point.y);
                NamedToggle arrow = new NamedToggle(name);
                String arrowVisible = collectedProperties.get("visible");
                if ("true".equals(arrowVisible)) arrow.setActive(true);
                if (tutorialArrows == null) tutorialArrows = new com.badlogic.gdx.utils.ObjectMap<>();
                tutorialArrows.put(position, arrow);
            } else if (objectType.equals("ambient_sound")) {
                // Both "sounds" and "radius" are required. Each source loads its own list of
                // sounds, and radius must fit a short.
                if (collectedProperties.containsKey("sounds")) {
                    String[] sounds = collectedProperties.get("sounds").toString().split(",");
                    Array<com.badlogic.gdx.audio.Sound> sounds2 = new Array<>();
                    for (String sound : sounds) {
                        sounds2.add(saveSlot.loadAsset(sound, com.badlogic.gdx.audio.Sound.class));
                    }
                    String temp = collectedProperties.get("radius");
                    if (temp != null) {
                        short radius = Short.parseShort(temp);
                        if (ambientSoundSources == null) ambientSoundSources = new Array<>();
                        Point soundPoint = new Point((short) point.x, (short) point.y);
                        ambientSoundSources.add(new AmbientSoundSource(soundPoint, sounds2, radius));
                    } else {
                        throw new RuntimeException("Ambient sound source must radius defined!");
                    }
                } else {
                    throw new RuntimeException("Ambient sound source must have \"sounds\" defined!");
                }
            } else {
                throw new RuntimeException("Invalid special object type \"" + objectType + "\"!");
            }
        }
        // Autoportals get their direction from the map edge they lie on, and an order along that edge
        if (portals != null) {
            // Nameless portals are treated as autoportals. The y edges are tested before the x
            // edges, so a corner at (0, 0) becomes SOUTH, and a nameless portal off every edge
            // throws.
            for (com.badlogic.gdx.utils.ObjectMap.Entry<Point, Trigger> entry : portals) {
                Trigger portal = entry.value;
                if (portal.isNameless()) {
                    Point position = entry.key;
                    if (position.y == 0) {
                        portal.setEffect(Direction.SOUTH);
                    } else if (position.y == height - 1) {
                        portal.setEffect(Direction.NORTH);
                    } else if (position.x == 0) {
                        portal.setEffect(Direction.WEST);
                    } else if (position.x == width - 1) {
                        portal.setEffect(Direction.EAST);
                    } else {
                        throw new RuntimeException("Autoportal at " + position + " is not at the edge of map!");
                    }
                    // The rank counts autoportals in the same row (north/south) or column
                    // (east/west) that lie at a lower coordinate. For example, with autoportals on
                    // row 0 at x = 2, 6 and 9, they get ranks 0, 1 and 2.
                    int order = 0;
                    for (Point anotherAutoportal : autoportals) {
                        switch (portal.getEffect()) {
                            case NORTH:
                            case SOUTH:
                                if (position.y == anotherAutoportal.y && position.x > anotherAutoportal.x) ++order;
                                break;
                            case EAST:
                            case WEST:
                                if (position.x == anotherAutoportal.x && position.y > anotherAutoportal.y) ++order;
                                break;
                            default:
                                break;
                        }
                    }
                    portal.setPriority(order);
                }
            }
        }
        // The first delay falls in [0, max - min), so the first ambient sound can come sooner than
        // later ones.
        resetAmbientTimer(random, true);
    }

    /**
     * For example, with min 5 and max 10, the first delay is in [0, 5) and every later delay is in
     * [5, 10). With equal bounds, the first delay is 0 and later ones equal min.
     */
    private void resetAmbientTimer(Random random, boolean first) {
        if (first) {
            ambientTimer = random.nextFloat() * (ambientMaxInterval - ambientMinInterval);
        } else {
            ambientTimer = ambientMinInterval + random.nextFloat() * (ambientMaxInterval - ambientMinInterval);
        }
    }

    /**
     * The masks match the layout noted on tileFlags. The 4-way bits hold the pattern computed from
     * seen flags and the 8-way bits the pattern from dirty flags.
     */
    private static final int BIT_SEEN = 1;
    private static final int BIT_DIRTY = 2;
    private static final int BIT_MASK_EDGE_4WAY = 0b0000000000111100; // 4 bits
    private static final int BIT_MASK_EDGE_8WAY = 0b0000001111000000; // 4 bits

    /**
     * A tile's pattern depends on its eight neighbours, so after a flag change at (x, y) the whole
     * 3x3 block, clipped to the map, is recomputed. The two booleans choose which pattern is
     * refreshed.
     */
    private void refreshNeighbors(int x, int y, boolean compute4Way, boolean compute8Way) {
        for (int y2 = y - 1; y2 <= y + 1; ++y2) {
            if (y2 < 0 || y2 >= height) continue;
            for (int x2 = x - 1; x2 <= x + 1; ++x2) {
                if (x2 < 0 || x2 >= width) continue;
                if (compute4Way) computeTileEdge(x2, y2, true);
                if (compute8Way) computeTileEdge(x2, y2, false);
            }
        }
    }

    /**
     * This full pass is used after bulk flag setup in the constructors.
     */
    private void recomputeAllTileEdges() {
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                computeTileEdge(x, y, true);
                computeTileEdge(x, y, false);
            }
        }
    }

    // Computes the edge pattern of a tile from the seen (or dirty) flags of it and its neighbours.
    private void computeTileEdge(int x, int y, boolean directionMode) {
        // directionMode true reads BIT_SEEN and writes bits 2-5; false reads BIT_DIRTY and writes
        // bits 6-9.
        int mask, temp, shift;
        if (directionMode) {
            mask = BIT_MASK_EDGE_4WAY;
            temp = 0x1;
            shift = 2;
        } else {
            mask = BIT_MASK_EDGE_8WAY;
            temp = 0x2;
            shift = 6;
        }
        // Neighbour indices are computed even for off-map cells, but isOpenAt checks the
        // coordinates first, so such an index is never used, including an index that would wrap
        // into another row.
        int tileIndex = y * width + x;
        boolean c = isOpenAt(x, y, tileIndex, (short) temp);
        boolean n = isOpenAt(x, y + 1, tileIndex + width, (short) temp);
        boolean ne = isOpenAt(x + 1, y + 1, tileIndex + width + 1, (short) temp);
        boolean e = isOpenAt(x + 1, y, tileIndex + 1, (short) temp);
        boolean se = isOpenAt(x + 1, y - 1, tileIndex - width + 1, (short) temp);
        boolean s = isOpenAt(x, y - 1, tileIndex - width, (short) temp);
        boolean sw = isOpenAt(x - 1, y - 1, tileIndex - width - 1, (short) temp);
        boolean w = isOpenAt(x - 1, y, tileIndex - 1, (short) temp);
        boolean nw = isOpenAt(x - 1, y + 1, tileIndex + width - 1, (short) temp);

        // The cases are tested in order and the first match wins. For example, a seen tile whose
        // only unseen neighbour is n fails every earlier case and reaches "n || nw && ne", giving
        // t = 2. An open centre always gives 4, and no open cell gives 0.
        int t;
        if (c || w && e || s && n || ne && se && sw && nw || ne && w && s || se && w && n || sw && e && n
                || nw && e && s || n && se && sw || e && nw && sw || s && ne && nw || w && ne && se) {
            t = 4;
        } else if (w && n || w && ne || sw && n || ne && sw && nw) {
            t = 8;
        } else if (e && n || e && nw || se && n || ne && se && nw) {
            t = 9;
        } else if (w && s || w && se || nw && s || se && sw && nw) {
            t = 12;
        } else if (e && s || e && sw || ne && s || ne && se && sw) {
            t = 13;
        } else if (n || nw && ne) {
            t = 2;
        } else if (e || se && ne) {
            t = 3;
        } else if (s || sw && se) {
            t = 7;
        } else if (w || sw && nw) {
            t = 6;
        } else if (ne && sw) {
            t = 5;
        } else if (se && nw) {
            t = 1;
        } else if (ne) {
            t = 14;
        } else if (se) {
            t = 10;
        } else if (sw) {
            t = 11;
        } else if (nw) {
            t = 15;
        } else {
            t = 0;
        }
        // Only this pattern's four bits are cleared and replaced, so the other pattern and the
        // seen and dirty bits survive. For example, t = 2 with shift 2 ORs in 0b1000.
        tileFlags[tileIndex] = (short) ((tileFlags[tileIndex] & ~mask) | (t << shift));
    }

    /**
     * Off-map cells count as open. Otherwise "open" means the checked bit is clear, that is, not
     * seen or not dirty.
     */
    private boolean isOpenAt(int x, int y, int tileIndex, short flagToCheck) {
        if (x < 0 || x >= width || y < 0 || y >= height) return true;
        return ((tileFlags[tileIndex] & flagToCheck) == 0);
    }

    /**
     * There is no bounds check here or in the next two lookups; coordinates or indices must lie
     * inside the map.
     */
    public Tile tileAt(Point location) {
        return tiles.items[location.y * width + location.x];
    }

    public Tile tileAtCoords(short x, short y) {
        return tiles.items[y * width + x];
    }

    public Tile tileAtIndex(int index) {
        return tiles.items[index];
    }

    public boolean isOutOfBounds(short x, short y) {
        if (x < 0) return true;
        if (x >= width) return true;
        if (y < 0) return true;
        if (y >= height) return true;
        return false;
    }

    public boolean isOutside(short x, short y) { return isOutOfBounds(x, y); }

    public boolean isWalkable(Point location, boolean flying) {
        return isWalkableAt(location.x, location.y, flying);
    }

    /**
     * Flying movers may enter flyable tiles even when they are not walkable. Cells off the map are
     * never walkable.
     */
    public boolean isWalkableAt(short x, short y, boolean flying) {
        if (isOutOfBounds(x, y)) return false;
        Tile tile = tiles.items[y * width + x];
        if (flying && tile.isFlyable()) return true;
        return tile.isWalkable();
    }

    /**
     * There is no bounds check; x and y must lie inside the map.
     */
    public boolean isFlyable(int x, int y) {
        return tiles.items[y * width + x].isFlyable();
    }

    // Forced opaque tiles give true and forced visible tiles false; otherwise the tile decides.
    public boolean isTransparent(int x, int y) {
        // Both lists are searched linearly, forced-opaque first, so a point listed in both returns
        // true.
        if (forceOpaqueTiles != null) {
            for (int i = 0; i < forceOpaqueTiles.size; ++i) {
                Point location = forceOpaqueTiles.items[i];
                if (location.x == x && location.y == y) return true;
            }
        }
        if (forceVisibleTiles != null) {
            for (int i = 0; i < forceVisibleTiles.size; ++i) {
                Point location = forceVisibleTiles.items[i];
                if (location.x == x && location.y == y) return false;
            }
        }
        return tiles.items[y * width + x].isOpaque();
    }

    // cells outside the map count as opaque
    public boolean isOpaque(short x, short y) {
        return isOutOfBounds(x, y) || isTransparent(x, y);
    }

    /**
     * Tests the seen bit.
     */
    public boolean isSeen(int x, int y) {
        return (tileFlags[y * width + x] & BIT_SEEN) != 0;
    }

    public boolean isSeenIndex(int index) {
        return (tileFlags[index] & BIT_SEEN) != 0;
    }

    /**
     * Tests the dirty bit.
     */
    public boolean isMarked(int x, int y) {
        return (tileFlags[y * width + x] & BIT_DIRTY) != 0;
    }

    public boolean isMarkedAt(Point position) {
        return isMarked(position.x, position.y);
    }

    /**
     * Returns the 0-15 pattern built from dirty flags, held in the 8-way bits.
     */
    public int getTileVariant(int index) {
        return (tileFlags[index] & BIT_MASK_EDGE_8WAY) >> 6;
    }

    // Forced opaque tiles give false and forced visible tiles true; otherwise the tile decides.
    public boolean blocksLight(int x, int y) {
        // The forced-opaque list is checked first, so a point in both lists returns false;
        // otherwise the tile's isShootable decides.
        if (forceOpaqueTiles != null) {
            for (int i = 0; i < forceOpaqueTiles.size; ++i) {
                Point location = forceOpaqueTiles.items[i];
                if (location.x == x && location.y == y) return false;
            }
        }
        if (forceVisibleTiles != null) {
            for (int i = 0; i < forceVisibleTiles.size; ++i) {
                Point location = forceVisibleTiles.items[i];
                if (location.x == x && location.y == y) return true;
            }
        }
        return tiles.items[y * width + x].isShootable();
    }

    /**
     * A first reveal sets both bits and refreshes both patterns. A seen but clean tile only
     * becomes dirty, so only the dirty pattern is refreshed, and an already dirty tile keeps its
     * flags. In every case the tile at the same index is copied from other, so both levels must
     * have the same size.
     */
    public void revealFrom(int x, int y, Level other) {
        int index = width * y + x;
        if ((tileFlags[index] & BIT_SEEN) == 0) {
            tileFlags[index] |= (BIT_SEEN | BIT_DIRTY);
            refreshNeighbors(x, y, true, true);
        } else if ((tileFlags[index] & BIT_DIRTY) == 0) {
            tileFlags[index] |= BIT_DIRTY;
            refreshNeighbors(x, y, false, true);
        }
        tiles.items[index] = other.tiles.items[index];
    }

    /**
     * Only replaces the tile; flags and edge patterns are left as they are.
     */
    public void setTile(Point position, Tile tile) {
        tiles.items[width * position.y + position.x] = tile;
    }

    /**
     * Clears every dirty bit and refreshes the dirty pattern around each cleared tile. Each tile's
     * final pattern is recomputed after the last change in its neighbourhood, because that
     * change's refresh covers it.
     */
    public void resetDirtyFlags() {
        int index = 0;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                short data = tileFlags[index];
                boolean isDirty = ((data & BIT_DIRTY) != 0);
                if (isDirty) {
                    tileFlags[index] = (short) (data & ~BIT_DIRTY);
                    refreshNeighbors(x, y, false, true);
                }
                index++;
            }
        }
    }

    /**
     * Sets both bits on every tile and refreshes the 3x3 block around each one, which costs about
     * nine pattern computations per tile for each pattern.
     */
    public void markAllDirty() {
        int index = 0;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                tileFlags[index] |= BIT_SEEN | BIT_DIRTY;
                refreshNeighbors(x, y, true, true);
                index++;
            }
        }
    }

    public void revealAll() { markAllDirty(); }

    /**
     * Makes every seen but clean tile dirty and refreshes its dirty pattern; unseen tiles are left
     * alone.
     */
    public void markDirtyVisible() {
        int index = 0;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                short data = tileFlags[index];
                boolean isSeen = ((data & BIT_SEEN) != 0);
                boolean isDirty = ((data & BIT_DIRTY) != 0);
                if (isSeen && !isDirty) {
                    tileFlags[index] = (short) (data | BIT_DIRTY);
                    refreshNeighbors(x, y, false, true);
                }
                index++;
            }
        }
    }

    /**
     * Does nothing when the level has neither global ambient sounds nor sources. Otherwise the
     * timer counts down by delta, and once it goes below zero it is reset and one random candidate
     * sound plays.
     */
    public void updateAmbientSounds(float delta, Random random, Point playerPosition) {
        if (ambientSounds != null || ambientSoundSources != null) {
            ambientTimer -= delta;
            if (ambientTimer < 0f) {
                resetAmbientTimer(random, false);
                Array<com.badlogic.gdx.audio.Sound> sounds;
                // Without sources the global list is used directly. With sources, a new list is
                // built each time the timer fires, adding in-range source sounds not already
                // present by identity.
                if (ambientSoundSources == null) {
                    sounds = ambientSounds;
                } else {
                    sounds = new Array<>();
                    if (ambientSounds != null) sounds.addAll(ambientSounds);
                    for (AmbientSoundSource source : ambientSoundSources) {
                        if (source.position.distance(playerPosition) <= source.radius) {
                            for (com.badlogic.gdx.audio.Sound sound : source.sounds) {
                                if (!sounds.contains(sound, true)) {
                                    sounds.add(sound);
                                }
                            }
                        }
                    }
                }
                // The list can be empty when no source is in range and there are no global sounds;
                // the timer has already been reset, so the next try waits a full interval.
                if (sounds.notEmpty()) {
                    sounds.get(random.nextInt(sounds.size)).play();
                }
            }
        }
    }

    /**
     * The target is the player creature, the one with no AI, whose position and sight range are
     * handed to every enabled spawner.
     */
    public void spawnCreatures(SaveSlot saveSlot, boolean initial, int gameTimer) {
        // Start by finding player target piece
        Point targetPosition = null;
        int targetViewDistance = 0;
        Array<Creature> levelcreatures = saveSlot.getLevelState().getCreaturesList();
        Random random = saveSlot.getRandom();
        // The loop does not stop at a match, so the last creature with a null AI wins. With none,
        // spawners get a null position and a range of 0.
        for (int i = 0; i < levelcreatures.size; i++) {
            Creature c = levelcreatures.get(i);
            if (c.getAi() == null) {
                targetPosition = c.getPosition();
                targetViewDistance = c.getSightRange();
            }
        }

        if (creatureSpawners != null) {
            for (int i = 0; i < creatureSpawners.size; ++i) {
                CreatureSpawner spawner = creatureSpawners.get(i);
                // Only spawners enabled at gameTimer spawn.
                if (spawner.isEnabledAt(gameTimer)) {
                    spawner.spawn(initial, saveSlot, targetPosition, targetViewDistance, random);
                }
            }
        }
    }

    /**
     * Plays the tile's sound, when it has one, at the impact point, then replaces the tile with
     * the registry tile for getDoorTileId whatever kind of tile it was. Flags are left unchanged.
     */
    public void breakTile(Point locationOfImpact, SaveSlot saveSlot) {
        int index = locationOfImpact.y * width + locationOfImpact.x;
        Tile tile = tiles.items[index];
        com.badlogic.gdx.audio.Sound sound = tile.pickSound(saveSlot.getRandom());
        if (sound != null) saveSlot.playSoundDefault(sound, locationOfImpact, SaveSlot.SoundMode.SILENCED);
        int id = tile.getDoorTileId();
        tiles.items[index] = game.getTileRegistry().get(id);
    }

    /**
     * Pastes the Terrain layer of another map into this level at the given offset. Items may be
     * removed according to the removal mode, and the same tiles are mirrored into the holder's map
     * before its surroundings are revealed.
     */
    public void loadArea(SaveSlot saveSlot, String assetName, int xOffset, int yOffset, Creature holder, RemovalMode removeItems) {
        Level2 level = saveSlot.getLevelState();
        // finishLoading blocks until the asset manager's queue is done, so the map is available on
        // the next line.
        game.getAssetManager().load(assetName, com.badlogic.gdx.maps.tiled.TiledMap.class);
        game.getAssetManager().finishLoading();
        com.badlogic.gdx.maps.tiled.TiledMap map = (com.badlogic.gdx.maps.tiled.TiledMap) game.getAssetManager().get(assetName);
        Point location = Pools.pointPool.obtain();
        com.badlogic.gdx.maps.tiled.TiledMapTileLayer terrain = (com.badlogic.gdx.maps.tiled.TiledMapTileLayer) map.getLayers().get("Terrain");
        for (int y = 0; y < terrain.getHeight(); y++) {
            location.y = (short) (yOffset + y);
            // Rows and columns that fall outside this level are skipped, so an area may hang over
            // any edge or use negative offsets.
            if (location.y < 0 || location.y >= height) continue;
            for (int x = 0; x < terrain.getWidth(); x++) {
                location.x = (short) (xOffset + x);
                if (location.x < 0 || location.x >= width) continue;

                com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell newTileItem = terrain.getCell(x, y);
                // Empty cells in the area keep the existing tile and its items.
                if (newTileItem != null) {
                    int newIndex = location.x + location.y * width;
                    int id = newTileItem.getTile().getId();
                    Tile newTile = game.getTileRegistry().get(id);
                    tiles.set(newIndex, newTile);
                    // REMOVE_ALL drops items on every pasted cell; REMOVE_UNDER_OBSTACLES drops
                    // them only where the new tile is neither a container nor walkable.
                    boolean removeItemsEligible = removeItems == RemovalMode.REMOVE_ALL || (removeItems == RemovalMode.REMOVE_UNDER_OBSTACLES && !newTile.isContainer() && !newTile.isWalkable());
                    if (removeItemsEligible) {
                        Array<ItemStack> itemsAtTile = level.getItemsAt(location);
                        if (itemsAtTile != null) {
                            for (ItemStack item : itemsAtTile) {
                                level.removeItem(item, saveSlot);
                            }
                        }
                    }
                    // The holder's map receives the same tile so its view matches the level.
                    if (holder != null) holder.getMap().tiles.set(newIndex, newTile);
                }
            }
        }
        if (holder != null) {
            holder.revealSurroundings(level.getMap());
        }
    }

    /**
     * Acts only on closed doors: it plays the tile sound and swaps in the getDoorTileId tile. It
     * returns whether the tile changed.
     */
    public boolean tryExtractObject(Point locationOfImpact, SaveSlot saveSlot) {
        int index = locationOfImpact.y * width + locationOfImpact.x;
        Tile tile = tiles.items[index];
        if (tile.isDoorClosed()) {
            com.badlogic.gdx.audio.Sound sound = tile.pickSound(saveSlot.getRandom());
            if (sound != null) saveSlot.playSoundDefault(sound, locationOfImpact, SaveSlot.SoundMode.SILENCED);
            int id = tile.getDoorTileId();
            tiles.items[index] = game.getTileRegistry().get(id);
            return true;
        }
        return false;
    }

    /**
     * Acts only on open doors, swapping in the getOpenDoorId tile with no sound, and returns
     * whether the tile changed.
     */
    public boolean tryRemoveObject(Point location) {
        int index = location.y * width + location.x;
        Tile tile = tiles.items[index];
        if (tile.isDoorOpen()) {
            int id = tile.getOpenDoorId();
            tiles.items[index] = game.getTileRegistry().get(id);
            return true;
        }
        return false;
    }

    /**
     * Always swaps in the getClosedDoorId tile, whatever the current tile is.
     */
    public void degradeTile(Point locationOfImpact) {
        int index = locationOfImpact.y * width + locationOfImpact.x;
        int id = tiles.items[index].getClosedDoorId();
        tiles.items[index] = game.getTileRegistry().get(id);
    }

    /**
     * Reads saved instance of Level from buffer.
     *
     * @param buffer from
     */
    public void read(ByteBuffer buffer) {
        // The level must have the same size and original tiles as the one that was written,
        // because tiles are restored by index and unchanged runs come from originalTiles.
        int version = buffer.getShort();
        if (version == FORMAT_ORIGINAL) {
            // Version 0 stores an id and a flags short for each tile, interleaved.
            for (int i = 0; i < width * height; ++i) {
                int id = buffer.getShort();
                tiles.items[i] = game.getTileRegistry().get(id);
                tileFlags[i] = buffer.getShort();
            }
        } else if (version >= FORMAT_GZIPPED && version <= FORMAT_WITH_OVERLAY_COLOR) {
            // Flags, edge patterns included, are read as stored, so no pattern recompute is
            // needed.
            for (int i = 0; i < width * height; ++i) {
                tileFlags[i] = buffer.getShort();
            }
            int j = 0;
            // Run-length decode: a positive int copies that many original tiles, and any other
            // value is followed by one short tile id. For example, 2, 0, 7, 1 restores two
            // originals, then tile id 7, then one original.
            while (j < width * height) {
                int count = buffer.getInt();
                if (count > 0) {
                    for (int i = 0; i < count; ++i) {
                        tiles.items[j] = originalTiles.items[j];
                        j++;
                    }
                } else {
                    int id = buffer.getShort();
                    tiles.items[j] = game.getTileRegistry().get(id);
                    j++;
                }
            }
            // Arrows are reset first, so a version 1 save leaves none, even when the map placed
            // some.
            tutorialArrows = null;
            if (version >= FORMAT_GZIPPED_WITH_ARROWS) {
                int arrowCount = buffer.getInt();
                if (arrowCount > 0) {
                    tutorialArrows = new com.badlogic.gdx.utils.ObjectMap<>();
                    for (int i = 0; i < arrowCount; ++i) {
                        short x = buffer.getShort();
                        short y = buffer.getShort();
                        NamedToggle arrow = new NamedToggle(Buffer.readString(buffer));
                        arrow.setActive(buffer.get() != 0);
                        tutorialArrows.put(new Point(x, y), arrow);
                    }
                }
            }
            // The overlay is reset first. A stored overlay has only r, g and b, and alpha is set
            // to 1.
            overlayColor = null;
            if (version >= FORMAT_WITH_OVERLAY_COLOR) {
                if (buffer.get() != 0) {
                    float r = buffer.getFloat();
                    float g = buffer.getFloat();
                    float b = buffer.getFloat();
                    overlayColor = new Color(r, g, b, 1f);
                }
            }
        } else {
            throw new RuntimeException("Unsupported serialization of Level found!");
        }
    }

    /**
     * Writes instance of this class into buffer.
     *
     * @param buffer to
     */
    @Override
    public void write(Buffer buffer) {
        // Fields are written in the order read expects for version 3: flags, tile runs, arrows,
        // overlay.
        buffer.writeShort((short) FORMAT_WITH_OVERLAY_COLOR);
        for (int i = 0; i < width * height; ++i) {
            buffer.writeShort(tileFlags[i]);
        }
        int count = 0;
        for (int j = 0; j < width * height; ++j) {
            Tile defaultTile = originalTiles.items[j];
            Tile currentTile = tiles.items[j];
            // A tile joins the unchanged run when the current tile isGenerate, or when the
            // original is not generate and both ids match. So a generate tile is never stored and
            // reads back as the original tile, while a tile whose original is generate is always
            // stored unless the current one is generate too.
            if (currentTile.isGenerate() || !defaultTile.isGenerate() && defaultTile.getTileId() == currentTile.getTileId()) {
                ++count;
            } else {
                // For example, tiles [same, same, changed to id 7, same] produce int 2, int 0,
                // short 7, then the final int 1.
                if (count > 0) buffer.writeInt(count);
                buffer.writeInt(TRUE);
                buffer.writeShort((short) tiles.items[j].getTileId());
                count = 0;
            }
        }
        if (count > 0) buffer.writeInt(count);
        // With no arrows a count of 0 is written, which read turns back into a null map.
        if (tutorialArrows != null) {
            buffer.writeInt(tutorialArrows.size);
            for (com.badlogic.gdx.utils.ObjectMap.Entry<Point, NamedToggle> entry : tutorialArrows.entries()) {
                buffer.writeShort(entry.key.x);
                buffer.writeShort(entry.key.y);
                buffer.writeString(entry.value.getName());
                if (entry.value.isActive()) {
                    buffer.writeByte((byte) 1);
                } else {
                    buffer.writeByte((byte) 0);
                }
            }
        } else {
            buffer.writeInt(0);
        }
        // A flag byte tells read whether three colour floats follow.
        if (overlayColor != null) {
            buffer.writeByte((byte) 1);
            buffer.writeFloat(overlayColor.r);
            buffer.writeFloat(overlayColor.g);
            buffer.writeFloat(overlayColor.b);
        } else {
            buffer.writeByte((byte) 0);
        }
    }

    /**
     * Hands the creature list to the caller and clears the field, so later calls return null.
     */
    public Array<Creature> takeCreatures() {
        Array<Creature> temp = creatures;
        creatures = null;
        return temp;
    }

    public Array<ItemStack> takeItems() {
        Array<ItemStack> temp = items;
        items = null;
        return temp;
    }

    /**
     * Starts a fresh view of the other level: its current tiles, but only default exploration,
     * with map data shared.
     */
    public Level(Level other) {
        game = other.game;

        width = other.width;
        height = other.height;
        // The tile array is new but holds the same Tile objects, so later edits to either array do
        // not reach the other.
        int n = other.tiles.size;
        tiles = new Array<>(true, n, Tile.class);
        for (int i = 0; i < n; ++i) {
            tiles.add(other.tiles.items[i]);
        }
        fogColor = other.fogColor;
        tint = other.tint;
        // Flags are rebuilt from isExploredByDefault of the copied tiles; the other level's seen
        // and dirty state is not carried over.
        tileFlags = new short[n];
        Arrays.fill(tileFlags, (short) 0);
        boolean explored = false;
        for (int j = 0; j < tiles.size; ++j) {
            if (tiles.get(j).isExploredByDefault()) {
                tileFlags[j] = BIT_SEEN;
                explored = true;
            }
        }
        if (explored) {
            recomputeAllTileEdges();
        }
        // originalTiles and the object collections are assigned by reference, so both levels share
        // them; for example, toggling a tutorial arrow in one shows in the other. creatures, items
        // and overlayColor start null, and ambientTimer starts at 0, so the first update with
        // sounds plays one at once.
        originalTiles = other.originalTiles;

        playerStart = other.playerStart;
        creatureSpawners = other.creatureSpawners;
        texts = other.texts;
        signposts = other.signposts;
        portals = other.portals;
        walkEvents = other.walkEvents;
        forceOpaqueTiles = other.forceOpaqueTiles;
        forceVisibleTiles = other.forceVisibleTiles;
        tutorialArrows = other.tutorialArrows;
        markers = other.markers;
        ambientSoundSources = other.ambientSoundSources;

        generatedSongs = other.generatedSongs;
        ambientSounds = other.ambientSounds;
        ambientMinInterval = other.ambientMinInterval;
        ambientMaxInterval = other.ambientMaxInterval;
        ambientSoundLoop = other.ambientSoundLoop;
        name = other.name;
        worldmapPos = other.worldmapPos;
        worldmapSize = other.worldmapSize;
        worldmapReveal = other.worldmapReveal;
        music = other.music;
        secondaryMusic = other.secondaryMusic;

        parallax = other.parallax;
    }

    public Point getPlayerStart() {
        return playerStart;
    }

    public Trigger getPortal(Point location) {
        // Returns null when the level has no portals or none on that cell.
        if (portals == null) return null;
        return portals.get(location);
    }

    // Returns a random one of the portals with the given name
    public Point findPortal(String desired) {
        // Only named portals with that exact name are candidates. Having none throws, and
        // otherwise Array.random picks one uniformly.
        Array<Point> candidates = new Array<>();
        for (com.badlogic.gdx.utils.ObjectMap.Entry<Point, Trigger> entry : portals) {
            Point position = entry.key;
            Trigger trigger = entry.value;
            if (!trigger.isNameless() && trigger.getName().equals(desired)) candidates.add(position);
        }
        if (!candidates.notEmpty()) throw new RuntimeException("Unable to find portal \"" + desired + "\"!");
        return candidates.random();
    }

    /**
     * Rank 0 is the autoportal at the lowest x on a north or south edge, or the lowest y on an
     * east or west edge; the first match is returned, and none throws.
     */
    public Point findAutoportal(Direction wantedDirection, int ordering) {
        for (com.badlogic.gdx.utils.ObjectMap.Entry<Point, Trigger> entry : portals) {
            Point position = entry.key;
            Trigger portal = entry.value;
            if (portal.isNameless() && portal.getEffect() == wantedDirection && portal.getPriority() == ordering) {
                return position;
            }
        }
        throw new RuntimeException("Unable to find autoportal " + wantedDirection + "/" + ordering + "!");
    }

    public Array<String> getTileChangeEvents(Point tile) {
        // Returns null rather than an empty array when nothing matches.
        Array<String> result = null;
        if (walkEvents != null) {
            for (int i = 0; i < walkEvents.size; ++i) {
                WalkEvent event = walkEvents.get(i);
                if (event.type == WalkType.TILE_CHANGE && event.x == tile.x && event.y == tile.y) {
                    if (result == null) result = new Array<>(true, 1, String.class);
                    result.add(event.name);
                }
            }
        }
        return result;
    }

    public Array<String> getWalkEvents(Point location, boolean onlyWhenTarget) {
        // Returns null when nothing matches. WALK events always match on the cell,
        // WALK_ONLY_WHEN_TARGET events only when onlyWhenTarget is true.
        Array<String> result = null;
        if (walkEvents != null) {
            for (int i = 0; i < walkEvents.size; ++i) {
                WalkEvent event = walkEvents.get(i);
                if (event.x == location.x && event.y == location.y && (event.type == WalkType.WALK || event.type == WalkType.WALK_ONLY_WHEN_TARGET && onlyWhenTarget)) {
                    if (result == null) result = new Array<>(true, 1, String.class);
                    result.add(event.name);
                }
            }
        }
        return result;
    }

    public Color getFogColor() {
        return fogColor;
    }

    public Color getTint() {
        // A set overlay colour takes precedence over the map tint.
        return (overlayColor != null ? overlayColor : tint);
    }

    public Point getMarker(String name) {
        // Returns the first marker in the list with that label, or null when there is none.
        if (markers != null) {
            for (int i = 0; i < markers.size; ++i) {
                Marker marker = markers.get(i);
                if (marker.label.equals(name)) return marker.position;
            }
        }
        return null;
    }

    public Point findPoint(String name) { return getMarker(name); }
    public Point getPoint(String name) { return getMarker(name); }

    public Array<Point> getMarkers(String desired) {
        // Never returns null; the array is empty when no marker has that label.
        Array<Point> result = new Array<>();
        if (markers != null) {
            for (int i = 0; i < markers.size; ++i) {
                Marker marker = markers.get(i);
                if (marker.label.equals(desired)) result.add(marker.position);
            }
        }
        return result;
    }

    public String getSignText(Point location, SaveSlot saveSlot) {
        // A text object on the cell takes precedence over a signpost there. Returns null when the
        // cell has neither.
        if (texts != null) {
            String text = texts.get(location);
            if (text != null) return Strings.translate(text);
        }
        if (signposts != null && signposts.containsKey(location)) {
            Direction direction = signposts.get(location);
            // A signpost shows the name given by saveSlot.getNeighborByOrder for its direction,
            // prefixed with the translated direction. For example, it becomes "North: " plus the
            // translated name, or a blank-sign message when there is no name.
            String message = saveSlot.getNeighborByOrder(direction);
            if (message == null) return Strings.translate("The signpost is blank.");
            String objectiveName = "";
            if (direction == Direction.NORTH) {
                objectiveName = Strings.translate("North:") + " ";
            } else if (direction == Direction.EAST) {
                objectiveName = Strings.translate("East:") + " ";
            } else if (direction == Direction.SOUTH) {
                objectiveName = Strings.translate("South:") + " ";
            } else if (direction == Direction.WEST) {
                objectiveName = Strings.translate("West:") + " ";
            }
            return objectiveName + Strings.translate(message);
        }
        return null;
    }

    public NamedToggle getTutorialArrow(String name) {
        // Searches the arrow values linearly by name; with duplicate names, the arrow returned
        // depends on the map's iteration order.
        if (tutorialArrows != null) {
            for (NamedToggle arrow : tutorialArrows.values()) {
                if (arrow.getName().equals(name)) return arrow;
            }
        }
        return null;
    }

    public NamedToggle getArrow(String name) { return getTutorialArrow(name); }

    public Point getWalkEventPosition(String name) {
        // Only WALK and WALK_ONLY_WHEN_TARGET events are searched. The point returned comes from
        // Pools.pointPool, and an unknown name throws.
        if (walkEvents != null) {
            for (WalkEvent walkEvent : walkEvents) {
                if (walkEvent.type == WalkType.WALK || walkEvent.type == WalkType.WALK_ONLY_WHEN_TARGET) {
                    if (name.equals(walkEvent.name)) return Pools.pointPool.obtain(walkEvent.x, walkEvent.y);
                }
            }
        }
        throw new RuntimeException("Walk event \"" + name + "\" does not exist!");
    }

    public com.badlogic.gdx.utils.ObjectMap<Point, NamedToggle> getTutorialArrows() {
        return tutorialArrows;
    }

    public short getHeight() {
        return height;
    }

    public short getWidth() {
        return width;
    }

    /**
     * Returns the live array, so writes by the caller change this level's flags directly.
     */
    public short[] getTileFlags() {
        return tileFlags;
    }

    public Array<String> getGeneratedSongs() {
        return generatedSongs;
    }

    public HashSet<String> getMusic() {
        return music;
    }

    public HashSet<String> getSecondaryMusic() {
        return secondaryMusic;
    }

    public Array<String> getParallax() {
        return parallax;
    }

    public String getName() {
        return name;
    }

    public LegacyPos getWorldmapPos() {
        return worldmapPos;
    }

    public String getWorldmapReveal() {
        return worldmapReveal;
    }

    public LegacyPos getWorldmapSize() {
        return worldmapSize;
    }

    public com.badlogic.gdx.audio.Sound getAmbientLoop() {
        return ambientSoundLoop;
    }

    /**
     * Passing null makes getTint fall back to the map tint; the colour is stored by write.
     */
    public void setOverlayColor(Color overlayColor) {
        this.overlayColor = overlayColor;
    }

    public void setAmbientColor(Color overlayColor) { setOverlayColor(overlayColor); }
}
