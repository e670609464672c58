/*
 * Builds one lookup table that pairs string keys with handler classes, using three key styles:
 * creature names for CREATURE, item definition JSON paths for ITEM, and map TMX paths for LEVEL.
 * The single static method creates a fresh ResourceRegistry, passes every pairing to register in a
 * fixed source order, and returns the filled registry. No fields or shared state are kept here, so
 * each call yields its own independent registry. Handlers are passed as Class literals, so this
 * code names them but never constructs them. One handler class may be paired with several keys, so
 * alternate spellings and reused effects share the same class.
 */
package app.content;

import app.script.ResourceRegistry;
import app.script.ResourceRegistry.ResourceType;

/**
 * Builds the registry that binds creature names, item files and level maps
 * to the classes that handle them.
 */
public class RegistryFactory {


    /**
     * Every call repeats all registrations into a brand-new registry. A caller that needs one
     * shared table must keep the returned instance itself rather than call this again. Each
     * handler is named by a class literal, so a handler class that is missing or renamed stops
     * compilation instead of surfacing later when the registry is queried.
     */
    public static ResourceRegistry createRegistry() {
        // The registry is created locally and filled before it is returned, so no other code can
        // see it while it is only partly populated.
        ResourceRegistry registry = new ResourceRegistry();

        // Generic creatures
        registry.register(game.dialogue.AncestralSpiritEvent.class, ResourceType.CREATURE, "Ancestral Spirit");
        // Handlers are written as fully qualified class names such as game.dialogue.NobleDialogue,
        // which is why the only imports are the registry and its ResourceType enum. Each CREATURE
        // key is passed exactly as written, with its spaces and capitals, and this code applies no
        // normalisation to it.
        registry.register(game.dialogue.NobleDialogue.class, ResourceType.CREATURE, "Aristocrat");
        registry.register(game.dialogue.ChildBodyguardDialogue.class, ResourceType.CREATURE, "Aristocrat child");
        // Key and class names need not match. The class here is named after a missing child, while
        // the key is the general word for a child. Only the string literal decides which name the
        // handler is filed under.
        registry.register(game.dialogue.MissingKidDialogue.class, ResourceType.CREATURE, "Child");
        registry.register(game.dialogue.TownsfolkDialogue.class, ResourceType.CREATURE, "Commoner");
        registry.register(game.dialogue.DrunkardDialogue.class, ResourceType.CREATURE, "Drunkard");
        registry.register(game.dialogue.FarmerDialogue.class, ResourceType.CREATURE, "Farmer");
        // GhostDialogue is paired with two keys, a capitalised qualified name here and a plain
        // lowercase word on the next line. Both strings end up attached to the same class, and
        // neither registration replaces the other within this method's own code.
        registry.register(game.dialogue.GhostDialogue.class, ResourceType.CREATURE, "Generic Ghost");
        registry.register(game.dialogue.GhostDialogue.class, ResourceType.CREATURE, "ghost");
        // As with the ghost entries above, TavernGirlDialogue is registered twice under two
        // different names. Each name needs its own register call because one call takes exactly
        // one key.
        registry.register(game.dialogue.TavernGirlDialogue.class, ResourceType.CREATURE, "Prostitute");
        registry.register(game.dialogue.TavernGirlDialogue.class, ResourceType.CREATURE, "Working Girl");
        registry.register(game.dialogue.ButlerDialogue.class, ResourceType.CREATURE, "Servant");
        
        // Summoned Minions
        registry.register(game.dialogue.SummonedMinionEvent.class, ResourceType.CREATURE, "summoned bat");
        registry.register(game.dialogue.SummonedMinionEvent.class, ResourceType.CREATURE, "summoned rat");

        // Items
        registry.register(effects.CurePoison.class, ResourceType.ITEM, "items/potions/antidote.json");
        // ITEM keys are JSON paths relative to a common root, sorted by kind into folders such as
        // potions, armors, weapons and scrolls, while a few files sit directly under items/. The
        // folder is part of the key string, so a key names its file only while the file stays at
        // that path.
        registry.register(effects.IgniteOnAttack.class, ResourceType.ITEM, "items/armors/armor_of_fire_shield.json");
        registry.register(effects.NullifyTypeDamage.class, ResourceType.ITEM, "items/armors/armor_of_poison_resistance.json");
        registry.register(effects.ScareAnimals.class, ResourceType.ITEM, "items/armors/beastmasters_cloak.json");
        registry.register(effects.LowHealthBonus.class, ResourceType.ITEM, "items/weapons/berserkers_axe.json");
        registry.register(effects.ScatterItemToAdjacent.class, ResourceType.ITEM, "items/weapons/blade_of_disarmament.json");
        registry.register(effects.BlindOnHit.class, ResourceType.ITEM, "items/weapons/blinding_hammer.json");
        registry.register(effects.HealNearbyAllies.class, ResourceType.ITEM, "items/weapons/bloodstorm_claymore.json");
        registry.register(effects.ReduceDodge.class, ResourceType.ITEM, "items/weapons/bonebreaker_bludgeon.json");
        // Handlers from the effects package do not follow one naming pattern. Some describe an
        // on-hit effect, some a skill, some a status, and this one is named after reading a book.
        // The registry receives them all the same way, as a class and the ITEM type.
        registry.register(effects.ReadGiantLegend.class, ResourceType.ITEM, "items/book_thor_giant.json");
        // HealTwenty is paired with a healing file at the items root and, on the next line, with a
        // scroll. The same one-class-two-files pattern follows for DodgeSkill, HitSkill and
        // InvisibleSkill, each pairing a file in potions/ with a file in scrolls/. Scroll file
        // names do not always echo the potion name: the dodge potion pairs with agility.json and
        // the hit potion with precision.json.
        registry.register(effects.HealTwenty.class, ResourceType.ITEM, "items/healingpotion.json");
        registry.register(effects.HealTwenty.class, ResourceType.ITEM, "items/scrolls/healing.json");
        registry.register(effects.DodgeSkill.class, ResourceType.ITEM, "items/potions/dodge.json");
        registry.register(effects.DodgeSkill.class, ResourceType.ITEM, "items/scrolls/agility.json");
        registry.register(effects.HitSkill.class, ResourceType.ITEM, "items/potions/hit.json");
        registry.register(effects.HitSkill.class, ResourceType.ITEM, "items/scrolls/precision.json");
        registry.register(effects.InvisibleSkill.class, ResourceType.ITEM, "items/potions/invisibility.json");
        registry.register(effects.InvisibleSkill.class, ResourceType.ITEM, "items/scrolls/invisibility.json");
        registry.register(effects.DoubleHpSkill.class, ResourceType.ITEM, "items/potions/double_health.json");
        registry.register(effects.DamageAdjacentEnemies.class, ResourceType.ITEM, "items/weapons/flail_of_tempest.json");
        registry.register(effects.IgniteChance.class, ResourceType.ITEM, "items/flaming_sword.json");
        registry.register(effects.FreezeOnHit.class, ResourceType.ITEM, "items/weapons/frozen_axe.json");
        registry.register(effects.HealingBoostedSkill.class, ResourceType.ITEM, "items/potions/health_boost.json");
        // HealTen is the only entry for the vial file, separate from the HealTwenty pairing above,
        // so the two healing items are bound to different classes.
        registry.register(effects.HealTen.class, ResourceType.ITEM, "items/healingvial.json");
        registry.register(effects.UndeadBonus.class, ResourceType.ITEM, "items/weapons/holy_sword_of_undead_destroying.json");
        registry.register(effects.InvulnerabilitySkill.class, ResourceType.ITEM, "items/potions/invulnerability.json");
        registry.register(effects.KnockbackArmor.class, ResourceType.ITEM, "items/armors/knockback_armor.json");
        // File names and class names can describe different things. This weapon file is paired
        // with ExplosionSpell and the cloak below with SummonRatSpell, so the class literal, not
        // the file name, says which handler an item gets.
        registry.register(effects.ExplosionSpell.class, ResourceType.ITEM, "items/weapons/mace_of_merciless_cyclone.json");
        registry.register(effects.SummonRatSpell.class, ResourceType.ITEM, "items/armors/plague_bearers_cloak.json");
        registry.register(effects.PoisonOnHit.class, ResourceType.ITEM, "items/weapons/poison_dagger.json");
        registry.register(effects.FarsightSkill.class, ResourceType.ITEM, "items/potion_of_farsight.json");
        registry.register(effects.SalvationSkill.class, ResourceType.ITEM, "items/potions/salvation.json");
        registry.register(effects.StoneskinSkill.class, ResourceType.ITEM, "items/potions/protection.json");
        registry.register(effects.RecallToSpawn.class, ResourceType.ITEM, "items/potion_of_wisdom.json");
        registry.register(effects.RageSkill.class, ResourceType.ITEM, "items/potions/rage.json");
        registry.register(effects.RootOnHit.class, ResourceType.ITEM, "items/weapons/rod_of_binding_roots.json");
        registry.register(effects.ChickenTransform.class, ResourceType.ITEM, "items/weapons/rod_of_poultry.json");
        registry.register(effects.SummonAncestralSpirit.class, ResourceType.ITEM, "items/scrolls/ancestral_spirit.json");
        registry.register(effects.SummonBats.class, ResourceType.ITEM, "items/scrolls/bat_swarm.json");
        registry.register(effects.MagicCageStatus.class, ResourceType.ITEM, "items/scrolls/magic_cage.json");
        // The five mass_ scroll files from here to the invulnerability scroll are paired with
        // classes whose names end in Status, unlike most item handlers. They are still registered
        // under ITEM, because the type argument, not the class name, sets the category.
        registry.register(effects.BlindedStatus.class, ResourceType.ITEM, "items/scrolls/mass_blind.json");
        registry.register(effects.FrightenedStatus.class, ResourceType.ITEM, "items/scrolls/mass_fear.json");
        registry.register(effects.BurningStatus.class, ResourceType.ITEM, "items/scrolls/mass_fire.json");
        registry.register(effects.FrozenStatus.class, ResourceType.ITEM, "items/scrolls/mass_freeze.json");
        registry.register(effects.InvulnerabilityStatus.class, ResourceType.ITEM, "items/scrolls/mass_invulnerability.json");
        registry.register(effects.ScareNearby.class, ResourceType.ITEM, "items/scrolls/repulsion.json");
        // The key is the teleport scroll file, while the handler is ChainPull. The mapping is kept
        // exactly as written here.
        registry.register(effects.ChainPull.class, ResourceType.ITEM, "items/scrolls/teleport.json");
        registry.register(effects.BleedOnHit.class, ResourceType.ITEM, "items/weapons/sharpened_jade_dagger.json");
        registry.register(effects.SlowOnHit.class, ResourceType.ITEM, "items/weapons/slow_hammer.json");
        registry.register(effects.BleedWhenAttacked.class, ResourceType.ITEM, "items/armors/spiky_armor.json");
        registry.register(effects.FrightenOnHit.class, ResourceType.ITEM, "items/weapons/terror_sword.json");
        // LifeSteal is paired with two weapon files, a dagger and a sword, so both items share one
        // handler class.
        registry.register(effects.LifeSteal.class, ResourceType.ITEM, "items/weapons/vampire_dagger.json");
        registry.register(effects.LifeSteal.class, ResourceType.ITEM, "items/weapons/vampire_sword.json");

        // Episode levels, creatures and items

        registry.register(app.tutorial.TutorialFinishScreen.class, ResourceType.LEVEL, "episodes/ep0/levels/end.tmx");
        // LEVEL keys are TMX map paths. The two ep0 entries pair the start and end maps of the
        // levels folder with classes from app.tutorial, and their file names carry no episode
        // prefix, so only the folder part tells them apart from maps in other episodes.
        registry.register(app.tutorial.TutorialScreen.class, ResourceType.LEVEL, "episodes/ep0/levels/start.tmx");
        // A CREATURE entry placed among LEVEL entries is still a creature key. The ResourceType
        // argument on each call decides the category, not which comment block the line sits under.
        registry.register(app.tutorial.npc.RonanNpc.class, ResourceType.CREATURE, "Ronan");

        // Episode 1 map paths have no single depth. Most sit directly under episodes/ep1, some are
        // in subfolders such as castle_cave, desert or shipwreck, and one is under
        // levels/harbor_village. Each string has to match where the map actually lives.
        registry.register(app.quest.BattlefieldQuest.class, ResourceType.LEVEL, "episodes/ep1/battlefield.tmx");
        registry.register(app.quest.ArzhakkuSlides.class, ResourceType.LEVEL, "episodes/ep1/bleakwood_forest.tmx");
        registry.register(app.quest.JailorQuest.class, ResourceType.LEVEL, "episodes/ep1/castle_cave/castle_cave2.tmx");
        registry.register(app.quest.FinishEpisodeScript.class, ResourceType.LEVEL, "episodes/ep1/citadel2.tmx");
        registry.register(app.quest.CryptQuest.class, ResourceType.LEVEL, "episodes/ep1/harbor_village_crypt_2.tmx");
        // UnluckyLovePotionQuest is paired with both goblin cave maps, on this line and the next,
        // so the same class is registered for two separate LEVEL keys.
        registry.register(app.quest.UnluckyLovePotionQuest.class, ResourceType.LEVEL, "episodes/ep1/goblin_cave1.tmx");
        registry.register(app.quest.UnluckyLovePotionQuest.class, ResourceType.LEVEL, "episodes/ep1/goblin_cave2.tmx");
        registry.register(app.quest.DriedSeaSlide.class, ResourceType.LEVEL, "episodes/ep1/desert/dried_sea.tmx");
        registry.register(app.quest.DesertSlide.class, ResourceType.LEVEL, "episodes/ep1/desert/entry.tmx");
        registry.register(app.quest.MagicLampQuest.class, ResourceType.LEVEL, "episodes/ep1/desert/ship3.tmx");
        registry.register(app.quest.PrisonersQuest.class, ResourceType.LEVEL, "episodes/ep1/dwarven_ruin.tmx");
        registry.register(app.quest.HarborVillageScript.class, ResourceType.LEVEL, "episodes/ep1/harbor_village.tmx");
        registry.register(app.quest.PendragonJuniorScene.class, ResourceType.LEVEL, "episodes/ep1/harbor_village_castle1.tmx");
        registry.register(app.quest.PendragonJuniorSpawner.class, ResourceType.LEVEL, "episodes/ep1/harbor_village_castle2.tmx");
        registry.register(app.quest.DogQuestChecker.class, ResourceType.LEVEL, "episodes/ep1/marshland.tmx");
        // HaggrdDeathCheck is registered for four numbered cave maps, northcave1 to northcave4,
        // one call each. A further numbered floor would get no entry unless a line for it is added
        // here.
        registry.register(app.quest.HaggrdDeathCheck.class, ResourceType.LEVEL, "episodes/ep1/northcave1.tmx");
        registry.register(app.quest.HaggrdDeathCheck.class, ResourceType.LEVEL, "episodes/ep1/northcave2.tmx");
        registry.register(app.quest.HaggrdDeathCheck.class, ResourceType.LEVEL, "episodes/ep1/northcave3.tmx");
        registry.register(app.quest.HaggrdDeathCheck.class, ResourceType.LEVEL, "episodes/ep1/northcave4.tmx");
        // This key includes a levels/harbor_village segment that the other ep1 harbor maps above
        // do not. Those sit flat in the episode folder, for example harbor_village_castle1.tmx, so
        // the two path styles coexist in this table.
        registry.register(app.quest.BeastBossQuest.class, ResourceType.LEVEL, "episodes/ep1/levels/harbor_village/old_well.tmx");
        registry.register(app.quest.FinalBattleCheck.class, ResourceType.LEVEL, "episodes/ep1/sewers.tmx");
        registry.register(app.quest.ShipQuestCheck.class, ResourceType.LEVEL, "episodes/ep1/shipwreck/shipwreck_3.tmx");
        registry.register(app.quest.WelcomeSlides.class, ResourceType.LEVEL, "episodes/ep1/start_upper_floor.tmx");
        registry.register(app.quest.RolfQuest.class, ResourceType.LEVEL, "episodes/ep1/start_village.tmx");
        registry.register(app.quest.SundrakeQuest.class, ResourceType.LEVEL, "episodes/ep1/sundrake.tmx");
        registry.register(app.quest.DrunkSailorsCheck.class, ResourceType.LEVEL, "episodes/ep1/sundrake_tavern.tmx");
        registry.register(app.quest.TownhallQuest.class, ResourceType.LEVEL, "episodes/ep1/townhall_cave.tmx");
        registry.register(app.quest.BestInLifeQuest.class, ResourceType.LEVEL, "episodes/ep1/sundrake/warchief.tmx");
        // The episode 1 creature handlers from here on come from app.npc. Their keys mix single
        // given names, titled names and one snake_case identifier, each stored as the literal
        // string shown.
        registry.register(app.npc.DjinniDialog.class, ResourceType.CREATURE, "Adramelech");
        registry.register(app.npc.HaldingDialog.class, ResourceType.CREATURE, "Ahraas");
        registry.register(app.npc.InnBarkeep.class, ResourceType.CREATURE, "Barkeep");
        registry.register(app.npc.TavernKeeper.class, ResourceType.CREATURE, "Benhammir");
        registry.register(app.npc.ArmorerBoru.class, ResourceType.CREATURE, "Boru");
        registry.register(app.npc.BurgmeisterQuestNpc.class, ResourceType.CREATURE, "Burgmeister");
        registry.register(app.npc.CastleChildNpc.class, ResourceType.CREATURE, "Little Pendragon");
        registry.register(app.npc.TempleGuardDialog.class, ResourceType.CREATURE, "Templar Grazzan");
        registry.register(app.npc.DogDialog.class, ResourceType.CREATURE, "Dusty");
        registry.register(app.npc.HaldingSuppliesDialog.class, ResourceType.CREATURE, "Gorrak");
        registry.register(app.npc.GuardChatter.class, ResourceType.CREATURE, "Greyhaven Guard");
        registry.register(app.npc.SisterConversation.class, ResourceType.CREATURE, "Sister Alestriel");
        registry.register(app.npc.HaggrdConversation.class, ResourceType.CREATURE, "Haggrd");
        registry.register(app.npc.AlchemistConversation.class, ResourceType.CREATURE, "Aldrol");
        registry.register(app.npc.CaptainConversation.class, ResourceType.CREATURE, "Costigan");
        // JailorQuestNpc is paired with a capitalised display name and, on the next line, a
        // lowercase snake_case identifier, so both forms of key lead to the same class.
        registry.register(app.npc.JailorQuestNpc.class, ResourceType.CREATURE, "Jailor");
        registry.register(app.npc.JailorQuestNpc.class, ResourceType.CREATURE, "harbor_village_castle_jailor");
        registry.register(app.npc.WellGhostSpawner.class, ResourceType.CREATURE, "Beast of Greyhaven");
        registry.register(app.npc.FarmhandDialogNpc.class, ResourceType.CREATURE, "Hraki");
        registry.register(app.npc.KippDogQuestNpc.class, ResourceType.CREATURE, "Kipp");
        registry.register(app.npc.TrappedSoulNpc.class, ResourceType.CREATURE, "Ghost of Leof");
        registry.register(app.npc.LordAlmaricDialogNpc.class, ResourceType.CREATURE, "Lord Pendragon");
        registry.register(app.npc.BrukkirDialogNpc.class, ResourceType.CREATURE, "Brukkir");
        // MayorDaughterDialogue is registered twice. One key uses an apostrophe and a space, the
        // other an underscore, so the two strings differ character by character.
        registry.register(app.npc.MayorDaughterDialogue.class, ResourceType.CREATURE, "Mayor's Daughter");
        registry.register(app.npc.MayorDaughterDialogue.class, ResourceType.CREATURE, "Mayor_daughter");
        registry.register(app.npc.HarborStorageClerkDialogue.class, ResourceType.CREATURE, "Paul");
        registry.register(app.npc.PotterDialogue.class, ResourceType.CREATURE, "Pendragon Junior");
        registry.register(app.npc.WoundedTemplarDialogue.class, ResourceType.CREATURE, "Rienald");
        registry.register(app.npc.RolfDialog.class, ResourceType.CREATURE, "Rolf");
        registry.register(app.npc.RowenaDialog.class, ResourceType.CREATURE, "Rowena");
        registry.register(app.npc.SharifSmith.class, ResourceType.CREATURE, "Sharif");
        registry.register(app.npc.BlacksmithThomas.class, ResourceType.CREATURE, "Thomas");
        registry.register(app.npc.CityRumorTalker.class, ResourceType.CREATURE, "Sundrake Commoner");
        registry.register(app.npc.CitadelRumorNpc.class, ResourceType.CREATURE, "Templar");
        registry.register(app.npc.AlchemistThalaNpc.class, ResourceType.CREATURE, "Thala");
        registry.register(app.npc.DwarfThorgNpc.class, ResourceType.CREATURE, "Thorg");
        registry.register(app.npc.PortCoupleDialog.class, ResourceType.CREATURE, "Uqdah");
        registry.register(app.npc.PeddlerDialog.class, ResourceType.CREATURE, "Ushaid");
        registry.register(app.npc.WitchDialog.class, ResourceType.CREATURE, "Ysolde");
        registry.register(app.npc.FisherConversation.class, ResourceType.CREATURE, "Yuri the Fisher");
        registry.register(app.npc.ScrollMerchantConversation.class, ResourceType.CREATURE, "Zoann");
        // These two ep1 item files sit at the items root, unlike the episode 2 items further down,
        // whose paths start with episodes/ep2/items. Their handlers come from app.items rather
        // than effects.
        registry.register(app.items.BookWealthCattle.class, ResourceType.ITEM, "items/book_wealth_cattle.json");
        registry.register(app.items.NoteWitch.class, ResourceType.ITEM, "items/note_witch.json");
        // Episode 2 maps use a deeper episodes/ep2/levels/area/... layout, and several areas split
        // into floor files with zero-padded numbers such as floor05 and floor06.
        registry.register(game.quest.AerCamorakScript.class, ResourceType.LEVEL, "episodes/ep2/levels/aer_camorak/aer_camorak.tmx");
        registry.register(game.quest.TempleChapterhouseScript.class, ResourceType.LEVEL, "episodes/ep2/levels/aer_yvernesse/city/city.tmx");
        registry.register(game.quest.PrisonerNoticeScript.class, ResourceType.LEVEL, "episodes/ep2/levels/aer_yvernesse/prison/floor0.tmx");
        registry.register(game.quest.RustyShankScript.class, ResourceType.LEVEL, "episodes/ep2/levels/aer_yvernesse/southwest/southwest.tmx");
        // The keys on this line and the next two differ by folder: caves/north/floor06.tmx and
        // caves/south/floor06.tmx share a file name but are two separate strings, paired with
        // KubukDwarvenKeyScript and MelbilDwarvenKeyScript respectively.
        registry.register(game.quest.KoganDwarvenKeyScript.class, ResourceType.LEVEL, "episodes/ep2/levels/caves/middle/floor05.tmx");
        registry.register(game.quest.KubukDwarvenKeyScript.class, ResourceType.LEVEL, "episodes/ep2/levels/caves/north/floor06.tmx");
        registry.register(game.quest.MelbilDwarvenKeyScript.class, ResourceType.LEVEL, "episodes/ep2/levels/caves/south/floor06.tmx");
        // The two palace floors, floor1 here and floor2 next, are paired with different scripts,
        // XandraPalaceScript and FinalBattleScript, even though they share the palace folder.
        registry.register(game.quest.XandraPalaceScript.class, ResourceType.LEVEL, "episodes/ep2/levels/aer_yvernesse/city/palace/floor1.tmx");
        registry.register(game.quest.FinalBattleScript.class, ResourceType.LEVEL, "episodes/ep2/levels/aer_yvernesse/city/palace/floor2.tmx");
        registry.register(game.quest.CortoScript.class, ResourceType.LEVEL, "episodes/ep2/levels/coastal_grove/fort_mossholm.tmx");
        registry.register(game.quest.FortPerilousScript.class, ResourceType.LEVEL, "episodes/ep2/levels/northshore_woodland/fort_perilous.tmx");
        registry.register(game.quest.HalcyonIntroScript.class, ResourceType.LEVEL, "episodes/ep2/levels/halcyon_cove/halcyon_cove.tmx");
        registry.register(game.quest.EbediahVillaScript.class, ResourceType.LEVEL, "episodes/ep2/levels/halcyon_cove/halcyon_cove_villa1.tmx");
        registry.register(game.quest.LunarEmblemScript.class, ResourceType.LEVEL, "episodes/ep2/levels/halcyon_cove/halcyon_grotto.tmx");
        registry.register(game.quest.DwarvenMasterKeyScript.class, ResourceType.LEVEL, "episodes/ep2/levels/granite_cliffs/kalkite_caverns/floor2.tmx");
        // BugburgerEffectTrigger has no package qualifier and no import names it, so the compiler
        // resolves it from this file's own package, app.content. Moving that class to another
        // package would require qualifying it here.
        registry.register(BugburgerEffectTrigger.class, ResourceType.LEVEL, "episodes/ep2/levels/aer_yvernesse/city/bakery/floor1.tmx");
        registry.register(game.quest.LuteOfHeroesScript.class, ResourceType.LEVEL, "episodes/ep2/levels/goldcrops_valley/ogres_maw/floor3.tmx");
        registry.register(game.quest.StarfireCrystalScript.class, ResourceType.LEVEL, "episodes/ep2/levels/port_arleon/townhall/floor0.tmx");
        registry.register(game.quest.ReaverAttackScript.class, ResourceType.LEVEL, "episodes/ep2/levels/port_calamari/port_calamari.tmx");
        // The two safehouse entries in bleak_pass use different Cascadius quest classes, one for
        // safehouse1 and one for safehouse3.
        registry.register(game.quest.CascadiusSafehouseIntroQuest.class, ResourceType.LEVEL, "episodes/ep2/levels/bleak_pass/safehouse1.tmx");
        registry.register(game.quest.CascadiusFinalBattleQuest.class, ResourceType.LEVEL, "episodes/ep2/levels/bleak_pass/safehouse3.tmx");
        registry.register(game.quest.EldtreeQuest.class, ResourceType.LEVEL, "episodes/ep2/levels/savage_woods/savage_woods.tmx");
        registry.register(game.quest.ShamanTargetQuest.class, ResourceType.LEVEL, "episodes/ep2/levels/savage_woods/sacred_grove.tmx");
        registry.register(game.quest.ShipwreckSlidesQuest.class, ResourceType.LEVEL, "episodes/ep2/levels/tempest_coast/tempest_coast.tmx");
        registry.register(game.quest.Episode2IntroQuest.class, ResourceType.LEVEL, "episodes/ep2/levels/templar_guardhouse/templar_guardhouse.tmx");
        registry.register(game.quest.CascadiusRalphQuest.class, ResourceType.LEVEL, "episodes/ep2/levels/aer_yvernesse/temple_chapterhouse/floor1.tmx");
        registry.register(game.quest.GoldenPeltQuest.class, ResourceType.LEVEL, "episodes/ep2/levels/northern_highlands/verminous_burrow/floor1.tmx");
        // Episode 2 creature handlers come from game.dialogue2. As in episode 1, keys range from
        // plain given names to titled names such as Duke, Matron or Captain, and each is
        // registered exactly as spelt.
        registry.register(game.dialogue2.InnkeeperNpc.class, ResourceType.CREATURE, "Albi");
        registry.register(game.dialogue2.ArmorShopNpc.class, ResourceType.CREATURE, "Alveric");
        registry.register(game.dialogue2.RoadhouseBartenderNpc.class, ResourceType.CREATURE, "Annara");
        registry.register(game.dialogue2.DukeAntaresDialog.class, ResourceType.CREATURE, "Duke Antares");
        registry.register(game.dialogue2.ShipCaptainDialog.class, ResourceType.CREATURE, "Brother Armancil");
        registry.register(game.dialogue2.BagralQuestDialog.class, ResourceType.CREATURE, "Bagral");
        registry.register(game.dialogue2.BurthreDialog.class, ResourceType.CREATURE, "Burthre");
        // MainQuestDialogue serves two creature keys, this one and the next. Both names end up
        // bound to one dialogue class.
        registry.register(game.dialogue2.MainQuestDialogue.class, ResourceType.CREATURE, "Cascadius");
        registry.register(game.dialogue2.MainQuestDialogue.class, ResourceType.CREATURE, "Ralph");
        registry.register(game.dialogue2.ShipwreckDialogue.class, ResourceType.CREATURE, "Captain Corto");
        registry.register(game.dialogue2.FaughMoirDialogue.class, ResourceType.CREATURE, "Faugh Moir");
        registry.register(game.dialogue2.FinasterDialogue.class, ResourceType.CREATURE, "Finaster");
        registry.register(game.dialogue2.BlacksmithDialogue.class, ResourceType.CREATURE, "Frakur");
        registry.register(game.dialogue2.TrollQuestDialogue.class, ResourceType.CREATURE, "Ghery");
        registry.register(game.dialogue2.GlobDialogue.class, ResourceType.CREATURE, "Glob the Callous");
        registry.register(game.dialogue2.GramyrDialogue.class, ResourceType.CREATURE, "Gramyr");
        // BartenderDialog and BartenderDialog2 here, and BartenderDialogue further down, are three
        // distinct classes paired with three different creature names. Despite their similar
        // names, none of these three classes is shared between keys.
        registry.register(game.dialogue2.BartenderDialog.class, ResourceType.CREATURE, "Hagrald");
        registry.register(game.dialogue2.RetirementDialogue.class, ResourceType.CREATURE, "Scribe Harpagas");
        registry.register(game.dialogue2.OrphanageDialogue2.class, ResourceType.CREATURE, "Headmistress Tamara");
        registry.register(game.dialogue2.TemplarIntroNpc.class, ResourceType.CREATURE, "Templar Istvan");
        registry.register(game.dialogue2.BugBurgerChefNpc.class, ResourceType.CREATURE, "Klaus");
        registry.register(game.dialogue2.JunkmailLadyNpc.class, ResourceType.CREATURE, "Lady Gryce");
        registry.register(game.dialogue2.ScrollSellerNpc.class, ResourceType.CREATURE, "Lamiel");
        registry.register(game.dialogue2.LibrarianNpc.class, ResourceType.CREATURE, "Librarian Joseph");
        registry.register(game.dialogue2.MayorNpc.class, ResourceType.CREATURE, "Lord Calamari");
        registry.register(game.dialogue2.LordGryceDialog.class, ResourceType.CREATURE, "Lord Gryce");
        registry.register(game.dialogue2.GwynethDialog.class, ResourceType.CREATURE, "Matron Gwyneth");
        registry.register(game.dialogue2.MelekithDialog.class, ResourceType.CREATURE, "Melekith");
        registry.register(game.dialogue2.EbediahHalcyonDialog.class, ResourceType.CREATURE, "Old Ebediah");
        registry.register(game.dialogue2.BartenderDialogue.class, ResourceType.CREATURE, "Orfeo");
        registry.register(game.dialogue2.GeneralStoreDialogue.class, ResourceType.CREATURE, "Rannock");
        registry.register(game.dialogue2.WarlockLeaderDialogue.class, ResourceType.CREATURE, "Reaver");
        registry.register(game.dialogue2.BarberDialog.class, ResourceType.CREATURE, "Rodonow");
        registry.register(game.dialogue2.BartenderDialog2.class, ResourceType.CREATURE, "Roslynn");
        registry.register(game.dialogue2.RustyShankDialogue.class, ResourceType.CREATURE, "Rusty Shank Member");
        registry.register(game.dialogue2.BardDialogue.class, ResourceType.CREATURE, "Sam-Mikhail");
        registry.register(game.dialogue2.JunkmailDialogue.class, ResourceType.CREATURE, "Scribe Uriah");
        registry.register(game.dialogue2.ArmancilDialogue.class, ResourceType.CREATURE, "Spymaster Tarion");
        registry.register(game.dialogue2.ApothecaryDialogue.class, ResourceType.CREATURE, "Tella");
        registry.register(game.dialogue2.PortCalamariDialogue.class, ResourceType.CREATURE, "Templar Commander Arkuss");
        registry.register(game.dialogue2.TemplarOfficerDialogue.class, ResourceType.CREATURE, "Captain Thagobrand");
        registry.register(game.dialogue2.VindalfDialogue.class, ResourceType.CREATURE, "Vindalf");
        registry.register(game.dialogue2.DukeSisterDialogue.class, ResourceType.CREATURE, "Duchess Xandra");
        registry.register(game.dialogue2.GroveShamanNpc.class, ResourceType.CREATURE, "Yaga the Shaman");
        registry.register(game.dialogue2.WeaponShopNpc.class, ResourceType.CREATURE, "Yvan");
        // From here to the guard entry the keys are lowercase snake_case identifiers, often
        // beginning with an area or quest word, rather than display names. The table mixes both
        // styles without converting between them.
        registry.register(game.dialogue2.VampireOrphanageQuest.class, ResourceType.CREATURE, "blood_of_orphans_vampire");
        registry.register(game.dialogue2.GroveQuestTracker.class, ResourceType.CREATURE, "corrupted_grove_enemy");
        registry.register(game.dialogue2.DwarvenKeyQuest.class, ResourceType.CREATURE, "dwarf_master_key_dwarf");
        registry.register(game.dialogue2.FerrymanDialogue.class, ResourceType.CREATURE, "ferryman");
        registry.register(game.dialogue2.TrollBossDialogue.class, ResourceType.CREATURE, "heartland_jungles_troll_boss");
        // OrphanageDialogue is registered for three numbered orphan keys, 1 to 3. Each needs its
        // own call, so a fourth numbered key would have no handler unless a line were added.
        registry.register(game.dialogue2.OrphanageDialogue.class, ResourceType.CREATURE, "port_arleon_orphan1");
        registry.register(game.dialogue2.OrphanageDialogue.class, ResourceType.CREATURE, "port_arleon_orphan2");
        registry.register(game.dialogue2.OrphanageDialogue.class, ResourceType.CREATURE, "port_arleon_orphan3");
        registry.register(game.dialogue2.GuardDialogue.class, ResourceType.CREATURE, "temple_chapterhouse_guard");
        // Episode 2 item keys are rooted under episodes/ep2/items instead of the shared items
        // folder. Each of these JSON files gets its own action class from app.items.
        registry.register(app.items.BugBurgerEatAction.class, ResourceType.ITEM, "episodes/ep2/items/bugburger.json");
        registry.register(app.items.JournalReadAction.class, ResourceType.ITEM, "episodes/ep2/items/journals_of_the_nosferati_clan.json");
        registry.register(app.items.JunkmailNoteAction.class, ResourceType.ITEM, "episodes/ep2/items/junkmail_note.json");
        registry.register(app.items.CookbookReadAction.class, ResourceType.ITEM, "episodes/ep2/items/klaus_cookbook.json");
        registry.register(app.items.LetterReadAction.class, ResourceType.ITEM, "episodes/ep2/items/letter1.json");
        registry.register(app.items.PoemReadAction.class, ResourceType.ITEM, "episodes/ep2/items/letter2.json");
        registry.register(app.items.LunarGateAction.class, ResourceType.ITEM, "episodes/ep2/items/lunar_emblem.json");
        registry.register(app.items.DiaryReadAction.class, ResourceType.ITEM, "episodes/ep2/items/note_spelunker.json");
        registry.register(app.items.AerCamorakGateAction.class, ResourceType.ITEM, "episodes/ep2/items/starfire_crystal.json");
        // The last entry is the only map outside the episodes tree, under specialmaps. Its handler
        // comes from game.statistics.
        registry.register(game.statistics.StatisticsLevel.class, ResourceType.LEVEL, "specialmaps/statistics.tmx");

        // The registry is returned only after every register call above has run. This class keeps
        // no reference to it, so the caller owns the only handle.
        return registry;
    }
}
