package app.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.frame.BaseScreen;
import app.frame.FrameTask;
import app.frame.ScreenFrame;
import app.screens2.BuyContentScreen;
import app.screens2.IntroScreen;
import app.screens2.MainMenuScreen;
import app.screens2.SettingsScreen;
import app.script.steps.ClassCheckStep;
import app.script.steps.TapWidgetStep;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ui.CheckBox;
import ui.Filter;
import ui.InputEvent;
import ui.script.StepRunner;

/**
 * The game starts headless, shows the intro and the main menu, and every screen of the menu opens and closes.
 * Settings are written to settings.json in the working directory, which each test starts without and restores
 * afterwards.
 */
class GameStartTest {
    private static final Path SETTINGS = Paths.get("settings.json");
    private byte[] savedSettings;
    private HeadlessGame game;
    private final StepRunner runner = new StepRunner() {};

    @BeforeEach
    void clearSettings() throws Exception {
        savedSettings = Files.exists(SETTINGS) ? Files.readAllBytes(SETTINGS) : null;
        Files.deleteIfExists(SETTINGS);
        resetSettings();
    }

    @AfterEach
    void restoreSettings() throws Exception {
        if (game != null) {
            try {
                game.exit();
            } catch (AssertionError ended) {
                // the test closed the game itself
            }
        }
        Files.deleteIfExists(SETTINGS);
        if (savedSettings != null) {
            Files.write(SETTINGS, savedSettings);
        }
        resetSettings();
    }

