/*
 * Shows a scrollable, centered credits text thanking third-party tools and sound contributors,
 * with a Back button below it. createStage assembles the text once by concatenating translated
 * headings with a fixed list of contributor names, puts it in a wrapping label inside a
 * ScrollPane, and sets scale-based padding through updateLayout, which resize also calls. Each
 * frame, update draws the credits background scaled to cover the window and keeps the active music
 * player updated, and both the Back button and the base-screen handler return through the
 * navigator.
 */
package app.screens2;

import app.frame.BaseScreen;
import app.game.GameOptions;
import app.game.Level;
import com.badlogic.gdx.Gdx;
import app.text.Strings;
import com.badlogic.gdx.graphics.Texture;
import ui.InputEvent;
import ui.LinearGroup;
import ui.ScrollPane;
import ui.Stage;
import ui.TextButton;
import ui.TextLabel;
import ui.Widget;

public class ThirdPartiesScreen extends BaseScreen {
    private ScrollPane scrollPane;
    private TextButton backButton;

    private final Level game;
    /**
     * Owned by this screen: created in the constructor and released in dispose.
     */
    private Texture background;

    public ThirdPartiesScreen(final Level game) {
        this.game = game;
        this.background = new Texture(Gdx.files.internal("screens/backgrounds/credits.png"));
        this.background.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

        // Hands onBack to the base screen's addActor too, so that route leaves the screen exactly
        // as the Back button does.
        addActor(4, e -> onBack(e));
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Padding depends on the GameOptions scale, so it is recomputed on every resize.
        updateLayout();
    }

    @Override
    public void dispose() {
        super.dispose();
        this.background.dispose();
        this.background = null;
    }

