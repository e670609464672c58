/*
 * Shows the high-score table over a scaled background. The constructor reads scores from the local
 * hiscores.json file, loads the background, binds key code 4 to goBack and starts the intro track
 * when audio is present. createStage places the HighScores view inside a half-transparent black
 * panel above a back button. applySizes sets their padding from the UI scale and runs again on
 * every resize.
 */
package app.screens2;

import com.badlogic.gdx.graphics.Color;

import app.frame.BaseScreen;
import app.game.GameOptions;
import app.game.HighScores;
import app.game.Level;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import app.text.Strings;
import ui.InputEvent;
import ui.LinearGroup;
import ui.Stage;
import ui.TextButton;
import ui.Widget;

/** 
 * This screen just displays the high scores table (see {@link HighScores}).
 */
public class HighScoresScreen extends BaseScreen {
	
	private Texture background;
	private final Level game;
	/**
	 * Loaded once in the constructor, so later changes to the scores file are not shown by this
	 * instance.
	 */
	private final HighScores hiscores;
	/**
	 * These three widgets are created in createStage, and applySizes reads them, so applySizes
	 * must not run before createStage.
	 */
	private LinearGroup scoresTable;
	private Widget scoreList;
	private TextButton backButton;
	
	/** 
	 * Create new HighScoresScreen.
	 * @param game Main class reference. Not null.
	 */
	public HighScoresScreen(Level game) {
		this.game = game;
		
		this.hiscores = new HighScores();
		
		this.hiscores.loadScores(Gdx.files.local("hiscores.json"), game.getAssets());
		
		this.background = new Texture(Gdx.files.internal("screens/backgrounds/high_scores.png"));
		background.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		
		// Key code 4 leaves the screen.
		this.addActor(4, (InputEvent event) -> goBack(event));
		
		if (game.getAudio() != null) {
			game.getAudio().play("intro");
		}
	}
	
	private boolean goBack(InputEvent event) {
		game.getScreens().pop();
		return true;
	}
	
	private void applySizes() {
		// Padding scales with the UI scale: at scale 2 the table gets 30, and the list and the
		// button get 10 each.
		this.scoresTable.setPadding(GameOptions.getInstance().getScale() * 15);
		this.scoreList.setPadding(GameOptions.getInstance().getScale() * 5);
		this.backButton.setPadding(GameOptions.getInstance().getScale() * 5);
	}
	
	@Override public void resize(int width, int height) {
		super.resize(width, height);
		applySizes();
	}
	
	@Override public void dispose() {
		super.dispose();
		background.dispose();
		background = null;
	}
	
	@Override protected void createStage(Stage stage) {
		LinearGroup root = new LinearGroup(LinearGroup.Orientation.VERTICAL);
		root.setFillY(1);
		root.setFillX(1);
		{
			scoresTable = new LinearGroup(LinearGroup.Orientation.VERTICAL);
			scoresTable.setFillY(1);
			scoresTable.setFillX(1);
			// Black at half alpha darkens the background behind the score list.
			scoresTable.setColor(new Color(0,0,0,0.5f));
			root.addActor(scoresTable);
			scoreList = hiscores.createView();
			scoresTable.addActor(scoreList);
		}
		
		{
			backButton = new TextButton();
			backButton.setText(Strings.translate("Back"));
			backButton.setListener((InputEvent event) -> goBack(event));
			backButton.setName("back_button");
			root.addActor(backButton);
		}
		stage.addActor(root);
		
		// Applies padding as soon as the widgets exist; later scale changes are picked up in
		// resize.
		applySizes();
	}
	
	@Override protected void update(float secondsFromLastFrame) {
		if (this.getBatch() == null) return;
		
		if (game.getAudio() != null) {
			game.getAudio().update();
		}
		
		// Scale the background so that it covers the whole screen.
		float bgScale = Math.max(
				(float)Gdx.graphics.getWidth() / (float)background.getWidth(),
				(float)Gdx.graphics.getHeight() / (float)background.getHeight());
		// Cover scaling: the larger of the width and height ratios is used, so one axis fits
		// exactly and the other overflows and is centered with a negative offset.
		int bgW = (int) (background.getWidth() * bgScale);
		int bgH = (int) (background.getHeight() * bgScale);
		getBatch().draw(background, (Gdx.graphics.getWidth() - bgW) / 2.0f, (Gdx.graphics.getHeight() - bgH) / 2.0f, bgW, bgH);
		
		endBatch();
	}
}