    /** Settings is read once per process; a restart of the game reads settings.json again. */
    private static void resetSettings() throws Exception {
        Field instance = Settings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the game, taps through the intro and answers the usage-data question once. */
    private void startAtMainMenu() {
        game = new HeadlessGame();
        assertInstanceOf(IntroScreen.class, game.current());
        game.run(() -> ((InputProcessor) current()).touchDown(0, 0, 0, 0));
        assertInstanceOf(MainMenuScreen.class, game.current());
        if (!game.call(() -> Settings.getInstance().contains("send_usage_data_distinct_id"))) {
            tap("decline_button");
            assertEquals("", game.call(() -> Settings.getInstance().getString("send_usage_data_distinct_id")));
        }
    }

    /** The top screen; only on the game's thread. */
    private Screen current() {
        return game.level().getScreens().getCurrent();
    }

    private void tap(String widget) {
        game.run(() -> new TapWidgetStep(widget).advance(game.level(), runner));
    }

    private void expect(Class<?> screen) {
        game.run(() -> new ClassCheckStep(screen).advance(game.level(), runner));
    }

    /** Runs one of the game's scripted walks a step a frame, as its test session does, until it ends. */
    private void runScript(StepRunner script) {
        boolean[] done = new boolean[1];
        game.run(() -> game.level().getScreens().start(new FrameTask() {
            @Override
            public boolean update(ScreenFrame parent) {
                done[0] = !script.runSteps(game.level());
                return !done[0];
            }

            @Override
            public void dispose() {
            }
        }));
        game.waitUntil(() -> done[0]);
    }

    @Test
    void startsWithTheIntroAndShowsTheMainMenu() {
        startAtMainMenu();
        expect(MainMenuScreen.class);
        tap("more_info_button");
        expect(MainMenuScreen.class);
    }

    @Test
    void eachMainMenuButtonOpensItsScreenAndBackReturns() {
        startAtMainMenu();
        // The game's own walk through the menu: play, high scores, credits and third parties, help, settings.
        runScript(new screens.MainMenuScreen());
        expect(MainMenuScreen.class);

        boolean store = game.call(() -> game.level().getStore().isAvailable());
        if (store) {
            tap("buy_content_button");
            expect(BuyContentScreen.class);
            game.run(() -> ((Filter) current()).accept(InputEvent.keyPress(4)));
            expect(MainMenuScreen.class);
        }
        boolean tests = AttackType.isTestingEnabled();
        assertEquals(tests, game.call(() -> ((BaseScreen) current()).getStage().findWidget("run_tests_button") != null));

        tap("exit_button");
        game.awaitEnd();
        game = null;
    }

    @Test
    void aNewGameIsPlayedQuitContinuedAndAbandoned() {
        startAtMainMenu();
        game.run(() -> {
            com.badlogic.gdx.Gdx.files.local("test_env_saves").deleteDirectory();
            SaveSlot.setDirectory("test_env_saves");
        });
        try {
            // New game in slot 0, a few taps in the level, quit through the menu, continue, abandon.
            runScript(new screens.SlotMenuScreen());
            expect(MainMenuScreen.class);
        } finally {
            game.run(() -> {
                com.badlogic.gdx.Gdx.files.local("test_env_saves").deleteDirectory();
                SaveSlot.setDirectory(null);
            });
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void eachInLevelPanelOpensAndBackClosesIt() {
        startAtMainMenu();
        game.run(() -> {
            com.badlogic.gdx.Gdx.files.local("test_env_saves").deleteDirectory();
            SaveSlot.setDirectory("test_env_saves");
        });
        try {
            tap("play_button");
            tap("slot0_button");
            expect(app.screens2.EpisodeSelectScreen.class);
            tap("ep1_button");
            game.waitUntil(() -> current() instanceof app.screens2.GameScreen);
            // Quit menu, inventory, character info, talents, quest log and world map; the shell only in demo builds.
            String[] buttons = {"menu_button", "backpack_button", "stats_button", "talents_button", "notes_button",
                    "worldmap_button", "shell_button"};
            for (String button : buttons) {
                boolean shown = game.call(() -> ((BaseScreen) current()).getStage().findWidget(button) != null);
                if (!shown || (button.equals("shell_button") && !AttackType.isDemoBuild())) {
                    continue;
                }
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
            for (java.util.function.Function<SaveSlot, app.dialog.DialogScreen> dialog : dialogs) {
                game.run(() -> app.dialog.DialogScreen.push(dialog.apply(((app.screens2.GameScreen) current()).getSession())));
                game.run(() -> { });
                game.run(() -> ((Filter) current()).accept(InputEvent.keyPress(4)));
                expect(app.screens2.GameScreen.class);
            }
            // with nothing open, back leaves the level
            game.run(() -> ((Filter) current()).accept(InputEvent.keyPress(4)));
            expect(MainMenuScreen.class);
        } finally {
            game.run(() -> {
                com.badlogic.gdx.Gdx.files.local("test_env_saves").deleteDirectory();
                SaveSlot.setDirectory(null);
            });
        }
    }

    @Test
    void aChangedSettingIsInSettingsJsonAfterARestart() throws Exception {
        startAtMainMenu();
        tap("settings_button");
        expect(SettingsScreen.class);
        boolean sounds = game.call(() -> Settings.getInstance().getBoolean("sounds"));
        tap("sounds_checkbox");
        tap("back_button");
        expect(MainMenuScreen.class);
        tap("exit_button");
        game.awaitEnd();
        game = null;

        JsonValue saved = new JsonReader().parse(new String(Files.readAllBytes(SETTINGS), "UTF-8"));
        assertEquals(!sounds, saved.getBoolean("sounds"));

        resetSettings();
        startAtMainMenu();
        tap("settings_button");
        expect(SettingsScreen.class);
        CheckBox box = game.call(() -> (CheckBox) ((BaseScreen) current()).getStage().findWidget("sounds_checkbox"));
        assertEquals(!sounds, box.isChecked());
        assertTrue(game.call(() -> Settings.getInstance().contains("send_usage_data_distinct_id")));
    }

    /** Drops the dialogs a level queued, which DialogScreen keeps in a static stack past the game's end. */
    private void dropDialogs() {
        game.run(() -> {
            while (app.dialog.DialogScreen.pop() != null) {
            }
        });
    }

    /** Starts a new game of the episode as its button in the episode list does, saved under target/. */
    private SaveSlot newGame(int episode) {
        String key = AttackType.getEpisodes().get(episode).first();
        game.run(() -> {
            game.level().getAssets().load(key, game.world.WorldInfo.class);
            game.level().getAssets().finishLoading();
            SaveSlot save = new SaveSlot(game.level(), true, com.badlogic.gdx.Gdx.files.local("target/new_game_saves/ep" + episode));
            save.loadEpisode(game.level().getAssets().get(key, game.world.WorldInfo.class));
            game.level().getScreens().push(new app.screens2.LoadingScreen(game.level(), save, null, true, null, null,
                    app.core.Direction.NOTHING, -1, null, null, 1f));
        });
        game.waitUntil(() -> current() instanceof app.screens2.GameScreen);
        return game.call(() -> ((app.screens2.GameScreen) current()).getSession());
    }

    @Test
    void aNewGameOfEachEpisodeStartsAtThePlayerstartOfItsStartMap() {
        try {
            for (int episode = 0; episode < AttackType.getEpisodes().size; episode++) {
                startAtMainMenu();
                SaveSlot save = newGame(episode);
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
        for (String path : com.badlogic.gdx.Gdx.files.internal("assets.txt").readString("UTF-8").split("\n")) {
            com.badlogic.gdx.utils.XmlReader.Element properties = path.endsWith(".tmx")
                    ? new com.badlogic.gdx.utils.XmlReader().parse(com.badlogic.gdx.Gdx.files.internal(path)).getChildByName("properties") : null;
            for (int i = 0; properties != null && i < properties.getChildCount(); i++) {
                if ("generate".equals(properties.getChild(i).getAttribute("name"))) generated.add(path);
            }
        }
        assertFalse(generated.isEmpty());
        try {
            for (String map : generated) {
                game.run(() -> save.requestTeleport(map, GameUtils.getPortalNames(game.level(), map).first()));
                game.waitUntil(() -> current() instanceof app.screens2.GameScreen && map.equals(save.getLevelPath()));
                world.Level level = game.call(save::getLevel);
                for (short y = 0; y < level.getHeight(); y++) {
                    for (short x = 0; x < level.getWidth(); x++) {
                        assertFalse(level.tileAtCoords(x, y).isGenerate(), map + " " + x + "," + y);
                    }
                }
            }
        } finally {
            dropDialogs();
            com.badlogic.gdx.Gdx.files.local("target/new_game_saves").deleteDirectory();
        }
    }

    @Test
    void theTestRunnersMapWalkPasses() {
        startAtMainMenu();
        dropDialogs();
        game.run(() -> {
            com.badlogic.gdx.Gdx.files.local("target/map_walk_saves").deleteDirectory();
            SaveSlot.setDirectory("target/map_walk_saves");
        });
        try {
            // A new game of episode 1 jumps to every listed map with a portal, then is abandoned.
            runScript(game.call(() -> new screens.MapListScreen(game.level())));
            expect(MainMenuScreen.class);
        } finally {
            game.run(() -> {
                com.badlogic.gdx.Gdx.files.local("target/map_walk_saves").deleteDirectory();
                SaveSlot.setDirectory(null);
            });
        }
    }
}
