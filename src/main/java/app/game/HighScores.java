package app.game;

import com.badlogic.gdx.Gdx;

import game.world.WorldInfo;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonValue.ValueType;
import com.badlogic.gdx.utils.JsonWriter.OutputType;
import com.badlogic.gdx.utils.SerializationException;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.assets.AssetManager;

import ui.LinearGroup;
import ui.ScrollPane;
import ui.TextLabel;
import ui.Widget;
import ui.Widget.Align;

import app.text.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Manages the top scoring players on each episode. */
public class HighScores {
	/**
	 * Upper bound on entries kept per episode; getLowestScore also treats a list as full only at
	 * this size.
	 */
	private static final int MAX_SCORES = 20;
	
	/** Holds the score of a player. */
	private class ScoreEntry implements Comparable<ScoreEntry> {
		/** Name of the player. */
		public final String name;
		
		/** Score the player achieved. */
		public final int score;
		
		/** Description of how the player achieved the score. */
		public final String description;
		
		/** Date the score was recorded. */
		public final String date;
		
		/**
		 * The date is today's date as yyyy-MM-dd; entries read back from JSON keep their stored
		 * date instead.
		 */
		public ScoreEntry(String name, int score, String description) {
			this.name = name;
			this.score = score;
			
			date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			this.description = description;
		}

		/**
		 * Keys must match those written by toJson: name, score, description and date.
		 */
		public ScoreEntry(JsonValue jsonValue) {
			name = jsonValue.getString("name");
			score = jsonValue.getInt("score");
			
			description = jsonValue.getString("description");
			date = jsonValue.getString("date");
		}

		@Override
		public int compareTo(ScoreEntry other) {
			// Orders highest score first, so after a sort index 0 is the best entry and the tail
			// holds the lowest.
			return other.score - score;
		}

		public JsonValue toJson() {
			JsonValue entry = new JsonValue(ValueType.object);
			entry.addChild("name", new JsonValue(name));
			entry.addChild("score", new JsonValue(score));
			
			entry.addChild("date", new JsonValue(date));
			entry.addChild("description", new JsonValue(description));
			
			return entry;
		}
	}
	
	/** Holds the highscores of an episode. */
	public class EpisodeScores {
		/** Title of the episode. */
		public final String title;
		
		/** Path of the episode root. */
		public final String episodePath;
		
		/** Collection of scores. */
		public final Array<ScoreEntry> scores;
		
		/** GUI element for displaying the scores. */
		public LinearGroup table;

		public EpisodeScores(String title, String episodePath) {
			this.title = title;
			this.episodePath = episodePath;
			
			scores = new Array<ScoreEntry>(true, 0, ScoreEntry.class);
		}

		/**
		 * Appends to any entries already held and re-sorts, so repeated loads for one episode
		 * merge into a single list.
		 */
		public void load(JsonValue jsonValue) {
			for(int i = 0; i < jsonValue.size; i++)
				scores.add(new ScoreEntry(jsonValue.get(i)));
			scores.sort();
		}

		public JsonValue toJson() {
			JsonValue episode = new JsonValue(ValueType.object);
			// The title is not saved; loadScores rebuilds it from the episode's world info.
			episode.addChild("episode_path", new JsonValue(episodePath));
			
			JsonValue scoreArray = new JsonValue(ValueType.array);
			episode.addChild("hiscores", scoreArray);
			for(int i = 0; i < scores.size; i++) {
				ScoreEntry entry = scores.get(i);
				scoreArray.addChild(entry.toJson());
			}
			
			return episode;
		}
	}
	
	private final Array<EpisodeScores> episodes;
	
	public HighScores() {
		episodes = new Array<EpisodeScores>(true, 0, EpisodeScores.class);
	}
	
	/** Adds a new score to the highscore list. */
	public void addScore(String episodePath, String title, String name, int score, String description) {
		/* Check if the episode already exists in the list. */
		EpisodeScores episode = null;
		// The search leaves episode null when no path matches, which the creation step below
		// relies on.
		for(int i = 0; i < episodes.size; i++) {
			episode = episodes.get(i);
			if(episode.episodePath.equals(episodePath))
				break;
			else episode = null;
		}
		
		/* Create the episode scores, if necessary. */
		if(episode == null) {
			// The title is used only here, when the episode has no list yet; later calls keep the
			// first title.
			episode = new EpisodeScores(title, episodePath);
			episodes.add(episode);
		}
		
		/* Add the new score to the list. */
		ScoreEntry entry = new ScoreEntry(name, score, description);
		episode.scores.add(entry);
		episode.scores.sort();
		
		/* Only tracks the top few scores. */
		int numScores = episode.scores.size;
		// Sorting first puts the lowest scores at the end, so trimming from MAX_SCORES onward
		// keeps the best MAX_SCORES.
		if(numScores > MAX_SCORES) {
			episode.scores.removeRange(MAX_SCORES, numScores - 1);
		}
	}

