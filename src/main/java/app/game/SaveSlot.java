/*
 * Keeps the state of one save game and moves it between memory and a save directory. Loading reads
 * data.json in the constructor. Then restoreState or loadEpisode queues a map, prepareLevel builds
 * the level objects, and loadLevel, loadCreaturesAndItems and spawnPlayer fill them. Saving goes
 * through a journal: saveGame writes every file under its base name plus ".JOURNAL_" plus a key,
 * clearJournalKey commits that key into a JOURNAL file, and recoverJournal later promotes only the
 * committed copies onto their base names. Until the commit, readJournal prefers the uncommitted
 * copies, so a session sees its own writes.
 */
package app.game;

import app.core.Direction;
import app.dungeon.LevelGenerator2;
import app.effects.MessageWidget;
import app.error.GameException;
import app.error.LoadException;
import app.registry.GameFlags;
import app.script.Controller;
import app.script.ResourceRegistry;
import app.script.VariableStore;
import app.text.StringUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import app.io.Buffer;
import geom.Point;
import com.badlogic.gdx.assets.AssetManager;
import game.world.PuzzleSolver;
import game.world.CreatureDefinition;
import game.world.WorldInfo;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter.OutputType;
import app.text.Strings;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.tiled.TiledMap;
import util.Hashing;
import world.Creature;
import world.Level;
import world.Level2;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;

public class SaveSlot {
    /**
     * Shared by every slot; while null, getDirectory falls back to "saves".
     */
    private static String directory;
    /**
     * Pending teleport target, set by requestTeleport and cleared separately by takeTeleportLevel
     * and takeTeleportPos.
     */
    private String teleportLevel;
    private String teleportPos;
    /**
     * Key of a save that has been written but not yet committed, null when no journal is open.
     * saveGame creates it, clearJournalKey commits and clears it, and recoverJournal refuses to
     * run while it is set.
     */
    private String journalKey;
    private String levelPath; // Keep path to level so we can unload it later
    /**
     * These three level objects are set together by prepareLevel and cleared together by
     * unloadLevel and unloadWorldMap.
     */
    private TiledMap levelAsset;
    private Level level;
    private Level2 levelState;
    /**
     * Found by playerUuid on load or created by spawnPlayer; detached before its level's map asset
     * is unloaded.
     */
    private Creature playerCreature;
    /**
     * Script variables, read from the "globals" file by loadGlobals and written back by saveGame.
     */
    private VariableStore globals;
    private MessageWidget statistics;
    /**
     * Combined with SoundMode in playSound to decide whether a sound is dropped or softened.
     */
    private boolean muted;
    private boolean victory;
    private final String playerCreaturePath = "creatures/human/human.json";
    /**
     * Fixed colors that spawnPlayer applies to a newly created player.
     */
    private final Color skinColor = new Color(0.89f, 0.486f, 0.365f, 1f);
    private final Color hairColor = new Color(0.392f, 0.251f, 0.125f, 1f);
    private final app.game.Level game;
    private FileHandle saveDir;
    /**
     * Unseeded generator used for random sound pitch; repeatable values come from nextSeededInt
     * instead.
     */
    private final Random random;
    /**
     * Notes keyed by id; adding a note under an existing id replaces the earlier one.
     */
    private final HashMap<String, Note> notes;
    private final HashSet<String> worldmapReveals;
    /**
     * Paths loaded through loadAsset, so each is loaded once and clearSession can unload each one
     * once.
     */
    private final HashSet<String> loadedAssets;
    private final Array<Achievement> achievements;
    /**
     * Stored in data.json and combined with a name in nextSeededInt, so values drawn from it stay
     * the same across reloads of one save.
     */
    private final String randomizerSeed; // Each save game uses a different seed.
    private String episode;
    /**
     * Map path to load next; prepareLevel consumes it and sets it back to null.
     */
    private String pendingLevel;
    /**
     * UUID read from data.json; loadCreaturesAndItems uses it to find the player among the loaded
     * creatures.
     */
    private int playerUuid;
    private int turnsPlayed; // How many turns the player has used to get to this position
    private boolean cheatsUsed; // Set once cheats have been used in this save game
    private String deathReason;
    /**
     * Null until read from data.json or created by recordLevelOrder, which is why most readers
     * check for null first.
     */
    private Array<WorldGrid> levelOrders;
    private WorldInfo worldMap;

