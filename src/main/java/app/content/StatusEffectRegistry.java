/*
 * Binds fixed string keys to status-effect classes through EpisodeApi.registerBuff, one call per
 * effect, 21 in all, with no branching or ordering dependency between them.
 */
package app.content;

import abilities.BleedingBuff;
import abilities.BlindedBuff;
import abilities.BurningBuff;
import abilities.DodgeBuff;
import abilities.DodgeReducedBuff;
import abilities.DoubleHealthBuff;
import abilities.EpisodeApi;
import abilities.FarsightBuff;
import abilities.FearBuff;
import abilities.FrozenBuff;
import abilities.HealPartyBuff;
import abilities.HealthBoostBuff;
import abilities.HitBuff;
import abilities.InvisibleBuff;
import abilities.InvulnerabilityBuff;
import abilities.MagicCageBuff;
import abilities.PoisonedBuff;
import abilities.RageBuff;
import abilities.RootboundBuff;
import abilities.SalvationBuff;
import abilities.SlowBuff;
import abilities.StoneskinAbility;

public class StatusEffectRegistry {
    /**
     * Registers all status effects by name.
     */
    public static void registerAll() {
        // Keys are lowercase with underscores between words, and several differ from their class
        // names, so it is the key string, not the class name, that has to match wherever an effect
        // is named.
        EpisodeApi.registerBuff("bleeding", BleedingBuff.class);
        EpisodeApi.registerBuff("blinded", BlindedBuff.class);
        EpisodeApi.registerBuff("burning", BurningBuff.class);
        EpisodeApi.registerBuff("dodge", DodgeBuff.class);
        EpisodeApi.registerBuff("dodge_reduced", DodgeReducedBuff.class);
        // double_hp is the key for DoubleHealthBuff.
        EpisodeApi.registerBuff("double_hp", DoubleHealthBuff.class);
        EpisodeApi.registerBuff("farsight", FarsightBuff.class);
        // The key here is frightened while the class is FearBuff, so renaming the class does not
        // change the key.
        EpisodeApi.registerBuff("frightened", FearBuff.class);
        EpisodeApi.registerBuff("frozen", FrozenBuff.class);
        EpisodeApi.registerBuff("heal_party", HealPartyBuff.class);
        // healing_boosted maps to HealthBoostBuff, with the words in a different order from the
        // class name.
        EpisodeApi.registerBuff("healing_boosted", HealthBoostBuff.class);
        EpisodeApi.registerBuff("hit", HitBuff.class);
        EpisodeApi.registerBuff("invisible", InvisibleBuff.class);
        EpisodeApi.registerBuff("invulnerability", InvulnerabilityBuff.class);
        EpisodeApi.registerBuff("magic_cage", MagicCageBuff.class);
        EpisodeApi.registerBuff("poisoned", PoisonedBuff.class);
        EpisodeApi.registerBuff("rage", RageBuff.class);
        EpisodeApi.registerBuff("rootbound", RootboundBuff.class);
        EpisodeApi.registerBuff("salvation", SalvationBuff.class);
        EpisodeApi.registerBuff("slowed", SlowBuff.class);
        // stoneskin is registered from StoneskinAbility, the only class in this list whose name
        // ends in Ability rather than Buff.
        EpisodeApi.registerBuff("stoneskin", StoneskinAbility.class);
    }
}