    @Override
    protected void createStage(Stage stage) {
        LinearGroup root = new LinearGroup(LinearGroup.Orientation.VERTICAL);
        root.setFillX(1);
        root.setFillY(1);

        this.scrollPane = new ScrollPane();
        this.scrollPane.setFillX(1);
        this.scrollPane.setFillY(1);
        // The pane's minimum width is kept while its minimum height is ignored; these two flags
        // are set differently on purpose.
        this.scrollPane.setIgnoreMinWidth(false);
        this.scrollPane.setIgnoreMinHeight(true);
        root.addActor(this.scrollPane);

            // The three headings each end with a blank line; only these headings and the FreeSound
            // heading go through Strings.get, the names are never translated.
            String users = Strings.get("Thanks to these third parties:") + "\n\n";
            users += Strings.get("LibGDX team. Thanks for making your awesome game lib!") + "\n\n";
            users += Strings.get("Tiled team. Your map editor is great for general purpose mapping!") + "\n\n";
            // The line break is part of this translation key, so translations need to keep it for
            // the names to start on a new line.
            users += Strings.get("These users at FreeSound.org:\n");
            users += "soundUser001, ";
            users += "soundUser002, ";
            users += "soundUser003, ";
            users += "soundUser004, ";
            users += "soundUser005, ";
            users += "soundUser006, ";
            users += "soundUser007, ";
            users += "soundUser008, ";
            users += "soundUser009, ";
            users += "soundUser010, ";
            users += "soundUser011, ";
            users += "soundUser012, ";
            users += "soundUser013, ";
            users += "soundUser014, ";
            users += "soundUser015, ";
            users += "soundUser016, ";
            users += "soundUser017, ";
            users += "soundUser018, ";
            users += "soundUser019, ";
            users += "soundUser020, ";
            users += "soundUser021, ";
            users += "soundUser022, ";
            users += "soundUser023, ";
            users += "soundUser024, ";
            users += "soundUser025, ";
            users += "soundUser026, ";
            users += "soundUser027, ";
            users += "soundUser028, ";
            users += "soundUser029, ";
            users += "soundUser030, ";
            users += "soundUser031, ";
            users += "soundUser032, ";
            users += "soundUser033, ";
            users += "soundUser034, ";
            users += "soundUser035, ";
            users += "soundUser036, ";
            users += "soundUser037, ";
            users += "soundUser038, ";
            users += "soundUser039, ";
            users += "soundUser040, ";
            users += "soundUser041, ";
            users += "soundUser042, ";
            users += "soundUser043, ";
            users += "soundUser044, ";
            users += "soundUser045, ";
            users += "soundUser046, ";
            users += "soundUser047, ";
            users += "soundUser048, ";
            users += "soundUser049, ";
            users += "soundUser050, ";
            users += "soundUser051, ";
            users += "soundUser052, ";
            users += "soundUser053, ";
            users += "soundUser054, ";
            users += "soundUser055, ";
            users += "soundUser056, ";
            users += "soundUser057, ";
            users += "soundUser058, ";
            users += "soundUser059, ";
            users += "soundUser060, ";
            users += "soundUser061, ";
            users += "soundUser062, ";
            users += "soundUser063, ";
            users += "soundUser064, ";
            users += "soundUser065, ";
            users += "soundUser066, ";
            users += "soundUser067, ";
            users += "soundUser068, ";
            users += "soundUser069, ";
            users += "soundUser070, ";
            users += "soundUser071, ";
            users += "soundUser072, ";
            users += "soundUser073, ";
            users += "soundUser074, ";
            users += "soundUser075, ";
            users += "soundUser076, ";
            users += "soundUser077, ";
            users += "soundUser078, ";
            users += "soundUser079, ";
            users += "soundUser080, ";
            users += "soundUser081, ";
            users += "soundUser082, ";
            users += "soundUser083, ";
            users += "soundUser084, ";
            users += "soundUser085, ";
            users += "soundUser086, ";
            users += "soundUser087, ";
            users += "soundUser088, ";
            users += "soundUser089, ";
            users += "soundUser090, ";
            users += "soundUser091, ";
            users += "soundUser092, ";
            users += "soundUser093, ";
            users += "soundUser094, ";
            users += "soundUser095, ";
            users += "soundUser096, ";
            users += "soundUser097, ";
            users += "soundUser098, ";
            users += "soundUser099, ";
            users += "soundUser100, ";
            users += "soundUser101, ";
            users += "soundUser102, ";
            // The last of the 103 names has no trailing comma and space.
            users += "soundUser103";

            // Wrapping plus full-width fill lets the long name list reflow to the window width
            // inside the scroll pane.
            TextLabel usersLabel = new TextLabel();
            usersLabel.setWrap(true);
            usersLabel.setFillX(1);
            usersLabel.setAlignment(Widget.Align.CENTER);
            usersLabel.setText(users);
            scrollPane.setChild(usersLabel);

        LinearGroup group = new LinearGroup();
        root.addActor(group);

            backButton = new TextButton();
            // The Back text is set once here; this screen has no relabel step after a language
            // change.
            backButton.setText(Strings.get("Back"));
            backButton.setListener(e -> onBack(e));
            backButton.setName("back_button");
            group.addActor(backButton);

        stage.addActor(root);

        // Runs after scrollPane and backButton exist, since updateLayout uses both without null
        // checks.
        updateLayout();
    }

    @Override
    protected void update(float delta) {
        if (getBatch() == null)
            return;

        if (game.getMusic() != null) {
            game.getMusic().update();
        }


        // Scale the background to cover the whole screen, keeping its aspect ratio
        float scale = Math.max((float) Gdx.graphics.getWidth() / background.getWidth(), (float) Gdx.graphics.getHeight() / background.getHeight());
        int scaledWidth = (int) (background.getWidth() * scale);
        int scaledHeight = (int) (background.getHeight() * scale);

        // Example: a 1024x512 texture on a 1920x1080 window scales by max(1.875, 2.109) = 2.109,
        // is drawn at 2160x1080 and shifted left by 120 pixels to stay centered.
        getBatch().draw(this.background, (Gdx.graphics.getWidth() - scaledWidth) / 2f, (Gdx.graphics.getHeight() - scaledHeight) / 2f, scaledWidth, scaledHeight);

        endBatch();
    }

    /**
     * Both widgets get four times the GameOptions scale as padding, for example 8 at scale 2;
     * needs createStage to have run first.
     */
    private void updateLayout() {
        int scale = GameOptions.getInstance().getScale();

        scrollPane.setPadding(4 * scale);
        backButton.setPadding(4 * scale);
    }

    /**
     * Leaves through the navigator's back step and marks the event handled.
     */
    private boolean onBack(InputEvent e) {
        game.getNavigator().back();
        return true;
    }
}