    /**
     * Game save.
     */
    public SaveSlot(app.game.Level game, boolean newGame, FileHandle fileHandle) {
        this.game = game;
        this.saveDir = fileHandle;

        random = new Random();
        notes = new HashMap<>();
        worldmapReveals = new HashSet<>();
        loadedAssets = new HashSet<>();
        achievements = new Array<>(true, 0, Achievement.class);

        // An existing save needs its directory. Pending journal copies are resolved first so that
        // data.json is read in committed form, and each optional key keeps its default when it is
        // absent.
        if(!newGame) {
            if(!fileHandle.exists()) {
                throw new GameException();
            }

            // journalKey is still null at this point, so recoverJournal cannot throw its
            // active-journal error.
            recoverJournal();

            FileHandle file = fileHandle.child("data.json");

            JsonReader reader = new JsonReader();
            JsonValue data = reader.parse(file);

            // A save without a seed gets a fresh random 8-character one, which saveGame then
            // stores.
            if(data.has("global_randomizer_seed")) {
                randomizerSeed = data.getString("global_randomizer_seed");
            }
            else {
                randomizerSeed = StringUtils.randomAlphanumeric(8);
            }
            this.episode = data.getString("episode");
            this.pendingLevel = data.getString("current_level");
            this.playerUuid = data.getInt("player_creature_uuid");

            // Old saves refer to the episode files by their former paths
            if("episodes/ep1.json".equals(episode)) {
                episode = "episodes/ep1/episode.json";
            } else if("episodes/ep2.json".equals(episode)) {
                episode = "episodes/ep2/episode.json";
            }

            if(data.has("worldmap_reveals")) {
                for(JsonValue value = data.get("worldmap_reveals").child; value != null; value = value.next) {
                    worldmapReveals.add(value.asString());
                }
            }

            if(data.has("turns_played")) {
                turnsPlayed = data.getInt("turns_played");
            }

            if(data.has("cheats_used")) {
                cheatsUsed = data.getBoolean("cheats_used");
            }

            if(data.has("notes")) {
                for(JsonValue noteValue = data.get("notes").child; noteValue != null; noteValue = noteValue.next) {
                    Note note;

                    String noteId = noteValue.name;
                    String msg;
                    Array<Point> positions = null;
                    boolean read;
                    if(noteValue.type() == JsonValue.ValueType.stringValue) { // Plain string notes carry no read flag
                        msg = noteValue.asString();
                        read = true;
                    }
                    else {
                        // Object notes may carry "pos" with one point or "poss" with a list; if
                        // both are present, "poss" replaces the list built from "pos". saveGame
                        // only writes "poss". A missing "read" counts as read.
                        msg = noteValue.get("msg").asString();

                        if(noteValue.has("pos")) {
                            positions = new Array<>();
                            positions.add(new Point(noteValue.get("pos").get(0).asShort(), noteValue.get("pos").get(1).asShort()));
                        }
                        if(noteValue.has("poss")) {
                            positions = new Array<>();

                            JsonValue posesValue = noteValue.get("poss");
                            for(int i = 0; i < posesValue.size; i++) {
                                JsonValue position = posesValue.get(i);
                                positions.add(new Point(position.get(0).asShort(), position.get(1).asShort()));
                            }
                        }
                        if(noteValue.has("read")) {
                            read = noteValue.getBoolean("read");
                        }
                        else {
                            read = true;
                        }
                    }

                    note = new Note(msg, positions, read);

                    notes.put(noteId, note);
                }
            }

            if(data.has("death_reason")) {
                deathReason = data.getString("death_reason");
            }

            if(data.has("hiscore_achievements")) {
                JsonValue arr = data.get("hiscore_achievements");
                // Each entry is parsed by the Achievement(JsonValue) constructor, which expects
                // "text" and "priority".
                for(int i = 0; i < arr.size; i++) {
                    JsonValue json = arr.get(i);
                    achievements.add(new Achievement(json));
                }
            }

            if(data.has("orders_of_levels")) {
                // Load level order(s)
                JsonValue arr = data.get("orders_of_levels");
                levelOrders = new Array(true, arr.size, WorldGrid.class);
                for(JsonValue levelValue : arr) {
                    WorldGrid grid = new WorldGrid(levelValue);
                    levelOrders.add(grid);
                }
            }

            // Loads the episode's WorldInfo synchronously because worldMap is needed right away,
            // for example by isHiscore and saveHiscore through getName.
            game.getAssetManager().load(episode, WorldInfo.class);
            game.getAssetManager().finishLoading();
            this.worldMap = game.getAssetManager().get(episode);
        } else {
            // A new game only gets a fresh seed here; episode, globals and the first level come
            // later through loadEpisode.
            this.randomizerSeed = StringUtils.randomAlphanumeric(8);
        }
    }

    /**
     * Directory for save games, "saves" unless set otherwise.
     */
    public static String getDirectory() {
        return directory == null ? "saves" : directory;
    }

    /**
     * Reads the globals file through readJournal, or starts an empty VariableStore when no such
     * file exists, then registers the store with GameFlags as the current one.
     */
    private void loadGlobals() {
        FileHandle file = saveDir.child("globals");
        if(file.exists()) {
            ByteBuffer buf = readJournal(file);
            this.globals = new VariableStore(buf);
        } else {
            this.globals = new VariableStore();
        }
        GameFlags.setCurrent(globals);
    }

    private ByteBuffer readJournal(FileHandle fileHandle) {
        FileHandle journalFile;
        // While a save is written but not yet committed, its journal copy is read first, so data
        // saved earlier in this session is seen. The base file is used when no key is active or
        // the journal copy fails the exists() check.
        if(journalKey != null) {
            // Journal copies sit beside the base file. For example, "globals" with key "abc" is
            // read from "globals.JOURNAL_abc".
            journalFile = fileHandle.parent().child(fileHandle.name() + ".JOURNAL_" + journalKey);
            if(!journalFile.exists()) {
                journalFile = fileHandle;
            }
        } else {
            journalFile = fileHandle;
        }

        return ByteBuffer.wrap((journalFile).readBytes());
    }

    /**
     * Walks the directory, recursing into entries for which isDirectory() holds. Only journal files whose
     * suffix equals journalKey are moved onto their base name; every other journal file is
     * dropped. When no key was committed, journalKey is null and nothing matches.
     */
    private void applyJournal(FileHandle dir, String journalKey) {
        for(FileHandle fileHandle : dir.list()) {
            if(fileHandle.isDirectory()) {
                applyJournal(fileHandle, journalKey);
                continue;
            }
            String fileName = fileHandle.name();
            int index = fileName.indexOf(".JOURNAL_");
            // index > 0 requires a non-empty base name before the marker. 9 is the length of
            // ".JOURNAL_", so the rest of the name is the key. For example, "items.JOURNAL_k1"
            // with key "k1" is moved onto "items".
            if(index > 0) {
                if(fileName.substring(index + 9).equals(journalKey)) {
                    fileHandle.moveTo(dir.child(fileName.substring(0, index)));
                } else {
                    fileHandle.delete();
                }
            }
        }

        // Runs after the loop, so a directory whose files were all stale journal copies is removed
        // too; this includes the save directory itself when it ends up empty.
        if(dir.list().length == 0) { // Remove empty directories
            dir.deleteDirectory();
        }
    }

