package app.music;

import app.util.color.ColorUtils;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashSet;

/** The actual implementation of the music player.
 */
public class MusicPlayer {
    /** The music database.
     *
     * This is used to utilize the music data.
     */
    private Array<Track> tracks;
    /** The list of allowed tags.
     *
     * A track needs one of these tags to be picked; null allows every track.
     */
    private HashSet<String> activeTags;
    /** The list of spared tags.
     *
     * Playing tracks with one of these tags are not stopped when the filters change.
     */
    private HashSet<String> excludedTags;
    /** The scores, or tracker for recency. */
    private final IntArray scores;

    /** The instance constructor. Simply loads the database into the object array. */
    public MusicPlayer() {
        this.scores = new IntArray();
        this.loadDatabase(Gdx.files.internal("music/music.json"));
    }

    /** Searches through the database to pick a song. */
    private void pickTrack() {
        // Choose our list of valid candidates
        IntArray candidates = new IntArray();
        // Candidates are database indexes, not tracks; a null activeTags admits every track.
        for (int i = 0; i < this.tracks.size; i++) {
            Track s = this.tracks.get(i);
            if (this.activeTags == null || ColorUtils.containsAny(this.activeTags, s.getTags())) {
                candidates.add(i);
            }
        }
        // Find the lowest score among the candidates.
        int minimumScore = 999999;
        for (int i = 0; i < candidates.size; i++) {
            // Scores are clamped at -1, so all values of -1 or lower tie.
            minimumScore = Math.min(Math.max(-1, this.scores.indexOf(candidates.get(i))), minimumScore);
        }
        // Iterate through the candidates list and remove songs with scores that are too high.
        int i = 0;
        // i advances only when an entry is kept, because removing one shifts the next into slot i.
        while (i < candidates.size) {
            if (Math.max(-1, this.scores.indexOf(candidates.get(i))) == minimumScore) {
                i++;
            } else {
                candidates.removeIndex(i);
            }
        }
        if (candidates.size == 0) {
            return;
        }
        int trackIndex = candidates.random();
        this.tracks.get(trackIndex).play();
        this.scores.removeValue(trackIndex);
        this.scores.add(trackIndex);

    }
    /** Loads the database, utilizing JSON format to file the different available music options for the user to consume.
     * @param musicDatabase The file handle of the music database.
     */
    private void loadDatabase(com.badlogic.gdx.files.FileHandle musicDatabase) {
        JsonReader reader = new JsonReader();
        JsonValue value;
        try {
            value = reader.parse(musicDatabase);
        } catch (SerializationException corrupted) {
            // A parse failure stops construction, and the SerializationException cause is not kept.
            throw new RuntimeException("Music database is corrupted!");
        }
        this.tracks = new Array<>();
        // Each top-level entry becomes one Track; a bad tag throws from the Track constructor.
        for (JsonValue trackValue : value) {
            tracks.add(new Track(trackValue));
        }
    }
    /** Stops all music. Disposes every track and empties the database. */
    public void stopAll() {
        for (Track t : this.tracks) {
            t.dispose();
        }
        // The database is only loaded in the constructor, so after this the player has no tracks
        // left to pick.
        this.tracks.clear();
    }
    public void stop() {
        this.stopAll();
    }
    /** Restricts playback to tracks with the specified tag.
     * @param newState The new tag to play with.
     * @return Whether a playing song was stopped.
     */
    public boolean playTag(String newState) {
        // Skips work when the filters are already exactly newState with no excluded tags.
        if (this.activeTags != null && this.excludedTags != null && this.activeTags.contains(newState) && this.activeTags.size() == 1 && this.excludedTags.isEmpty()) {
            return false;
        }
        HashSet<String> activeStates = new HashSet<>();
        activeStates.add(newState);
        // Excluded tags are emptied, so only tracks tagged newState keep playing.
        return this.setFilters(activeStates, new HashSet<>());
    }
    public boolean play(String newState) {
        return this.playTag(newState);
    }
    /** Playback position of the playing track.
     * @return The position in seconds, or 0 if no track is playing.
     */
    public float getPosition() {
        for (Track t : this.tracks) {
            if (t.update()) {
                return t.getPosition();
            }
        }
        return 0.0f;
    }
    /** Volume. Returns the playing levels of the currently playing audio that is not fading out.
     * @return The volume, or 0 if no such audio is playing.
     */
    public float fadeVolume() {
        for (Track s : this.tracks) {
            // update() runs here too, so this call advances track state and may release ended or
            // faded players.
            if (s.update() && !s.isFadingOut()) {
                return s.getVolume();
            }
        }
        return 0.0f;
    }
    /** Updates the music on the frame.
     */
    public void update() {
        boolean trackFound = false;
        // Stops at the first track reporting playing, so later tracks are not updated this frame.
        for (Track t : tracks) {
            if (t.update()) {
                trackFound = true;
                break;
            }
        }
        if (!trackFound) {
            // A fading track still reports playing, so a new track starts only after the fade
            // ends.
            this.pickTrack();
        }
    }
    /** Sets the filters for the music to play with. Stops playing songs that match neither set of tags.
     * @param activeTags The tags to look for. Choose proper music useful for the situation.
     * @param excludedTags The tags whose songs keep playing.
     * @return Whether a song was stopped.
     */
    public boolean setFilters(HashSet<String> activeTags, HashSet<String> excludedTags) {
        // The sets are kept by reference; later changes by the caller alter the filtering.
        this.activeTags = activeTags;
        this.excludedTags = excludedTags;
        boolean stoppedSongs = false;
        for (Track s : this.tracks) {
            // A null set disables stopping. A fading track passes this check, leaves forceStop
            // with nothing to do, and is still counted as stopped.
            if (s.update() && activeTags != null && excludedTags != null && !ColorUtils.containsAny(activeTags, s.getTags()) && !ColorUtils.containsAny(excludedTags,
                    s.getTags())) {
                s.forceStop();
                stoppedSongs = true;
            }
        }
        return stoppedSongs;
    }
    public boolean play(HashSet<String> activeTags, HashSet<String> excludedTags) {
        return this.setFilters(activeTags, excludedTags);
    }
}
