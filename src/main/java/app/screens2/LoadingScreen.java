package app.screens2;

import app.core.Direction;
import app.dungeon.LevelGenerator2;
import app.error.GameException;
import app.game.GameUtils;
import app.game.Level;
import app.game.SaveSlot;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.graphics.GL20;

/**
 * Runs one loading task per frame from pendingTasks while drawing a progress bar. When the queue
 * is empty it replaces itself, and the game screen below it if any, with a new GameScreen.
 */
public class LoadingScreen implements Screen {

    /**
     * Type of loading task.
     */
    public enum TaskType {
        SAVE_SAVESLOT, CHANGE_LEVEL, LOAD_ASSETS, CREATE_LEVEL_WORLD_AND_SCRIPT, GENERATE_LEVEL, INIT_LEVEL_FROM_DISK, INIT_WORLD_FROM_DISK, INIT_WORLD_FROM_LEVEL, FINISH_LEVEL_CHANGING
    }

    /**
     * Loading task.
     */
    private class Task {

        /** The task type. */
        public TaskType type;

        /** Optional path. */
        public String path;

        /** Max seen cost. */
        private int maxCost;

        /**
         * Calculates the cost of this task.
         * 
         * @return cost
         */
        public int estimateCost() {
            // Costs are relative weights used only to split the progress bar, so only their ratios
            // matter. LOAD_ASSETS scales with the queued asset count, counted as at least 1; for
            // example, 4 gives 14800. GENERATE_LEVEL uses the live generator's sum while one
            // exists, and 25000 otherwise.
            switch (type) {
            case SAVE_SAVESLOT:
                return 8200;
            case CHANGE_LEVEL:
                return 220;
            case LOAD_ASSETS:
                return Math.max(1, game.getAssets().getQueuedAssets()) * 3700;
            case CREATE_LEVEL_WORLD_AND_SCRIPT:
                return 41000;
            case GENERATE_LEVEL:
                return levelGenerator != null ? levelGenerator.sumModifierValues() : 25000;
            case INIT_LEVEL_FROM_DISK:
                return 960;
            case INIT_WORLD_FROM_DISK:
                return 34000;
            case INIT_WORLD_FROM_LEVEL:
                return 620;
            case FINISH_LEVEL_CHANGING:
                return 250;
            default:
                return 0;
            }
        }

        /**
         * Calculates the cost of this task and stores the maximum value, so that the cost of a
         * task never decreases.
         * 
         * @return max cost
         */
        public int updateMaxCost() {
            // Keeping the maximum means the total used for progress never shrinks, while pending
            // tasks are counted with their current estimate.
            return maxCost = Math.max(maxCost, estimateCost());
        }
    }

    /** Used to batch draw textures. */
    private SpriteBatch batch;

    /** Progress bar texture regions. */
    private final TextureAtlas.AtlasRegion barBackground, bar, barFront;

    /** The game. */
    private final Level game;

    /** The level to load. */
    private final SaveSlot level;

    /**
     * Set after the first frame, in which only the empty bar is drawn, so that the loading screen
     * is rendered at least once before loading starts.
     */
    private boolean started;

    /** The game screen below this screen or null; it is closed too when loading ends. */
    private final GameScreen nextScreen;

    /** Determines if the level is in a state ready to display. */
    private boolean levelReady;

    /** Passed to the level change; if null, no level change is done. */
    private final String saveSlot;

    /** Name of the level, passed on when the level change is finished. */
    private final String levelName;

    /** Game mode. */
    private final Direction gameMode;

    /** Random seed. */
    private final int seed;

    /** Maximum progress seen. Is displayed, but never decreased. */
    private float maxProgress;

    /** Progress now displayed. */
    private float displayedProgress;

    /** The level generator. Set while the level is generated, otherwise null. */
    private LevelGenerator2 levelGenerator;

    /** The source of the script. */
    private final com.badlogic.gdx.utils.IntArray scriptSource;

    /** Path to script. */
    private final String scriptPath;

    /** Passed to the game screen. */
    private final float progressWeight;

    /** The tasks not yet finished. */
    private final Array<Task> pendingTasks;

    /** The tasks already done. */
    private final Array<Task> completedTasks;