    /**
     * Acts only when a level object exists. The player is detached before the map asset is
     * unloaded, and all level fields are cleared together so later code can test level for null.
     */
    private void unloadLevel() {
        if(level != null) {
            if(levelPath != null) {
                playerCreature.setDetached(true);
                game.getAssetManager().unload(levelPath);
            }
            levelPath = null;
            levelAsset = null;
            level = null;
            levelState = null;
        }
    }

    public static void setDirectory(String directory) {
        SaveSlot.directory = directory;
    }

    /**
     * Drops the current level and hands pendingLevel to the asset manager as a TiledMap, so
     * pendingLevel must already be set when this runs.
     */
    private void unloadWorldMap() {
        if(levelPath != null) {
            playerCreature.setDetached(true);
            game.getAssetManager().unload(levelPath);
        }
        levelPath = null;
        levelAsset = null;
        level = null;
        levelState = null;
        // Queuing does not load the map; loading must finish before prepareLevel fetches it, as
        // transitionLevel ensures with finishLoading.
        game.getAssetManager().load(pendingLevel, TiledMap.class);
    }

    /**
     * Writes the first getLength bytes of the buffer's array into the keyed copy, replacing any
     * earlier copy with the same key; the base file stays unchanged until recoverJournal promotes
     * the copy. Throws when no key is open, so saveGame must have started a journal.
     */
    private void writeJournal(FileHandle fileHandle, Buffer buf) {
        if(journalKey == null) {
            throw new RuntimeException("No journal key!");
        }

        byte[] data = buf.getData();

        FileHandle file = fileHandle.parent().child(fileHandle.name() + ".JOURNAL_" + journalKey);
        file.writeBytes(data, 0, buf.getLength(), false);
    }

    /**
     * Text counterpart of writeJournal, used for data.json, with the same naming and the same key
     * requirement.
     */
    private void writeJournalText(FileHandle fileHandle, String text) {
        if(journalKey == null) {
            throw new RuntimeException("No journal key!");
        }

        FileHandle file = fileHandle.parent().child(fileHandle.name() + ".JOURNAL_" + journalKey);
        file.writeString(text, false);
    }

    public Creature getPlayerCreature() {
        return playerCreature;
    }
    public Creature getPlayer() { return getPlayerCreature(); }

    /**
     * Gathers the positions of all notes into one set, skipping notes that have no position list.
     */
    public Collection<Point> getNotePositions() {
        Collection<Point> positions = new HashSet<>();
        for(Map.Entry<String, Note> entry : notes.entrySet()) {
            if(entry.getValue().positions != null) {
                for(Point position : entry.getValue().positions) {
                    positions.add(position);
                }
            }
        }
        return positions;
    }

    public Random getRandom() {
        return random;
    }
    public Random getSoundContext() { return getRandom(); }

    /**
     * Index of the current level in the recorded level orders, or -1.
     */
    public int getLevelOrderIndex() {
        if(levelOrders != null) {
            // Orders are tried in stored order, and the first non-negative getDistance for the
            // current levelPath is returned; a negative value means that order does not hold the
            // level.
            for(WorldGrid order : levelOrders) {
                int direction = order.getDistance(levelPath);
                if(direction >= 0) {
                    return direction;
                }
            }
        }
        return -1;
    }

    /**
     * Deterministic value derived from the save's seed and the given name.
     */
    public int nextSeededInt(int range, String seedName) {
        // The same seed and name always give the same hash, so the result repeats for the whole
        // save.
        int offset = Hashing.hash(randomizerSeed + seedName);
        // The double modulo maps a negative hash into 0..range-1. For example, hash -7 with range
        // 5 gives -2, then 3, then 3, and the method returns 4. A range of zero throws
        // ArithmeticException.
        int result = ((offset % range) + range) % range;
        return result + 1; // Shift the result to 1..range
    }
    public int getNpcLocation(int range, String seedName) { return nextSeededInt(range, seedName); }
    public int getStoredRandom(int range, String seedName) { return nextSeededInt(range, seedName); }

    public ByteBuffer readCreatureUuids() {
        // Reads creature_uuids, preferring the uncommitted journal copy while a key is open.
        return readJournal(saveDir.child("creature_uuids"));
    }

    public String takeTeleportLevel() {
        // Clears only the level; hasTeleportRequest stays true until takeTeleportPos has cleared
        // the position as well.
        String t = this.teleportLevel;
        this.teleportLevel = null;
        return t;
    }

    public String takeTeleportPos() {
        String t = this.teleportPos;
        this.teleportPos = null;
        return t;
    }

    /**
     * Note texts without their ids.
     */
    public Collection<String> getNoteTexts() {
        // Collected into a set, so two notes with identical text appear once.
        Collection<String> notes = new HashSet<>();
        for(Map.Entry<String, Note> entry : this.notes.entrySet()) {
            notes.add(entry.getValue().msg);
        }
        return notes;
    }

    public MixpanelTracker getScreen() {
        // The game's tracker is returned only while no cheats were used in this save. After
        // markCheatsUsed, this method and all its aliases return null, and callers must handle
        // that.
        if(!cheatsUsed) {
            return game.getTracker();
        }
        return null;
    }
    public MixpanelTracker getQuestTracker() { return getScreen(); }
    public MixpanelTracker getTracker() { return getScreen(); }
    public MixpanelTracker getQuestListener() { return getScreen(); }
    public MixpanelTracker getProgressTracker() { return getScreen(); }
    public MixpanelTracker getAchievements() { return getScreen(); }
    public MixpanelTracker getJournal() { return getScreen(); }
    public MixpanelTracker getQuestNotifier() { return getScreen(); }
    public MixpanelTracker getQuestLog() { return getScreen(); }

