/*
 * Builds and runs the settings screen, where the player toggles sound effects, music and
 * anonymized usage data and, in debug builds, picks a language. createStage lays out one
 * horizontal row per option, seeds each checkbox from Settings, and wires each widget to a handler
 * that writes Settings straight away and, for music and usage data, also swaps the live
 * MusicPlayer or tracker held by game. Language changes reload the Strings table and then relabel
 * every widget through updateLabels. Each frame, update draws the background scaled to cover the
 * window and keeps the active music player updated.
 */
package app.screens2;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import app.effects.CooldownWidget;
import app.frame.BaseScreen;
import app.game.AttackType;
import app.game.GameOptions;
import app.game.Level;
import app.game.MixpanelTracker;
import app.game.Settings;
import app.music.MusicPlayer;
import app.text.StringUtils;
import com.badlogic.gdx.Gdx;
import app.text.Strings;
import com.badlogic.gdx.graphics.Texture;
import ui.CheckBox;
import ui.InputEvent;
import ui.LinearGroup;
import ui.Stage;
import ui.TextButton;
import ui.TextLabel;
import ui.Widget;

/**
 * Settings writes happen inside the widget listeners, so nothing needs saving when the screen is
 * left through onBack.
 */
public class SettingsScreen extends BaseScreen {
    /**
     * Shared game object that owns the current music player, tracker, assets and navigator used by
     * this screen.
     */
    private final Level game;
    private Texture background;

    private TextLabel soundLabel;
    private TextLabel musicLabel;
    private TextLabel usageDataLabel;
    private TextLabel languageLabel;
    private CheckBox soundCheckBox;
    private CheckBox musicCheckBox;
    private CheckBox usageDataCheckBox;

    /**
     * These four buttons and languageLabel are only created when AttackType.isDebug() is true, so
     * they stay null otherwise and every later use checks for that.
     */
    private CooldownWidget englishButton;
    private CooldownWidget spanishButton;
    private CooldownWidget finnishButton;
    private CooldownWidget russianButton;

    private TextButton backButton;

    public SettingsScreen(final Level game) {
        this.game = game;
        this.background = new Texture(Gdx.files.internal("screens/backgrounds/settings.png"));
        this.background.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

        // Hands onBack to the base screen's addActor as well, so that route leaves the screen
        // exactly as the Back button does.
        addActor(4, e -> onBack(e));
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Button padding follows GameOptions scale, so it is recomputed after every resize.
        scaleButtons();
    }

    @Override
    public void dispose() {
        // The background texture is created by this screen, so it is released here after the base
        // screen's own cleanup.
        super.dispose();
        this.background.dispose();
        this.background = null;
    }

