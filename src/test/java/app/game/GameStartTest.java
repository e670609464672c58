/*
 * Drives the whole game headless through HeadlessGame, from the intro and menus into new games,
 * in-level play, a death with a high score, the developer shell, a purchased episode and the
 * statistics map. Every access to screens, settings or level state goes through game.run or
 * game.call so it happens on the game's thread, and game.waitUntil lets frames pass until a
 * condition holds. Widgets are pressed by name through the same steps the game's scripts use, and
 * private state is read by reflection. Tests that save games write under a scratch directory and
 * delete it when they finish.
 */
package app.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.frame.BaseScreen;
import app.screens2.BuyContentScreen;
import app.screens2.IntroScreen;
import app.screens2.MainMenuScreen;
import app.screens2.SettingsScreen;
import app.script.steps.ClassCheckStep;
import app.script.steps.TapWidgetStep;
import backend.DefaultBillingService;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import geom.Point;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Predicate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ui.CheckBox;
import ui.Filter;
import ui.InputEvent;
import ui.Stage;
import ui.Widget;
import ui.ZoomPanWidget;
import ui.script.StepRunner;
import world.Creature;
import world.Level2;
import world.TurnManager;

/**
 * The game starts headless, shows the intro and the main menu, and every screen of the menu opens and closes.
 * Settings are written to settings.json in the working directory, which each test starts without and restores
 * afterwards.
 */
class GameStartTest {
    /**
     * Relative path, so Files resolves it against the JVM's working directory.
     */
    private static final Path SETTINGS = Paths.get("settings.json");
    /**
     * Bytes of the settings.json that existed before the test, or null when there was none;
     * restoreSettings writes them back.
     */
    private byte[] savedSettings;
    /**
     * Set by startAtMainMenu and cleared by a test that ends the game itself, so restoreSettings
     * only calls exit on a game that is still referenced.
     */
    private HeadlessGame game;
    /**
     * Anonymous StepRunner with no overrides; it is passed to the scripted steps because their
     * advance method takes one.
     */
    private final StepRunner runner = new StepRunner() {};

    @BeforeEach
    void clearSettings() throws Exception {
        // Reads the file before the delete, which would otherwise lose the settings already in the
        // working directory.
        savedSettings = Files.exists(SETTINGS) ? Files.readAllBytes(SETTINGS) : null;
        Files.deleteIfExists(SETTINGS);
        // With the singleton cleared, the first Settings.getInstance of the test reads the
        // now-missing file instead of reusing values from an earlier test.
        resetSettings();
    }

    @AfterEach
    void restoreSettings() throws Exception {
        // An exit failure from a game the test already ended is swallowed below, so the settings
        // are still restored.
        if (game != null) {
            try {
                game.exit();
            } catch (AssertionError ended) {
                // the test closed the game itself
            }
        }
        // Deletes what the game wrote before restoring; with no saved copy the file ends up
        // absent, as it was before the test.
        Files.deleteIfExists(SETTINGS);
        if (savedSettings != null) {
            Files.write(SETTINGS, savedSettings);
        }
        // Cleared again so later code in the same process rereads the restored file.
        resetSettings();
    }

