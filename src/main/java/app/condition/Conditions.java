package app.condition;

import com.badlogic.gdx.utils.ObjectSet;

/**
 * Condition tags of loot and spawn entries ("armorpack", "episode2", ...): a tag holds while its
 * flag is set, which GameUtils.unlockPacks does for the packs the player owns.
 */
public class Conditions {
    private static final ObjectSet<String> flags = new ObjectSet<>();

    public static void setFlag(String tag, boolean set) {
        if (set) {
            flags.add(tag);
        } else {
            flags.remove(tag);
        }
    }

    public static boolean check(String tag) {
        return flags.contains(tag);
    }
}