    @Override
    protected void createStage(Stage stage) {
        LinearGroup root = new LinearGroup(LinearGroup.Orientation.VERTICAL);
        root.setFillX(1);
        root.setFillY(1);

        LinearGroup group1 = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
        group1.setFillY(1);
        root.addActor(group1);

            this.soundLabel = new TextLabel();
            group1.addActor(soundLabel);

            // Checkbox states are read from Settings once, when the stage is built, not on every
            // frame.
            this.soundCheckBox = new CheckBox(Settings.getInstance().getBoolean("sounds"));
            this.soundCheckBox.setListener(e -> toggleSounds(e));
            this.soundCheckBox.setName("sounds_checkbox");
            group1.addActor(this.soundCheckBox);

        LinearGroup group2 = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
        group2.setFillY(1);
        root.addActor(group2);

            this.musicLabel = new TextLabel();
            group2.addActor(musicLabel);

            this.musicCheckBox = new CheckBox(Settings.getInstance().getBoolean("music"));
            this.musicCheckBox.setListener(e -> toggleMusic(e));
            this.musicCheckBox.setName("music_checkbox");
            group2.addActor(this.musicCheckBox);

        LinearGroup group3 = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
        group3.setFillY(1);
        root.addActor(group3);

            this.usageDataLabel = new TextLabel();
            group3.addActor(this.usageDataLabel);

            // Usage data is sent while a distinct id is stored
            this.usageDataCheckBox = new CheckBox(!Settings.getInstance().getString("send_usage_data_distinct_id").isEmpty());
            this.usageDataCheckBox.setListener(e -> toggleUsageData(e));
            this.usageDataCheckBox.setName("usage_data_checkbox");
            group3.addActor(this.usageDataCheckBox);

        // The language row exists only in debug builds; in other builds languageLabel and the
        // language buttons are never assigned.
        if (AttackType.isDebug()) {
            LinearGroup group4 = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
            group4.setFillY(1);
            root.addActor(group4);

                this.languageLabel = new TextLabel();
                this.languageLabel.setAlignV(Widget.Align.CENTER);
                group4.addActor(this.languageLabel);

                this.englishButton = new CooldownWidget();
                this.englishButton.setStyle(GameOptions.getInstance().getLangEnButton());
                this.englishButton.setAlignV(Widget.Align.CENTER);
                this.englishButton.setListener(e -> selectEnglish(e));
                group4.addActor(this.englishButton);

                this.spanishButton = new CooldownWidget();
                this.spanishButton.setStyle(GameOptions.getInstance().getLangEsButton());
                this.spanishButton.setAlignV(Widget.Align.CENTER);
                this.spanishButton.setListener(e -> selectSpanish(e));
                group4.addActor(this.spanishButton);

                this.russianButton = new CooldownWidget();
                this.russianButton.setStyle(GameOptions.getInstance().getLangRuButton());
                this.russianButton.setAlignV(Widget.Align.CENTER);
                this.russianButton.setListener(e -> selectRussian(e));
                group4.addActor(this.russianButton);

                this.finnishButton = new CooldownWidget();
                this.finnishButton.setStyle(GameOptions.getInstance().getLangFiButton());
                this.finnishButton.setAlignV(Widget.Align.CENTER);
                this.finnishButton.setListener(e -> selectFinnish(e));
                group4.addActor(this.finnishButton);
        }

        // Uses the default LinearGroup orientation, unlike the explicitly horizontal option rows
        // above.
        LinearGroup group5 = new LinearGroup();
        group5.setFillY(1);
        root.addActor(group5);

            this.backButton = new TextButton();
            this.backButton.setListener(e -> onBack(e));
            this.backButton.setName("back_button");
            group5.addActor(this.backButton);

        stage.addActor(root);

        // Labels get their text only now, after every label and button has been created, because
        // updateLabels dereferences them.
        updateLabels();
        scaleButtons();
    }

    @Override
    protected void update(float delta) {
        // Nothing is drawn until the base screen provides a batch.
        if (getBatch() == null)
            return;

        // Music is null whenever the music option is off, since toggleMusic clears it.
        if (game.getMusic() != null) {
            game.getMusic().update();
        }


        // Scale the background to cover the whole screen, keeping its aspect ratio
        float scale = Math.max((float) Gdx.graphics.getWidth() / background.getWidth(), (float) Gdx.graphics.getHeight() / background.getHeight());
        int scaledWidth = (int) (background.getWidth() * scale);
        int scaledHeight = (int) (background.getHeight() * scale);

        // Example: a 1024x512 texture on a 1920x1080 window gives scales 1.875 and 2.109, so 2.109
        // wins; the image is drawn at 2160x1080 with x offset (1920-2160)/2 = -120, cropping 120
        // pixels on each side.
        getBatch().draw(this.background, (Gdx.graphics.getWidth() - scaledWidth) / 2f, (Gdx.graphics.getHeight() - scaledHeight) / 2f, scaledWidth, scaledHeight);

        endBatch();
    }

    /**
     * Persists the new state first, then brings the live player in line with it; always reports
     * the event as handled.
     */
    private boolean toggleMusic(InputEvent e) {
        Settings.getInstance().setBoolean("music", musicCheckBox.isChecked());

        // A player is only created if none exists, so re-checking does not start a second player
        // or restart the intro tag.
        if (musicCheckBox.isChecked()) {
            if (game.getMusic() == null) {
                game.setMusic(new MusicPlayer());
                game.getMusic().playTag("intro");
            }
        }
        else {
            // Stopping and then nulling the player lets update and later toggles treat null as
            // music off.
            if (game.getMusic() != null) {
                game.getMusic().stopAll();
                game.setMusic(null);
            }
        }

        return true;
    }