    /** Settings is read once per process; a restart of the game reads settings.json again. */
    private static void resetSettings() throws Exception {
        // instance is a static field, so set takes null as its owner; renaming that field in
        // Settings makes this throw NoSuchFieldException.
        Field instance = Settings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the game, taps through the intro and answers the usage-data question once. */
    private void startAtMainMenu() {
        // A new HeadlessGame has the intro on top, as the next assertion requires.
        game = new HeadlessGame();
        assertInstanceOf(IntroScreen.class, game.current());
        // A touch anywhere on the intro, sent through it as an InputProcessor, moves the game on
        // to the main menu.
        game.run(() -> ((InputProcessor) current()).touchDown(0, 0, 0, 0));
        assertInstanceOf(MainMenuScreen.class, game.current());
        // Only asks when no distinct id is stored yet. Declining stores an empty string, so a
        // restarted game within the same test skips the tap, which the restart test checks.
        if (!game.call(() -> Settings.getInstance().contains("send_usage_data_distinct_id"))) {
            tap("decline_button");
            assertEquals("", game.call(() -> Settings.getInstance().getString("send_usage_data_distinct_id")));
        }
    }

    /** The top screen; only on the game's thread. */
    private Screen current() {
        return game.level().getScreens().getCurrent();
    }

    /**
     * Runs the same tap step the game's scripts use, on the game's thread, so widgets are pressed
     * by name rather than by coordinates.
     */
    private void tap(String widget) {
        game.run(() -> new TapWidgetStep(widget).advance(game.level(), runner));
    }

    /**
     * Checks the top screen's class through the same step a script would use.
     */
    private void expect(Class<?> screen) {
        game.run(() -> new ClassCheckStep(screen).advance(game.level(), runner));
    }

    /** Runs the steps with the game's saves in the directory, which they start without and leave removed. */
    private void withSaves(String directory, Runnable steps) {
        // Deletes the directory before SaveSlot points at it, so the steps start without saves
        // even after an earlier run that stopped midway.
        game.run(() -> {
            com.badlogic.gdx.Gdx.files.local(directory).deleteDirectory();
            SaveSlot.setDirectory(directory);
        });
        try {
            steps.run();
        } finally {
            // Runs in finally, so the directory is removed and SaveSlot no longer points at it
            // even when a step throws.
            game.run(() -> {
                com.badlogic.gdx.Gdx.files.local(directory).deleteDirectory();
                SaveSlot.setDirectory(null);
            });
        }
    }

    @Test
    void startsWithTheIntroAndShowsTheMainMenuAndItsNews() throws Exception {
        startAtMainMenu();
        expect(MainMenuScreen.class);
        // the player's start has no "Run tests" button
        assertEquals(null, game.call(() -> ((BaseScreen) current()).getStage().findWidget("run_tests_button")));
        tap("more_info_button");
        // The news label is private to the main menu screen, so it is read by reflection after the
        // more-info tap.
        Object news = game.call(() -> field(current(), "newsLabel"));
        // Only the start of the text is compared, so news added after that opening keeps the test
        // passing.
        assertTrue(((String) field(news, "text")).startsWith("2025-04-08\nThe game has now three new item packs"));
    }

    @Test
    void theRunTestsButtonWalksTheMenusASavedGameAndTheMapsAndEndsOnTheMainMenu() throws Exception {
        // The developer start's switch; the button is built with the main menu.
        System.setProperty("game.testing", "true");
        try {
            // The property must be set while the main menu is built, and it is cleared in finally
            // so later tests get the menu without the button.
            startAtMainMenu();
        } finally {
            System.clearProperty("game.testing");
        }
        tap("run_tests_button");
        // Fetches the screen stack's private task list once; waitUntil below polls this same Array
        // object.
        Array<?> tasks = game.call(() -> (Array<?>) field(game.level().getScreens(), "tasks"));
        // Lets one frame pass before the wait, so the wait only begins after the tap has had a
        // frame to act.
        game.run(() -> { });
        game.waitUntil(() -> tasks.size == 0);
        expect(MainMenuScreen.class);

        // the one menu entry that the game's walk leaves out
        tap("buy_content_button");
        expect(BuyContentScreen.class);
        // Key code 4 is sent through the screen's Filter; these tests use it as the back key
        // throughout.
        game.run(() -> ((Filter) current()).accept(InputEvent.keyPress(4)));
        expect(MainMenuScreen.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    void eachInLevelPanelOpensAndBackClosesIt() {
        startAtMainMenu();
        withSaves("test_env_saves", () -> {
            tap("play_button");
            tap("slot0_button");
            expect(app.screens2.EpisodeSelectScreen.class);
            tap("ep1_button");
            // The episode button starts a load, so frames run until the level screen is on top.
            game.waitUntil(() -> current() instanceof app.screens2.GameScreen);
            // Quit menu, inventory, character info, talents, quest log and world map; the shell's button stays disabled.
            assertTrue(game.call(() -> ((BaseScreen) current()).getStage().findWidget("shell_button").isDisabled()));
            String[] buttons = {"menu_button", "backpack_button", "stats_button", "talents_button", "notes_button",
                    "worldmap_button"};
            // The same tap, frame, back, check cycle is run for each panel, so each one must close
            // back to the level.
            for (String button : buttons) {
                tap(button);
                // the next frame shows a queued dialog; back then closes it and the level stays
                game.run(() -> { });
                game.run(() -> ((Filter) current()).accept(InputEvent.keyPress(4)));
                expect(app.screens2.GameScreen.class);
            }
            // Dialogs that scripts and tiles queue: a message, a slide and the pick-up window of the player's tile.
            java.util.function.Function<SaveSlot, app.dialog.DialogScreen>[] dialogs = new java.util.function.Function[] {
                (java.util.function.Function<SaveSlot, app.dialog.DialogScreen>) slot -> new app.dialog.MessageDialog("Hello"),
                (java.util.function.Function<SaveSlot, app.dialog.DialogScreen>) slot ->
                        new app.dialog.TimedMessageDialog("episodes/ep1/slides/greyhaven.png", "A slide", false),
                (java.util.function.Function<SaveSlot, app.dialog.DialogScreen>) slot -> new app.ui.PickUpWindow(slot,
                        slot.getPlayerCreature().getPosition(), slot.getPlayerCreature(), null),
            };
            // Keeps each dialog that is built, so the slide at index 1 can still be inspected
            // after it has closed.
            app.dialog.DialogScreen[] shown = new app.dialog.DialogScreen[dialogs.length];
            for (int i = 0; i < dialogs.length; i++) {
                // An effectively final copy of i, because the lambda cannot capture the loop
                // variable.
                int index = i;
                // Each factory gets the session of the GameScreen on top; the pick-up window takes
                // the player's creature and position from it.
                game.run(() -> app.dialog.DialogScreen.push(shown[index] = dialogs[index].apply(((app.screens2.GameScreen) current()).getSession())));
                game.run(() -> { });
                game.run(() -> ((Filter) current()).accept(InputEvent.keyPress(4)));
                expect(app.screens2.GameScreen.class);
            }
            // the closed slide's image is released
            assertEquals(0, game.call(() -> ((com.badlogic.gdx.graphics.Texture) field(shown[1].getRoot(), "frame")).getTextureObjectHandle()));
            // with nothing open, back leaves the level
            game.run(() -> ((Filter) current()).accept(InputEvent.keyPress(4)));
            expect(MainMenuScreen.class);
        });
    }

    @Test
    void aChangedSettingIsInSettingsJsonAfterARestart() throws Exception {
        startAtMainMenu();
        tap("settings_button");
        expect(SettingsScreen.class);
        // Reads the current value first, so the test holds whichever way sounds starts.
        boolean sounds = game.call(() -> Settings.getInstance().getBoolean("sounds"));
        tap("sounds_checkbox");
        tap("back_button");
        expect(MainMenuScreen.class);
        // The exit button ends the game, and awaitEnd waits for that. game is then nulled so
        // restoreSettings does not call exit on a game that has already ended.
        tap("exit_button");
        game.awaitEnd();
        game = null;

        // Parses the file on disk, which shows the change was written out and not only held in
        // Settings.
        JsonValue saved = new JsonReader().parse(new String(Files.readAllBytes(SETTINGS), "UTF-8"));
        assertEquals(!sounds, saved.getBoolean("sounds"));

        // Without this, the restarted game would reuse the in-memory instance, and the checks
        // below would not show that the file was read back.
        resetSettings();
        startAtMainMenu();
        tap("settings_button");
        expect(SettingsScreen.class);
        CheckBox box = game.call(() -> (CheckBox) ((BaseScreen) current()).getStage().findWidget("sounds_checkbox"));
        assertEquals(!sounds, box.isChecked());
        // The usage-data answer also survived the restart, so startAtMainMenu did not tap decline
        // a second time.
        assertTrue(game.call(() -> Settings.getInstance().contains("send_usage_data_distinct_id")));
    }

    @Test
    void aLanguagePickedInTheSettingsRelabelsThemAndTheMainMenu() throws Exception {
        // the developer start's switch that shows the language choice
        System.setProperty("game.debug", "true");
        try {
            startAtMainMenu();
            tap("settings_button");
            // The language button is reached through a field of the settings screen, not by a
            // widget name, so it is pressed at its stage centre.
            Widget spanish = game.call(() -> (Widget) field(current(), "spanishButton"));
            tapAt(new Vector2(spanish.getCenterX(), spanish.getCenterY()));
            assertEquals("Volver", field(game.call(() -> ((BaseScreen) current()).getStage().findWidget("back_button")), "text"));
            tap("back_button");
            expect(MainMenuScreen.class);
            assertEquals("¡Jugar!", field(game.call(() -> ((BaseScreen) current()).getStage().findWidget("play_button")), "text"));
        } finally {
            System.clearProperty("game.debug");
            // Cleared in finally alongside the property, so that an assertion failure still cleans
            // up before the next test.
            app.text.Strings.clear();
        }
    }

    /** Drops the dialogs a level queued, which DialogScreen keeps in a static stack past the game's end. */
    private void dropDialogs() {
        // pop returns null once the stack is empty, which ends the loop.
        game.run(() -> {
            while (app.dialog.DialogScreen.pop() != null) {
            }
        });
    }

    /** Starts a new game of the episode as its button in the episode list does, saved under target/. */
    private SaveSlot newGame(int episode) {
        // The episode's asset key is the first value of its entry in AttackType.getEpisodes.
        String key = AttackType.getEpisodes().get(episode).first();
        game.run(() -> {
            // Each episode saves under its own directory, emptied first so the new game starts
            // without older saves.
            com.badlogic.gdx.Gdx.files.local("target/new_game_saves/ep" + episode).deleteDirectory();
            game.level().getAssets().load(key, game.world.WorldInfo.class);
            // finishLoading blocks until the queued asset is loaded, so the get two lines below
            // finds it.
            game.level().getAssets().finishLoading();
            SaveSlot save = new SaveSlot(game.level(), true, com.badlogic.gdx.Gdx.files.local("target/new_game_saves/ep" + episode));
            save.loadEpisode(game.level().getAssets().get(key, game.world.WorldInfo.class));
            game.level().getScreens().push(new app.screens2.LoadingScreen(game.level(), save, null, true, null, null,
                    app.core.Direction.NOTHING, -1, null, null, 1f));
        });
        // Frames run until the pushed loading screen gives way to the level screen, whose session
        // is then returned.
        game.waitUntil(() -> current() instanceof app.screens2.GameScreen);
        return game.call(() -> ((app.screens2.GameScreen) current()).getSession());
    }

    @Test
    void aNewGameOfEachFreeEpisodeStartsAtThePlayerstartOfItsStartMap() {
        try {
            // the tutorial and episode 1; episode 2 only after a purchase
            for (int episode = 0; episode < 2; episode++) {
                // Each pass starts a fresh game and ends it with exit, so the next pass starts at
                // the intro again.
                startAtMainMenu();
                SaveSlot save = newGame(episode);
                // A new game opens on the start map of its world map, at the map's player start.
                assertEquals(save.getWorldMap().getStartMap(), game.call(save::getLevelPath));
                geom.Point start = game.call(() -> save.getLevel().getPlayerStart());
                assertNotNull(start, save.getWorldMap().getStartMap());
                assertEquals(start, game.call(() -> save.getPlayerCreature().getPosition()));
                dropDialogs();
                game.exit();
            }
        } finally {
            com.badlogic.gdx.Gdx.files.local("target/new_game_saves").deleteDirectory();
        }
    }

    @Test
    void eachGeneratedMapIsEnteredWithNoGenerateTileLeft() {
        startAtMainMenu();
        SaveSlot save = newGame(1);
        java.util.List<String> generated = new java.util.ArrayList<>();
        // assets.txt lists one path per line. Only .tmx files are parsed; any other file gets null
        // properties, so the inner loop does not run for it.
        for (String path : com.badlogic.gdx.Gdx.files.internal("assets.txt").readString("UTF-8").split("\n")) {
            com.badlogic.gdx.utils.XmlReader.Element properties = path.endsWith(".tmx")
                    ? new com.badlogic.gdx.utils.XmlReader().parse(com.badlogic.gdx.Gdx.files.internal(path)).getChildByName("properties") : null;
            for (int i = 0; properties != null && i < properties.getChildCount(); i++) {
                // A map counts as generated when its map-level properties include one named
                // generate, whatever its value.
                if ("generate".equals(properties.getChild(i).getAttribute("name"))) generated.add(path);
            }
        }
        // Ensures the test cannot pass by finding no generated map at all.
        assertFalse(generated.isEmpty());
        try {
            for (String map : generated) {
                // Enters each map at the first of its portal names.
                game.run(() -> save.requestTeleport(map, GameUtils.getPortalNames(game.level(), map).first()));
                // Waits for the path as well as the screen, because a GameScreen is already on top
                // before the move.
                game.waitUntil(() -> current() instanceof app.screens2.GameScreen && map.equals(save.getLevelPath()));
                world.Level level = game.call(save::getLevel);
                for (short y = 0; y < level.getHeight(); y++) {
                    for (short x = 0; x < level.getWidth(); x++) {
                        // Every tile is checked, so any generate tile left unfilled by the
                        // generator fails with the map and its coordinates.
                        assertFalse(level.tileAtCoords(x, y).isGenerate(), map + " " + x + "," + y);
                    }
                }
            }
        } finally {
            dropDialogs();
            com.badlogic.gdx.Gdx.files.local("target/new_game_saves").deleteDirectory();
        }
    }

    /** Taps the stage point as the game's scripted steps do and returns the widget the press went to. */
    private Widget tapAt(Vector2 point) {
        return game.call(() -> {
            Stage stage = ((BaseScreen) current()).getStage();
            // Stage touchDown takes screen coordinates, so the stage point is converted and
            // rounded to whole pixels.
            int x = Math.round(stage.stageToScreenX(point.x));
            int y = Math.round(stage.stageToScreenY(point.y));
            stage.touchDown(x, y, 0, 0);
            // Reads the touch focus while the press is still held, between the press and the
            // release.
            Widget pressed = stage.getTouchFocus(0);
            stage.touchUp(x, y, 0, 0);
            return pressed;
        });
    }

    /** A field that the owner's class declares. */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own class, so a field inherited from a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A field of the level screen; only on the game's thread. */
    private Object levelScreenField(String name) throws Exception {
        return field(current(), name);
    }

    /**
     * Once the level screen waits for the player's order, taps the middle of the stage points that its map turns
     * into the tile.
     */
    private void tapTile(Point tile) {
        // Waits for the player's turn first, so the tap arrives while the level screen takes
        // orders.
        awaitPlayersTurn();
        Vector2 point = game.call(() -> {
            MapRenderer renderer = (MapRenderer) levelScreenField("mapRenderer");
            Vector2 sum = new Vector2();
            Point hit = new Point();
            int count = 0;
            // Samples every second pixel, maps each to its tile and averages the hits. For
            // example, a tile covering x 100 to 131 gives the even samples 100 to 130, whose mean
            // is 115.
            for (int y = 0; y < HeadlessGame.HEIGHT; y += 2) {
                for (int x = 0; x < HeadlessGame.WIDTH; x += 2) {
                    renderer.screenToTile(hit, new Vector2(x, y));
                    if (hit.equals(tile)) {
                        sum.add(x, y);
                        count++;
                    }
                }
            }
            // No hits means the tile is off screen, and the tap could not be made.
            assertTrue(count > 0, "tile " + tile + " is on screen");
            return sum.scl(1f / count);
        });
        // The press must reach the map's ZoomPanWidget, so no dialog or button caught it.
        assertInstanceOf(ZoomPanWidget.class, tapAt(point), "the tap on " + tile + " reaches the map");
    }

    /** Lets frames run until the level screen waits for the player's order. */
    private void awaitPlayersTurn() {
        game.waitUntil(() -> {
            try {
                // levelScreenField throws checked exceptions that the condition lambda cannot pass
                // on, so they are rethrown as AssertionError.
                TurnManager turns = (TurnManager) levelScreenField("turnManager");
                return turns.getState() == TurnManager.TurnState.WAITING_FOR_PLAYER;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * The first frame shows the first welcome slide; a tap closes each, and the next frame shows the next. The map
     * takes taps only once the last is closed.
     */
    private void closeSlides() {
        game.run(() -> { });
        boolean more;
        do {
            // more is read before the tap, so the loop taps once more after it sees the stack
            // empty. The frame after each tap lets the next slide show.
            more = game.call(() -> !app.dialog.DialogScreen.isStackEmpty());
            tapAt(new Vector2(HeadlessGame.WIDTH / 3f, HeadlessGame.HEIGHT / 3f));
            game.run(() -> { });
        } while (more);
    }

    /** The first tile of the level, row by row, that passes the test. */
    private Point find(SaveSlot save, Predicate<Point> test) {
        return game.call(() -> {
            // Scans row by row and column by column and returns the first match; the
            // AssertionError fails the test when no tile matches.
            for (short y = 0; y < save.getLevel().getHeight(); y++) {
                for (short x = 0; x < save.getLevel().getWidth(); x++) {
                    if (test.test(new Point(x, y))) return new Point(x, y);
                }
            }
            throw new AssertionError("no such tile");
        });
    }

    @Test
    void inANewGameOfEpisodeOneThePlayerWalksFightsPicksUpAndTakesAPortal() {
        startAtMainMenu();
        withSaves("target/play_saves", () -> {
            tap("play_button");
            tap("slot0_button");
            tap("ep1_button");
            game.waitUntil(() -> current() instanceof app.screens2.GameScreen);
            SaveSlot save = game.call(() -> ((app.screens2.GameScreen) current()).getSession());
            // The player and level state objects are fetched once and then read in later calls.
            Creature player = game.call(save::getPlayerCreature);
            Level2 level = game.call(save::getLevelState);

            closeSlides();

            // Walks: a tap on a free tile two steps away from the rat takes the first step at once and the rest
            // in the following frames.
            Point start = game.call(() -> player.getPosition().copy());
            // The first creature whose species is the rat's file stands in as the enemy for the
            // fight below.
            Creature rat = game.call(() -> level.getCreaturesList()
                    .select(c -> c.getSpecies().getId().equals("creatures/rat/rat.json")).iterator().next());
            // Each condition keeps this tap a plain move: walkable, no item, no portal, and
            // farther from the rat than the start is.
            Point free = find(save, p -> p.distance(start) == 2 && save.getLevel().isWalkable(p, false)
                    && level.getItemsAt(p) == null && save.getLevel().getPortal(p) == null
                    && p.distance(rat.getPosition()) > start.distance(rat.getPosition()));
            tapTile(free);
            // The tap itself already moved the player exactly one tile; the second step comes in
            // later frames.
            assertEquals(1, (int) game.call(() -> player.getPosition().distance(start)));
            game.waitUntil(() -> player.getPosition().equals(free));

            // Fights: taps on the rat lead him to it, and next to him strike it until it dies.
            for (int taps = 0; game.call(rat::getHealth) > 0; taps++) {
                // Each tap either walks him toward the rat or strikes it, so health should reach
                // zero well within 1000 taps.
                assertTrue(taps < 1000, "the rat lives");
                tapTile(game.call(() -> rat.getPosition().copy()));
                game.run(() -> { });
            }
            assertTrue(game.call(player::getExperience) > 0, "the kill is his");

            // Picks up: a tap on a tile with a loose item walks him there, and the item enters his backpack.
            Point loot = find(save, p -> level.getItemsAt(p) != null && !save.getLevel().tileAt(p).isContainer()
                    && !level.hasCreatureOfType(p));
            // Notes the item type and the count he already carries, so the wait below detects the
            // pickup.
            String item = game.call(() -> level.getItemsAt(loot).first().getType().getId());
            int carried = game.call(() -> player.countItems(item));
            tapTile(loot);
            game.waitUntil(() -> player.countItems(item) > carried);
            assertEquals(loot, game.call(player::getPosition));

            // A tap in the middle of his own tile, the screen's middle, waits a turn and then takes the loose item there.
            Point here = game.call(() -> player.getPosition().copy());
            int turns = game.call(save::getTurnsPlayed);
            // Adds an apple on his own tile so the middle-of-screen tap has an item to take.
            game.run(() -> level.addItem(new world.ItemStack(save.loadAsset("items/apple.json", game.world.Item.class), here)));
            awaitPlayersTurn();
            Vector2 middle = new Vector2(HeadlessGame.WIDTH / 2f, HeadlessGame.HEIGHT / 2f);
            Point middleTile = new Point();
            // Checks first that the screen's middle maps to his tile, so the tap below really
            // lands on his own position.
            game.run(() -> {
                try {
                    ((MapRenderer) levelScreenField("mapRenderer")).screenToTile(middleTile, middle);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            assertEquals(here, middleTile);
            assertInstanceOf(ZoomPanWidget.class, tapAt(middle));
            // Both the item leaving the tile and the turn counter rising are required.
            game.waitUntil(() -> level.getItemsAt(here) == null);
            assertTrue(game.call(save::getTurnsPlayed) > turns);

            // Takes a portal: a tap on it walks him there, and the level changes to the portal's map.
            Point portal = find(save, p -> save.getLevel().getPortal(p) != null && save.getLevel().getPortal(p).isValid());
            // The portal's description is its target map path, compared below with the new level
            // path.
            String target = game.call(() -> save.getLevel().getPortal(portal).getDescription());
            tapTile(portal);
            // Compares level state by identity, so the wait ends only once a different level has
            // been entered.
            game.waitUntil(() -> current() instanceof app.screens2.GameScreen && save.getLevelState() != level);
            assertEquals(target, game.call(save::getLevelPath));
            assertTrue(game.call(() -> save.getLevelState().containsCreature(player)));
        });
    }

    @Test
    void thePlayersDeathInEpisodeOneOpensTheHighScoreDialogAndTheNameIsListed() throws Exception {
        Path hiscores = Paths.get("hiscores.json");
        // The hiscores file is kept and deleted like settings.json, so the listed score comes only
        // from this death.
        byte[] savedHiscores = Files.exists(hiscores) ? Files.readAllBytes(hiscores) : null;
        Files.deleteIfExists(hiscores);
        startAtMainMenu();
        try {
            withSaves("target/hiscore_saves", () -> {
                tap("play_button");
                tap("slot0_button");
                tap("ep1_button");
                game.waitUntil(() -> current() instanceof app.screens2.GameScreen);
                // The welcome dialogs are dropped because the death below is driven directly, not
                // by taps.
                dropDialogs();
                SaveSlot save = game.call(() -> ((app.screens2.GameScreen) current()).getSession());
                Creature player = game.call(save::getPlayerCreature);
                Level2 level = game.call(save::getLevelState);
                game.run(() -> {
                    try {
                        TurnManager turns = (TurnManager) levelScreenField("turnManager");
                        // The rat, next to him, falls to his blows and gives him his score; a second one bites him to death.
                        Creature rat = level.getCreaturesOfSpecies("giant rat").first();
                        // A free tile next to the player, checked to be one step away, becomes the
                        // rat's place for the fight.
                        Point next = level.findFreeNearby(player.getPosition(), false).copy();
                        assertEquals(1, next.distance(player.getPosition()));
                        level.moveCreature(rat, next);
                        app.core.Direction towards = app.core.DirectionHelper.directionBetween(player.getPosition(), next);
                        // The loop ends when meleeAttack returns true, bounded at 1000 blows.
                        for (int blows = 0; !player.meleeAttack(towards, level, turns); blows++) {
                            assertTrue(blows < 1000, "the rat lives");
                        }
                        // A second rat is created on the tile where the first one died, and it
                        // attacks from the opposite direction.
                        Creature biter = new Creature(save.loadAsset("creatures/rat/rat.json", game.world.CreatureDefinition.class),
                                next.x, next.y, true, null, save);
                        level.addCreature(biter, false, save);
                        for (int bites = 0; player.getHealth() > 0; bites++) {
                            assertTrue(bites < 10000, "the player lives");
                            biter.meleeAttack(app.core.DirectionHelper.opposite(towards), level, turns);
                        }
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                });
                // Total experience after the kill is the score expected in the high score list.
                int score = game.call(player::getTotalExperience);
                assertTrue(score > 0);

                // The next frames show the high score dialog; a tap on its name field, a typed name and Enter save it.
                game.waitUntil(() -> {
                    // Frames pass until the level screen's popup is the high score dialog.
                    try {
                        return levelScreenField("activePopup") instanceof app.dialog.HighscoreDialog;
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                });
                Widget field = game.call(() -> {
                    // Reads nameField through HighscoreDialog's own class, whatever class the
                    // popup object actually has.
                    Field name = app.dialog.HighscoreDialog.class.getDeclaredField("nameField");
                    name.setAccessible(true);
                    return (Widget) name.get(levelScreenField("activePopup"));
                });
                // A null field reads as the score failing to qualify, as the message says.
                assertNotNull(field, "the score qualifies");
                tapAt(new Vector2(field.getCenterX(), field.getCenterY()));
                // Each character, with the final newline acting as Enter, is typed into the name
                // field that the tap focused.
                for (char c : "Brave Tester\n".toCharArray()) {
                    game.run(() -> ((BaseScreen) current()).getStage().keyTyped(c));
                }
                expect(app.screens2.HighScoresScreen.class);

                // What HighScores lists, as it writes it back
                JsonValue episodes = game.call(() -> {
                    // Loads the scores and saves them to a second file, then parses that file, so
                    // the test sees the list exactly as HighScores writes it.
                    HighScores listed = new HighScores();
                    listed.loadScores(com.badlogic.gdx.Gdx.files.local("hiscores.json"), game.level().getAssets());
                    listed.saveScores(com.badlogic.gdx.Gdx.files.local("target/listed_hiscores.json"));
                    return new JsonReader().parse(com.badlogic.gdx.Gdx.files.local("target/listed_hiscores.json"));
                });
                boolean found = false;
                for (JsonValue episode = episodes.child; episode != null; episode = episode.next) {
                    for (JsonValue entry = episode.get("hiscores").child; entry != null; entry = entry.next) {
                        // The match is ORed over every entry of every episode, so one matching ep1
                        // entry is enough.
                        found |= episode.getString("episode_path").equals("episodes/ep1/episode.json")
                                && entry.getString("name").equals("Brave Tester") && entry.getInt("score") == score;
                    }
                }
                assertTrue(found, episodes.toString());
            });
        } finally {
            // The hiscores file is restored in finally, even when the death or the dialog fails.
            dropDialogs();
            Files.deleteIfExists(hiscores);
            if (savedHiscores != null) {
                Files.write(hiscores, savedHiscores);
            }
        }
    }

    /** Types the line into the focused field of the top screen's stage. */
    private void type(String line) {
        for (char c : line.toCharArray()) {
            // Each character is sent in its own game.run, on the game's thread.
            game.run(() -> ((BaseScreen) current()).getStage().keyTyped(c));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void theDeveloperShellRunsACommandAndRejectsAWrongOne() throws Exception {
        startAtMainMenu();
        SaveSlot save = newGame(1);
        closeSlides();
        Creature player = game.call(save::getPlayerCreature);
        // The gold before the command is kept, so the check can expect exactly 25 more.
        int gold = game.call(player::getGold);
        try {
            // No start opens the shell; the test opens it in the level as its button would.
            game.run(() -> {
                // The shell needs the level screen and its map renderer, both taken from the
                // screen on top.
                try {
                    app.dialog.DialogScreen.push(new app.dialog.ShellScreen((app.screens2.GameScreen) current(),
                            (MapRenderer) levelScreenField("mapRenderer")));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            // One frame lets the pushed shell become the active popup, whose inputField is read
            // next.
            game.run(() -> { });
            Widget input = game.call(() -> (Widget) field(levelScreenField("activePopup"), "inputField"));
            tapAt(new Vector2(input.getCenterX(), input.getCenterY()));
            // messages is static, so it is read with a null owner after the commands are typed.
            Field log = app.dialog.ShellScreen.class.getDeclaredField("messages");
            log.setAccessible(true);
            type("fly away\n");
            Array<Object> messages = (Array<Object>) log.get(null);
            // peek returns the last message, which answers the command just typed.
            assertEquals("Invalid command!", field(messages.peek(), "text"));
            type("gold 25\n");
            // A valid command changes game state directly: the player's gold rises by exactly 25.
            assertEquals(gold + 25, (int) game.call(player::getGold));
        } finally {
            com.badlogic.gdx.Gdx.files.local("target/new_game_saves").deleteDirectory();
        }
    }

    @Test
    void episodeTwoIsOfferedAndStartsOnlyAfterItsPurchase() throws Exception {
        Path cache = Paths.get("cached_purchases.json");
        // A purchase cache left from an earlier run is removed, so the purchase comes only from
        // the setPaid call below.
        Files.deleteIfExists(cache);
        // the billing stand-in's own test call; the game restores purchases when its store starts
        DefaultBillingService.setPaid("episode2", true);
        try {
            startAtMainMenu();
            withSaves("target/episode2_saves", () -> {
                tap("play_button");
                tap("slot0_button");
                expect(app.screens2.EpisodeSelectScreen.class);
                tap("ep2_button");
                game.waitUntil(() -> current() instanceof app.screens2.GameScreen);
                SaveSlot save = game.call(() -> ((app.screens2.GameScreen) current()).getSession());
                // The purchased episode opens on its first level, the templar guardhouse.
                assertEquals("episodes/ep2/levels/templar_guardhouse/templar_guardhouse.tmx", game.call(save::getLevelPath));
                // its level script shows the intro slides once
                assertTrue(game.call(() -> save.getGlobals().has("ep2_intro_slides_shown")));
                // The intro slides are still queued; they are then dropped so the static stack is
                // empty for later tests.
                assertFalse(game.call(app.dialog.DialogScreen::isStackEmpty));
                dropDialogs();
            });
        } finally {
            // Reverts the paid state, the condition flag and the cache file, so later tests see
            // episode two as not bought.
            DefaultBillingService.setPaid("episode2", false);
            app.condition.Conditions.setFlag("episode2", false);
            Files.deleteIfExists(cache);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void theStatisticsMapPitsTwoSpawnEntriesAgainstEachOtherAndKeepsTheResult() throws Exception {
        startAtMainMenu();
        SaveSlot save = newGame(1);
        // The new game's welcome dialogs are dropped, so the talk dialog below is the first popup.
        dropDialogs();
        String map = "specialmaps/statistics.tmx";
        try {
            // as the shell's "teleport specialmaps/statistics.tmx statistics" does
            game.run(() -> save.requestTeleport(map, "statistics"));
            game.waitUntil(() -> current() instanceof app.screens2.GameScreen && map.equals(save.getLevelPath()));
            // Entering the map opens a talk dialog, whose first option button starts the creature
            // comparison.
            game.waitUntil(() -> {
                try {
                    return levelScreenField("activePopup") instanceof app.dialog.TalkDialog;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            // "Compare creatures"
            Widget creatures = game.call(() -> ((Array<Widget>) field(levelScreenField("activePopup"), "optionButtons")).first());
            tapAt(new Vector2(creatures.getCenterX(), creatures.getCenterY()));
            Object script = game.call(() -> save.getLevelState().getScript());
            // Fetches the map script's private results array once; waitUntil then polls that same
            // Array object.
            Array<Object> results = (Array<Object>) field(script, "results");
            game.waitUntil(() -> results.size > 0);
            Object tally = game.call(results::first);
            // A kept result has a positive total, which shows at least one fight was counted.
            assertTrue((int) field(tally, "total") > 0);
        } finally {
            dropDialogs();
            com.badlogic.gdx.Gdx.files.local("target/new_game_saves").deleteDirectory();
        }
    }
}