    public HashSet<String> getWorldmapReveals() {
        return worldmapReveals;
    }
    public HashSet<String> getVisitedAreas() { return getWorldmapReveals(); }

    public boolean hasNotes() {
        return !notes.isEmpty();
    }

    public boolean hasUnreadNotes() {
        // Returns true at the first unread note; notes added through addNote start unread.
        for(Note note : notes.values()) {
            if(!note.read) {
                return true;
            }
        }

        return false;
    }

    public void loadLevel(String prefixedLevel) {
        // prefixedLevel is the directory name returned by prepareLevel, which must have run first
        // to create the Level being filled. LoadException passes through unchanged, while array
        // index errors and other runtime errors become a LoadException with a message.
        ByteBuffer buf = readJournal(this.saveDir.child(prefixedLevel).child("level"));
        try {
            this.level.read(buf);
        } catch(LoadException e) {
            throw e;
        } catch(ArrayIndexOutOfBoundsException e) {
            throw new LoadException("Array index out of bounds when reading level from disk! Reason: " + e.getMessage());
        } catch(RuntimeException e) {
            throw new LoadException("Failed to read level from disk! Reason: " + e.getMessage());
        }
    }

    public void loadCreaturesAndItems(String prefixedLevel) {
        // The whole level is marked dirty before its creatures and items are read into the level
        // state.
        level.markAllDirty();

        try {
            ByteBuffer buf = readJournal(this.saveDir.child(prefixedLevel).child("creatures"));
            this.levelState.readCreatures(buf, this);
        } catch(LoadException e) {
            throw e;
        } catch(RuntimeException e) {
            throw new LoadException("Deserializing creatures failed! Reason: " + e.getMessage());
        }

        try {
            ByteBuffer buf = readJournal(this.saveDir.child(prefixedLevel).child("items"));
            this.levelState.readItems(buf, this);
        } catch(LoadException e) {
            throw e;
        } catch(RuntimeException e) {
            throw new LoadException("Deserializing items failed! Reason: " + e.getMessage());
        }

        // playerCreature is null only on the first load after the constructor. The player is then
        // looked up by the saved UUID, and the load fails if that creature is missing.
        if(playerCreature == null) {
            playerCreature = this.levelState.getCreatureById(this.playerUuid);
            if(playerCreature == null) {
                throw new LoadException("Creature of player (UUID = " + playerUuid + ") could not be found!");
            }
        }
    }

    /**
     * Moves the level's items and creatures into the level state and creates the player if there is none yet.
     */
    public void spawnPlayer() {
        // Moves the map's own items and creatures into the level state before spawning. Spawning
        // receives the current level order index, which is -1 when no order matches.
        levelState.addItems(level.takeItems());

        levelState.addCreatures(level.takeCreatures(), true, this);

        level.spawnCreatures(this, true, getLevelOrderIndex());

        // A player is created only when none exists yet, at the map's start point; a map without a
        // start point throws.
        if(playerCreature == null) {
            Point position = level.getPlayerStart();

            if(position == null) {
                throw new RuntimeException("Startmap does not include player spawn position!");
            }

            this.playerCreature = new Creature(loadAsset(playerCreaturePath, CreatureDefinition.class), position.x, position.y, false, null, this);

            // Set customized character colors
            this.playerCreature.setSkinColor(skinColor, this);
            this.playerCreature.setHairColor(hairColor, this);
            // Faction 5 is set only for the second episode's path. The attitude map then sets keys
            // 1, 2 and 6 to ENEMY.
            if("episodes/ep2/episode.json".equals(episode)) {
                this.playerCreature.setFactionId(5);
            }
            IntMap<CreatureDefinition.Attitude> original = new IntMap<>();
            original.put(1, CreatureDefinition.Attitude.ENEMY);
            original.put(2, CreatureDefinition.Attitude.ENEMY);
            original.put(6, CreatureDefinition.Attitude.ENEMY);
            this.playerCreature.setAttitudes(original);
            this.levelState.addCreature(this.playerCreature, true, this);
        }
    }

    public boolean isVictory() {
        return victory;
    }

    public boolean isHiscore() {
        int score = playerCreature.getTotalExperience();
        // The score is the player's total experience; zero or less never counts.
        if(score <= 0) {
            // No score was actually realized.
            return false;
        }

        HighScores hiscore = new HighScores();
        hiscore.loadScores(Gdx.files.local("hiscores.json"), game.getAssetManager());
        // The score must be strictly higher than the lowest stored score for this episode and map
        // name; a tie does not qualify.
        return hiscore.getLowestScore(episode, worldMap.getName()) < score;
    }

    public boolean hasTeleportRequest() {
        return teleportLevel != null || teleportPos != null;
    }

    public void restoreState() {
        // Relies on pendingLevel holding current_level from data.json, so this only makes sense
        // after the constructor has loaded a saved slot.
        loadGlobals();
        unloadWorldMap(); // Ensure necessary assets are loaded in next load
    }

