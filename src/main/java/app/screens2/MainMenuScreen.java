/*
 * Shows the main menu over a horizontally scrolling background strip with an animated creature
 * sprite. Each menu button pushes a new screen onto the game's screen stack. createStage builds
 * the widgets; when no usage-data choice is stored, it disables every menu button until Accept or
 * Decline is pressed in the consent panel. update() advances the scroll offset with frame time and
 * resynchronizes it from the music player when the music starts; show and resume do the same.
 * Labels are set through updateLabels so they can be re-translated, and dispose stops the music
 * and frees both textures.
 */
package app.screens2;

import com.badlogic.gdx.graphics.Color;

import app.effects.CooldownWidget;
import app.effects.TextureImage;
import app.frame.BaseScreen;
import app.game.AttackType;
import app.game.GameOptions;
import app.game.Level;
import app.game.MixpanelTracker;
import app.game.Settings;
import app.text.Strings;
import com.badlogic.gdx.Gdx;
import app.music.MusicPlayer;
import app.text.StringUtils;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import ui.Container;
import ui.Frame;
import ui.InputEvent;
import ui.LinearGroup;
import ui.ScrollPane;
import ui.Stage;
import ui.TextButton;
import ui.TextLabel;
import ui.Widget;
import ui.script.TestSession;

public class MainMenuScreen extends BaseScreen
{
  /**
   * Total width, in texture pixels, of the background strip once its tiles are laid side by side.
   * The scroll offset wraps at one sixteenth of it.
   */
  private static int backgroundWidth = 6400;
  /**
   * Height of the horizontal band each tile occupies in the background texture.
   */
  private static int stripHeight = 128;
  /**
   * Scroll position in units of 16 texture pixels; update() multiplies it by 16 before drawing.
   */
  private float scrollOffset;
  private final Texture backgroundTexture;
  private final int backgroundTileCount;
  private final Texture creatureTexture;
  /**
   * Set once the news has been opened, so updateLabels rebuilds it in the current language.
   */
  private boolean newsVisible;
  private LinearGroup logoTable;
  private LinearGroup menuTable;
  private TextButton playButton;
  private TextButton hiscoresButton;
  private TextButton creditsButton;
  private TextButton helpButton;
  private TextButton settingsButton;
  private TextButton buyContentButton;
  private TextButton runTestsButton;
  private TextButton exitButton;
  private TextButton moreInfoButton;
  private TextLabel newsLabel;
  private CooldownWidget facebookButton;
  private Frame consentPanel;
  private TextLabel consentText;
  private TextButton acceptButton;
  private TextButton declineButton;
  private final Level game;

  public MainMenuScreen(Level game)
  {
    this.game = game;
    backgroundTexture = new Texture(Gdx.files.internal("screens/mainmenu/background.png"));
    backgroundTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
    // Ceiling division: the number of texture-wide tiles needed to cover backgroundWidth. Example:
    // a width of 1024 gives (6400 + 1023) / 1024 = 7, and the last tile covers only 256.
    backgroundTileCount = (backgroundWidth + backgroundTexture.getWidth() - 1) / backgroundTexture.getWidth();
    creatureTexture = new Texture(Gdx.files.internal("screens/mainmenu/creature_anim.png"));
    // key code 4 is the back key
    addActor(4, event -> handleBack(event));
    // Music starts only when the setting is on. update() keeps calling play("intro") on whatever
    // player the game holds.
    if (Settings.getInstance().getBoolean("music"))
    {
      game.setMusicPlayer(new MusicPlayer());
      game.getMusicPlayer().play("intro");
    }
  }

  private boolean handleBack(InputEvent event)
  {
    game.getScreens().pop();
    return true;
  }

  /**
   * Returns false, leaving the event unconsumed, when the store is unavailable. createStage only
   * creates this button when the store was available.
   */
  private boolean onBuyContent(InputEvent event)
  {
    if (game.getStore().isAvailable())
    {
      BuyContentScreen buyScreen = new BuyContentScreen(game, null);
      game.getScreens().push(buyScreen);
      return true;
    }
    else return false;
  }

  private boolean onCredits(InputEvent event)
  {
    CreditsScreen credits = new CreditsScreen(game);
    game.getScreens().push(credits);
    return true;
  }

  private boolean onFacebook(InputEvent event)
  {
    // Opens a fixed page in the system browser through the platform's net module.
    Gdx.net.openURI("https://www.facebook.com/ExampleStudio");
    return true;
  }

  private boolean onHelp(InputEvent event)
  {
    InstructionsScreen help = new InstructionsScreen(game);
    game.getScreens().push(help);
    return true;
  }

