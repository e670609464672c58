package app.game;

import com.badlogic.gdx.utils.Array;
import world.ConditionEntry;
import store.Product;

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

    private static Array<Product> entitlements;

    /**
     * The store's products: content packs bought once, whose ids are also the condition tags of their loot.
     */
    public static Array<Product> getEntitlements() {
        if (entitlements == null) {
            entitlements = new Array<>();
            entitlements.add(new Product("armorpack", "Armor pack", "Ten new armors and cloaks, found as loot.", "Among them: armor of fire shield, assassin's attire, cloak of shadows and spiky armor.", null, false));
            entitlements.add(new Product("scrollpack", "Scroll pack", "Ten new magic scrolls, found as loot.", "Among them: magic cage, mass fear, teleport and ancestral spirit.", null, false));
            entitlements.add(new Product("weaponpack2", "Weapon pack 2", "Ten new weapons, found as loot.", "Among them: blade of disarmament, bloodstorm claymore, berserker's axe and flail of tempest.", null, false));
            entitlements.add(new Product("episode2", "Episode 2", "The second episode: a new continent to explore, with its own towns, quests and dungeons.", null, "Some new items of episode 2 are found only on its maps.", false));
        }
        return entitlements;
    }

    public static boolean isDebug() {
        return Boolean.getBoolean("game.debug");
    }

    /**
     * The demo build's shell reaches paid content (its teleport and item commands): no build of the game opens it.
     */
    public static boolean isDemoBuild() {
        return false;
    }

    public static boolean isTestingEnabled() {
        return Boolean.getBoolean("game.testing");
    }

    public static boolean hasBonusEpisode() {
        return false;
    }
}
