/*
 * Lets the player pick the episode that a new save slot starts with. The constructor loads the
 * first world of episodes 0 and 1, of episode 2 only when progress holds an "episode2" value, and
 * of the last episode when a bonus episode exists, recording each with its optional unlock key.
 * createStage builds one row per entry: a buy button when the entry is locked and a play button
 * otherwise. Playing loads the world into the slot, pushes a LoadingScreen and removes this
 * screen, while buying pushes BuyContentScreen instead. dispose clears the slot's session if it
 * was never handed on and unloads every loaded world.
 */
package app.screens2;

import app.core.Direction;
import app.frame.BaseScreen;
import app.game.AttackType;
import app.game.GameOptions;
import app.game.Level;
import app.game.SaveSlot;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.Texture;
import app.text.Strings;
import ui.InputEvent;
import ui.LinearGroup;
import ui.Stage;
import ui.TextButton;
import ui.TextLabel;
import game.world.WorldInfo;

/** 
 * This screen is shown when a new game is started from an empty slot of the
 * {@link SaveSelectScreen}.
 */
public class EpisodeSelectScreen extends BaseScreen {
	
	/**
	 * Pairs a loaded world with the progress key that gates it. An entry's index in episodes is
	 * also its index in playButtons and buyButtons.
	 */
	private class EpisodeEntry {
		WorldInfo episode;
		/** Progress key that has to be unlocked to play the episode, or null if it is always playable. */
		String saveKey;
		
		EpisodeEntry(WorldInfo episode, String saveKey) {
			this.episode = episode;
			this.saveKey = saveKey;
		}
	}
	
	private final Level game;
	/**
	 * The slot being started. It is set to null once handed to a LoadingScreen, so dispose only
	 * clears its session when no game was started.
	 */
	private SaveSlot save;
	private Array<EpisodeEntry> episodes;
	private Array<TextButton> playButtons;
	private Array<TextButton> buyButtons;
	private Texture background;
	
	/** 
	 * Create new EpisodeSelectScreen.
	 * @param game Main class reference.
	 * @param saveSlot File to save the game on.
	 */
	public EpisodeSelectScreen(Level game, SaveSlot saveSlot) {
		this.game = game;
		this.save = saveSlot;
		
		game.getAssets().load(AttackType.getEpisodes().get(0).get(0), WorldInfo.class);
		game.getAssets().load(AttackType.getEpisodes().get(1).get(0), WorldInfo.class);
		// finishLoading runs before the get calls below, which read the worlds right away. The
		// first element of each episode list serves as that world's asset key.
		game.getAssets().finishLoading();
		this.episodes = new Array<>();
		this.episodes.add(new EpisodeEntry((WorldInfo) game.getAssets().get(AttackType.getEpisodes().get(0).get(0)), null));
		this.episodes.add(new EpisodeEntry((WorldInfo) game.getAssets().get(AttackType.getEpisodes().get(1).get(0)), null));
		
		// A progress value only adds this entry. Whether it is playable or offered for purchase is
		// decided in createStage through isUnlocked.
		if (game.getProgress().getValue("episode2") != null) {
			game.getAssets().load(AttackType.getEpisodes().get(2).get(0), WorldInfo.class);
			game.getAssets().finishLoading();
			this.episodes.add(new EpisodeEntry((WorldInfo) game.getAssets().get(AttackType.getEpisodes().get(2).get(0)), "episode2"));
		}
		
		if (AttackType.hasBonusEpisode()) {
			// The bonus episode is taken from the last element of the episode list.
			game.getAssets().load(AttackType.getEpisodes().get(AttackType.getEpisodes().size - 1).get(0), WorldInfo.class);
			game.getAssets().finishLoading();
			this.episodes.add(new EpisodeEntry((WorldInfo) game.getAssets().get(AttackType.getEpisodes().get(AttackType.getEpisodes().size - 1).get(0)), null));
		}
		
		this.background = new Texture(Gdx.files.internal("screens/backgrounds/episodes.png"));
		background.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		
		// Key code 4 leaves the screen.
		this.addActor(4, (InputEvent event) -> goBack(event));
	}
	
	private boolean goBack(InputEvent event) {
		game.getScreens().pop();
		return true;
	}
	
	private boolean buyEpisode(InputEvent event) {
		// Matches the clicked widget against buyButtons. The null slots left for playable entries
		// never match, so the found index also selects the entry's saveKey. Returns false when
		// nothing matches.
		for (int i = 0; i < buyButtons.size; i++) {
			if (event.getTarget() == buyButtons.get(i)) {
				BuyContentScreen screen = new BuyContentScreen(game, this.episodes.get(i).saveKey);
				game.getScreens().push(screen);
				game.getScreens().remove(EpisodeSelectScreen.this);
				return true;
			}
		}
		return false;
	}
	