  private boolean onHiscores(InputEvent event)
  {
    HighScoresScreen hiscores = new HighScoresScreen(game);
    game.getScreens().push(hiscores);
    return true;
  }

  private boolean onMoreInfo(InputEvent event)
  {
    buildNewsText();
    // Once the news text is built, its button is disabled and newsVisible makes later label
    // updates rebuild the text.
    moreInfoButton.setDisabled(true);
    newsVisible = true;
    return true;
  }

  private boolean onPlay(InputEvent event)
  {
    SaveSelectScreen save = new SaveSelectScreen(game);
    game.getScreens().push(save);
    return true;
  }

  private boolean onRunTests(InputEvent event)
  {
    TestSession session = new TestSession(game);
    game.getScreens().start(session);
    return true;
  }

  private boolean onUsageConsent(InputEvent event)
  {
    if (event.getTarget() == acceptButton)
    {
      // Accept stores a random 20-character alphanumeric id. createStage finds it on later runs
      // and recreates the tracker from it.
      String s = StringUtils.randomAlphanumeric(20);
      Settings.getInstance().setString("send_usage_data_distinct_id", s);
      game.setTracker(new MixpanelTracker(s));
    }
    else
    {
      // Decline stores an empty string. The key then exists, so later runs keep the panel hidden
      // and createStage clears the tracker.
      Settings.getInstance().setString("send_usage_data_distinct_id", "");
      game.setTracker(null);
    }
    // Hides the panel and re-enables the buttons that createStage disabled. The two optional
    // buttons are null-checked because they exist only when the store or testing was available.
    consentPanel.setDisabled(true);
    moreInfoButton.setEnabled(true);
    playButton.setEnabled(true);
    hiscoresButton.setEnabled(true);
    creditsButton.setEnabled(true);
    helpButton.setEnabled(true);
    settingsButton.setEnabled(true);
    if (buyContentButton != null) buyContentButton.setEnabled(true);
    if (runTestsButton != null) runTestsButton.setEnabled(true);
    exitButton.setEnabled(true);
    return true;
  }

  private boolean onSettings(InputEvent event)
  {
    SettingsScreen settings = new SettingsScreen(game);
    game.getScreens().push(settings);
    return true;
  }

  /**
   * Padding scales with the global scale. Example: a scale of 2 gives 20 for the tables and the
   * social button, 30 for the panel, 20 for its text and 10 for Accept and Decline.
   */
  private void updateButtonSizes()
  {
    logoTable.setPadding(10 * GameOptions.getInstance().getScale());
    menuTable.setPadding(10 * GameOptions.getInstance().getScale());
    facebookButton.setPadding(10 * GameOptions.getInstance().getScale());
    consentPanel.setPadding(15 * GameOptions.getInstance().getScale());
    consentText.setPadding(10 * GameOptions.getInstance().getScale());
    acceptButton.setPadding(5 * GameOptions.getInstance().getScale());
    declineButton.setPadding(5 * GameOptions.getInstance().getScale());
  }

  /**
   * Maps the music position linearly onto 0..0.999 of the strip, which keeps the offset below the
   * wrap point of 400 used in update(). Example: a position of 124.5 gives 0.5 and an offset of
   * 200. Without a player, the offset is left unchanged.
   */
  private void updateScrollOffset()
  {
    if (game.getMusicPlayer() != null)
    {
      float time = game.getMusicPlayer().getPosition();
      float normalizedTime = MathUtils.clamp(time / 249.0f, 0.0f, 0.999f);
      scrollOffset = (backgroundWidth * normalizedTime) / 16.0f;
    }
  }

  /**
   * Also runs on show and resume, so the text follows a language change made on another screen.
   */
  private void updateLabels()
  {
    moreInfoButton.setText(Strings.translate("News!"));
    playButton.setText(Strings.translate("Play!"));
    hiscoresButton.setText(Strings.translate("Highscores"));
    creditsButton.setText(Strings.translate("Credits"));
    helpButton.setText(Strings.translate("Help"));
    settingsButton.setText(Strings.translate("Settings"));
    if (buyContentButton != null) buyContentButton.setText(Strings.translate("Buy content!"));
    if (runTestsButton != null) runTestsButton.setText(Strings.translate("Run tests"));
    exitButton.setText(Strings.translate("Exit"));
    consentText.setText(Strings.translate("We would like to collect anonymized data on how players act in the game.\n\nThis data will only be used for improving the game experience.\n\nYou can later change this from the settings."));
    acceptButton.setText(Strings.translate("Accept"));
    declineButton.setText(Strings.translate("Decline"));
    // Rebuilt only if the news was opened; otherwise the news label stays empty.
    if (newsVisible) buildNewsText();
  }

