package app.game;

import com.badlogic.gdx.utils.Array;
import world.ConditionEntry;

/**
 * The damage sources passed to Creature.receiveAttack and the scripts' damage hooks (ConditionEntry: whether the
 * hit can miss, the death message), and the build-wide constants: episode files, music tags and build flags.
 */
public class AttackType extends ConditionEntry {
    public static final AttackType MELEE = new AttackType(true, null);
    public static final AttackType RANGED = new AttackType(true, null);
    public static final AttackType SCRIPTED = new AttackType(false, null);
    public static final AttackType SELF_INFLICTED = new AttackType(false, null);
    public static final AttackType ATTACK = MELEE;

    private AttackType(boolean canMiss, String deathMessage) {
        super(canMiss, deathMessage);
    }

    /**
     * Only sources that can miss roll against evasion and are reduced by armor.
     */
    public boolean canMiss() { return getRequired(); }

    /**
     * Death reason recorded when this source kills the player, or null to name the attacker.
     */
    public String getDeathMessage() { return getTag(); }

    /**
     * Tags a map's music properties and the tracks of music/music.json may use.
     */
    public static final String[] songTags = {"intro", "town", "wilderness", "dungeon", "battle", "boss", "ending"};
    public static final String[] NAMES = songTags;

    private static Array<Array<String>> episodes;

    /**
     * Episode files: tutorial, episode 1, episode 2. The first path of a group is the current file; the
     * others are former paths that old saves and score lists may still name.
     */
    public static Array<Array<String>> getEpisodes() {
        if (episodes == null) {
            episodes = new Array<>();
            episodes.add(Array.with("episodes/ep0/episode.json"));
            episodes.add(Array.with("episodes/ep1/episode.json", "episodes/ep1.json"));
            episodes.add(Array.with("episodes/ep2/episode.json", "episodes/ep2.json"));
        }
        return episodes;
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isDemoBuild() {
        return false;
    }

    public static boolean isTestingEnabled() {
        return false;
    }

    public static boolean hasBonusEpisode() {
        return false;
    }
}
