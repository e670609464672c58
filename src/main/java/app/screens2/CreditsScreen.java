/*
 * Shows the credits as a vertical list of centered, wrapping labels, each pairing an untranslated
 * name with a translated role, followed by a button that opens ThirdPartiesScreen and a back
 * button. The constructor loads the background texture and binds key code 4 to goBack, which pops
 * this screen, and dispose releases the texture. Each frame, update ticks the audio when present
 * and draws the background scaled to cover the window before ending the batch.
 */
package app.screens2;

import app.frame.BaseScreen;
import app.game.Level;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import app.text.Strings;
import ui.InputEvent;
import ui.LinearGroup;
import ui.Stage;
import ui.TextButton;
import ui.TextLabel;
import ui.Widget;

/** 
 * This screen displays basic credit information.
 */
public class CreditsScreen extends BaseScreen {
	
	/**
	 * Owned by this screen: created in the constructor, disposed and set to null in dispose, so
	 * update must not run after dispose.
	 */
	private Texture background;
	private final Level game;
	
	/** 
	 * Create new CreditsScreen.
	 * @param game Main class reference. Not null.
	 */
	public CreditsScreen(Level game) {
		this.game = game;
		
		this.background = new Texture(Gdx.files.internal("screens/backgrounds/credits.png"));
		// ClampToEdge keeps the edge texels from wrapping around to the opposite side when the
		// image is scaled up.
		background.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		
		// Key code 4 leaves the screen.
		this.addActor(4, (InputEvent event) -> goBack(event));
	}
	
	private boolean goBack(InputEvent event) { 
		game.getScreens().pop();
		return true;
	}
	
	/**
	 * Pushes a new ThirdPartiesScreen over this one, leaving this screen on the stack beneath it.
	 * It always returns true.
	 */
	private boolean openThirdParties(InputEvent event) {
		ThirdPartiesScreen thirdParties = new ThirdPartiesScreen(game);
		game.getScreens().push(thirdParties);
		return true;
	}
	
	@Override public void dispose() {
		super.dispose();
		background.dispose();
		background = null;
	}
	
	@Override protected void createStage(Stage stage) {
		LinearGroup root = new LinearGroup(LinearGroup.Orientation.VERTICAL);
		// Root fills both axes; the four credit rows fill X and Y, while the two button rows below
		// fill only Y.
		root.setFillX(1);
		root.setFillY(1);
		{
			LinearGroup row1 = new LinearGroup();
			row1.setFillX(1);
			row1.setFillY(1);
			root.addActor(row1);
			TextLabel header1 = new TextLabel();
			// Wrapping, full-width fill and center alignment keep each two-line name and role
			// block centered across the row.
			header1.setWrap(true);
			header1.setFillX(1);
			header1.setAlignment(Widget.Align.CENTER);
			header1.setText("Jordan Avery\n" + Strings.translate("Code, Graphics, Game content"));
			row1.addActor(header1);
		}
		{
			LinearGroup row2 = new LinearGroup();
			row2.setFillX(1);
			row2.setFillY(1);
			root.addActor(row2);
			TextLabel header2 = new TextLabel();
			header2.setWrap(true);
			header2.setFillX(1);
			header2.setAlignment(Widget.Align.CENTER);
			header2.setText("Casey Brook\n" + Strings.translate("Graphics, Game content"));
			row2.addActor(header2);
		}
		{
			LinearGroup row3 = new LinearGroup();
			row3.setFillX(1);
			row3.setFillY(1);
			root.addActor(row3);
			TextLabel header3 = new TextLabel();
			header3.setWrap(true);
			header3.setFillX(1);
			header3.setAlignment(Widget.Align.CENTER);
			header3.setText("Morgan Lake\n" + Strings.translate("Music"));
			row3.addActor(header3);
		}
		{
			LinearGroup row4 = new LinearGroup();
			row4.setFillX(1);
			row4.setFillY(1);
			root.addActor(row4);
			TextLabel header4 = new TextLabel();
			header4.setWrap(true);
			header4.setFillX(1);
			header4.setAlignment(Widget.Align.CENTER);
			header4.setText("Riley Avery\n" + Strings.translate("Game content"));
			row4.addActor(header4);
		}
		{
			LinearGroup row5 = new LinearGroup();
			row5.setFillY(1);
			root.addActor(row5);
			TextButton thanksButton = new TextButton();
			thanksButton.setText(Strings.translate("Third parties"));
			thanksButton.setListener((InputEvent event) -> openThirdParties(event));
			thanksButton.setName("thanks_button");
			row5.addActor(thanksButton);
		}
		{
			LinearGroup row5 = new LinearGroup();
			row5.setFillY(1);
			root.addActor(row5);
			TextButton backButton = new TextButton();
			backButton.setText(Strings.translate("Back"));
			backButton.setListener((InputEvent event) -> goBack(event));
			backButton.setName("back_button");
			row5.addActor(backButton);
		}
		stage.addActor(root);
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
		// Example: a 1920x1080 window and a 1024x512 texture give ratios 1.875 and about 2.11. The
		// larger ratio wins, so the drawn size is 2160x1080 and x starts at -120, cropping both
		// sides evenly.
		int bgW = (int) (background.getWidth() * bgScale);
		int bgH = (int) (background.getHeight() * bgScale);
		getBatch().draw(background, (Gdx.graphics.getWidth() - bgW) / 2.0f, (Gdx.graphics.getHeight() - bgH) / 2.0f, bgW, bgH);
		
		endBatch();
	}
}