	/** Creates and returns a {@link Widget} displaying the scores. */
	public Widget createView() {
		// With no episodes a single label replaces the scroll pane.
		if(episodes.size == 0) {
			TextLabel label = new TextLabel();
			label.setText(Strings.get("Nobody has reached highscores yet..."));
			return label;
		} else {
			ScrollPane scroll = new ScrollPane();
			scroll.setIgnoreMinWidth(false);
			scroll.setFillY(1);
			scroll.setFillX(1);
			
			LinearGroup vert = new LinearGroup(LinearGroup.Orientation.VERTICAL);
			vert.setFillX(1);
			scroll.setChild(vert);

			for(int ei = 0; ei < episodes.size; ei++) {
				EpisodeScores episode = episodes.get(ei);
				// Each call builds a fresh table and replaces the one stored on the episode.
				episode.table = new LinearGroup(LinearGroup.Orientation.VERTICAL);
				episode.table.setFillX(1);
				
				TextLabel label = new TextLabel();
				label.setWrap(true);
				label.setAlignment(Align.CENTER);
				String str = Strings.get(episode.title);
				// Every episode after the first is set apart by blank lines above its title.
				if(ei > 0)
					str = "\n\n\n" + str;
				label.setText(str);
				label.setFillX(1);
				episode.table.addActor(label);
				
				for(int i = 0; i < episode.scores.size; i++) {
					ScoreEntry entry = episode.scores.get(i);
					label = new TextLabel();
					label.setAlignment(Align.LEFT);
					label.setText("\n" + entry.name + " :: " + entry.score + " :: " + entry.date + " :: " + entry.description);
					label.setWrap(true);
					label.setFillX(1);
					episode.table.addActor(label);
				}
				vert.addActor(episode.table);
			}
			return scroll;
		}
	}

	/** Determines the lowest score on an episode highscore list. */
	public int getLowestScore(String episodePath, String title) {
		/* Check if the episode already exists in the list. */
		EpisodeScores episode = null;
		for(int i = 0; i < episodes.size; i++) {
			episode = episodes.get(i);
			if(episode.episodePath.equals(episodePath))
				break;
			else episode = null;
		}
		
		// Both an unknown episode and a list shorter than MAX_SCORES return 0, so any score
		// qualifies.
		if(episode == null)
			return 0;
		else if(episode.scores.size < MAX_SCORES)
			return 0;
		else {
			int lowest = 999999999;
			for(ScoreEntry entry : episode.scores) {
				lowest = Math.min(entry.score, lowest);
			}
			return lowest;
		}
	}
	
	public void loadScores(FileHandle list, AssetManager assets) {
		// A missing file leaves the current lists unchanged.
		if(!list.exists())
			return;
		
		JsonReader jr = new JsonReader();
		JsonValue jsonValue;
		
		try {
			jsonValue = jr.parse(list);
		} catch(SerializationException e) {
			// A file that fails to parse is dropped as a whole; nothing from it is loaded.
			Gdx.app.error("ERROR", "Hiscore list contains errors!");
			return;
		}

		for(int i = 0; i < jsonValue.size; i++) {
			JsonValue json = jsonValue.get(i);
			String episodePath = json.getString("episode_path");
			
			int episodeIndex = -1;
			// A stored path matches if it is any path of an episode group, not only the first one.
			for(int j = 0; j < AttackType.getEpisodes().size && episodeIndex < 0; j++) {
				for(String path : AttackType.getEpisodes().get(j)) { 
					if(path.equals(episodePath)) {
						episodeIndex = j;
						break;
					}
				}
			}
			
			/* Skip unknown episode paths. */
			if(episodeIndex < 0) {
				Gdx.app.error("ERROR", "Found invalid episode path \"" + episodePath + "\"!");
				continue;
			}
			
			/* Get the world info object. */
			String firstPath = AttackType.getEpisodes().get(episodeIndex).get(0);
			// The first path's world info stands for the whole episode; its name and hiscore flag
			// apply to every path in the group.
			assets.load(firstPath, WorldInfo.class);
			assets.finishLoading();
			WorldInfo info = assets.get(firstPath);
			
			if(!info.isHiscores())
				continue;
			
			/* Pad the list so that the episode index is valid. */
			while(episodes.size <= episodeIndex)
				episodes.add(null);
			
			/* Create the episode scores, if necessary. */
			if(episodes.get(episodeIndex) == null)
				episodes.set(episodeIndex, new EpisodeScores(info.getName(), firstPath));
			// Entries are placed at their episode index, so several JSON entries for one episode
			// share one list.
			EpisodeScores episode = episodes.get(episodeIndex);
			episode.load(json.get("hiscores"));
		}
		
		/* Remove null instances. */
		for(int i = 0; i < episodes.size; i++) {
			// Padding slots with no loaded episode are removed here; afterwards list positions no
			// longer equal episode indices.
			if(episodes.get(i) == null)
				episodes.removeIndex(i--);
		}
	}
	
	/**
	 * The whole file is rewritten; entries are keyed by the first path of each episode.
	 */
	public void saveScores(FileHandle list) {
		JsonValue jsonValue = new JsonValue(ValueType.array);
		
		for(int i = 0; i < episodes.size; i++)
			jsonValue.addChild(episodes.get(i).toJson());
		
		list.writeString(jsonValue.toJson(OutputType.json), false);
	}
}
