package app.music;

import com.badlogic.gdx.Gdx;

import app.game.AttackType;

import app.text.ObjectArrayUtils;

import com.badlogic.gdx.utils.JsonValue;

import java.util.HashSet;

/** The track representation.
 *
 * Every music track carries with it several useful details meant for the playing of the track and letting the user consume the song.
 */
public class Track {
    /** The path to the file containing the song.
     */
    private final String path;
    /** The names attributed to the song. for display purposes.
     */
    private final String title;
    /** The name attributed to the composer. For display purposes.
     */
    private final String author;
    /** The possible uses for the song. The criteria, or allowed uses for the title.
     */
    private final HashSet<String> tags;
    /** Whether to loop or not. */
    private final boolean looping;
    /** The loaded music, or null when it is not loaded.
     */
    private com.badlogic.gdx.audio.Music player;
    /** The time in milliseconds at which the fade-out started. */
    private long fadeStart;
    /** The playback state of this track.
     */
    private PlayState state;

    /** Reads the song from its JSON representation.
     * @param trackJson The mapped JSON value returned from the parsing.
     */
    public Track(JsonValue trackJson) {
        this.path = trackJson.name;
        this.title = trackJson.getString("title");
        this.author = trackJson.getString("author");
        JsonValue trackTags = trackJson.get("tags");
        this.tags = new HashSet<>();
        for (int i = 0; i < trackTags.size; i++) {
            String tag = trackTags.getString(i);
            // Every tag must appear in AttackType.NAMES; any other tag fails loading of the whole
            // database.
            if (ObjectArrayUtils.contains(AttackType.NAMES,
                    tag)) {
                this.tags.add(tag);
            } else {
                throw new RuntimeException("Invalid song tag \"" + tag + "\"!");
            }
        }
        // loop is optional and defaults to false.
        if (trackJson.has("loop")) {
            this.looping = trackJson.getBoolean("loop");
        } else {
            this.looping = false;
        }
        this.state = PlayState.NOT_PLAYING;
    }
    /** Listener, call back, for when the song is complete.
     * @param track The track that was completed.
     */
    private void onPlaybackEnded(com.badlogic.gdx.audio.Music track) {
        // The next update sees a non-null player in this state and releases it.
        this.state = PlayState.NOT_PLAYING;
    }
    /** Frees up the memory that the song occupies. */
    public void dispose() {
        if (this.player != null) {
            this.player.dispose();
        }
    }
    /** Starts fading the song out if it is playing. */
    public void forceStop() {
        // Only a playing track starts a fade; a repeat call during a fade keeps the original start
        // time.
        if (this.state == PlayState.PLAYING) {
            this.state = PlayState.FORCE_STOPPING;
            this.fadeStart = System.currentTimeMillis();
        }
    }
    /** Gets the volume represented in a float.
     * @return The float, or percentage representing volume.
     */
    public float getVolume() {
        // Needs a loaded player; fadeVolume calls this only after update reports playing.
        return this.player.getVolume();
    }
    /** Gets the playback position.
     * @return The position in seconds.
     */
    public float getPosition() {
        return this.player.getPosition();
    }
    /** Gets the tags from the song. Carries with it many useful details.
     * @return The string set of tags.
     */
    public HashSet<String> getTags() {
        // Returns the live set, not a copy.
        return this.tags;
    }
    /** Update logic. Keeps the song playing, fades it out when force stopped and releases it once it is done.
     * @return A boolean specifying whether the song is playing.
     */
    public boolean update() {
        // Without a loaded player the track is not playing, whatever its state was.
        if (this.player == null) {
            this.state = PlayState.NOT_PLAYING;
            return false;
        } else {
            if (this.state == PlayState.PLAYING) {
                if (!this.player.isPlaying()) {
                    this.player.play();
                }
                return true;
            } else if (this.state == PlayState.FORCE_STOPPING) {
                // Fades from 0.5 to 0 over 4 seconds: after 1 second the modifier is 0.75, giving
                // a volume of 0.375. The inner max keeps a backward clock step from raising the
                // volume.
                float volumeModifier = Math.max(0.0f, 1.0f - Math.max(0, System.currentTimeMillis() - this.fadeStart) / 1000.0f / 4.0f);
                float volume = 0.5f * volumeModifier;
                // The volume falls to 0.01 at about 3.92 seconds, and the player is then stopped
                // and released.
                if (volume > 0.01f) {
                    this.player.setVolume(volume);
                    return true;
                } else {
                    this.player.stop();
                    this.player.dispose();
                    this.player = null;
                    this.state = PlayState.NOT_PLAYING;
                    return false;
                }
            } else {
                this.player.dispose();
                this.player = null;
                this.state = PlayState.NOT_PLAYING;
                return false;
            }
        }
    }
    /** Whether the song is being force stopped.
     * @return The boolean.
     */
    public boolean isFadingOut() {
        return this.state == PlayState.FORCE_STOPPING;
    }
    /** Play command. Loads the song if needed and starts playing it.
     */
    public void play() {
        // Loads on the first play or after a release; otherwise the loaded player is reused.
        if (this.player == null) {
            this.player = Gdx.audio.newMusic(Gdx.files.internal(this.path));
        }
        // Resets the volume to 0.5, the level a fade starts from.
        this.player.setVolume(0.5f);
        this.player.play();
        this.player.setLooping(this.looping);
        this.player.setOnCompletionListener(this::onPlaybackEnded);
        this.state = PlayState.PLAYING;
    }
    /** State of song playing. */
    private enum PlayState {
        NOT_PLAYING, PLAYING, FORCE_STOPPING
    }
}
