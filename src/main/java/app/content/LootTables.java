/*
 * Fills the shared game.world.LootTables registry with named item tables in one static call,
 * registerDrops. Leaf tables are grouped by kind and tier: clothes, swords, axes, hammers, ranged
 * weapons, food, potions, scrolls and gems. They get their entries from addItem, addItemRange and
 * addConditionalEntry. copyList and copyListScaled then pour leaf tables into combined ones, which
 * feed the general loot tables and the blacksmith and bartender stock. The nested
 * LootTableRegistry only forwards to the registry's getInstance. Every copyList names a source
 * whose lines all come earlier, so statement order matters when adding entries.
 */
package app.content;



/**
 * Declares no fields; everything it sets up lives in the registry returned by
 * LootTableRegistry.getInstance.
 */
public class LootTables {
	/**
	 * Each statement fetches the registry again and passes the table name as a plain string. That
	 * string is the only link between the lines that fill a table and the copyList calls that read
	 * it, so a source and every copy of it must spell the name the same way. Across this method
	 * the third argument of addItem, addItemRange and addConditionalEntry takes only the values 1,
	 * 3, 6 and 10.
	 */
	public static void registerDrops() {
		// Typical clothes
		LootTableRegistry.getInstance().addItem("clothes_civilian", "items/armors/crimson_robe.json", 1);
		// No copyList in this method reads clothes_civilian, so changes to these lines reach no
		// combined table built here.
		LootTableRegistry.getInstance().addItem("clothes_civilian", "items/cotton_clothes.json", 10);
		LootTableRegistry.getInstance().addItem("clothes_civilian", "items/greensleeves.json", 3);
		LootTableRegistry.getInstance().addItem("clothes_civilian", "items/leather_clothes.json", 10);
		LootTableRegistry.getInstance().addItem("clothes_civilian", "items/noble_clothes.json", 1);
		LootTableRegistry.getInstance().addItem("clothes_civilian", "items/safari_clothes.json", 1);
		// clothes_cheap_basic has two readers below, clothes_cheap and blacksmith_cheap, so an
		// entry added here also reaches the blacksmith's cheap stock.
		LootTableRegistry.getInstance().addItem("clothes_cheap_basic", "items/armors/lamellar_armor.json", 1);
		LootTableRegistry.getInstance().addItem("clothes_cheap_basic", "items/leather_clothes.json", 10);
		LootTableRegistry.getInstance().addItem("clothes_cheap_basic", "items/ring_mail.json", 3);
		LootTableRegistry.getInstance().addItem("clothes_cheap_basic", "items/safari_clothes.json", 1);
		// The fourth argument of addConditionalEntry is one of four strings in this method:
		// armorpack, weaponpack2, scrollpack and episode2. How that string is tested is left to
		// the registry. Conditional and plain entries share one table, as here in
		// clothes_cheap_special.
		LootTableRegistry.getInstance().addConditionalEntry("clothes_cheap_special", "items/armors/armor_of_poison_resistance.json", 6, "armorpack");
		LootTableRegistry.getInstance().addConditionalEntry("clothes_cheap_special", "items/armors/beastmasters_cloak.json", 6, "armorpack");
		LootTableRegistry.getInstance().addItem("clothes_cheap_special", "items/armors/crimson_robe.json", 1);
		LootTableRegistry.getInstance().addConditionalEntry("clothes_cheap_special", "items/armors/healers_cloak.json", 1, "armorpack");
		LootTableRegistry.getInstance().addItem("clothes_cheap_special", "items/cotton_clothes.json", 10);
		LootTableRegistry.getInstance().addItem("clothes_cheap_special", "items/dark_robe.json", 1);
		LootTableRegistry.getInstance().addItem("clothes_cheap_special", "items/desert_robe.json", 1);
		LootTableRegistry.getInstance().addItem("clothes_cheap_special", "items/greensleeves.json", 1);
		LootTableRegistry.getInstance().addItem("clothes_cheap_special", "items/monk_robe.json", 6);
		LootTableRegistry.getInstance().addItem("clothes_cheap_special", "items/noble_clothes.json", 1);
		// clothes_cheap takes the basic entries, then the special ones. Both sources are filled
		// completely on the lines above, so new entries for either belong above these two copies.
		LootTableRegistry.getInstance().copyList("clothes_cheap", "clothes_cheap_basic");
		LootTableRegistry.getInstance().copyList("clothes_cheap", "clothes_cheap_special");
		// clothes_mediocre mixes two tags: most of its conditional entries use armorpack, but
		// foresters_mantle uses episode2.
		LootTableRegistry.getInstance().addConditionalEntry("clothes_mediocre", "items/armors/acrobats_garb.json", 1, "armorpack");
		LootTableRegistry.getInstance().addConditionalEntry("clothes_mediocre", "items/armors/armor_of_fire_shield.json", 1, "armorpack");
		LootTableRegistry.getInstance().addConditionalEntry("clothes_mediocre", "items/armors/assassins_attire.json", 1, "armorpack");
		LootTableRegistry.getInstance().addItem("clothes_mediocre", "items/armors/crimson_robe.json", 3);
		LootTableRegistry.getInstance().addConditionalEntry("clothes_mediocre", "items/armors/foresters_mantle.json", 6, "episode2");
		LootTableRegistry.getInstance().addConditionalEntry("clothes_mediocre", "items/armors/knockback_armor.json", 6, "armorpack");
		LootTableRegistry.getInstance().addItem("clothes_mediocre", "items/armors/lamellar_armor.json", 3);
		LootTableRegistry.getInstance().addConditionalEntry("clothes_mediocre", "items/armors/plague_bearers_cloak.json", 1, "armorpack");
		LootTableRegistry.getInstance().addItem("clothes_mediocre", "items/dark_robe.json", 3);
		LootTableRegistry.getInstance().addItem("clothes_mediocre", "items/noble_clothes.json", 6);
		LootTableRegistry.getInstance().addItem("clothes_mediocre", "items/plate_mail.json", 3);
		LootTableRegistry.getInstance().addItem("clothes_mediocre", "items/ring_mail.json", 6);
		LootTableRegistry.getInstance().addItem("clothes_mediocre", "items/safari_clothes.json", 3);
		// clothes_high is read twice below: by general_high through plain copyList, and by
		// blacksmith_expensive through copyListScaled with 1.3f.
		LootTableRegistry.getInstance().addItem("clothes_high", "items/armors/celestial_armor.json", 1);
		LootTableRegistry.getInstance().addConditionalEntry("clothes_high", "items/armors/cloak_of_shadows.json", 1, "armorpack");
		LootTableRegistry.getInstance().addItem("clothes_high", "items/armors/emerald_armor.json", 3);
		LootTableRegistry.getInstance().addItem("clothes_high", "items/armors/lamellar_armor.json", 1);
		LootTableRegistry.getInstance().addConditionalEntry("clothes_high", "items/armors/spiky_armor.json", 6, "armorpack");
		LootTableRegistry.getInstance().addItem("clothes_high", "items/aureal_armor.json", 3);
		LootTableRegistry.getInstance().addItem("clothes_high", "items/ebonsteel_armor.json", 6);
		LootTableRegistry.getInstance().addItem("clothes_high", "items/plate_mail.json", 10);
		LootTableRegistry.getInstance().addItem("clothes_high", "items/ring_mail.json", 1);
		// Typical weapons
		LootTableRegistry.getInstance().addItem("swords_cheap", "items/dagger.json", 10);
		// The same item can sit in neighbouring tiers with a different third argument. sword is 6
		// in swords_cheap and 10 in swords_mediocre, katana is 6 and 10, and cleaver is 3 and 6.
		LootTableRegistry.getInstance().addItem("swords_cheap", "items/sword.json", 6);
		LootTableRegistry.getInstance().addItem("swords_cheap", "items/weapons/cleaver.json", 3);
		LootTableRegistry.getInstance().addItem("swords_cheap", "items/weapons/crude_scimitar.json", 6);
		LootTableRegistry.getInstance().addItem("swords_cheap", "items/weapons/katana.json", 6);
		LootTableRegistry.getInstance().addItem("swords_cheap", "items/weapons/machete.json", 6);
		LootTableRegistry.getInstance().addItem("swords_cheap", "items/weapons/pirate_sword.json", 3);
		LootTableRegistry.getInstance().addItem("swords_cheap", "items/weapons/poison_dagger.json", 6);
		LootTableRegistry.getInstance().addItem("swords_cheap", "items/weapons/sai.json", 6);
		// sharpened_jade_dagger is the only weaponpack2 entry in swords_cheap. The other
		// weaponpack2 lines sit in swords_mediocre, swords_expensive, axes_mediocre and the three
		// hammer tables.
		LootTableRegistry.getInstance().addConditionalEntry("swords_cheap", "items/weapons/sharpened_jade_dagger.json", 3, "weaponpack2");
		LootTableRegistry.getInstance().addItem("swords_cheap", "items/weapons/vampire_dagger.json", 1);
		LootTableRegistry.getInstance().addItem("swords_mediocre", "items/crystal_dagger.json", 6);
		LootTableRegistry.getInstance().addItem("swords_mediocre", "items/crystal_sword.json", 6);
		LootTableRegistry.getInstance().addItem("swords_mediocre", "items/emerald_dagger.json", 1);
		LootTableRegistry.getInstance().addItem("swords_mediocre", "items/obsidian_dagger.json", 3);
		LootTableRegistry.getInstance().addItem("swords_mediocre", "items/sword.json", 10);
		LootTableRegistry.getInstance().addConditionalEntry("swords_mediocre", "items/weapons/blade_of_disarmament.json", 1, "weaponpack2");
		LootTableRegistry.getInstance().addItem("swords_mediocre", "items/weapons/cleaver.json", 6);
		LootTableRegistry.getInstance().addConditionalEntry("swords_mediocre", "items/weapons/holy_sword_of_undead_destroying.json", 3, "weaponpack2");
		LootTableRegistry.getInstance().addItem("swords_mediocre", "items/weapons/katana.json", 10);
		LootTableRegistry.getInstance().addItem("swords_mediocre", "items/weapons/pirate_sword.json", 6);
		LootTableRegistry.getInstance().addItem("swords_mediocre", "items/weapons/poison_dagger.json", 6);
		LootTableRegistry.getInstance().addItem("swords_mediocre", "items/weapons/sai.json", 10);
		LootTableRegistry.getInstance().addItem("swords_mediocre", "items/weapons/terror_sword.json", 6);
		LootTableRegistry.getInstance().addItem("swords_mediocre", "items/weapons/vampire_dagger.json", 6);
		// swords_expensive feeds weapons_expensive, which in turn feeds both general_high and
		// blacksmith_expensive.
		LootTableRegistry.getInstance().addItem("swords_expensive", "items/crystal_sword.json", 10);
		LootTableRegistry.getInstance().addItem("swords_expensive", "items/emerald_dagger.json", 6);
		LootTableRegistry.getInstance().addItem("swords_expensive", "items/emerald_sword.json", 3);
		LootTableRegistry.getInstance().addItem("swords_expensive", "items/flaming_sword.json", 10);
		LootTableRegistry.getInstance().addConditionalEntry("swords_expensive", "items/weapons/bloodstorm_claymore.json", 3, "weaponpack2");
		LootTableRegistry.getInstance().addItem("swords_expensive", "items/weapons/terror_sword.json", 10);
		LootTableRegistry.getInstance().addItem("swords_expensive", "items/weapons/vampire_sword.json", 6);
		// The axe tables hold two entries per tier, except axes_mediocre with three. frozen_axe
		// goes from 3 in axes_mediocre to 10 in axes_expensive, and axe goes from 1 in axes_cheap
		// to 10 in axes_mediocre.
		LootTableRegistry.getInstance().addItem("axes_cheap", "items/axe.json", 1);
		LootTableRegistry.getInstance().addItem("axes_cheap", "items/wood_axe.json", 10);
		LootTableRegistry.getInstance().addItem("axes_mediocre", "items/axe.json", 10);
		LootTableRegistry.getInstance().addConditionalEntry("axes_mediocre", "items/weapons/berserkers_axe.json", 3, "weaponpack2");
		LootTableRegistry.getInstance().addItem("axes_mediocre", "items/weapons/frozen_axe.json", 3);
		LootTableRegistry.getInstance().addItem("axes_expensive", "items/aureal_axe.json", 1);
		LootTableRegistry.getInstance().addItem("axes_expensive", "items/weapons/frozen_axe.json", 10);
		LootTableRegistry.getInstance().addItem("hammers_cheap", "items/blacksmith_hammer.json", 10);
		LootTableRegistry.getInstance().addItem("hammers_cheap", "items/weapons/iron_mace.json", 3);
		// rod_of_binding_roots is listed in hammers_cheap with 6 and again in hammers_mediocre
		// with 1, both under weaponpack2.
		LootTableRegistry.getInstance().addConditionalEntry("hammers_cheap", "items/weapons/rod_of_binding_roots.json", 6, "weaponpack2");
		LootTableRegistry.getInstance().addItem("hammers_cheap", "items/weapons/slow_hammer.json", 1);
		LootTableRegistry.getInstance().addItem("hammers_cheap", "items/wooden_club.json", 6);
		LootTableRegistry.getInstance().addItem("hammers_mediocre", "items/blacksmith_hammer.json", 6);
		LootTableRegistry.getInstance().addItem("hammers_mediocre", "items/dwarven_hammer.json", 3);
		LootTableRegistry.getInstance().addConditionalEntry("hammers_mediocre", "items/weapons/bonebreaker_bludgeon.json", 6, "weaponpack2");
		LootTableRegistry.getInstance().addItem("hammers_mediocre", "items/weapons/ebonsteel_bludgeon.json", 1);
		LootTableRegistry.getInstance().addConditionalEntry("hammers_mediocre", "items/weapons/rod_of_binding_roots.json", 1, "weaponpack2");
		LootTableRegistry.getInstance().addItem("hammers_mediocre", "items/weapons/slow_hammer.json", 6);
		LootTableRegistry.getInstance().addItem("hammers_expensive", "items/ebonsteel_hammer.json", 1);
		LootTableRegistry.getInstance().addItem("hammers_expensive", "items/weapons/blinding_hammer.json", 10);
		// hammers_expensive holds three weaponpack2 entries next to four plain ones. slow_hammer
		// appears in all three hammer tiers, with 1, 6 and 10.
		LootTableRegistry.getInstance().addConditionalEntry("hammers_expensive", "items/weapons/flail_of_tempest.json", 1, "weaponpack2");
		LootTableRegistry.getInstance().addConditionalEntry("hammers_expensive", "items/weapons/mace_of_merciless_cyclone.json", 3, "weaponpack2");
		LootTableRegistry.getInstance().addConditionalEntry("hammers_expensive", "items/weapons/rod_of_poultry.json", 1, "weaponpack2");
		LootTableRegistry.getInstance().addItem("hammers_expensive", "items/weapons/silver_morningstar.json", 3);
		LootTableRegistry.getInstance().addItem("hammers_expensive", "items/weapons/slow_hammer.json", 10);
		// Each ranged tier shifts its values. Between cheap and mediocre, bow drops from 10 to 1
		// while long_bow rises from 1 to 10. crossbow goes from 6 in mediocre to 3 in expensive.
		LootTableRegistry.getInstance().addItem("weapons_ranged_cheap", "items/bow.json", 10);
		LootTableRegistry.getInstance().addItem("weapons_ranged_cheap", "items/long_bow.json", 1);
		LootTableRegistry.getInstance().addItem("weapons_ranged_mediocre", "items/bow.json", 1);
		LootTableRegistry.getInstance().addItem("weapons_ranged_mediocre", "items/crossbow.json", 6);
		LootTableRegistry.getInstance().addItem("weapons_ranged_mediocre", "items/long_bow.json", 10);
		LootTableRegistry.getInstance().addItem("weapons_ranged_expensive", "items/crossbow.json", 3);
		LootTableRegistry.getInstance().addItem("weapons_ranged_expensive", "items/dwarven_crossbow.json", 6);
		LootTableRegistry.getInstance().addItem("weapons_ranged_expensive", "items/elven_bow.json", 10);
		// Each combined weapons table starts with its own arrow range, then takes the four family
		// copies. The last two arrow arguments rise by tier: 1 and 8 here, 3 and 10 in
		// weapons_mediocre, 10 and 40 in weapons_expensive. The third argument is 3, 3 and 6.
		LootTableRegistry.getInstance().addItemRange("weapons_cheap", "items/arrow.json", 3, 1, 8);
		LootTableRegistry.getInstance().copyList("weapons_cheap", "axes_cheap");
		LootTableRegistry.getInstance().copyList("weapons_cheap", "hammers_cheap");
		LootTableRegistry.getInstance().copyList("weapons_cheap", "swords_cheap");
		LootTableRegistry.getInstance().copyList("weapons_cheap", "weapons_ranged_cheap");
		// weapons_mediocre is read by general_mediocre and blacksmith_mediocre; all four of its
		// sources are filled above.
		LootTableRegistry.getInstance().addItemRange("weapons_mediocre", "items/arrow.json", 3, 3, 10);
		LootTableRegistry.getInstance().copyList("weapons_mediocre", "axes_mediocre");
		LootTableRegistry.getInstance().copyList("weapons_mediocre", "hammers_mediocre");
		LootTableRegistry.getInstance().copyList("weapons_mediocre", "swords_mediocre");
		LootTableRegistry.getInstance().copyList("weapons_mediocre", "weapons_ranged_mediocre");
		// weapons_expensive gathers arrows plus all four expensive families and is read by
		// general_high and blacksmith_expensive.
		LootTableRegistry.getInstance().addItemRange("weapons_expensive", "items/arrow.json", 6, 10, 40);
		LootTableRegistry.getInstance().copyList("weapons_expensive", "axes_expensive");
		LootTableRegistry.getInstance().copyList("weapons_expensive", "hammers_expensive");
		LootTableRegistry.getInstance().copyList("weapons_expensive", "swords_expensive");
		LootTableRegistry.getInstance().copyList("weapons_expensive", "weapons_ranged_expensive");
		// Typical food
		LootTableRegistry.getInstance().addItem("food_cheap", "items/ale.json", 10);
		// food_cheap is read twice: through food, which reaches general_cheap, and directly by
		// general_worthless.
		LootTableRegistry.getInstance().addItem("food_cheap", "items/apple.json", 10);
		LootTableRegistry.getInstance().addItem("food_cheap", "items/carrot.json", 10);
		LootTableRegistry.getInstance().addItem("food_cheap", "items/egg.json", 10);
		LootTableRegistry.getInstance().addItem("food_cheap", "items/food/potato.json", 10);
		LootTableRegistry.getInstance().addItem("food_cheap", "items/wine.json", 6);
		// dwarven_moonshine is the only conditional food entry and is tagged episode2;
		// bartender_cheap lists it again with 6.
		LootTableRegistry.getInstance().addConditionalEntry("food_cheap", "items/drinks/dwarven_moonshine.json", 1, "episode2");
		LootTableRegistry.getInstance().addItem("food_high", "items/bread.json", 10);
		LootTableRegistry.getInstance().addItem("food_high", "items/cooked_fish.json", 6);
		LootTableRegistry.getInstance().addItem("food_high", "items/meat.json", 10);
		LootTableRegistry.getInstance().addItem("food_high", "items/sausage.json", 10);
		// food holds both food tiers. general_cheap reads food rather than food_cheap, so cheap
		// general loot includes the food_high entries. general_mediocre and general_high read
		// food_high alone.
		LootTableRegistry.getInstance().copyList("food", "food_cheap");
		LootTableRegistry.getInstance().copyList("food", "food_high");
		// Table that only contains bluecap mushrooms
		LootTableRegistry.getInstance().addItem("bluecap_mushrooms", "items/goblin_mushroom.json", 10);
		// Table that contains healing potions and rarely other potions
		LootTableRegistry.getInstance().addItem("healing_potions_and_rarely_others", "items/healingpotion.json", 10);
		// This table gives 10 to each of the two healing items and 1 or 6 to every other entry.
		LootTableRegistry.getInstance().addItem("healing_potions_and_rarely_others", "items/healingvial.json", 10);
		LootTableRegistry.getInstance().addItem("healing_potions_and_rarely_others", "items/potions/antidote.json", 1);
		LootTableRegistry.getInstance().addItem("healing_potions_and_rarely_others", "items/potions/dodge.json", 1);
		LootTableRegistry.getInstance().addItem("healing_potions_and_rarely_others", "items/potions/double_health.json", 6);
		LootTableRegistry.getInstance().addItem("healing_potions_and_rarely_others", "items/potions/health_boost.json", 6);
		LootTableRegistry.getInstance().addItem("healing_potions_and_rarely_others", "items/potions/invulnerability.json", 1);
		LootTableRegistry.getInstance().addItem("healing_potions_and_rarely_others", "items/potions/protection.json", 1);
		LootTableRegistry.getInstance().addItem("healing_potions_and_rarely_others", "items/potions/salvation.json", 1);
		// Typical potions
		LootTableRegistry.getInstance().addItem("potions_cheap", "items/healingpotion.json", 6);
		// potions_cheap is read by general_cheap and general_mediocre. potions_mediocre is read by
		// general_mediocre and general_high, and potions_high by general_high alone.
		LootTableRegistry.getInstance().addItem("potions_cheap", "items/healingvial.json", 10);
		LootTableRegistry.getInstance().addItem("potions_cheap", "items/potion_of_farsight.json", 6);
		LootTableRegistry.getInstance().addItem("potions_cheap", "items/potions/antidote.json", 6);
		LootTableRegistry.getInstance().addItem("potions_cheap", "items/potions/protection.json", 6);
		LootTableRegistry.getInstance().addItem("potions_mediocre", "items/potion_of_wisdom.json", 1);
		LootTableRegistry.getInstance().addItem("potions_mediocre", "items/potions/dodge.json", 6);
		LootTableRegistry.getInstance().addItem("potions_mediocre", "items/potions/hit.json", 6);
		LootTableRegistry.getInstance().addItem("potions_mediocre", "items/potions/invisibility.json", 6);
		LootTableRegistry.getInstance().addItem("potions_mediocre", "items/potions/rage.json", 6);
		LootTableRegistry.getInstance().addItem("potions_high", "items/potions/double_health.json", 6);
		LootTableRegistry.getInstance().addItem("potions_high", "items/potions/health_boost.json", 6);
		LootTableRegistry.getInstance().addItem("potions_high", "items/potions/invulnerability.json", 3);
		LootTableRegistry.getInstance().addItem("potions_high", "items/potions/salvation.json", 3);
		// potions combines all three potion tiers in the order cheap, mediocre, high.
		LootTableRegistry.getInstance().copyList("potions", "potions_cheap");
		LootTableRegistry.getInstance().copyList("potions", "potions_mediocre");
		LootTableRegistry.getInstance().copyList("potions", "potions_high");
		// Typical scrolls
		LootTableRegistry.getInstance().addItem("scrolls_cheap", "items/scrolls/agility.json", 6);
		// Among the scrolls only agility, precision and healing are plain entries. Every other
		// scroll is conditional: invisibility is tagged episode2 and the rest scrollpack.
		LootTableRegistry.getInstance().addConditionalEntry("scrolls_cheap", "items/scrolls/magic_cage.json", 1, "scrollpack");
		LootTableRegistry.getInstance().addConditionalEntry("scrolls_cheap", "items/scrolls/mass_fear.json", 6, "scrollpack");
		LootTableRegistry.getInstance().addItem("scrolls_cheap", "items/scrolls/precision.json", 6);
		LootTableRegistry.getInstance().addConditionalEntry("scrolls_cheap", "items/scrolls/teleport.json", 3, "scrollpack");
		LootTableRegistry.getInstance().addConditionalEntry("scrolls_mediocre", "items/scrolls/ancestral_spirit.json", 1, "scrollpack");
		LootTableRegistry.getInstance().addItem("scrolls_mediocre", "items/scrolls/healing.json", 10);
		LootTableRegistry.getInstance().addConditionalEntry("scrolls_mediocre", "items/scrolls/invisibility.json", 6, "episode2");
		LootTableRegistry.getInstance().addConditionalEntry("scrolls_mediocre", "items/scrolls/mass_blind.json", 3, "scrollpack");
		LootTableRegistry.getInstance().addConditionalEntry("scrolls_mediocre", "items/scrolls/mass_freeze.json", 3, "scrollpack");
		LootTableRegistry.getInstance().addConditionalEntry("scrolls_mediocre", "items/scrolls/repulsion.json", 6, "scrollpack");
		// scrolls_high has no plain entry; all three lines carry scrollpack. Whatever the registry
		// does with that tag decides what scrolls_high, scrolls and the scroll share of
		// general_high contain.
		LootTableRegistry.getInstance().addConditionalEntry("scrolls_high", "items/scrolls/bat_swarm.json", 6, "scrollpack");
		LootTableRegistry.getInstance().addConditionalEntry("scrolls_high", "items/scrolls/mass_fire.json", 1, "scrollpack");
		LootTableRegistry.getInstance().addConditionalEntry("scrolls_high", "items/scrolls/mass_invulnerability.json", 1, "scrollpack");
		LootTableRegistry.getInstance().copyList("scrolls", "scrolls_cheap");
		LootTableRegistry.getInstance().copyList("scrolls", "scrolls_mediocre");
		LootTableRegistry.getInstance().copyList("scrolls", "scrolls_high");
		// Random gemstones
		LootTableRegistry.getInstance().addItem("gemstones_cheap", "items/crystals.json", 6);
		LootTableRegistry.getInstance().addConditionalEntry("gemstones_cheap", "items/gems/onyx.json", 3, "episode2");
		LootTableRegistry.getInstance().addItem("gemstones_cheap", "items/topaz.json", 1);
		LootTableRegistry.getInstance().addItem("gemstones_mediocre", "items/gems/pearl.json", 6);
		LootTableRegistry.getInstance().addItem("gemstones_mediocre", "items/sapphire.json", 1);
		LootTableRegistry.getInstance().addItem("gemstones_high", "items/emerald.json", 6);
		LootTableRegistry.getInstance().addItem("gemstones_high", "items/ruby.json", 3);
		LootTableRegistry.getInstance().addItem("gemstones_high", "items/diamond.json", 1);
		// Random drop table for animals
		LootTableRegistry.getInstance().addItem("animal_prey", "items/apple.json", 3);
		// animal_prey mixes food with a gold range whose last two arguments are 1 and 2. meat and
		// pelt carry 10, the highest value in the table.
		LootTableRegistry.getInstance().addItem("animal_prey", "items/carrot.json", 3);
		LootTableRegistry.getInstance().addItem("animal_prey", "items/cooked_fish.json", 1);
		LootTableRegistry.getInstance().addItem("animal_prey", "items/egg.json", 1);
		LootTableRegistry.getInstance().addItem("animal_prey", "items/food/potato.json", 3);
		LootTableRegistry.getInstance().addItemRange("animal_prey", "items/gold.json", 1, 1, 2);
		LootTableRegistry.getInstance().addItem("animal_prey", "items/meat.json", 10);
		LootTableRegistry.getInstance().addItem("animal_prey", "items/pelt.json", 10);
		// General drop tables
		LootTableRegistry.getInstance().addItem("general_worthless", "items/cotton_clothes.json", 3);
		// general_worthless takes its own four entries and then all of food_cheap.
		LootTableRegistry.getInstance().addItem("general_worthless", "items/dagger.json", 1);
		LootTableRegistry.getInstance().addItemRange("general_worthless", "items/gold.json", 3, 1, 5);
		LootTableRegistry.getInstance().addItem("general_worthless", "items/pelt.json", 3);
		LootTableRegistry.getInstance().copyList("general_worthless", "food_cheap");
		// Gold bounds chain across the general tiers: 1 to 5 in general_worthless, 10 to 80 here,
		// 80 to 120 in general_mediocre and 120 to 150 in general_high. The three upper tiers
		// share the endpoints 80 and 120. Each gold line comes before that table's copies.
		LootTableRegistry.getInstance().addItemRange("general_cheap", "items/gold.json", 6, 10, 80);
		LootTableRegistry.getInstance().copyList("general_cheap", "clothes_cheap");
		LootTableRegistry.getInstance().copyList("general_cheap", "food");
		LootTableRegistry.getInstance().copyList("general_cheap", "gemstones_cheap");
		LootTableRegistry.getInstance().copyList("general_cheap", "potions_cheap");
		LootTableRegistry.getInstance().copyList("general_cheap", "scrolls_cheap");
		LootTableRegistry.getInstance().copyList("general_cheap", "weapons_cheap");
		// general_mediocre reaches across two tiers for gems and potions, but takes only the
		// mediocre tier of clothes, scrolls and weapons.
		LootTableRegistry.getInstance().addItemRange("general_mediocre", "items/gold.json", 6, 80, 120);
		LootTableRegistry.getInstance().copyList("general_mediocre", "clothes_mediocre");
		LootTableRegistry.getInstance().copyList("general_mediocre", "food_high");
		LootTableRegistry.getInstance().copyList("general_mediocre", "gemstones_cheap");
		LootTableRegistry.getInstance().copyList("general_mediocre", "gemstones_mediocre");
		LootTableRegistry.getInstance().copyList("general_mediocre", "potions_cheap");
		LootTableRegistry.getInstance().copyList("general_mediocre", "potions_mediocre");
		LootTableRegistry.getInstance().copyList("general_mediocre", "scrolls_mediocre");
		LootTableRegistry.getInstance().copyList("general_mediocre", "weapons_mediocre");
		// healingpotion is added directly because none of the eight tables copied into
		// general_high contains it.
		LootTableRegistry.getInstance().addItemRange("general_high", "items/gold.json", 6, 120, 150);
		LootTableRegistry.getInstance().addItem("general_high", "items/healingpotion.json", 6);
		LootTableRegistry.getInstance().copyList("general_high", "clothes_high");
		LootTableRegistry.getInstance().copyList("general_high", "food_high");
		LootTableRegistry.getInstance().copyList("general_high", "gemstones_high");
		LootTableRegistry.getInstance().copyList("general_high", "gemstones_mediocre");
		LootTableRegistry.getInstance().copyList("general_high", "potions_high");
		LootTableRegistry.getInstance().copyList("general_high", "potions_mediocre");
		LootTableRegistry.getInstance().copyList("general_high", "scrolls_high");
		LootTableRegistry.getInstance().copyList("general_high", "weapons_expensive");
		// Crystals only
		LootTableRegistry.getInstance().addItem("crystals", "items/crystals.json", 10);
		// Starting weapon choices
		LootTableRegistry.getInstance().addItem("starting_weapon", "items/dagger.json", 10);
		// starting_weapon is self-contained, with no copies; dagger at 10 leads its six entries.
		LootTableRegistry.getInstance().addItem("starting_weapon", "items/weapons/crude_scimitar.json", 3);
		LootTableRegistry.getInstance().addItem("starting_weapon", "items/weapons/poison_dagger.json", 1);
		LootTableRegistry.getInstance().addItem("starting_weapon", "items/weapons/sai.json", 3);
		LootTableRegistry.getInstance().addItem("starting_weapon", "items/weapons/vampire_dagger.json", 1);
		LootTableRegistry.getInstance().addItem("starting_weapon", "items/wood_axe.json", 6);
		// Blacksmith stock
		LootTableRegistry.getInstance().copyList("blacksmith_cheap", "clothes_cheap_basic");
		LootTableRegistry.getInstance().copyList("blacksmith_cheap", "weapons_cheap");
		// blinding_hammer and vampire_sword belong to the expensive weapon tables. These two
		// direct lines are what put them in the mediocre blacksmith stock as well.
		LootTableRegistry.getInstance().addItem("blacksmith_mediocre", "items/weapons/blinding_hammer.json", 6);
		LootTableRegistry.getInstance().addItem("blacksmith_mediocre", "items/weapons/vampire_sword.json", 6);
		// copyListScaled with 1.3f is used only to copy clothes into the mediocre and expensive
		// blacksmith tables; every weapon copy into a blacksmith table is a plain copyList.
		LootTableRegistry.getInstance().copyListScaled("blacksmith_mediocre", "clothes_mediocre", 1.3f);
		LootTableRegistry.getInstance().copyList("blacksmith_mediocre", "weapons_mediocre");
		LootTableRegistry.getInstance().copyListScaled("blacksmith_expensive", "clothes_high", 1.3f);
		LootTableRegistry.getInstance().copyList("blacksmith_expensive", "weapons_expensive");
		// Bartender stock
		LootTableRegistry.getInstance().addItem("bartender_cheap", "items/ale.json", 10);
		LootTableRegistry.getInstance().addItem("bartender_cheap", "items/meat.json", 3);
		LootTableRegistry.getInstance().addItem("bartender_cheap", "items/sausage.json", 3);
		LootTableRegistry.getInstance().addItem("bartender_cheap", "items/wine.json", 10);
		LootTableRegistry.getInstance().addConditionalEntry("bartender_cheap", "items/drinks/dwarven_moonshine.json", 6, "episode2");
		LootTableRegistry.getInstance().addItem("bartender_mediocre", "items/bread.json", 6);
		LootTableRegistry.getInstance().addItem("bartender_mediocre", "items/potions/antidote.json", 1);
		LootTableRegistry.getInstance().addItem("bartender_mediocre", "items/potions/dodge.json", 1);
		LootTableRegistry.getInstance().addItem("bartender_mediocre", "items/potions/protection.json", 1);
		// bartender_mediocre gets bread and three potions of its own, plus everything in
		// bartender_cheap.
		LootTableRegistry.getInstance().copyList("bartender_mediocre", "bartender_cheap");
	}

	/** The shared registry, game.world.LootTables, under the name this file calls it by. */
	private static class LootTableRegistry {
		/**
		 * Returns game.world.LootTables.getInstance() on every call; registerDrops calls this once
		 * per statement instead of keeping the result.
		 */
		static game.world.LootTables getInstance() {
			// The name is written in full because, inside this class, the simple name LootTables
			// means app.content.LootTables, which declares no getInstance.
			return game.world.LootTables.getInstance();
		}
	}
}