  /**
   * Concatenates the news entries, newest first. Each heading line is prepended untranslated, and
   * only the body text goes through Strings.translate.
   */
  private void buildNewsText()
  {
    String text = "2025-04-08\n" + Strings.translate("The game has now three new item packs - a scroll, weapon and armor pack. You can support the development of Pixelance by purchasing any of them from the Buy Content menu.\n\n");
    text = text + "2025-03-25\n" + Strings.translate("Pixelance now has an official soundtrack, created in collaboration with composer Alex Doe. Featuring 20 songs to accompany you on your adventures!\n\n");
    text = text + "2025-01-30\n" + Strings.translate("There's now two more quests in the game. You can find one of them in the townhall of Wealdstone and the other one on the streets of Greyhaven.\nPixelance has also joined forces with Fad Games, a Finland-based studio with years of experience specializing in adventure-gaming\n\n");
    text = text + "2024-05-14\n" + Strings.translate("The game now has a tutorial to make it easier for novice players to learn the game mechanics.\n\n");
    text = text + "2024-04-28\n" + Strings.translate("A brand new world map has been added to the game to help you navigate the world of Pixelance! Also your companions are now able to use potions.\n\n");
    text = text + "2018-02-28\n" + Strings.translate("Weaponpack and potionpack are now freely available for all players!\n\n");
    text = text + "2016-03-17\n" + Strings.translate("We added a desert south from Sundrake. It's quite big, so explore it carefully!\n\n");
    text = text + "2016-01-18\n" + Strings.translate("It is now possible to support our work with this game. There are two itempacks, that add more items around the game world. By buying one or both, you help us develop the game even further :)\n\n");
    text = text + "2015-12-21\n" + Strings.translate("To improve our communication with the players, we now have a button to our Facebook page and some brief news about what is new in each version. This time there are two new quests, two new creature types and three new item types.");
    newsLabel.setText(text);
  }

  @Override
  public void show()
  {
    super.resume();
    updateLabels();
    updateScrollOffset();
  }

  @Override
  public void resize(int width, int height)
  {
    super.resize(width, height);
    // Padding depends on the scale, so it is recomputed after the base class resizes.
    updateButtonSizes();
  }

  @Override
  public void dispose()
  {
    // The music player is held by the game, so it is stopped and cleared there before the textures
    // are freed.
    if (game.getMusicPlayer() != null)
    {
      game.getMusicPlayer().stop();
      game.setMusicPlayer(null);
    }
    backgroundTexture.dispose();
    creatureTexture.dispose();
    super.dispose();
  }

  @Override
  public void resume()
  {
    super.resume();
    updateLabels();
    updateScrollOffset();
  }