    public <T> T loadAsset(String path, Class<T> clazz) {
        // Each path is loaded at most once per slot, matching libGDX's per-load reference count
        // with the single unload in clearSession. An asset that is not loaded yet is still loaded
        // synchronously here, after logging an error.
        if(!loadedAssets.contains(path)) {
            if(!game.getAssetManager().isLoaded(path)) {
                Gdx.app.error("Saveslot", "Asset \"" + path + "\" was not preloaded!");
            }

            game.getAssetManager().load(path, clazz);
            game.getAssetManager().finishLoading();

            loadedAssets.add(path);
        }

        return game.getAssetManager().get(path);
    }
    public <T> T load(String path, Class<T> clazz) { return loadAsset(path, clazz); }
    public <T> T loadJson(String path, Class<T> clazz) { return loadAsset(path, clazz); }
    public <T> T loadTemplate(String path, Class<T> clazz) { return loadAsset(path, clazz); }
    public <T> T loadResource(String path, Class<T> clazz) { return loadAsset(path, clazz); }
    public <T> T getAsset(String path, Class<T> clazz) { return loadAsset(path, clazz); }

    public void markCheatsUsed() {
        cheatsUsed = true;
    }

    public void markAllNotesRead() {
        for(Note value : notes.values()) {
            value.read = true;
        }
    }

    public void playSound(com.badlogic.gdx.audio.Sound sound, float pitch, Point position, SoundMode soundMode) {
        // Muted with mode NO, or with the "sounds" setting off, nothing plays.
        if(muted && soundMode == SoundMode.NO) {
            return;
        }
        if(!Settings.getInstance().getBoolean("sounds")) {
            return;
        }

        // A negative pitch picks a random one between 0.9 and 1.1. Pitches strictly between 0.98
        // and 1.02 become 0.98, and the final pitch is clamped to 0.5..2.0 when played.
        if(pitch < 0) {
            pitch = 0.9f + random.nextFloat() * 0.2f;
        }
        if(pitch > 0.98f && pitch < 1.02f) {
            pitch = 0.98f;
        }

        float channelRange = 10f;
        int channelDelta = 0;

        float volume = 1f;
        // Volume falls off linearly over a range of 10: distance 4 gives 0.6, and distance 10 or
        // more gives 0 or less, so nothing plays. Pan is the horizontal offset divided by 10, so 5
        // to the right gives 0.5.
        if(position != null) { // apply simple stereo and volume calculations
            Point playerPosition = playerCreature.getPosition();
            float distance = playerPosition.distanceTo(position);
            volume = (1f - (distance / channelRange));
            channelDelta = position.x - playerPosition.x;
        }

        // Muted with SILENCED plays at 15% of the volume; YES ignores muting.
        if(muted && soundMode == SoundMode.SILENCED) {
            volume *= 0.15f;
        }

        if(volume > 0) {
            sound.play(volume, Math.max(0.5f, Math.min(2.0f, pitch)), channelDelta / channelRange);
        }
    }

    public void addAchievement(String value, int priority) {
        // Kept in insertion order here; saveHiscore sorts them by priority.
        achievements.add(new Achievement(value, priority));
    }
    public void addJournalEntry(String value, int priority) { addAchievement(value, priority); }
    public void recordDeed(String value, int priority) { addAchievement(value, priority); }
    public void addDeed(String value, int priority) { addAchievement(value, priority); }
    public void awardExperience(String value, int priority) { addAchievement(value, priority); }
    public void addMessage(String value, int priority) { addAchievement(value, priority); }

    public void playSoundDefault(com.badlogic.gdx.audio.Sound sound, Point position, SoundMode soundMode) {
        // Passes -1 as pitch so that playSound picks a random pitch.
        playSound(sound, -1f, position, soundMode);
    }

    /**
     * Adds an unread note.
     *
     * @param id ID of the note, needed to remove it again.
     * @param msg Message of the note.
     * @param pos Positions attached to the note.
     */
    public void addNote(String id, String msg, Point... pos) {
        // The note starts unread. With no positions the array is empty, so saveGame writes no
        // "poss" and the note reloads with null positions.
        notes.put(id, new Note(msg, new Array<>(pos), false));
    }
    public void addQuest(String id, String msg, Point... pos) { addNote(id, msg, pos); }
    public void setQuest(String id, String msg, Point... pos) { addNote(id, msg, pos); }
    public void updateQuest(String id, String msg, Point... pos) { addNote(id, msg, pos); }
    public void addQuestWithMarker(String id, String msg, Point... pos) { addNote(id, msg, pos); }
    public void addJournalEntry(String id, String msg, Point... pos) { addNote(id, msg, pos); }
    /**
     * Passes no positions, so the note loses any earlier positions and becomes unread again.
     */
    public void updateQuestText(String id, String msg) { addNote(id, msg); }

    public void incrementTurns() {
        turnsPlayed++;
    }

    public void removeNote(String name) {
        notes.remove(name);
    }
    public void completeQuest(String name) { removeNote(name); }
    public void removeQuest(String name) { removeNote(name); }
    public void finishQuest(String name) { removeNote(name); }

    public void saveHiscore(String user) {
        HighScores hiscore = new HighScores();
        hiscore.loadScores(Gdx.files.local("hiscores.json"), game.getAssetManager());

        int score = playerCreature.getTotalExperience();

        String reasons = "";
        // Sorted highest priority first. For example, entries with priorities 2 and 5 are listed
        // as the priority-5 text, then the priority-2 text, each translated and separated by one
        // space.
        achievements.sort(); // Sort by priority
        for(int i = 0; i < achievements.size; i++) {
            if(!reasons.isEmpty()) {
                reasons += " ";
            }
            reasons += Strings.translate(achievements.get(i).text);
        }
        // A dead player gets the stored death reason appended, or a translated default when none
        // was set.
        if(playerCreature.getHealth() <= 0) {
            if(!reasons.isEmpty()) {
                reasons += " ";
            }
            if(deathReason != null) {
                reasons += deathReason;
            } else {
                reasons += Strings.translate("Died in unclear circumstances.");
            }
        }

        hiscore.addScore(this.episode, worldMap.getName(), user, score, reasons);
        hiscore.saveScores(Gdx.files.local("hiscores.json"));

        // On Android only, one fixed user name also leaves an empty marker file in local storage.
        if(Gdx.app.getType() == Application.ApplicationType.Android) {
            if("Hidden Tester".equals(user)) {
                Gdx.files.local("allow_android_payments").writeString("", false);
            }
        }
    }