    /**
     * Creates a new loading screen.
     * 
     * @param game the game
     * @param level the saveslot to load
     * @param nextScreen the game screen below this screen or null
     * @param levelReady determines if the level is in a state ready to display
     * @param saveSlot passed to the level change, or null to not save and change the level
     * @param levelName the name of the level
     * @param gameMode game mode
     * @param seed seed
     * @param scriptSource the source that created the script
     * @param modifiedScriptPath optional path to the modified script
     * @param progressWeight passed to the game screen
     */
    public LoadingScreen(Level game, SaveSlot level, GameScreen nextScreen, boolean levelReady,
            String saveSlot, String levelName, Direction gameMode, int seed, com.badlogic.gdx.utils.IntArray scriptSource,
            String modifiedScriptPath, float progressWeight) {
        this.game = game;
        this.level = level;

        // Runs at construction, before any task, so the packs stay unlocked even if loading fails
        // later.
        GameUtils.unlockPacks(game.getProfile(), level.getWorldMap().getKey());

        this.nextScreen = nextScreen;
        if (nextScreen != null) {
            nextScreen.setNoCleanup();
        }

        this.levelReady = levelReady;
        this.saveSlot = saveSlot;
        this.levelName = levelName;
        this.gameMode = gameMode;
        this.seed = seed;
        this.scriptSource = scriptSource;
        scriptPath = modifiedScriptPath;
        this.progressWeight = progressWeight;

        TextureAtlas waitingBarTexture = game.getAtlas();

        barBackground = waitingBarTexture.findRegion("progressbar_back");
        bar = waitingBarTexture.findRegion("progressbar");
        barFront = waitingBarTexture.findRegion("progressbar_front");

        batch = new SpriteBatch();

        pendingTasks = new Array<>(true, 0, Task.class);
        completedTasks = new Array<>(false, 0, Task.class);
        // With a save slot the queue is SAVE_SAVESLOT, CHANGE_LEVEL, LOAD_ASSETS,
        // CREATE_LEVEL_WORLD_AND_SCRIPT, FINISH_LEVEL_CHANGING, SAVE_SAVESLOT. Without one it
        // holds only LOAD_ASSETS and CREATE_LEVEL_WORLD_AND_SCRIPT, so levelReady keeps the
        // constructor value.
        if (saveSlot != null) {
            addTask(TaskType.SAVE_SAVESLOT);
            addTask(TaskType.CHANGE_LEVEL);
        }
        addTask(TaskType.LOAD_ASSETS);
        addTask(TaskType.CREATE_LEVEL_WORLD_AND_SCRIPT);
        if (saveSlot != null) {
            addTask(TaskType.FINISH_LEVEL_CHANGING);
            addTask(TaskType.SAVE_SAVESLOT);
        }
    }

    /**
     * Inserts a task without path.
     * 
     * @param index the index
     * @param type type
     */
    private void insertTask(int index, TaskType type) {
        insertTaskWithPath(index, type, null);
    }

    /**
     * Inserts a task with an optional path.
     * 
     * @param index the index
     * @param type task type
     * @param path optional path
     */
    private void insertTaskWithPath(int index, TaskType type, String path) {
        Task t = new Task();
        t.type = type;
        t.path = path;
        pendingTasks.insert(index, t);
    }

    /**
     * Adds a task without path.
     * 
     * @param type task type
     */
    private void addTask(TaskType type) {
        insertTaskWithPath(pendingTasks.size, type, null);
    }

    @Override
    public void resume() {}

    @Override
    public void pause() {}

    @Override
    public void show() {}

    @Override
    public void resize(int width, int height) {}

