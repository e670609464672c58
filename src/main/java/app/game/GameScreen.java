package app.game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.assets.loaders.SoundLoader;

import app.effects.EffectSprites;
import app.effects.EffectText;
import app.game.Level;
import data.ItemCatalog;
import data.LevelCatalog;
import data.MonsterCatalog;
import data.QuestCatalog;
import data.SkillCatalog;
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
import platform.PlatformServices;
import screens.StartScreen;
import world.TileSet;
import tilesets.Tileset;

/**
 * Builds and tears down the shared game state: options, level, catalogs and loaded assets.
 */
public class GameScreen extends com.badlogic.gdx.Game {
    private GameOptions options;
    private Level level;
    private TileAtlas tileSheet;
    private final PlatformServices platform;

    public GameScreen(PlatformServices platform) {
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
        super.resize(width, height);
    }

    /**
     * The old options must be released first, because the GameOptions constructor throws while
     * another instance is registered.
     */
    @Override
    public void create() {
        // Drop options left over from an earlier start
        if (GameOptions.getInstance() != null) {
            GameOptions.getInstance().release();
        }
        platform.onCreate();
        // 3553 is GL_TEXTURE_2D
        com.badlogic.gdx.Gdx.graphics.getGL20().glEnable(3553);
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
        level.setGameData(Level.create());
        com.badlogic.gdx.assets.AssetManager manager = new com.badlogic.gdx.assets.AssetManager();
        // Loaders must be registered before any file of their type is queued.
        manager.setLoader(WorldInfo.class, new WorldInfoLoader(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        manager.setLoader(CreatureDefinition.class, new CreatureLoader(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        manager.setLoader(Item.class, new MapLoader(level.getDialogContext(), new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        manager.setLoader(ParticleEmitter.class, new ModelLoader(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        manager.setLoader(com.badlogic.gdx.audio.Sound.class, new SoundLoader(new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        manager.setLoader(com.badlogic.gdx.maps.tiled.TiledMap.class, new MapDependencyLoader(level, new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()));
        level.setAssetManager(manager);
        Tileset tiles = new Tileset(com.badlogic.gdx.Gdx.files.internal("tilesets/tiles.tsx"));
        Tileset specialObjects = new Tileset(com.badlogic.gdx.Gdx.files.internal("tilesets/specialobjects.tsx"));
        tileSheet = new TileAtlas(com.badlogic.gdx.Gdx.files.internal("tilesets/tiles.png"));
        TileSet tileFactory = new TileSet(tiles, tileSheet, manager);
        level.setTiles(tileFactory, specialObjects);
        ItemCatalog.init();
        MonsterCatalog.init();
        LevelCatalog.init(level);
        SkillCatalog.init();
        QuestCatalog.init();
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
        manager.finishLoading();
        level.onAssetsLoaded();
        (options = new GameOptions(level)).load();
        SharedAssets.setAtlas(level.getAtlas());
        EffectSprites.setAtlas(level.getAtlas());
        BitmapFont font = (BitmapFont) manager.get("fonts/medium_pixels.fnt");
        SharedAssets.setFont(font);
        EffectText.setFont(font);
        setScreen(new StartScreen(level));
    }

    @Override
    public void dispose() {
        super.dispose();
        // Frees the options slot so a later create() can create new options.
        options.release();
        tileSheet.dispose();
        level.dispose();
        level = null;
    }
}