    public void saveGame() {
        // A key is created only once per uncommitted save, so repeated calls overwrite the same
        // journal copies until clearJournalKey commits them.
        if(journalKey == null) {
            journalKey = StringUtils.randomAlphanumeric(20);
        }

        saveDir.mkdirs();

        JsonValue root = new JsonValue(JsonValue.ValueType.object);

        JsonValue notesJson = new JsonValue(JsonValue.ValueType.object);

        for(Map.Entry<String, Note> entry : notes.entrySet()) {
            JsonValue note = new JsonValue(JsonValue.ValueType.object);
            note.addChild("msg", new JsonValue(entry.getValue().msg));
            // Only non-empty position lists are written, always as "poss"; "read" is written for
            // every note.
            if(entry.getValue().positions != null && entry.getValue().positions.size > 0) {
                JsonValue poss = new JsonValue(JsonValue.ValueType.array);
                for(Point position : entry.getValue().positions) {
                    JsonValue pos = new JsonValue(JsonValue.ValueType.array);
                    pos.addChild(new JsonValue(position.x));
                    pos.addChild(new JsonValue(position.y));
                    poss.addChild(pos);
                }
                note.addChild("poss", poss);
            }
            note.addChild("read", new JsonValue(entry.getValue().read));

            notesJson.addChild(entry.getKey(), note);
        }

        root.addChild("notes", notesJson);
        root.addChild("global_randomizer_seed", new JsonValue(randomizerSeed));
        root.addChild("episode", new JsonValue(episode));
        // Requires a prepared level and a player: levelPath, playerCreature, levelState, level and
        // globals are all dereferenced in this method.
        root.addChild("current_level", new JsonValue(levelPath));
        root.addChild("player_creature_uuid", new JsonValue(playerCreature.getUniqueId()));
        root.addChild("turns_played", new JsonValue(turnsPlayed));
        root.addChild("cheats_used", new JsonValue(cheatsUsed));

        if(deathReason != null) {
            root.addChild("death_reason", new JsonValue(deathReason));
        }

        JsonValue reveals = new JsonValue(JsonValue.ValueType.array);
        for(String reveal : worldmapReveals) {
            reveals.addChild(new JsonValue(reveal));
        }
        root.addChild("worldmap_reveals", reveals);

        if(achievements.size > 0) {
            JsonValue acres = new JsonValue(JsonValue.ValueType.array);
            for(Achievement achi : achievements) {
                acres.addChild(achi.toJson());
            }
            root.addChild("hiscore_achievements", acres);
        }

        if(levelOrders != null) {
            JsonValue ordArr = new JsonValue(JsonValue.ValueType.array);
            for(WorldGrid orderci : levelOrders) {
                ordArr.addChild(orderci.toJson());
            }
            root.addChild("orders_of_levels", ordArr);
        }

        writeJournalText(saveDir.child("data.json"), root.toJson(OutputType.json));

        // Per-level files live in a directory named after the path with slashes replaced, so
        // "maps/cave.tmx" becomes "maps_cave.tmx"; prepareLevel uses the same name to detect an
        // earlier visit.
        String prefixedLevel = levelPath.replace("/", "_");
        saveDir.child(prefixedLevel).mkdirs();

        Buffer buf = levelState.getCreatureStats();
        writeJournal(saveDir.child(prefixedLevel).child("creatures"), buf);

        buf = levelState.getItemStats();
        writeJournal(saveDir.child(prefixedLevel).child("items"), buf);

        buf = new Buffer();
        level.write(buf);
        writeJournal(saveDir.child(prefixedLevel).child("level"), buf);

        // Creature UUIDs and globals are shared by all levels, so they sit at the top of the save
        // directory.
        buf = Creature.serializeUsedIds();
        writeJournal(this.saveDir.child("creature_uuids"), buf);

        buf = this.globals.serialize();
        writeJournal(this.saveDir.child("globals"), buf);
    }
    public void saveLevel() { saveGame(); }

    /**
     * Switches to the given episode and queues its start map.
     */
    public void loadEpisode(WorldInfo worldMap) {
        this.worldMap = worldMap;
        this.episode = worldMap.getKey();

        // The WorldInfo asset is only queued here, not waited for. pendingLevel is set before
        // unloadWorldMap because that method queues it.
        game.getAssetManager().load(this.episode, WorldInfo.class);
        loadGlobals();
        this.pendingLevel = worldMap.getStartMap();

        unloadWorldMap();
    }

    public void setStatistics(MessageWidget statistics) {
        this.statistics = statistics;
    }

    public void recoverJournal() {
        // Refuses to run while this slot has an uncommitted key, because promoting or deleting
        // journal copies now would discard its writes.
        if(journalKey != null) {
            throw new RuntimeException("Unwritten journal currently active!");
        }

        if(!this.saveDir.exists()) {
            return;
        }

        String journalKey;
        // The JOURNAL file holds the committed key. Without it the key is null and applyJournal
        // deletes every journal copy, so an uncommitted save leaves the base files as they were.
        FileHandle journalFile = this.saveDir.child("JOURNAL");
        if(journalFile.exists()) {
            journalKey = journalFile.readString();
        } else {
            journalKey = null;
        }

        applyJournal(this.saveDir, journalKey);

        // The marker is removed only after the copies have been promoted; if this is interrupted
        // earlier, the next run repeats the same promotion.
        if(journalFile.exists()) {
            journalFile.delete();
        }
    }
    public void saveProgress() { recoverJournal(); }

