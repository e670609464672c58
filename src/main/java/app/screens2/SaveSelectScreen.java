/*
 * Lists four save slots and routes the player from them. rebuildSlots runs on show, resize and
 * resume. It clears the previous slots' sessions, reopens slot0 to slot3 from the local save
 * directory, and fills root either with one button per slot or, while selectedSlot is set, with an
 * error view offering retry and abandon. A loaded slot whose hasCorruptedFlag is true opens that
 * error view, another loaded slot restores its state and pushes a LoadingScreen, and an empty slot
 * gets a new SaveSlot and an EpisodeSelectScreen. Before a slot is handed on, every other slot's
 * session is cleared and saves is set to null.
 */
package app.screens2;

import app.core.Direction;
import app.error.FatalError;
import app.error.GameException;
import app.frame.BaseScreen;
import app.game.GameOptions;
import app.game.Level;
import app.game.SaveSlot;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import app.text.Strings;
import ui.InputEvent;
import ui.LinearGroup;
import ui.Stage;
import ui.TextButton;
import ui.TextLabel;
import ui.Widget;
import world.Creature;

/** 
 * This screen shows the save slots. An existing save is loaded directly,
 * an empty slot gets to the {@link EpisodeSelectScreen}.
 */
public class SaveSelectScreen extends BaseScreen {
	
	private final Level game;
	/**
	 * Index i holds slot i. A null entry is a slot whose SaveSlot constructor threw GameException,
	 * and it is offered as a new game. The field is set to null when a slot is handed on.
	 */
	private Array<SaveSlot> saves;
	/**
	 * Parallel to saves in the list view. It is null while the error view is shown, so
	 * onSlotClicked matches nothing then.
	 */
	private Array<TextButton> episodeButtons;
	private LinearGroup root;
	private Texture background;
	/**
	 * -1 shows the slot list; a value from 0 to 3 names the slot shown in the error view with
	 * retry and abandon.
	 */
	private int selectedSlot;
	
	/** 
	 * Create new SaveSelectScreen.
	 * @param game Main class reference.
	 */
	public SaveSelectScreen(Level game) {
		this.game = game;
		
		this.background = new Texture(Gdx.files.internal("screens/backgrounds/episodes.png"));
		background.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		
		this.selectedSlot = -1;
		
		// Key code 4 leaves the screen.
		this.addActor(4, (InputEvent event) -> goBack(event));
	}
	
	/**
	 * A second call does nothing, since saves is null after the first.
	 */
	private void clearSaves() {
		if (this.saves != null) {
			for (int i = 0; i < this.saves.size; i++) {
				SaveSlot curr = this.saves.get(i);
				if (curr != null) curr.clearSession();
			}
			this.saves = null;
		}
	}
	
	/**
	 * Releases the selected slot's save directory and returns to the list. selectedSlot is reset
	 * before rebuildSlots so that the list view is built, not the error view.
	 */
	private boolean abandonSave(InputEvent event) {
		SaveSlot save = this.saves.get(this.selectedSlot);
		
		this.selectedSlot = -1;
		
		save.releaseSaveDir();
		this.rebuildSlots();
		return true;
	}
	
	private boolean goBack(InputEvent event) {
		game.getScreens().pop();
		return true;
	}
	
