package app.game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import e.m_2;

import app.effects.EffectSprites;
import app.effects.EffectText;
import data.GameData;
import data.ItemCatalog;
import data.LevelCatalog;
import data.MonsterCatalog;
import data.QuestCatalog;
import data.SkillCatalog;
import i18n.Translations;
import images.SpriteSheet;
import images.TileSheet;
import loaders.DialogData;
import loaders.DialogDataLoader;
import loaders.LevelAssetLoader;
import loaders.MapData;
import loaders.MapDataLoader;
import loaders.ScriptData;
import loaders.ScriptDataLoader;
import loaders.SpriteSheetLoader;
import platform.PlatformServices;
import screens.StartScreen;
import tiles.TileFactory;
import tilesets.Tileset;

/**
 * Builds and tears down the shared game state: options, level, catalogs and loaded assets.
 */
public class GameScreen extends f1.g_2 {
    private GameOptions options;
    private Level level;
    private TileSheet tileSheet;
    private final PlatformServices platform;

    public GameScreen(PlatformServices platform) {
        this.platform = platform;
    }

    @Override
    public void c(int width, int height) {
        // The instance is null before d() runs or after dispose(), so a resize at those times
        // skips the layout update.
        GameOptions current = GameOptions.getInstance();
        if (current != null) {
            current.updateLayout();
        }
        super.c(width, height);
    }

    /**
     * The old options must be released first, because the GameOptions constructor throws while
     * another instance is registered.
     */
    @Override
    public void d() {
        // Drop options left over from an earlier start
        if (GameOptions.getInstance() != null) {
            GameOptions.getInstance().release();
        }
        platform.onCreate();
        // 3553 is GL_TEXTURE_2D
        c.i_2.b.j().y(3553);
        c.i_2.d.a(true);
        level = new Level(this);
        // A missing or unrecognized language falls back to Translations.reset().
        if ("es".equals(Settings.getInstance().get("language"))) {
            Translations.load(c.i_2.e.b("translations/es.po"));
        } else if ("fi".equals(Settings.getInstance().get("language"))) {
            Translations.load(c.i_2.e.b("translations/fi.po"));
        } else if ("ru".equals(Settings.getInstance().get("language"))) {
            Translations.load(c.i_2.e.b("translations/ru.po"));
        } else {
            Translations.reset();
        }
        level.setGameData(GameData.create());
        d.d_2 manager = new d.d_2();
        // Loaders must be registered before any file of their type is queued.
        manager.h0(MapData.class, new MapDataLoader(new f.a_2()));
        manager.h0(ScriptData.class, new ScriptDataLoader(new f.a_2()));
        manager.h0(DialogData.class, new DialogDataLoader(level.getDialogContext(), new f.a_2()));
        manager.h0(SpriteSheet.class, new SpriteSheetLoader(new f.a_2()));
        manager.h0(g.b_2.class, new m_2(new f.a_2()));
        manager.h0(a0.b_2.class, new LevelAssetLoader(level, new f.a_2()));
        level.setAssetManager(manager);
        Tileset tiles = new Tileset(c.i_2.e.b("tilesets/tiles.tsx"));
        Tileset specialObjects = new Tileset(c.i_2.e.b("tilesets/specialobjects.tsx"));
        tileSheet = new TileSheet(c.i_2.e.b("tilesets/tiles.png"));
        TileFactory tileFactory = new TileFactory(tiles, tileSheet, manager);
        level.setTiles(tileFactory, specialObjects);
        ItemCatalog.init();
        MonsterCatalog.init();
        LevelCatalog.init(level);
        SkillCatalog.init();
        QuestCatalog.init();
        level.setPlatform(platform);
        // These are exactly the files GameOptions.load() fetches. They are queued and N() runs
        // before that call.
        manager.e0("texturepacks/pack.pack", TextureAtlas.class);
        manager.e0("fonts/medium_pixels.fnt", BitmapFont.class);
        manager.e0("gui/button.png", k.l_2.class);
        manager.e0("gui/window1_edge_top.png", k.l_2.class);
        manager.e0("gui/window1_edge_bottom.png", k.l_2.class);
        manager.e0("gui/window1_edge_left.png", k.l_2.class);
        manager.e0("gui/window1_edge_right.png", k.l_2.class);
        manager.e0("gui/window1_bg.png", k.l_2.class);
        manager.N();
        level.onAssetsLoaded();
        (options = new GameOptions(level)).load();
        SharedAssets.setAtlas(level.getAtlas());
        EffectSprites.setAtlas(level.getAtlas());
        BitmapFont font = (BitmapFont) manager.O("fonts/medium_pixels.fnt");
        SharedAssets.setFont(font);
        EffectText.setFont(font);
        k(new StartScreen(level));
    }

    @Override
    public void dispose() {
        super.dispose();
        // Frees the options slot so a later d() can create new options.
        options.release();
        tileSheet.dispose();
        level.dispose();
        level = null;
    }
}