    public void setPendingLevel(String bestAbsolutePath) {
        // Queues the given map and drops the current level; prepareLevel builds the new one once
        // loading has finished.
        pendingLevel = bestAbsolutePath;

        unloadWorldMap();
    }

    // Sets or clears the corrupted flag of this save slot
    public void setCorrupted(boolean corrupt) {
        FileHandle file = saveDir.child("corrupted");
        if(corrupt) {
            file.writeString("", false);
        } else {
            // Failures while deleting the marker file are ignored.
            try {
                file.delete();
            } catch(Exception e) {
                // ignored
            }
        }
    }

    public void setDeathReason(String deathReason) {
        this.deathReason = deathReason;
    }
    public void setDeathMessage(String deathReason) { setDeathReason(deathReason); }

    public void clearSession() {
        // Unloads the episode asset only when a world map is set, then the level and its map, then
        // every asset recorded by loadAsset, leaving loadedAssets empty.
        if(this.worldMap != null) {
            game.getAssetManager().unload(this.episode);
            this.episode = null;
            this.worldMap = null;
        }

        unloadLevel();

        for(String loadedAsset : loadedAssets) {
            game.getAssetManager().unload(loadedAsset);
        }
        loadedAssets.clear();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Loads the pending level.
     *
     * @return The prefixed level name if the level has been saved before, otherwise null.
     */
    public String prepareLevel() {
        // Only one level may be in memory, so unloadLevel or unloadWorldMap must run first.
        if(level != null) {
            throw new RuntimeException("There is already a loaded level in memory!");
        }

        if(levelPath != null) {
            playerCreature.setDetached(true);
            game.getAssetManager().unload(levelPath);
        }

        // For example, "maps/cave.tmx" maps to the directory "maps_cave.tmx"; its existence
        // decides whether this counts as a first visit.
        String prefixedLevel = pendingLevel.replace("/", "_");
        boolean levelExists = saveDir.child(prefixedLevel).exists();

        levelPath = pendingLevel;
        // The map must already be loaded, because the asset manager's get throws for assets that
        // have not finished loading.
        levelAsset = game.getAssetManager().get(levelPath);
        level = new Level(game, levelAsset, this, !levelExists);

        levelState = new Level2(game.getResourceRegistry(), level, levelPath);
        Controller script = game.getResourceRegistry().getController(levelPath, ResourceRegistry.ResourceType.LEVEL);
        if(script != null) {
            levelState.setScript(script);
        }

        // Visiting a level records its worldmap reveal, which saveGame writes to data.json.
        if(level.getWorldmapReveal() != null) {
            worldmapReveals.add(level.getWorldmapReveal());
        }

        pendingLevel = null;

        return levelExists ? prefixedLevel : null;
    }

    /**
     * Records the level order for the current level unless one is already recorded.
     */
    public void recordLevelOrder() {
        if(levelOrders != null) {
            for(WorldGrid grid : levelOrders) {
                if(grid.containsLevel(levelPath)) {
                    // Already recorded
                    return;
                }
            }
        }

        // Levels that the puzzle solver does not know get no order.
        if(!PuzzleSolver.getInstance().hasLevel(levelPath)) {
            return;
        }

        if(levelOrders == null) {
            levelOrders = new Array(true, 1, WorldGrid.class);
        }
        WorldGrid levelOrder = PuzzleSolver.getInstance().solve(levelPath);
        levelOrders.add(levelOrder);
    }

    public void releaseSaveDir() {
        // Deletes the whole save directory and drops the handle; no method that touches saveDir
        // may be called afterwards.
        saveDir.deleteDirectory();
        saveDir = null;
    }

    public void requestTeleport(String targetLevel, String targetPos) {
        // Both fields are checked, so a partly taken request also blocks a new one.
        if(teleportLevel != null || teleportPos != null) {
            throw new RuntimeException("Teleporting is already requested!");
        }

        this.teleportLevel = targetLevel;
        this.teleportPos = targetPos;
    }
    public void changeLevel(String targetLevel, String targetPos) { requestTeleport(targetLevel, targetPos); }
    public void travelTo(String targetLevel, String targetPos) { requestTeleport(targetLevel, targetPos); }
    public void changeMap(String targetLevel, String targetPos) { requestTeleport(targetLevel, targetPos); }

    public void markVictory() {
        victory = true;
    }
    public void finishEpisode() { markVictory(); }
    public void quit() { markVictory(); }
    public void showMainMenu() { markVictory(); }

    /**
     * Commits the current journal by writing its key to the JOURNAL file.
     */
    public void clearJournalKey() {
        if(journalKey != null) {
            // Writing the key is the commit point: recoverJournal promotes only copies whose
            // suffix equals this content. Clearing the field lets the next saveGame start a new
            // key.
            saveDir.child("JOURNAL").writeString(journalKey, false);
            journalKey = null;
        }
    }
    public void savePlayer() { clearJournalKey(); }

    public boolean transitionLevel(String requestEntranceMarker, Direction requestDirection, int sequence, IntArray ids, String backLevel) {
        // Places the player in the level currently held, at the named marker or else at the auto
        // portal for the given direction and sequence. If that spot is walkable for the player's
        // flying state, followers are moved over and true is returned; otherwise backLevel is
        // loaded again and false is returned.
        Point desiredPos;
        if(requestEntranceMarker != null) {
            Level oldLevel = getLevel();
            desiredPos = oldLevel.getMarker(requestEntranceMarker);
        } else {
            Level oldLevel = getLevel();
            desiredPos = oldLevel.findAutoportal(requestDirection, sequence);
        }
        Level oldLevel = getLevel();
        if(oldLevel.isWalkable(desiredPos, playerCreature.getSpecies().isFlying())) {
            playerCreature.setPosition(desiredPos.x, desiredPos.y);
            levelState.addCreature(playerCreature, false, this);

            // ids is consumed from the front. Followers come from backLevel's saved creature file,
            // and a journal key must be open because writeJournal below throws without one.
            if(ids.size > 0) {
                String prefixedLevel = backLevel.replace("/", "_");
                Array<Creature> creatures = Creature.readCreatures(readJournal(saveDir.child(prefixedLevel).child("creatures")), this);

                // Add followers to the new level using the old level data
                while(ids.size > 0) {
                    int id = ids.removeIndex(0);

                    Creature follower = null;
                    for(int i = 0; i < creatures.size; i++) {
                        if(creatures.get(i).getUniqueId() == id) {
                            follower = creatures.get(i);
                            break;
                        }
                    }
                    if(follower == null) {
                        throw new RuntimeException("Unable to find follower with UUID #" + id + " from old level!");
                    }

                    // When no free spot is near the player, the loop stops; the remaining ids stay
                    // in the array and their creatures stay in the old level's list.
                    Point fPos = levelState.findFreeNearby(playerCreature.getPosition(), follower.getSpecies().isFlying());
                    if(fPos == null) {
                        break;
                    }
                    follower.setPosition(fPos.x, fPos.y);
                    levelState.addCreature(follower, false, this);
                    follower.getAi().clearTarget();

                    // The follower no longer belongs to the old level
                    creatures.removeValue(follower, true);
                }

                // Store the old level's creatures without the moved followers
                Buffer buf = Creature.serializeAll(creatures);
                writeJournal(this.saveDir.child(prefixedLevel).child("creatures"), buf);
            }

            return true;
        }

        // Otherwise go back to the previous level
        setPendingLevel(backLevel);
        // Loading must finish before prepareLevel fetches the map queued by setPendingLevel.
        game.getAssetManager().finishLoading();
        String prefixedLevel = prepareLevel();
        loadLevel(prefixedLevel);

        LevelGenerator2 levelGenerator = new LevelGenerator2(game, getLevel());

        // Applies modifiers one at a time until applyNextModifier returns true, and only then
        // reads the saved creatures and items.
        while(!levelGenerator.applyNextModifier(this)) {
        }

        loadCreaturesAndItems(prefixedLevel);

        // The existing player object is added back at its current position.
        levelState.addCreature(playerCreature, false, this);

        return false;
    }

    public MessageWidget getStatistics() {
        return statistics;
    }

    public app.game.Level getGame() {
        return game;
    }
    public app.game.Level getAssets() { return getGame(); }

    public AssetManager getAssetManager() {
        return game.getAssetManager();
    }

    public boolean hasCorruptedFlag() {
        // Checks for the marker file written by setCorrupted(true).
        return saveDir.child("corrupted").exists();
    }

    public WorldInfo getWorldMap() {
        return worldMap;
    }
    public WorldInfo getCampaign() { return getWorldMap(); }

    public VariableStore getGlobals() {
        return globals;
    }

    public Level getLevel() {
        return level;
    }

    public String getLevelPath() {
        return levelPath;
    }
    public String getMapPath() { return getLevelPath(); }
    public String getMapFile() { return getLevelPath(); }
    public String getCurrentMapPath() { return getLevelPath(); }

    public Level2 getLevelState() {
        return levelState;
    }
    public Level2 getWorld() { return getLevelState(); }


    public String findNeighbor(String currentLevel, Direction direction) {
        // Asks each level order in turn and returns the first non-null neighbor, throwing when
        // none has one; levelOrders must be set.
        for(WorldGrid world : levelOrders) {
            String neighbor = world.getNeighbor(currentLevel, direction);
            if(neighbor != null) {
                return neighbor;
            }
        }
        throw new RuntimeException("Unable to find neighbor at " + direction + " for " + currentLevel);
    }

    public String getNeighborByOrder(Direction direction) {
        // Same search using findSignpost for the current level, but it returns null instead of
        // throwing and tolerates a null levelOrders.
        if(levelOrders != null) {
            for(WorldGrid order : levelOrders) {
                String result = order.findSignpost(levelPath, direction);
                if(result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    public int getTurnsPlayed() {
        return turnsPlayed;
    }

    /**
     * Tells playSound how to treat a sound while muted: NO drops it, SILENCED plays it at 15%
     * volume, YES plays it normally.
     */
    public enum SoundMode {
        NO,
        SILENCED,
        YES
        ;
    }

    /**
     * The position list is null for notes loaded without positions; read false makes
     * hasUnreadNotes report the note.
     */
    private class Note {
        public String msg;
        public Array<Point> positions;
        public boolean read;

        public Note(String msg, Array<Point> pos, boolean read) {
            this.msg = msg;
            this.positions = pos;
            this.read = read;
        }
    }

    /**
     * text is passed through Strings.translate when saveHiscore builds the score reasons.
     */
    private class Achievement implements Comparable<Achievement> {
        public final String text;
        public final int priority;

        public Achievement(String text, int priority) {
            this.text = text;
            this.priority = priority;
        }

        @Override
        public int compareTo(Achievement o) {
            // The reversed subtraction sorts higher priority first, so 7 comes before 3.
            return o.priority - this.priority;
        }

        /**
         * Writes the same "text" and "priority" keys that the JsonValue constructor below reads
         * back.
         */
        public JsonValue toJson() {
            JsonValue value = new JsonValue(JsonValue.ValueType.object);
            value.addChild("text", new JsonValue(text));
            value.addChild("priority", new JsonValue(priority));
            return value;
        }

        public Achievement(JsonValue json) {
            this.text = json.getString("text");
            this.priority = json.getInt("priority");
        }
    }
}