	private boolean onSlotClicked(InputEvent event) {
		if (this.episodeButtons != null) {
			for (int i = 0; i < this.episodeButtons.size; i++) {
				if (event.getTarget() == this.episodeButtons.get(i)) {
					// A corrupted slot only switches to the error view. Otherwise the other slots'
					// sessions are cleared and saves is nulled, so later clearSaves calls leave
					// the chosen slot alone.
					SaveSlot save = (this.saves != null ? this.saves.get(i) : null);
					if (save != null && save.hasCorruptedFlag()) {
						this.selectedSlot = i;
						this.rebuildSlots();
						return true;
					} else if (this.saves != null) {
						for (int j = 0; j < this.saves.size; j++) {
							if (i != j) {
								SaveSlot curr = this.saves.get(j);
								if (curr != null) curr.clearSession();
							}
						}
						this.saves = null;
						
						if (save != null) {
							startGame(save);
						} else {
							// Same path pattern as rebuildSlots; for example, index 2 gives slot2
							// under the save directory, so the new game lands in the clicked slot.
							FileHandle saveDir = Gdx.files.local(SaveSlot.getDirectory() + "/slot" + i);
							save = new SaveSlot(game, true, saveDir);
							EpisodeSelectScreen screen = new EpisodeSelectScreen(game, save);
							game.getScreens().push(screen);
							game.getScreens().remove(SaveSelectScreen.this);
						}
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Starts the selected slot regardless of its corrupted flag, after clearing the other slots'
	 * sessions.
	 */
	private boolean retryLoad(InputEvent event) {
		SaveSlot selected = this.saves.get(this.selectedSlot);
		for (int i = 0; i < this.saves.size; i++) {
			if (this.selectedSlot != i) {
				SaveSlot curr = this.saves.get(i);
				if (curr != null) curr.clearSession();
			}
		}
		this.saves = null;
		
		this.selectedSlot = -1;
		startGame(selected);
		return true;
	}
	
	private void startGame(SaveSlot save) {
		// Registers the creature ids stored in the save before its state is restored.
		Creature.readUsedIds(save.readCreatureUuids());
		
		try {
			save.restoreState();
		
			LoadingScreen state = new LoadingScreen(game, save, null, false, null, null, Direction.NOTHING, -1, null, null, 1.0f);
			game.getScreens().push(state);
			game.getScreens().remove(SaveSelectScreen.this);
		} catch (FatalError fatalError) {
			// On a FatalError the slot is marked corrupted and the error propagates. The push and
			// the remove are not reached, so this screen stays in place.
			save.setCorrupted(true);
			throw fatalError;
		}
	}
	
	private void rebuildSlots() {
		// Drops the previous slots before reloading, since show, resize and resume all rebuild.
		this.clearSaves();
		this.root.clearActors();
		LinearGroup header = new LinearGroup();
		header.setFillY(1);
		root.addActor(header);
		TextLabel headerText = new TextLabel();
		if (this.selectedSlot < 0) {
			headerText.setText(Strings.translate("Choose save file"));
		} else {
			headerText.setText(Strings.translate("Problems with save file :("));
		}
		header.addActor(headerText);
		
		// Always four slots, slot0 to slot3, each reopened from disk on every rebuild.
		this.saves = new Array<>(true, 4, SaveSlot.class);
		for (int i = 0; i < 4; i++) {
			FileHandle saveDir = Gdx.files.local(SaveSlot.getDirectory() + "/slot" + i);
			try {
				SaveSlot save = new SaveSlot(game, false, saveDir);
				this.saves.add(save);
			} catch (GameException err) {
				// A GameException leaves this slot empty rather than failing the whole list.
				this.saves.add(null);
			} catch (FatalError err) {
				// Other failures delete the directory before rethrowing.
				saveDir.deleteDirectory();
				throw err;
			} catch (RuntimeException err) {
				saveDir.deleteDirectory();
				throw err;
			}
		}
		
		if (this.selectedSlot < 0) {
			this.episodeButtons = new Array<>(true, 4, TextButton.class);
			for (int i = 0; i < 4; i++) {
				// Empty slots keep the new-game title, and loaded ones show their world map's
				// name. Both are numbered from 1; for example, index 0 gives "1. ".
				String title = "** " + Strings.translate("Start new game!") + " **";
				SaveSlot curr = this.saves.get(i);
				
				if (curr != null) {
					title = Strings.translate(curr.getWorldMap().getName());
				}
				
				LinearGroup row = new LinearGroup();
				row.setFillY(1);
				root.addActor(row);
				TextButton tb = new TextButton();
				tb.setText((i + 1) + ". " + title);
				tb.setListener((InputEvent event) -> onSlotClicked(event));
				tb.setName("slot"+i+"_button");
				row.addActor(tb);
				this.episodeButtons.add(tb);
			}
		} else {
			{
				LinearGroup row = new LinearGroup();
				row.setFillY(1);
				row.setFillX(1);
				root.addActor(row);
				TextLabel errorHeader = new TextLabel();
				errorHeader.setWrap(true);
				errorHeader.setAlignment(Widget.Align.CENTER);
				errorHeader.setFillX(1);
				errorHeader.setText(Strings.translate("There has been some problems loading this save file. Please send a report if the problem persists."));
				row.addActor(errorHeader);
			}
			{
				LinearGroup row = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
				row.setFillY(1);
				root.addActor(row);
				
				TextButton errorRetry = new TextButton();
				errorRetry.setText("Try to load save");
				errorRetry.setListener((InputEvent event) -> retryLoad(event));
				errorRetry.setPadding(GameOptions.getInstance().getScale() * 5);
				row.addActor(errorRetry);
				
				TextButton discardSave = new TextButton();
				discardSave.setText("Abandon save");
				discardSave.setListener((InputEvent event) -> abandonSave(event));
				discardSave.setPadding(GameOptions.getInstance().getScale() * 5);
				row.addActor(discardSave);
			}
			this.episodeButtons = null;
		}
		{
			LinearGroup row = new LinearGroup();
			row.setFillY(1);
			root.addActor(row);
			TextButton backButton = new TextButton();
			backButton.setText(Strings.translate("Back"));
			backButton.setListener((InputEvent event) -> goBack(event));
			backButton.setName("back_button");
			row.addActor(backButton);
		}
		
	}
	
	/**
	 * show, resize and resume each rebuild the list, and each rebuild reopens every slot from
	 * disk.
	 */
	@Override public void show() {
		super.show();
		this.rebuildSlots();
	}
	
	@Override public void resize(int width, int height) {
		super.resize(width, height);
		this.rebuildSlots();
	}
	
	@Override public void dispose() {
		super.dispose();
		clearSaves();
		background.dispose();
		background = null;
	}
	
	@Override public void resume() {
		super.resume();
		this.rebuildSlots();
	}
	
	@Override protected void createStage(Stage stage) {
		// Only creates the empty root; rebuildSlots fills it and needs it to exist.
		root = new LinearGroup(LinearGroup.Orientation.VERTICAL);
		root.setFillY(1);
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
		// Example: an 800x1280 window over a 1024x512 texture uses the height ratio 2.5, drawing
		// 2560x1280 at x = -880.
		int bgW = (int) (background.getWidth() * bgScale);
		int bgH = (int) (background.getHeight() * bgScale);
		getBatch().draw(background, (Gdx.graphics.getWidth() - bgW) / 2.0f, (Gdx.graphics.getHeight() - bgH) / 2.0f, bgW, bgH);
		
		endBatch();
	}
}
