/*
 * Starts the game as a libGDX Game. create() sets up the Level, the language strings, the game
 * registries, an asset manager with its own loaders, and the tile data. It then loads the UI
 * assets in one blocking pass, builds the GameOptions singleton and opens the start screen.
 * resize() reapplies the options layout before passing the resize to the screen. render() either
 * runs the normal screen loop or, while a capture is active, steps a fixed time per frame and
 * saves each frame. dispose() frees the options slot, the tile sheet and the level.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.assets.loaders.SoundLoader;

import app.effects.WorldMapActor;
import app.effects.NameLabel;
import app.game.Level;
import app.content.LootTables;
import app.content.BiomeFeatures;
import app.content.SpawnTables;
import app.content.DesertMapSetup;
import app.content.StatusEffectRegistry;
import app.content.RegistryFactory;
import app.frame.FrameCapture;
import app.text.Strings;
import app.particle.ParticleEmitter;
import app.particle.TileAtlas;
import game.world.Item;
import game.world.MapLoader;
import game.world.MapDependencyLoader;
import game.world.WorldInfo;
import game.world.WorldInfoLoader;
import game.world.CreatureDefinition;
import game.world.CreatureLoader;
import game.world.ModelLoader;
import platform.Platform;
import screens.StartScreen;
import world.TileSet;
import app.property.TileDefinitions;

public class GameScreen extends com.badlogic.gdx.Game {
    /**
     * Kept so dispose() can release the global options slot.
     */
    private GameOptions options;
    private Level level;
    /**
     * Owned here and freed in dispose().
     */
    private TileAtlas tileSheet;
    /**
     * Supplied by the launcher; it gets the onCreate() callback and is passed on to the level.
     */
    private final Platform platform;

    public GameScreen(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void resize(int width, int height) {
        // The instance is null before create() runs or after dispose(), so a resize at those times
        // skips the layout update.
        GameOptions current = GameOptions.getInstance();
        if (current != null) {
            current.updateLayout();
        }
        // Styles are resized first, so the current screen sees the new scale when the libGDX Game
        // passes the resize on to it.
        super.resize(width, height);
    }

    @Override
    public void create() {
        // Drop options left over from an earlier start
        if (GameOptions.getInstance() != null) {
            GameOptions.getInstance().release();
        }
        platform.onCreate();
        com.badlogic.gdx.Gdx.graphics.getGL20().glEnable(com.badlogic.gdx.graphics.GL20.GL_TEXTURE_2D);
        // With libGDX, this stops Android's back key from doing its default action, so the game
        // handles the key itself.
        com.badlogic.gdx.Gdx.input.setCatchBackKey(true);
        level = new Level(this);
        // A missing or unrecognized language falls back to Strings.reset().
        if ("es".equals(Settings.getInstance().get("language"))) {
            Strings.load(com.badlogic.gdx.Gdx.files.internal("translations/es.po"));
        } else if ("fi".equals(Settings.getInstance().get("language"))) {
            Strings.load(com.badlogic.gdx.Gdx.files.internal("translations/fi.po"));
        } else if ("ru".equals(Settings.getInstance().get("language"))) {
            Strings.load(com.badlogic.gdx.Gdx.files.internal("translations/ru.po"));
        } else {
            Strings.reset();
        }
        level.setGameData(RegistryFactory.createRegistry());
        // Each setLoader call tells the manager which loader to use for an asset class. They are
        // registered before anything is queued, so later loads of these classes go through them.
        com.badlogic.gdx.assets.AssetManager manager = new com.badlogic.gdx.assets.AssetManager();
        manager.setLoader(WorldInfo.class, new WorldInfoLoader(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        manager.setLoader(CreatureDefinition.class, new CreatureLoader(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        manager.setLoader(Item.class, new MapLoader(level.getDialogContext(), new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        manager.setLoader(ParticleEmitter.class, new ModelLoader(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        manager.setLoader(com.badlogic.gdx.audio.Sound.class, new SoundLoader(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        manager.setLoader(com.badlogic.gdx.maps.tiled.TiledMap.class, new MapDependencyLoader(level, new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        // Set before loading, because GameOptions.load() and level.onAssetsLoaded() read assets
        // through the level's manager.
        level.setAssetManager(manager);
        TileDefinitions tiles = new TileDefinitions(com.badlogic.gdx.Gdx.files.internal("tilesets/tiles.tsx"));
        TileDefinitions specialObjects = new TileDefinitions(com.badlogic.gdx.Gdx.files.internal("tilesets/specialobjects.tsx"));
        // Kept in a field because this object must dispose the texture atlas it creates.
        tileSheet = new TileAtlas(com.badlogic.gdx.Gdx.files.internal("tilesets/tiles.png"));
        TileSet tileFactory = new TileSet(tiles, tileSheet, manager);
        level.setTiles(tileFactory, specialObjects);
        LootTables.registerDrops();
        SpawnTables.registerSpawns();
        BiomeFeatures.registerBiomeFeatures(level);
        StatusEffectRegistry.registerAll();
        DesertMapSetup.register();
        level.setPlatform(platform);
        // These are exactly the files GameOptions.load() fetches. They are queued and finishLoading() runs
        // before that call.
        manager.load("texturepacks/pack.pack", TextureAtlas.class);
        manager.load("fonts/medium_pixels.fnt", BitmapFont.class);
        manager.load("gui/button.png", com.badlogic.gdx.graphics.Texture.class);
        manager.load("gui/window1_edge_top.png", com.badlogic.gdx.graphics.Texture.class);
        manager.load("gui/window1_edge_bottom.png", com.badlogic.gdx.graphics.Texture.class);
        manager.load("gui/window1_edge_left.png", com.badlogic.gdx.graphics.Texture.class);
        manager.load("gui/window1_edge_right.png", com.badlogic.gdx.graphics.Texture.class);
        manager.load("gui/window1_bg.png", com.badlogic.gdx.graphics.Texture.class);
        // Blocks until every queued asset is loaded, so the get() calls below and in
        // GameOptions.load() find their assets.
        manager.finishLoading();
        level.onAssetsLoaded();
        (options = new GameOptions(level)).load();
        // These texture and font setups run only after loading has finished, since they read the
        // atlas and font the manager has just loaded.
        MapRenderer.loadTextures(level.getAtlas());
        WorldMapActor.loadTextures(level.getAtlas());
        BitmapFont font = (BitmapFont) manager.get("fonts/medium_pixels.fnt");
        MapRenderer.setFont(font);
        NameLabel.setFont(font);
        // The start screen gets the fully set-up level.
        setScreen(new StartScreen(level));
    }

    /**
     * While the shell's recorder holds a capture, every frame advances by one frame at the capture's rate and is saved.
     */
    @Override
    public void render() {
        FrameCapture capture = level.getRecorder().getCapture();
        // Without an active capture, super.render() passes the real time since the last frame.
        if (capture == null) {
            super.render();
            return;
        }
        // The shell creates the capture with frames per second
        screen.render(1f / capture.getFrameDuration());
        // Saves the frame after the screen has drawn, so each saved image holds that step. For
        // example, a capture value of 30 advances the game 1/30 ≈ 0.033 s for every frame saved,
        // however long the frame really took.
        capture.saveFrame();
    }

    @Override
    public void dispose() {
        // Lets the libGDX Game handle the active screen before the resources it draws with are
        // freed.
        super.dispose();
        // Frees the options slot so a later create() can create new options.
        options.release();
        tileSheet.dispose();
        level.dispose();
        level = null;
    }
}
