/*
 * Builds the game's shared UI styles from the level's texture atlas and asset manager, and keeps
 * them in one registered instance. The constructor puts the object in a static slot and refuses a
 * second one until release() clears it. getInstance() gives other code access to it. load() needs
 * its fonts, textures and atlas already loaded; it creates each style, makes several the default
 * style of their widget class, then calls updateLayout(). updateLayout() works out an integer
 * scale from the screen diagonal and writes it into the styles' sizes, changing the same objects
 * the getters return.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.effects.CooldownWidget;
import app.effects.FontConfig;
import app.effects.LabelStyle;
import app.effects.MessageWidget;
import ui.BackgroundStyle;
import ui.ButtonStyle;
import ui.CheckBox;
import ui.CheckBoxStyle;
import ui.Frame;
import ui.FrameStyle;
import ui.ScrollPane;
import ui.TextButton;
import ui.TextField;
import ui.TextLabel;
import ui.TextStyle;
import ui.TextStyle2;

public class GameOptions {
    /**
     * Source of the atlas and asset manager that load() reads from.
     */
    private final Level assets;
    /**
     * Global slot for the live instance; the constructor sets it and release() clears it.
     */
    private static GameOptions instance;

    private ButtonStyle submitStyle;
    private ButtonStyle returnStyle;
    private BackgroundStyle scrollStyle;

    private TextStyle whiteLabel;
    private TextStyle goldLabel;
    private TextStyle redLabel;
    private TextStyle grayLabel;

    private FrameStyle windowStyle;
    private TextStyle2 textFieldStyle;
    private CheckBoxStyle checkboxStyle;

    private LabelStyle emptyItemSlot;
    private LabelStyle weaponSlot;
    private LabelStyle armorSlot;
    private LabelStyle rangedSlot;
    private LabelStyle goldSlot;
    private LabelStyle selectedSlot;
    private LabelStyle emptyButtonSlot;
    private LabelStyle blankSlot;

    private FontConfig worldTiles;

    private LabelStyle facebookButton;
    private LabelStyle langEnButton;
    private LabelStyle langEsButton;
    private LabelStyle langFiButton;
    private LabelStyle langRuButton;

    /**
     * Base UI scale, at least 1, recomputed by each updateLayout() call.
     */
    private int scale;
    /**
     * Panel size as a fraction of the screen (75% of the width, 85% of the height), recomputed by
     * updateLayout().
     */
    private int panelWidth;

    private int panelHeight;

    /**
     * Registers itself at once, so a second construction throws until the first instance calls
     * release(). Every style field stays null until load() runs.
     */
    public GameOptions(Level assets) {
        if (instance != null) {
            throw new RuntimeException("There should be only one instance of Options!");
        }
        instance = this;
        this.assets = assets;
    }

    public static GameOptions getInstance() {
        return instance;
    }

    /**
     * Clears the slot only when this object holds it, so releasing an old instance leaves a newer
     * registered one in place.
     */
    public void release() {
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * libGDX's AssetManager.get throws for an asset that is not loaded, so the button, window and
     * font files must finish loading before this call. The method ends in updateLayout(), so every
     * style has its sizes before first use.
     */
    public void load() {
        TextureAtlas atlas = assets.getAtlas();
        com.badlogic.gdx.assets.AssetManager manager = assets.getAssetManager();

        submitStyle = new ButtonStyle();
        submitStyle.upLeft = atlas.findRegion("button_left");
        submitStyle.upRight = atlas.findRegion("button_right");
        // The up and down states share the same left, right and center images; only the tint and
        // font colors tell them apart.
        submitStyle.upCenter = (com.badlogic.gdx.graphics.Texture) manager.get("gui/button.png");
        submitStyle.downLeft = atlas.findRegion("button_left");
        submitStyle.downRight = atlas.findRegion("button_right");
        submitStyle.downCenter = (com.badlogic.gdx.graphics.Texture) manager.get("gui/button.png");
        submitStyle.font = (BitmapFont) manager.get("fonts/medium_pixels.fnt");
        submitStyle.upColor = new Color(0.92f, 0.87f, 0.33f, 1);
        submitStyle.downColor = new Color(0.74f, 0.7f, 0.26f, 1);
        submitStyle.fontColor = new Color(1, 1, 0.8f, 1);
        submitStyle.downFontColor = new Color(0.8f, 0.8f, 0.64f, 1);
        submitStyle.disabledFontColor = Color.GRAY;
        // Only submitStyle becomes the TextButton default; returnStyle is reached through
        // getSecondaryButtonStyle().
        TextButton.setDefaultStyle(submitStyle);

        returnStyle = new ButtonStyle();
        returnStyle.upLeft = atlas.findRegion("button_left");
        returnStyle.upRight = atlas.findRegion("button_right");
        returnStyle.upCenter = (com.badlogic.gdx.graphics.Texture) manager.get("gui/button.png");
        returnStyle.downLeft = atlas.findRegion("button_left");
        returnStyle.downRight = atlas.findRegion("button_right");
        returnStyle.downCenter = (com.badlogic.gdx.graphics.Texture) manager.get("gui/button.png");
        returnStyle.font = (BitmapFont) manager.get("fonts/medium_pixels.fnt");
        returnStyle.upColor = new Color(0.226f, 0.693f, 0.847f, 1);
        returnStyle.downColor = new Color(0.181f, 0.554f, 0.678f, 1);
        returnStyle.fontColor = new Color(1, 1, 1, 1);
        returnStyle.downFontColor = new Color(0.8f, 0.8f, 0.8f, 1);
        returnStyle.disabledFontColor = Color.GRAY;

        scrollStyle = new BackgroundStyle();
        scrollStyle.region = atlas.findRegion("scroll_indicator");
        ScrollPane.setDefaultStyle(scrollStyle);

        whiteLabel = new TextStyle();
        whiteLabel.setFont((BitmapFont) manager.get("fonts/medium_pixels.fnt"));
        whiteLabel.setColor(Color.WHITE);
        // White is the TextLabel default; the gold, red and gray label styles are reached only
        // through their getters.
        TextLabel.setDefaultStyle(whiteLabel);

        goldLabel = new TextStyle();
        goldLabel.setFont((BitmapFont) manager.get("fonts/medium_pixels.fnt"));
        goldLabel.setColor(new Color(0.83f, 0.67f, 0.22f, 1f));

        redLabel = new TextStyle();
        redLabel.setFont((BitmapFont) manager.get("fonts/medium_pixels.fnt"));
        redLabel.setColor(new Color(0.69f, 0f, 0f, 1f));

        grayLabel = new TextStyle();
        grayLabel.setFont((BitmapFont) manager.get("fonts/medium_pixels.fnt"));
        grayLabel.setColor(new Color(0.76f, 0.72f, 0.64f, 1f));

        windowStyle = new FrameStyle();
        windowStyle.topLeft = atlas.findRegion("window1_corner");
        windowStyle.bottomLeft = atlas.findRegion("window1_corner");
        windowStyle.topRight = atlas.findRegion("window1_corner");
        windowStyle.bottomRight = atlas.findRegion("window1_corner");
        windowStyle.top = (com.badlogic.gdx.graphics.Texture) manager.get("gui/window1_edge_top.png");
        windowStyle.bottom = (com.badlogic.gdx.graphics.Texture) manager.get("gui/window1_edge_bottom.png");
        windowStyle.left = (com.badlogic.gdx.graphics.Texture) manager.get("gui/window1_edge_left.png");
        windowStyle.right = (com.badlogic.gdx.graphics.Texture) manager.get("gui/window1_edge_right.png");
        windowStyle.center = (com.badlogic.gdx.graphics.Texture) manager.get("gui/window1_bg.png");
        Frame.setDefaultStyle(windowStyle);

        textFieldStyle = new TextStyle2();
        textFieldStyle.font = (BitmapFont) manager.get("fonts/medium_pixels.fnt");
        textFieldStyle.color = Color.WHITE;
        TextField.setDefaultStyle(textFieldStyle);

        checkboxStyle = new CheckBoxStyle();
        checkboxStyle.onRegion = atlas.findRegion("checkbox_checked");
        checkboxStyle.offRegion = atlas.findRegion("checkbox");
        CheckBox.setDefaultStyle(checkboxStyle);

        emptyItemSlot = new LabelStyle();
        emptyItemSlot.font = (BitmapFont) manager.get("fonts/medium_pixels.fnt");
        emptyItemSlot.background = atlas.findRegion("empty_item");
        emptyItemSlot.fontColor = new Color(0.8f, 0.74f, 0.17f, 1f);
        // The empty item slot also serves as CooldownWidget's default style.
        CooldownWidget.setDefaultStyle(emptyItemSlot);

        weaponSlot = new LabelStyle();
        weaponSlot.font = (BitmapFont) manager.get("fonts/medium_pixels.fnt");
        weaponSlot.background = atlas.findRegion("inventory_weapon");
        weaponSlot.fontColor = new Color(0.8f, 0.74f, 0.17f, 1f);

        armorSlot = new LabelStyle();
        armorSlot.font = (BitmapFont) manager.get("fonts/medium_pixels.fnt");
        armorSlot.background = atlas.findRegion("inventory_armor");
        armorSlot.fontColor = new Color(0.8f, 0.74f, 0.17f, 1f);

        rangedSlot = new LabelStyle();
        rangedSlot.font = (BitmapFont) manager.get("fonts/medium_pixels.fnt");
        rangedSlot.background = atlas.findRegion("inventory_ranged");
        rangedSlot.fontColor = new Color(0.8f, 0.74f, 0.17f, 1f);

        goldSlot = new LabelStyle();
        goldSlot.font = (BitmapFont) manager.get("fonts/medium_pixels.fnt");
        goldSlot.background = atlas.findRegion("inventory_gold");
        goldSlot.fontColor = new Color(0.8f, 0.74f, 0.17f, 1f);

        selectedSlot = new LabelStyle();
        selectedSlot.font = (BitmapFont) manager.get("fonts/medium_pixels.fnt");
        selectedSlot.background = atlas.findRegion("inventory_selected");
        selectedSlot.fontColor = new Color(0.8f, 0.74f, 0.17f, 1f);

        emptyButtonSlot = new LabelStyle();
        emptyButtonSlot.font = (BitmapFont) manager.get("fonts/medium_pixels.fnt");
        emptyButtonSlot.background = atlas.findRegion("empty_button");
        emptyButtonSlot.fontColor = new Color(0.8f, 0.74f, 0.17f, 1f);
        emptyButtonSlot.backgroundColor = new Color(0.41f, 0.55f, 0.59f, 1f);

        // Has no font and no background; updateLayout() sets only its scale.
        blankSlot = new LabelStyle();

        worldTiles = new FontConfig();
        worldTiles.font = (BitmapFont) manager.get("fonts/medium_pixels.fnt");
        MessageWidget.setDefaultStyle(worldTiles);

        // The link and language button styles carry only a background region, with no font or
        // color.
        facebookButton = new LabelStyle();
        facebookButton.background = atlas.findRegion("facebook");
        langEnButton = new LabelStyle();
        langEnButton.background = atlas.findRegion("lang_en");
        langEsButton = new LabelStyle();
        langEsButton.background = atlas.findRegion("lang_es");
        langFiButton = new LabelStyle();
        langFiButton.background = atlas.findRegion("lang_fi");
        langRuButton = new LabelStyle();
        langRuButton.background = atlas.findRegion("lang_ru");

        // Sizes are filled in here, so callers of load() get fully sized styles without a separate
        // layout call.
        updateLayout();
    }

    public LabelStyle getBlankSlot() {
        return blankSlot;
    }

    public LabelStyle getEmptyButtonSlot() {
        return emptyButtonSlot;
    }

    public LabelStyle getLangEnButton() {
        return langEnButton;
    }

    public LabelStyle getFacebookButton() {
        return facebookButton;
    }

    public LabelStyle getLangFiButton() {
        return langFiButton;
    }

    public int getScale() {
        return scale;
    }

    public LabelStyle getArmorSlot() {
        return armorSlot;
    }

    public LabelStyle getGoldSlot() {
        return goldSlot;
    }

    public LabelStyle getRangedSlot() {
        return rangedSlot;
    }

    public LabelStyle getSelectedSlot() {
        return selectedSlot;
    }

    public LabelStyle getWeaponSlot() {
        return weaponSlot;
    }

    public TextStyle getRedLabel() {
        return redLabel;
    }

    public TextStyle getGoldLabel() {
        return goldLabel;
    }

    public TextStyle getGrayLabel() {
        return grayLabel;
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public int getPanelWidth() {
        return panelWidth;
    }

    public LabelStyle getLangRuButton() {
        return langRuButton;
    }

    public LabelStyle getLangEsButton() {
        return langEsButton;
    }

    /**
     * Returns returnStyle. getHighlightStyle() below returns this same object, so a change to one
     * also changes the other.
     */
    public ButtonStyle getSecondaryButtonStyle() {
        return returnStyle;
    }
    public ButtonStyle getHighlightStyle() { return getSecondaryButtonStyle(); }

    /**
     * Writes into every style that load() creates, so calling it before load() throws a
     * NullPointerException on the first style. It can run again on each resize because it only
     * resets sizes and never rebuilds the styles.
     */
    public void updateLayout() {
        // Worked example: 1920x1080 has a diagonal of about 2203, and 2203 / 480 ≈ 4.59 rounds to
        // a scale of 5. A 320x240 screen gives 400 / 480 ≈ 0.83, which rounds to 1.
        int screenWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
        int screenHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
        // One scale step per 480 pixels of screen diagonal, at least 1
        scale = Math.max(1, Math.round((float) Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight) / 480));

        // The casts truncate: 1920x1080 gives a 1440 x 918 panel.
        panelWidth = (int) (screenWidth * 0.75);
        panelHeight = (int) (screenHeight * 0.85);

        // Button images draw at twice the base scale and their text at the base scale, so at scale
        // 5 the images use 10 and the text uses 5.
        submitStyle.scale = 2 * scale;
        submitStyle.fontScale = scale;
        returnStyle.scale = 2 * scale;
        returnStyle.fontScale = scale;

        scrollStyle.scale = scale;

        whiteLabel.setLineHeight(13 * scale);
        goldLabel.setLineHeight(13 * scale);
        redLabel.setLineHeight(13 * scale);
        // The gray label gets twice the line height of the other labels: 26 per scale step against
        // 13.
        grayLabel.setLineHeight(26 * scale);

        windowStyle.scale = 2 * scale;

        textFieldStyle.scale = scale;
        checkboxStyle.scale = scale;

        // Each item and button slot draws its image at twice the scale, with one scale step of
        // padding. The blank slot, link and language styles get a scale but no padding.
        emptyItemSlot.scale = 2f * scale;
        emptyItemSlot.padding = scale;

        weaponSlot.scale = 2f * scale;
        weaponSlot.padding = scale;

        armorSlot.scale = 2f * scale;
        armorSlot.padding = scale;

        rangedSlot.scale = 2f * scale;
        rangedSlot.padding = scale;

        goldSlot.scale = 2f * scale;
        goldSlot.padding = scale;

        selectedSlot.scale = 2f * scale;
        selectedSlot.padding = scale;

        emptyButtonSlot.scale = 2f * scale;
        emptyButtonSlot.padding = scale;

        blankSlot.scale = 2f * scale;

        facebookButton.scale = 2f * scale;
        langEnButton.scale = 2f * scale;
        langEsButton.scale = 2f * scale;
        langFiButton.scale = 2f * scale;
        langRuButton.scale = 2f * scale;

        // The message widget font gets spacing that grows with the scale, for example 10 at scale
        // 5.
        worldTiles.spacing = 2 * scale;
    }
}