  @Override
  protected void createStage(Stage stage)
  {
    // The root container holds the main content row, a second row for the social button and the
    // consent panel.
    Container root = new Container();
    root.setFillX(1);
    root.setFillY(1);

    LinearGroup contentRow = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
    contentRow.setFillX(1);
    contentRow.setFillY(1);
    root.addActor(contentRow);

    logoTable = new LinearGroup(LinearGroup.Orientation.VERTICAL);
    logoTable.setFillX(4);
    logoTable.setFillY(1);
    logoTable.setAlignV(Widget.Align.BOTTOM);
    contentRow.addActor(logoTable);

    TextureImage logo = new TextureImage();
    logo.setTexture(Gdx.files.internal("screens/mainmenu/logo.png"));
    logo.setFillX(1);
    logoTable.addActor(logo);

    ScrollPane scrollPane = new ScrollPane();
    scrollPane.setFillX(1);
    scrollPane.setFillY(1);
    logoTable.addActor(scrollPane);

    newsLabel = new TextLabel();
    newsLabel.setText("");
    newsLabel.setAlignment(Widget.Align.CENTER);
    newsLabel.setWrap(true);
    newsLabel.setFillX(1);
    scrollPane.setChild(newsLabel);

    moreInfoButton = new TextButton();
    moreInfoButton.setListener(event -> onMoreInfo(event));
    moreInfoButton.setName("more_info_button");
    logoTable.addActor(moreInfoButton);

    menuTable = new LinearGroup(LinearGroup.Orientation.VERTICAL);
    menuTable.setFillX(2);
    menuTable.setFillY(1);
    // Half-transparent black backing behind the menu buttons.
    menuTable.setColor(new Color(0.0f, 0.0f, 0.0f, 0.5f));
    contentRow.addActor(menuTable);

    LinearGroup row1 = new LinearGroup();
    row1.setFillY(1);
    menuTable.addActor(row1);

    playButton = new TextButton();
    playButton.setListener(event -> onPlay(event));
    playButton.setName("play_button");
    row1.addActor(playButton);

    LinearGroup row2 = new LinearGroup();
    row2.setFillY(1);
    menuTable.addActor(row2);

    hiscoresButton = new TextButton();
    hiscoresButton.setListener(event -> onHiscores(event));
    hiscoresButton.setName("hiscores_button");
    row2.addActor(hiscoresButton);

    LinearGroup row3 = new LinearGroup();
    row3.setFillY(1);
    menuTable.addActor(row3);

    creditsButton = new TextButton();
    creditsButton.setListener(event -> onCredits(event));
    creditsButton.setName("credits_button");
    row3.addActor(creditsButton);

    LinearGroup row4 = new LinearGroup();
    row4.setFillY(1);
    menuTable.addActor(row4);

    helpButton = new TextButton();
    helpButton.setListener(event -> onHelp(event));
    helpButton.setName("help_button");
    row4.addActor(helpButton);

    LinearGroup row5 = new LinearGroup();
    row5.setFillY(1);
    menuTable.addActor(row5);

    settingsButton = new TextButton();
    settingsButton.setListener(event -> onSettings(event));
    settingsButton.setName("settings_button");
    row5.addActor(settingsButton);

    // The buy row exists only when the store is available, and the test row only when testing is
    // enabled. Otherwise both fields stay null, which is why other methods null-check them.
    if (game.getStore().isAvailable())
    {
      LinearGroup row6 = new LinearGroup();
      row6.setFillY(1);
      menuTable.addActor(row6);
      buyContentButton = new TextButton();
      buyContentButton.setListener(event -> onBuyContent(event));
      buyContentButton.setName("buy_content_button");
      buyContentButton.setStyle(GameOptions.getInstance().getHighlightStyle());
      row6.addActor(buyContentButton);
    }

    if (AttackType.isTestingEnabled())
    {
      LinearGroup row7 = new LinearGroup();
      row7.setFillY(1);
      menuTable.addActor(row7);
      runTestsButton = new TextButton();
      runTestsButton.setListener(event -> onRunTests(event));
      runTestsButton.setName("run_tests_button");
      row7.addActor(runTestsButton);
    }

    LinearGroup row8 = new LinearGroup();
    row8.setFillY(1);
    menuTable.addActor(row8);

    exitButton = new TextButton();
    // Exit shares the back-key handler, so both pop this screen.
    exitButton.setListener(event -> handleBack(event));
    exitButton.setName("exit_button");
    row8.addActor(exitButton);

    // Reuses the variable for a second row; the first row is already attached to the root.
    contentRow = new LinearGroup();
    contentRow.setFillX(1);
    contentRow.setFillY(1);
    root.addActor(contentRow);

    facebookButton = new CooldownWidget();
    facebookButton.setStyle(GameOptions.getInstance().getFacebookButton());
    facebookButton.setAlignH(Widget.Align.LEFT);
    facebookButton.setAlignV(Widget.Align.BOTTOM);
    facebookButton.setListener(event -> onFacebook(event));
    facebookButton.setDisabled(true);
    contentRow.addActor(facebookButton);
    
    consentPanel = new Frame();
    consentPanel.setFillX(1);
    root.addActor(consentPanel);

    LinearGroup panelContent = new LinearGroup(LinearGroup.Orientation.VERTICAL);
    panelContent.setFillX(1);
    consentPanel.setChild(panelContent);

    consentText = new TextLabel();
    consentText.setAlignment(Widget.Align.CENTER);
    consentText.setWrap(true);
    consentText.setFillX(1);
    panelContent.addActor(consentText);

    LinearGroup consentButtons = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
    consentButtons.setFillX(1);
    panelContent.addActor(consentButtons);

    acceptButton = new TextButton();
    acceptButton.setListener(event -> onUsageConsent(event));
    acceptButton.setName("accept_button");
    consentButtons.addActor(acceptButton);
    declineButton = new TextButton();
    declineButton.setListener(event -> onUsageConsent(event));
    declineButton.setName("decline_button");
    consentButtons.addActor(declineButton);

    // A stored key means the player has already chosen, so the panel is disabled. A non-empty id
    // restores tracking and an empty id turns it off.
    if (Settings.getInstance().contains("send_usage_data_distinct_id"))
    {
      consentPanel.setDisabled(true);
      String id = Settings.getInstance().getString("send_usage_data_distinct_id");
      if (!id.isEmpty())
      {
        // An existing tracker is kept rather than replaced when the stage is rebuilt.
        if (game.getTracker() == null) game.setTracker(new MixpanelTracker(id));
      }
      else game.setTracker(null);
    }
    else
    {
      // With no stored choice, every menu button stays disabled until onUsageConsent re-enables
      // them.
      moreInfoButton.setEnabled(false);
      playButton.setEnabled(false);
      hiscoresButton.setEnabled(false);
      creditsButton.setEnabled(false);
      helpButton.setEnabled(false);
      settingsButton.setEnabled(false);
      if (buyContentButton != null) buyContentButton.setEnabled(false);
      if (runTestsButton != null) runTestsButton.setEnabled(false);
      exitButton.setEnabled(false);
    }

    stage.setRoot(root);
    // Labels and padding are applied last, after every widget they touch exists.
    updateLabels();
    updateButtonSizes();
  }