    private boolean toggleSounds(InputEvent e) {
        Settings.getInstance().setBoolean("sounds", soundCheckBox.isChecked());
        return true;
    }

    /**
     * The stored distinct id doubles as the on/off flag for usage data, matching how createStage
     * seeds this checkbox.
     */
    private boolean toggleUsageData(InputEvent e) {
        if (usageDataCheckBox.isChecked()) {
            // Each opt-in creates a fresh 20-character id, so turning the option off and on again
            // gives a new id and a new MixpanelTracker.
            String distinctId = StringUtils.randomAlphanumeric(20);
            Settings.getInstance().setString("send_usage_data_distinct_id", distinctId);
            game.setTracker(new MixpanelTracker(distinctId));
        }
        else {
            // Clearing the id to an empty string makes the checkbox start unchecked next time the
            // screen is built.
            Settings.getInstance().setString("send_usage_data_distinct_id", "");
            game.setTracker(null);
        }

        return true;
    }

    /**
     * The four language handlers differ only in the code they store; applyLanguage then reads it
     * back from Settings.
     */
    private boolean selectEnglish(InputEvent e) {
        Settings.getInstance().setString("language", "en");
        applyLanguage();
        return true;
    }

    private boolean selectSpanish(InputEvent e) {
        Settings.getInstance().setString("language", "es");
        applyLanguage();
        return true;
    }

    private boolean selectRussian(InputEvent e) {
        Settings.getInstance().setString("language", "ru");
        applyLanguage();
        return true;
    }

    private boolean selectFinnish(InputEvent e) {
        Settings.getInstance().setString("language", "fi");
        applyLanguage();
        return true;
    }

    /**
     * Maps the stored language code to a translation file: es, fi and ru each load their .po file,
     * and any other value, including en, goes to Strings.clear().
     */
    private void applyLanguage() {
        if ("es".equals(Settings.getInstance().getString("language"))) {
            Strings.load(Gdx.files.internal("translations/es.po"));
        }
        else if ("fi".equals(Settings.getInstance().getString("language"))) {
            Strings.load(Gdx.files.internal("translations/fi.po"));
        }
        else if ("ru".equals(Settings.getInstance().getString("language"))) {
            Strings.load(Gdx.files.internal("translations/ru.po"));
        }
        else {
            Strings.clear();
        }

        // In debug builds, checks every character of the loaded translation text against the
        // medium_pixels font so glyphs missing from the font are logged, one error per occurrence.
        if (AttackType.isDebug()) {
            String text = Strings.getAllText();
            BitmapFont font = (BitmapFont) game.getAssets().get("fonts/medium_pixels.fnt");

            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);

                if (font.getData().getGlyph(ch) == null) {
                    Gdx.app.error("Settingsscreen", "Character '" + ch + "' could not be found from font!");
                }
            }
        }

        // Relabels the widgets so the new language shows at once without rebuilding the stage.
        updateLabels();
    }

    /**
     * Padding is twice the GameOptions scale, for example 6 at scale 3; the null checks cover
     * non-debug builds where these buttons are never created.
     */
    private void scaleButtons() {
        if (englishButton != null) {
            englishButton.setPadding(GameOptions.getInstance().getScale() * 2);
        }
        if (spanishButton != null) {
            spanishButton.setPadding(GameOptions.getInstance().getScale() * 2);
        }
        if (finnishButton != null) {
            finnishButton.setPadding(GameOptions.getInstance().getScale() * 2);
        }
        if (russianButton != null) {
            russianButton.setPadding(GameOptions.getInstance().getScale() * 2);
        }
    }

    /**
     * Each label takes its translated key plus a trailing ": "; the Back button text has no
     * suffix.
     */
    private void updateLabels() {
        soundLabel.setText(Strings.get("Sound effects") + ": ");
        musicLabel.setText(Strings.get("Music") + ": ");
        usageDataLabel.setText(Strings.get("Send anonymized usage data") + ": ");
        if (languageLabel != null) {
            languageLabel.setText(Strings.get("Language") + ": ");
        }
        backButton.setText(Strings.get("Back"));
    }

    /**
     * Leaves through the navigator's back step and marks the event handled.
     */
    private boolean onBack(InputEvent e) {
        game.getNavigator().back();
        return true;
    }
}
