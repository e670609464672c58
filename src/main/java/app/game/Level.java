package app.game;

import app.frame.FrameCapture;
import app.frame.ScreenFrame;
import app.music.MusicPlayer;
import app.registry.GameFlags;
import app.script.ResourceRegistry;
import app.script.VariableStore;
import billing.PurchaseManager;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import platform.Platform;
import store.GameApp;
import app.property.TileDefinitions;
import world.TileSet;

/**
 * The application context: asset manager, UI atlas, screen stack, music, tile types and script
 * registry, shared by every screen and save slot.
 */
public class Level {
    private final GameScreen application;
    private final ScreenFrame screens;
    private AssetManager assetManager;
    private TextureAtlas atlas;
    private MusicPlayer musicPlayer;
    private TileSet tileRegistry;
    private TileDefinitions specialObjects;
    private ResourceRegistry resourceRegistry;
    private FrameCapture capture;
    private GameApp store;
    private MixpanelTracker tracker;

    public Level(GameScreen application) {
        this.application = application;
        this.screens = new ScreenFrame();
    }

    public AssetManager getAssetManager() { return assetManager; }
    public AssetManager getAssets() { return getAssetManager(); }

    public void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    /**
     * Takes the UI atlas once the queued UI assets have finished loading.
     */
    public void onAssetsLoaded() {
        atlas = assetManager.get("texturepacks/pack.pack", TextureAtlas.class);
    }

    public TextureAtlas getAtlas() { return atlas; }
    public TextureAtlas getSkin() { return getAtlas(); }
    public TextureAtlas getDrawables() { return getAtlas(); }

    public ScreenFrame getScreens() { return screens; }
    public ScreenFrame getNavigator() { return getScreens(); }

    public MusicPlayer getMusicPlayer() { return musicPlayer; }
    public MusicPlayer getMusic() { return getMusicPlayer(); }
    public MusicPlayer getAudio() { return getMusicPlayer(); }
    public MusicPlayer getUpdatable() { return getMusicPlayer(); }

    public void setMusicPlayer(MusicPlayer musicPlayer) {
        this.musicPlayer = musicPlayer;
    }
    public void setMusic(MusicPlayer musicPlayer) { setMusicPlayer(musicPlayer); }

    public TileSet getTileRegistry() { return tileRegistry; }
    public TileSet getTileSet() { return getTileRegistry(); }
    public TileSet getTileset() { return getTileRegistry(); }

    public void setTiles(TileSet tileRegistry, TileDefinitions specialObjects) {
        this.tileRegistry = tileRegistry;
        this.specialObjects = specialObjects;
    }

    /** The special-objects tileset: object tiles from gid 4097 on. */
    public TileDefinitions getTilesetRegistry() { return specialObjects; }
    public TileDefinitions getTileSets() { return getTilesetRegistry(); }

    public ResourceRegistry getResourceRegistry() { return resourceRegistry; }
    public ResourceRegistry getDialogContext() { return getResourceRegistry(); }
    public ResourceRegistry getStatistics() { return getResourceRegistry(); }

    public void setGameData(ResourceRegistry resourceRegistry) {
        this.resourceRegistry = resourceRegistry;
    }

    /**
     * The globals of the save slot in play.
     */
    public VariableStore getSaveData() {
        return GameFlags.getCurrent();
    }

    /**
     * The frame recorder: while a capture is set, GameScreen renders fixed-length frames and saves each one.
     */
    public Level getRecorder() { return this; }

    public FrameCapture getCapture() {
        return capture;
    }

    public void setCapture(FrameCapture capture) {
        this.capture = capture;
    }

    /**
     * The usage-data tracker, or null when the player has not allowed sending usage data.
     */
    public MixpanelTracker getTracker() {
        return tracker;
    }

    /**
     * Stops the tracker being replaced, so its sender thread ends.
     */
    public void setTracker(MixpanelTracker tracker) {
        if (this.tracker != null) {
            this.tracker.stop();
        }
        this.tracker = tracker;
    }

    /**
     * The platform reaches the context once the catalogs are loaded; the store is built on it and reads the
     * cached purchases at once.
     */
    public void setPlatform(Platform platform) {
        PurchaseManager purchases = new PurchaseManager(platform);
        store = purchases;
        purchases.initialize();
    }

    public GameApp getStore() { return store; }
    public GameApp getProfile() { return getStore(); }
    public GameApp getProgress() { return getStore(); }

    public void dispose() {
        if (musicPlayer != null) {
            musicPlayer.stopAll();
        }
        screens.dispose();
        assetManager.dispose();
    }
}