  @Override
  protected void update(float deltaTime)
  {
    if (getBatch() == null) return;
    boolean musicStarted = false;
    if (game.getMusicPlayer() != null)
    {
      // play is called every frame. When it returns true, the offset is resynchronized to the
      // music position so the background follows the track.
      musicStarted = game.getMusicPlayer().play("intro");
      game.getMusicPlayer().update();
      if (musicStarted) updateScrollOffset();
    }
    GL20 gl = Gdx.graphics.getGL20();
    gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    // The wrap point of the scroll offset is 400; at that value r reaches the full 6400-pixel
    // strip.
    int floor = backgroundWidth / 16;
    // Uses the smallest integer scale whose scaled strip covers the screen height. Example: a
    // height of 1080 gives ceil(8.4375) = 9, so the strip is drawn 1152 high at y = -72 and its
    // top meets the screen top.
    int scale = MathUtils.ceil((float)Gdx.graphics.getHeight() / stripHeight);
    int i = scale * stripHeight;
    // r is the offset in texture pixels and m the index of the tile it falls in.
    int r = MathUtils.round(scrollOffset * 16.0f);
    int m = r / backgroundTexture.getWidth();
    // r becomes the negated remainder of the offset over one tile, so the first strip starts left
    // of zero. Example: 1500 with width 1024 gives m = 1 and r = -476.
    r = -r + backgroundTexture.getWidth() * m;
    // draw background strips until the screen width is covered
    while (true)
    {
      // This local shadows the static field. Tile m is the texture width wide, except the last, which is cut to
      // what remains of the 6400 total. Since m < backgroundTileCount, this is always at least 1,
      // so the loop always advances.
      int backgroundWidth = Math.min(backgroundTexture.getWidth(), MainMenuScreen.backgroundWidth - backgroundTexture.getWidth() * m);
      // Tile m is taken from its own 128-unit band starting at stripHeight * m.
      getBatch().draw(backgroundTexture, r*scale, Gdx.graphics.getHeight()-i, backgroundWidth*scale, i, (float)0/backgroundTexture.getWidth(), (float)(stripHeight + stripHeight*m)/backgroundTexture.getHeight(), (float)(0+backgroundWidth)/backgroundTexture.getWidth(), (float)(stripHeight*m)/backgroundTexture.getHeight());
      // r advances in texture pixels and is converted to screen pixels only by the scale in the
      // check below.
      r += backgroundWidth;
      if (r*scale >= Gdx.graphics.getWidth())
      {
        // Once the strips reach the right edge, the creature is drawn a single time at a quarter
        // of the screen width and 64 * scale below the top, as a 16 x 16 frame scaled up.
        int lx = Gdx.graphics.getWidth() / 4;
        int ly = Gdx.graphics.getHeight();
        float scroll = 0.4f * scrollOffset;
        // The frame column comes from the scroll: (0.4 * offset * 16) % 7, cast to int, gives
        // 0..6, and each frame is 16 pixels wide. Example: an offset of 10 gives 64 % 7 = 1, so
        // the frame starts at x = 16.
        getBatch().draw(creatureTexture, lx, ly - 4 * 16 * scale, 16*scale, 16*scale, (int)(((scroll * 16.0f) % 7)) * 16, 0, 16, 16, false, false);
        endBatch();
        break;
      }
      m++;
      // Wrapping the tile index makes the strip start again at tile 0 after the last tile.
      m = m % backgroundTileCount;
    }
    // The offset advances 1.6 units per second, which is 25.6 texture pixels before scaling, and
    // wraps at the floor. Example: 401 becomes 1.
    scrollOffset += 1.6f * deltaTime;
    if (scrollOffset > floor)
    {
      scrollOffset -= floor;
    }
  }
}