    @Override
    public void render(float delta) {
        if (game.getUpdatable() != null) {
            game.getUpdatable().update();
        }

        // bar geometry
        final GL20 gl20 = Gdx.graphics.getGL20();
        gl20.glClearColor(0, 0, 0, 0);
        gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The bar is scaled by a whole factor of its region width. For example, screen width 1280 gives
        // 768; with region width 100, barScale is 7 and barWidth 700. If it is above three fifths
        // of the width, barScale is 0 and the bar has zero size.
        int barWidth = Gdx.graphics.getWidth() * 3 / 5;
        int barScale = barWidth / bar.getRegionWidth();
        barWidth = barScale * bar.getRegionWidth();
        int barHeight = bar.getRegionHeight() * barScale;
        int barx = (Gdx.graphics.getWidth() - barWidth) / 2;
        int bary = (Gdx.graphics.getHeight() - barHeight) / 2;

        if (!started) {
            started = true;
            batch.begin();
            batch.draw(barBackground, barx, bary, barWidth, barHeight);
            batch.draw(barFront, barx, bary, barWidth, barHeight);
            batch.end();
            return;
        }

        if (pendingTasks.size > 0) {
            // do task
            Task t = pendingTasks.get(0);
            try {
                switch (t.type) {
                case SAVE_SAVESLOT:
                    level.saveGame();
                    completedTasks.add(pendingTasks.removeIndex(0));
                    break;
                case CHANGE_LEVEL:
                    level.setPendingLevel(saveSlot);
                    completedTasks.add(pendingTasks.removeIndex(0));
                    break;
                case LOAD_ASSETS:
                    try {
                        if (game.getAssets().update()) {
                            completedTasks.add(pendingTasks.removeIndex(0));
                        }
                    } catch (GdxRuntimeException e) {
                        e.printStackTrace();
                        // abort game
                        throw new GameException("Unable to load assets: " + e.getMessage());
                    }
                    break;
                case CREATE_LEVEL_WORLD_AND_SCRIPT:
                    // New tasks go to indices 1 to 3, right behind this task, which is still at
                    // index 0. They therefore run next and before FINISH_LEVEL_CHANGING. A path
                    // means the level and world come from disk with generation in between; null
                    // means generate and then spawn the player.
                    String saveLevelPath = level.prepareLevel();
                    if (saveLevelPath != null) {
                        insertTaskWithPath(1, TaskType.INIT_LEVEL_FROM_DISK, saveLevelPath);
                        insertTask(2, TaskType.GENERATE_LEVEL);
                        insertTaskWithPath(3, TaskType.INIT_WORLD_FROM_DISK, saveLevelPath);
                    } else {
                        insertTask(1, TaskType.GENERATE_LEVEL);
                        insertTask(2, TaskType.INIT_WORLD_FROM_LEVEL);
                    }
                    level.recordLevelOrder();
                    completedTasks.add(pendingTasks.removeIndex(0));
                    break;
                case GENERATE_LEVEL:
                    // Created on the first frame of the task and kept across frames. It is cleared
                    // when done, so estimateCost falls back to 25000.
                    if (levelGenerator == null) {
                        levelGenerator = new LevelGenerator2(game, level.getLevel());
                    }
                    if (levelGenerator.generateStep(level)) {
                        completedTasks.add(pendingTasks.removeIndex(0));
                        levelGenerator = null;
                    }
                    break;
                case INIT_LEVEL_FROM_DISK:
                    level.loadLevel(t.path);
                    completedTasks.add(pendingTasks.removeIndex(0));
                    break;
                case INIT_WORLD_FROM_DISK:
                    level.loadCreaturesAndItems(t.path);
                    completedTasks.add(pendingTasks.removeIndex(0));
                    break;
                case INIT_WORLD_FROM_LEVEL:
                    level.spawnPlayer();
                    completedTasks.add(pendingTasks.removeIndex(0));
                    break;
                case FINISH_LEVEL_CHANGING:
                    // Overwrites the constructor value; this result is what the GameScreen
                    // receives.
                    levelReady = level.transitionLevel(levelName, gameMode, seed, scriptSource,
                            scriptPath);
                    completedTasks.add(pendingTasks.removeIndex(0));
                    break;
                default:
                    break;
                }
            } catch (GameException e) {
                // Only GameException gets this handling: both screens are popped and the slot is
                // marked corrupted before the exception is rethrown. Other exceptions pass through
                // without it.
                Gdx.app.error("Loadingscreen", "Saveslot was corrupted! " + e.getMessage());

                // close this screen and the screen below it
                game.getScreens().pop();
                if (nextScreen != null) {
                    game.getScreens().pop();
                }
                level.setCorrupted(true);

                // abort game
                throw e;
            }

            // calculate progress
            int total = 0;
            // Progress is (total - pending estimates) / total. For example, completed costs of
            // 12120 and pending costs of 49450 give about 0.197. total is never 0, since
            // LOAD_ASSETS always counts at least 3700.
            for (int i = 0; i < pendingTasks.size; i++) {
                total += pendingTasks.get(i).updateMaxCost();
            }
            for (int i = 0; i < completedTasks.size; i++) {
                total += completedTasks.get(i).updateMaxCost();
            }
            int progress = 0;
            for (int i = 0; i < pendingTasks.size; i++) {
                progress += pendingTasks.get(i).estimateCost();
            }
            float currentProgress = total - progress;
            maxProgress = Math.max(maxProgress, currentProgress / total);
            if (maxProgress > displayedProgress) {
                // Moves halfway to maxProgress each frame and never passes it; for example, from 0
                // toward 0.4 it goes 0.2, 0.3, 0.35.
                displayedProgress += (maxProgress - displayedProgress) / 2;
            }

            // draw
            batch.begin();
            batch.draw(barBackground, barx, bary, barWidth, barHeight);
            batch.flush();
            // The scissor shows the bar only up to displayedProgress of its width. Flushing before
            // the push and the pop keeps the background and front out of the clip.
            ScissorStack.pushScissors(
                    new Rectangle(0, 0, barx + displayedProgress * barWidth, Gdx.graphics.getHeight()));
            batch.draw(bar, barx, bary, barWidth, barHeight);
            batch.flush();
            ScissorStack.popScissors();
            batch.draw(barFront, barx, bary, barWidth, barHeight);
            batch.end();
        } else {
            // all tasks done: show the game screen
            game.getScreens().pop();
            if (nextScreen != null) {
                game.getScreens().pop();
            }
            level.clearJournalKey();
            level.recoverJournal();

            GameScreen screen = new GameScreen(game, level, levelReady, progressWeight);
            game.getScreens().push(screen);
            // Draws the bar at full width, with no scissor.
            if (batch != null) {
                batch.begin();
                batch.draw(barBackground, barx, bary, barWidth, barHeight);
                batch.draw(bar, barx, bary, barWidth, barHeight);
                batch.draw(barFront, barx, bary, barWidth, barHeight);
                batch.end();
            }

            // Cleared only after every task has finished.
            level.setCorrupted(false);
        }
    }

    @Override
    public void hide() {}

    @Override
    public void dispose() {
        batch.dispose();
        batch = null;
    }
}
