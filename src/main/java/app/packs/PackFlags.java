package app.packs;

import app.condition.Conditions;

/**
 * The flags of the content packs the player owns: each is the condition tag of the pack's loot and spawn entries.
 */
public class PackFlags {
    public static void setFlag(String pack, boolean owned) { Conditions.setFlag(pack, owned); }
}