	private boolean playEpisode(InputEvent event) {
		for (int i = 0; i < playButtons.size; i++) {
			if (event.getTarget() == playButtons.get(i)) {
				// Loads the chosen world into the slot before the LoadingScreen is built with it.
				save.loadEpisode(this.episodes.get(i).episode);
				
				LoadingScreen state = new LoadingScreen(game, save, null, true, null, null, Direction.NOTHING, -1, null, null, 1.0f);
				game.getScreens().push(state);
				// Ownership of the slot passes to the LoadingScreen; clearing the field keeps
				// dispose from calling clearSession on it.
				save = null;
				game.getScreens().remove(EpisodeSelectScreen.this);
				return true;
			}
		}
		return false;
	}
	
	@Override public void dispose() {
		super.dispose();
		if (save != null) {
			save.clearSession();
			save = null;
		}
		if (this.episodes != null) {
			for (int i = 0; i < this.episodes.size; i++) {
				WorldInfo world = this.episodes.get(i).episode;
				// Unloads each world the constructor loaded, by the key its WorldInfo reports.
				game.getAssets().unload(world.getKey());
			}
			this.episodes = null;
		}
		background.dispose();
		background = null;
	}
	
	@Override protected void createStage(Stage stage) {
		LinearGroup root = new LinearGroup(LinearGroup.Orientation.VERTICAL);
		root.setFillY(1);
		{
			LinearGroup row = new LinearGroup();
			row.setFillY(1);
			root.addActor(row);
			TextLabel header = new TextLabel();
			header.setText(Strings.translate("Choose episode"));
			row.addActor(header);
		}
		playButtons = new Array<>(true, episodes.size, TextButton.class);
		buyButtons = new Array<>(true, episodes.size, TextButton.class);
		for (int i = 0; i < this.episodes.size; i++) {
			WorldInfo episode = this.episodes.get(i).episode;
			String saveKey = this.episodes.get(i).saveKey;
			// An entry is locked only when it has a key that progress does not report as unlocked;
			// a null key means always playable.
			boolean locked = (saveKey != null && !game.getProgress().isUnlocked(saveKey));
			
			LinearGroup row = new LinearGroup();
			row.setFillY(1);
			root.addActor(row);
			if (locked) {
				TextButton buy = new TextButton();
				buy.setText(Strings.format("Buy episode %s: %s", i, episode.getName()));
				buy.setListener((InputEvent event) -> buyEpisode(event));
				buy.setStyle(GameOptions.getInstance().getSecondaryButtonStyle());
				row.addActor(buy);
				playButtons.add(null);
				buyButtons.add(buy);
			} else {
				TextButton tb = new TextButton();
				// The first entry shows its bare name, and later ones are numbered by index; for
				// example, index 2 gives "2. " followed by the translated name.
				if (i > 0) {
					tb.setText(i + ". " + Strings.translate(episode.getName()));
				} else {
					tb.setText(Strings.translate(episode.getName()));
				}
				tb.setListener((InputEvent event) -> playEpisode(event));
				tb.setName("ep"+i+"_button");
				row.addActor(tb);
				playButtons.add(tb);
				buyButtons.add(null);
			}
		}
		{
			LinearGroup row = new LinearGroup();
			row.setFillY(1);
			root.addActor(row);
			TextButton backButton = new TextButton();
			backButton.setText(Strings.translate("Back"));
			backButton.setListener((InputEvent event) -> goBack(event));
			row.addActor(backButton);
		}
		stage.addActor(root);
	}
	
	@Override protected void update(float secondsFromLastFrame) {
		// When progress reports changes, the stage is rebuilt so the lock states and buttons match
		// it.
		if (game.getProgress().isDirty()) {
			createStage(this.getStage());
		}
		
		// With only one episode there is nothing to choose.
		if (episodes.size == 1) {
			// Takes the same path as playEpisode for the only entry, then returns before drawing
			// because this screen is being removed.
			save.loadEpisode(this.episodes.get(0).episode);
			
			LoadingScreen state = new LoadingScreen(game, save, null, true, null, null, Direction.NOTHING, -1, null, null, 1.0f);
			game.getScreens().push(state);
			save = null;
			game.getScreens().remove(EpisodeSelectScreen.this);
			return;
		}
		
		if (this.getBatch() == null) return;
		
		if (game.getAudio() != null) {
			game.getAudio().update();
		}
		
		// Scale the background so that it covers the whole screen.
		float bgScale = Math.max(
				(float)Gdx.graphics.getWidth() / (float)background.getWidth(),
				(float)Gdx.graphics.getHeight() / (float)background.getHeight());
		int bgW = (int) (background.getWidth() * bgScale);
		int bgH = (int) (background.getHeight() * bgScale);
		getBatch().draw(background, (Gdx.graphics.getWidth() - bgW) / 2.0f, (Gdx.graphics.getHeight() - bgH) / 2.0f, bgW, bgH);
		
		endBatch();
	}
}
