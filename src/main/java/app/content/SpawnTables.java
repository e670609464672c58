/*
 * Registers every creature template and every spawn list or table in one static pass over the
 * object returned by SpawnManager.getInstance(). The templates come first: each pairs a name with
 * a creature definition path. Humanoid templates also chain equipment strings onto it, townsfolk
 * templates get a display name, and the four bandit templates get the shared UnitBrain. The lists
 * follow, and each entry carries a template name and one number. The diverse and exotic tiers are
 * seeded with copyCreatureList from the tier below and then extended. The class keeps no state of
 * its own, so what survives is whatever SpawnManager holds after these calls. Templates are all
 * registered before any list names them, and each copy runs after its source list is filled.
 */
package app.content;

import game.world.CreatureDefinition;
import game.world.NameBuilder;
import game.world.SpawnManager;

/**
 * Has no fields and is never instantiated here; its one member is static, so callers reach it
 * through the class name.
 */
public class SpawnTables {
    /**
     * Takes no arguments and returns nothing; all effects go into SpawnManager. Nothing here stops
     * a second call, which would repeat every addTemplate, addSpawn and copy with the same names;
     * how duplicates are handled is up to SpawnManager.
     */
    public static void registerSpawns() {

        // Add templates for all dynamically spawned creatures
        (SpawnManager.getInstance().addTemplate("goblin_scavenger",  new NameBuilder("creatures/goblin/goblin.json"))).addAlias("items/wooden_club.json");
        (SpawnManager.getInstance().addTemplate("goblin_skirmisher",  new NameBuilder("creatures/goblin/goblin.json"))).addAlias("swords_cheap").addAlias("items/leather_clothes.json");
        (SpawnManager.getInstance().addTemplate("goblin_berserker",  new NameBuilder("creatures/goblin/goblin.json"))).addAlias("items/sword.json").addAlias("items/safari_clothes.json");
        (SpawnManager.getInstance().addTemplate("goblin_warrior",  new NameBuilder("creatures/goblin/goblin.json"))).addAlias("swords_mediocre").addAlias("items/ring_mail.json");
        (SpawnManager.getInstance().addTemplate("goblin_warchief",  new NameBuilder("creatures/goblin/goblin.json"))).addAlias("axes_mediocre").addAlias("items/plate_mail.json");
        (SpawnManager.getInstance().addTemplate("goblin_king",  new NameBuilder("creatures/goblin/goblin.json"))).addAlias("swords_expensive").addAlias("items/ebonsteel_armor.json");
        (SpawnManager.getInstance().addTemplate("goblin_archer",  new NameBuilder("creatures/goblin/goblin.json"))).addAlias("weapons_ranged_cheap").addAlias("10 items/arrow.json");
        (SpawnManager.getInstance().addTemplate("goblin_marksman",  new NameBuilder("creatures/goblin/goblin.json"))).addAlias("weapons_ranged_mediocre").addAlias("items/leather_clothes.json").addAlias("15 items/arrow.json");
        (SpawnManager.getInstance().addTemplate("goblin_ranger",  new NameBuilder("creatures/goblin/goblin.json"))).addAlias("weapons_ranged_expensive").addAlias("clothes_high").addAlias("20 items/arrow.json");
        (SpawnManager.getInstance().addTemplate("goblin_assassin",  new NameBuilder("creatures/goblin/goblin.json"))).addAlias("swords_mediocre").addAlias("items/dark_robe.json");
        (SpawnManager.getInstance().addTemplate("goblin_nomad",  new NameBuilder("creatures/goblin/goblin.json"))).addAlias("swords_mediocre").addAlias("items/desert_robe.json");

        // One UnitBrain instance goes to all four bandit templates through setOwner. The
        // faction, relation and mind set below therefore hold for bandit_marksman, bandit_ranger,
        // bandit_nomad and bandit_thug alike. All three setters run before the first setOwner
        // call, so each bandit template receives the fully configured object. No goblin, skeleton
        // or townsfolk template gets setOwner in this method.
        UnitBrain settings = new UnitBrain();
        // A bandit that needs different settings needs its own UnitBrain, because editing any of
        // these three calls changes all four bandit templates at once.
        settings.setPriority(1);
        // Only one effect pair is added: the number 4 together with the ENEMY attitude from
        // CreatureDefinition.
        settings.addEffect(4, CreatureDefinition.Attitude.ENEMY);
        settings.setMind(CreatureDefinition.Mind.AGGRESSIVE);

        (SpawnManager.getInstance().addTemplate("bandit_marksman",  new NameBuilder("creatures/strong_human/strong_human.json"))).addAlias("weapons_ranged_mediocre").addAlias("clothes_mediocre").addAlias("15 items/arrow.json").setOwner(settings);
        (SpawnManager.getInstance().addTemplate("bandit_ranger",  new NameBuilder("creatures/strong_human/strong_human.json"))).addAlias("weapons_ranged_expensive").addAlias("clothes_high").addAlias("20 items/arrow.json").setOwner(settings);
        (SpawnManager.getInstance().addTemplate("bandit_nomad",  new NameBuilder("creatures/strong_human/strong_human.json"))).addAlias("swords_mediocre").addAlias("items/desert_robe.json").setOwner(settings);
        (SpawnManager.getInstance().addTemplate("bandit_thug",  new NameBuilder("creatures/strong_human/strong_human.json"))).addAlias("hammers_cheap").addAlias("clothes_cheap_basic").setOwner(settings);

        (SpawnManager.getInstance().addTemplate("commoner1_child",  new NameBuilder("creatures/child/child.json"))).setDisplayName("Child").addAlias("items/leather_clothes.json");
        (SpawnManager.getInstance().addTemplate("commoner1_dwarf",  new NameBuilder("creatures/dwarf/dwarf.json"))).setDisplayName("Commoner").addAlias("items/leather_clothes.json");
        (SpawnManager.getInstance().addTemplate("commoner1_female",  new NameBuilder("creatures/female/female.json"))).setDisplayName("Commoner").addAlias("items/leather_clothes.json");
        (SpawnManager.getInstance().addTemplate("commoner1_male",  new NameBuilder("creatures/strong_human/strong_human.json"))).setDisplayName("Commoner").addAlias("items/leather_clothes.json");

        (SpawnManager.getInstance().addTemplate("commoner2_child",  new NameBuilder("creatures/child/child.json"))).setDisplayName("Child").addAlias("items/cotton_clothes.json");
        (SpawnManager.getInstance().addTemplate("commoner2_dwarf",  new NameBuilder("creatures/dwarf/dwarf.json"))).setDisplayName("Commoner").addAlias("items/cotton_clothes.json");
        (SpawnManager.getInstance().addTemplate("commoner2_female",  new NameBuilder("creatures/female/female.json"))).setDisplayName("Commoner").addAlias("items/cotton_clothes.json");
        (SpawnManager.getInstance().addTemplate("commoner2_male",  new NameBuilder("creatures/strong_human/strong_human.json"))).setDisplayName("Commoner").addAlias("items/cotton_clothes.json");

        (SpawnManager.getInstance().addTemplate("commoner3_child",  new NameBuilder("creatures/child/child.json"))).setDisplayName("Child").addAlias("items/greensleeves.json");
        (SpawnManager.getInstance().addTemplate("commoner3_dwarf",  new NameBuilder("creatures/dwarf/dwarf.json"))).setDisplayName("Commoner").addAlias("items/greensleeves.json");
        (SpawnManager.getInstance().addTemplate("commoner3_female",  new NameBuilder("creatures/female/female.json"))).setDisplayName("Commoner").addAlias("items/greensleeves.json");
        (SpawnManager.getInstance().addTemplate("commoner3_male",  new NameBuilder("creatures/strong_human/strong_human.json"))).setDisplayName("Commoner").addAlias("items/greensleeves.json");

        (SpawnManager.getInstance().addTemplate("drunkard",  new NameBuilder("creatures/strong_human/strong_human.json"))).setDisplayName("Drunkard").addAlias("items/cotton_clothes.json");
        (SpawnManager.getInstance().addTemplate("farmer_dwarf",  new NameBuilder("creatures/dwarf/dwarf.json"))).setDisplayName("Farmer").addAlias("items/cotton_clothes.json");
        (SpawnManager.getInstance().addTemplate("farmer_female",  new NameBuilder("creatures/female/female.json"))).setDisplayName("Farmer").addAlias("items/cotton_clothes.json");
        (SpawnManager.getInstance().addTemplate("farmer_male",  new NameBuilder("creatures/strong_human/strong_human.json"))).setDisplayName("Farmer").addAlias("items/cotton_clothes.json");

        (SpawnManager.getInstance().addTemplate("fisher_dwarf",  new NameBuilder("creatures/dwarf/dwarf.json"))).setDisplayName("Fisher").addAlias("items/leather_clothes.json");
        (SpawnManager.getInstance().addTemplate("fisher_female",  new NameBuilder("creatures/female/female.json"))).setDisplayName("Fisher").addAlias("items/leather_clothes.json");
        (SpawnManager.getInstance().addTemplate("fisher_male",  new NameBuilder("creatures/strong_human/strong_human.json"))).setDisplayName("Fisher").addAlias("items/leather_clothes.json");

        (SpawnManager.getInstance().addTemplate("merchant_dwarf",  new NameBuilder("creatures/dwarf/dwarf.json"))).setDisplayName("Merchant").addAlias("items/noble_clothes.json");
        (SpawnManager.getInstance().addTemplate("merchant_female",  new NameBuilder("creatures/female/female.json"))).setDisplayName("Merchant").addAlias("items/noble_clothes.json");
        (SpawnManager.getInstance().addTemplate("merchant_male",  new NameBuilder("creatures/strong_human/strong_human.json"))).setDisplayName("Merchant").addAlias("items/noble_clothes.json");

        (SpawnManager.getInstance().addTemplate("noble_child",  new NameBuilder("creatures/child/child.json"))).setDisplayName("Aristocrat child").addAlias("items/noble_clothes.json");
        (SpawnManager.getInstance().addTemplate("noble_dwarf",  new NameBuilder("creatures/dwarf/dwarf.json"))).setDisplayName("Aristocrat").addAlias("items/noble_clothes.json");
        (SpawnManager.getInstance().addTemplate("noble_female",  new NameBuilder("creatures/female/female.json"))).setDisplayName("Aristocrat").addAlias("items/noble_clothes.json");
        (SpawnManager.getInstance().addTemplate("noble_male",  new NameBuilder("creatures/strong_human/strong_human.json"))).setDisplayName("Aristocrat").addAlias("items/noble_clothes.json");

        (SpawnManager.getInstance().addTemplate("sailor_dwarf",  new NameBuilder("creatures/dwarf/dwarf.json"))).setDisplayName("Sailor").addAlias("items/seacaptains_uniform.json");
        (SpawnManager.getInstance().addTemplate("sailor_male",  new NameBuilder("creatures/strong_human/strong_human.json"))).setDisplayName("Sailor").addAlias("items/seacaptains_uniform.json");

        (SpawnManager.getInstance().addTemplate("skeleton_scavenger",  new NameBuilder("creatures/skeleton/skeleton.json"))).addAlias("items/wooden_club.json");
        (SpawnManager.getInstance().addTemplate("skeleton_skirmisher",  new NameBuilder("creatures/skeleton/skeleton.json"))).addAlias("swords_cheap").addAlias("items/leather_clothes.json");
        (SpawnManager.getInstance().addTemplate("skeleton_berserker",  new NameBuilder("creatures/skeleton/skeleton.json"))).addAlias("items/sword.json").addAlias("items/safari_clothes.json");
        (SpawnManager.getInstance().addTemplate("skeleton_warrior",  new NameBuilder("creatures/skeleton/skeleton.json"))).addAlias("swords_mediocre").addAlias("items/ring_mail.json");
        (SpawnManager.getInstance().addTemplate("skeleton_warchief",  new NameBuilder("creatures/skeleton/skeleton.json"))).addAlias("axes_mediocre").addAlias("items/plate_mail.json");
        (SpawnManager.getInstance().addTemplate("skeleton_king",  new NameBuilder("creatures/skeleton/skeleton.json"))).addAlias("swords_expensive").addAlias("items/ebonsteel_armor.json");
        (SpawnManager.getInstance().addTemplate("skeleton_archer",  new NameBuilder("creatures/skeleton/skeleton.json"))).addAlias("weapons_ranged_cheap").addAlias("10 items/arrow.json");
        (SpawnManager.getInstance().addTemplate("skeleton_marksman",  new NameBuilder("creatures/skeleton/skeleton.json"))).addAlias("weapons_ranged_mediocre").addAlias("items/leather_clothes.json").addAlias("15 items/arrow.json");
        (SpawnManager.getInstance().addTemplate("skeleton_ranger",  new NameBuilder("creatures/skeleton/skeleton.json"))).addAlias("weapons_ranged_expensive").addAlias("clothes_high").addAlias("20 items/arrow.json");
        (SpawnManager.getInstance().addTemplate("skeleton_assassin",  new NameBuilder("creatures/skeleton/skeleton.json"))).addAlias("swords_mediocre").addAlias("items/dark_robe.json");
        (SpawnManager.getInstance().addTemplate("skeleton_nomad",  new NameBuilder("creatures/skeleton/skeleton.json"))).addAlias("swords_mediocre").addAlias("items/monk_robe.json");

        // Add templates for all ambient spawns
        SpawnManager.getInstance().addTemplate("antelope", new NameBuilder("creatures/antelope/antelope.json"));
        // Ambient templates take only a definition path, with no alias, display name or owner. In
        // every one except the two panther templates, the path repeats the template name as both
        // folder and file name.
        SpawnManager.getInstance().addTemplate("armored_troll", new NameBuilder("creatures/armored_troll/armored_troll.json"));
        SpawnManager.getInstance().addTemplate("bat", new NameBuilder("creatures/bat/bat.json"));
        SpawnManager.getInstance().addTemplate("bear", new NameBuilder("creatures/bear/bear.json"));
        SpawnManager.getInstance().addTemplate("black_widow", new NameBuilder("creatures/black_widow/black_widow.json"));
        SpawnManager.getInstance().addTemplate("boar", new NameBuilder("creatures/boar/boar.json"));
        SpawnManager.getInstance().addTemplate("centipede", new NameBuilder("creatures/centipede/centipede.json"));
        SpawnManager.getInstance().addTemplate("crab", new NameBuilder("creatures/crab/crab.json"));
        SpawnManager.getInstance().addTemplate("deer", new NameBuilder("creatures/deer/deer.json"));
        SpawnManager.getInstance().addTemplate("desert_snake", new NameBuilder("creatures/desert_snake/desert_snake.json"));
        SpawnManager.getInstance().addTemplate("emperor_scorpion", new NameBuilder("creatures/emperor_scorpion/emperor_scorpion.json"));
        SpawnManager.getInstance().addTemplate("gargoyle", new NameBuilder("creatures/gargoyle/gargoyle.json"));
        SpawnManager.getInstance().addTemplate("harpy", new NameBuilder("creatures/harpy/harpy.json"));
        SpawnManager.getInstance().addTemplate("hyena", new NameBuilder("creatures/hyena/hyena.json"));
        SpawnManager.getInstance().addTemplate("mantis", new NameBuilder("creatures/mantis/mantis.json"));
        // The two panther templates read from one panther folder with separate files. Each is
        // passed to addNamedSpawn for a single list only: panther_jungle for jungle_ordinary and
        // panther_savanna for savanna_ordinary.
        SpawnManager.getInstance().addTemplate("panther_jungle", new NameBuilder("creatures/panther/panther_jungle.json"));
        SpawnManager.getInstance().addTemplate("panther_savanna", new NameBuilder("creatures/panther/panther_savanna.json"));
        SpawnManager.getInstance().addTemplate("rabbit", new NameBuilder("creatures/rabbit/rabbit.json"));
        SpawnManager.getInstance().addTemplate("rat", new NameBuilder("creatures/rat/rat.json"));
        SpawnManager.getInstance().addTemplate("scorpion", new NameBuilder("creatures/scorpion/scorpion.json"));
        SpawnManager.getInstance().addTemplate("spider", new NameBuilder("creatures/spider/spider.json"));
        SpawnManager.getInstance().addTemplate("terrorbird", new NameBuilder("creatures/terrorbird/terrorbird.json"));
        SpawnManager.getInstance().addTemplate("troll", new NameBuilder("creatures/troll/troll.json"));
        SpawnManager.getInstance().addTemplate("vampire", new NameBuilder("creatures/vampire/vampire.json"));
        SpawnManager.getInstance().addTemplate("wolf", new NameBuilder("creatures/wolf/wolf.json"));
        SpawnManager.getInstance().addTemplate("wraith", new NameBuilder("creatures/wraith/wraith.json"));
        // This is the last template; every name that the lists and tables below refer to is
        // registered at or above this point, so each exists before it is referenced.
        SpawnManager.getInstance().addTemplate("zombie", new NameBuilder("creatures/zombie/zombie.json"));

        // Add creature list for jungle, ordinary creatures
        SpawnManager.getInstance().addNamedSpawn("jungle_ordinary", "centipede", 6, "episode2");
        // The number after the template name takes only the values 1, 3, 6 and 10 throughout this
        // method, in addSpawn, addNamedSpawn and addSpawnRange alike. In jungle_ordinary, for
        // example, five entries use 6 and two use 3.
        SpawnManager.getInstance().addSpawn("jungle_ordinary", "rat", 6);
        SpawnManager.getInstance().addSpawn("jungle_ordinary", "boar", 6);
        SpawnManager.getInstance().addSpawn("jungle_ordinary", "bat", 6);
        // addNamedSpawn takes the same three leading arguments as addSpawn plus a fourth string,
        // and every call in this method passes the same string. Each template handed to
        // addNamedSpawn anywhere here is never passed to addSpawn or addSpawnRange, and no other
        // template is ever passed to addNamedSpawn. The templates split cleanly, but many lists
        // mix both calls. This covers centipede, crab, mantis, antelope, both panthers and every
        // skeleton that appears in a list.
        SpawnManager.getInstance().addNamedSpawn("jungle_ordinary", "panther_jungle", 6, "episode2");
        SpawnManager.getInstance().addSpawn("jungle_ordinary", "goblin_scavenger", 3);
        SpawnManager.getInstance().addNamedSpawn("jungle_ordinary", "mantis", 3, "episode2");

        // Add creature list for jungle, diverse creatures
        SpawnManager.getInstance().copyCreatureList("jungle_diverse", "jungle_ordinary");
        // jungle_diverse starts from the copy of jungle_ordinary made just above and then gets
        // five more entries. The copy runs after all seven jungle_ordinary entries have been
        // added, so they are already in place when it is made.
        SpawnManager.getInstance().addSpawn("jungle_diverse", "spider", 3);
        SpawnManager.getInstance().addSpawn("jungle_diverse", "black_widow", 3);
        SpawnManager.getInstance().addSpawn("jungle_diverse", "scorpion", 3);
        SpawnManager.getInstance().addSpawn("jungle_diverse", "harpy", 3);
        // Each jungle tier ends with one goblin template: scavenger at 3 in ordinary, skirmisher
        // at 1 here and berserker at 1 in exotic. Their order matches the order in which the
        // goblin templates are declared.
        SpawnManager.getInstance().addSpawn("jungle_diverse", "goblin_skirmisher", 1);

        // Add creature list for jungle, exotic creatures
        SpawnManager.getInstance().copyCreatureList("jungle_exotic", "jungle_diverse");
        // jungle_exotic is copied from jungle_diverse, which was itself copied from
        // jungle_ordinary, so the chain is three deep. An entry added to a lower tier must come
        // before the copy that reads that tier.
        SpawnManager.getInstance().addNamedSpawn("jungle_exotic", "crab", 6, "episode2");
        SpawnManager.getInstance().addSpawn("jungle_exotic", "emperor_scorpion", 3);
        SpawnManager.getInstance().addSpawn("jungle_exotic", "terrorbird", 3);
        SpawnManager.getInstance().addSpawn("jungle_exotic", "goblin_berserker", 1);

        // Add creature list for temperate, ordinary creatures
        SpawnManager.getInstance().addSpawn("temperate_ordinary", "wolf", 6);
        // The temperate lists use only addSpawn; no template in any temperate tier goes through
        // addNamedSpawn.
        SpawnManager.getInstance().addSpawn("temperate_ordinary", "rabbit", 3);
        SpawnManager.getInstance().addSpawn("temperate_ordinary", "rat", 6);
        SpawnManager.getInstance().addSpawn("temperate_ordinary", "deer", 3);
        SpawnManager.getInstance().addSpawn("temperate_ordinary", "boar", 6);

        // Add creature list for temperate, diverse creatures
        SpawnManager.getInstance().copyCreatureList("temperate_diverse", "temperate_ordinary");
        // temperate_diverse is seeded from temperate_ordinary by the copy above, after all five of
        // its entries are added.
        SpawnManager.getInstance().addSpawn("temperate_diverse", "troll", 6);
        SpawnManager.getInstance().addSpawn("temperate_diverse", "spider", 3);
        SpawnManager.getInstance().addSpawn("temperate_diverse", "harpy", 3);
        // This is the first list that names a bandit template. Bandits enter lists only here, in
        // temperate_exotic, savanna_exotic, sewers and bandits_ordinary; no ordinary biome tier
        // adds one directly.
        SpawnManager.getInstance().addSpawn("temperate_diverse", "bandit_marksman", 1);

        // Add creature list for temperate, exotic creatures
        SpawnManager.getInstance().copyCreatureList("temperate_exotic", "temperate_diverse");
        // temperate_exotic builds on temperate_diverse, which was built on temperate_ordinary, and
        // adds three entries of its own.
        SpawnManager.getInstance().addSpawn("temperate_exotic", "bear", 6);
        SpawnManager.getInstance().addSpawn("temperate_exotic", "armored_troll", 3);
        SpawnManager.getInstance().addSpawn("temperate_exotic", "bandit_ranger", 1);

        // Add creature list for savanna, ordinary creatures
        SpawnManager.getInstance().addSpawn("savanna_ordinary", "hyena", 6);
        SpawnManager.getInstance().addSpawn("savanna_ordinary", "desert_snake", 6);
        SpawnManager.getInstance().addSpawn("savanna_ordinary", "terrorbird", 3);
        // antelope at 10 is the only use of 10 in any jungle, temperate or savanna list. Every
        // other entry in those nine lists uses 6 or less.
        SpawnManager.getInstance().addNamedSpawn("savanna_ordinary", "antelope", 10, "episode2");
        SpawnManager.getInstance().addNamedSpawn("savanna_ordinary", "panther_savanna", 6, "episode2");
        SpawnManager.getInstance().addSpawn("savanna_ordinary", "boar", 3);

        // Add creature list for savanna, diverse creatures
        SpawnManager.getInstance().copyCreatureList("savanna_diverse", "savanna_ordinary");
        // rat is added only at the diverse tier for savanna, while the jungle and temperate chains
        // add it at the ordinary tier.
        SpawnManager.getInstance().addSpawn("savanna_diverse", "rat", 6);
        SpawnManager.getInstance().addSpawn("savanna_diverse", "spider", 3);
        SpawnManager.getInstance().addSpawn("savanna_diverse", "scorpion", 3);
        SpawnManager.getInstance().addSpawn("savanna_diverse", "harpy", 3);
        // goblin_nomad and bandit_nomad share the desert robe alias, and each appears in a single
        // savanna list: goblin_nomad here and bandit_nomad in savanna_exotic. skeleton_nomad has a
        // monk robe instead and appears only in sewers.
        SpawnManager.getInstance().addSpawn("savanna_diverse", "goblin_nomad", 6);

        // Add creature list for savanna, exotic creatures
        SpawnManager.getInstance().copyCreatureList("savanna_exotic", "savanna_diverse");
        // savanna_exotic is seeded from savanna_diverse, so it carries both savanna tiers before
        // these five entries.
        SpawnManager.getInstance().addSpawn("savanna_exotic", "black_widow", 3);
        SpawnManager.getInstance().addSpawn("savanna_exotic", "emperor_scorpion", 3);
        SpawnManager.getInstance().addSpawn("savanna_exotic", "bandit_nomad", 3);
        SpawnManager.getInstance().addNamedSpawn("savanna_exotic", "centipede", 3, "episode2");
        // mantis at 1 here is lower than its 3 in jungle_ordinary and cave_diverse; each list sets
        // its own number for the same template.
        SpawnManager.getInstance().addNamedSpawn("savanna_exotic", "mantis", 1, "episode2");

        // Add creature list for goblins, ordinary creatures
        SpawnManager.getInstance().addSpawn("goblins_ordinary", "goblin_scavenger", 6);
        // The goblin and skeleton tier lists mirror each other rank for rank, with the same
        // numbers: 6, 6, 3 for ordinary, 6, 6, 3 for diverse and 6, 6, 6 for exotic. Only the
        // skeleton side goes through addNamedSpawn.
        SpawnManager.getInstance().addSpawn("goblins_ordinary", "goblin_skirmisher", 6);
        SpawnManager.getInstance().addSpawn("goblins_ordinary", "goblin_archer", 3);

        // Add creature list for goblins, diverse creatures
        SpawnManager.getInstance().copyCreatureList("goblins_diverse", "goblins_ordinary");
        // goblins_diverse is seeded from goblins_ordinary by the copy above and adds the next
        // three goblin ranks.
        SpawnManager.getInstance().addSpawn("goblins_diverse", "goblin_berserker", 6);
        SpawnManager.getInstance().addSpawn("goblins_diverse", "goblin_warrior", 6);
        SpawnManager.getInstance().addSpawn("goblins_diverse", "goblin_marksman", 3);

        // Add creature list for goblins, exotic creatures
        SpawnManager.getInstance().copyCreatureList("goblins_exotic", "goblins_diverse");
        // goblins_exotic adds the three highest-ranked goblin templates that appear in any goblins
        // list. goblin_king is not among them; it is listed only in cave_exotic and cave_hard.
        SpawnManager.getInstance().addSpawn("goblins_exotic", "goblin_warchief", 6);
        SpawnManager.getInstance().addSpawn("goblins_exotic", "goblin_assassin", 6);
        SpawnManager.getInstance().addSpawn("goblins_exotic", "goblin_ranger", 6);

        // Add creature list for skeletons, ordinary creatures
        SpawnManager.getInstance().addNamedSpawn("skeletons_ordinary", "skeleton_scavenger", 6, "episode2");
        // Every skeletons list entry uses addNamedSpawn, so a new skeleton entry added with
        // addSpawn would break the per-template split noted for the jungle lists.
        SpawnManager.getInstance().addNamedSpawn("skeletons_ordinary", "skeleton_skirmisher", 6, "episode2");
        SpawnManager.getInstance().addNamedSpawn("skeletons_ordinary", "skeleton_archer", 3, "episode2");

        // Add creature list for skeletons, diverse creatures
        SpawnManager.getInstance().copyCreatureList("skeletons_diverse", "skeletons_ordinary");
        // skeletons_diverse is built on skeletons_ordinary in the same way as the goblin chain.
        SpawnManager.getInstance().addNamedSpawn("skeletons_diverse", "skeleton_berserker", 6, "episode2");
        SpawnManager.getInstance().addNamedSpawn("skeletons_diverse", "skeleton_warrior", 6, "episode2");
        SpawnManager.getInstance().addNamedSpawn("skeletons_diverse", "skeleton_marksman", 3, "episode2");

        // Add creature list for skeletons, exotic creatures
        SpawnManager.getInstance().copyCreatureList("skeletons_exotic", "skeletons_diverse");
        // skeletons_exotic is the last copy in the skeleton chain and adds the warchief, assassin
        // and ranger ranks at 6 each.
        SpawnManager.getInstance().addNamedSpawn("skeletons_exotic", "skeleton_warchief", 6, "episode2");
        SpawnManager.getInstance().addNamedSpawn("skeletons_exotic", "skeleton_assassin", 6, "episode2");
        SpawnManager.getInstance().addNamedSpawn("skeletons_exotic", "skeleton_ranger", 6, "episode2");

        // Add creature list for undead creatures
        SpawnManager.getInstance().addSpawn("undead", "zombie", 10);
        // The undead list has no copy source; all four of its entries are written out here.
        SpawnManager.getInstance().addSpawn("undead", "wraith", 6);
        SpawnManager.getInstance().addSpawn("undead", "vampire", 1);
        // skeleton_warrior is the only named entry in undead, and like every skeleton it uses
        // addNamedSpawn.
        SpawnManager.getInstance().addNamedSpawn("undead", "skeleton_warrior", 1, "episode2");

        // Add creature list for cave, ordinary creatures
        SpawnManager.getInstance().addSpawn("cave_ordinary", "spider", 6);
        // The first nine cave_ordinary entries have the same templates, in the same order and with
        // the same numbers, as the cave_easy table further down: spider 6, bat 10, wolf 1, rat 10,
        // goblin_scavenger 3, goblin_skirmisher 1, and zombie, troll and gargoyle at 1. Changing
        // one without the other makes them differ.
        SpawnManager.getInstance().addSpawn("cave_ordinary", "bat", 10);
        SpawnManager.getInstance().addSpawn("cave_ordinary", "wolf", 1);
        SpawnManager.getInstance().addSpawn("cave_ordinary", "rat", 10);
        SpawnManager.getInstance().addSpawn("cave_ordinary", "goblin_scavenger", 3);
        SpawnManager.getInstance().addSpawn("cave_ordinary", "goblin_skirmisher", 1);
        SpawnManager.getInstance().addSpawn("cave_ordinary", "zombie", 1);
        SpawnManager.getInstance().addSpawn("cave_ordinary", "troll", 1);
        SpawnManager.getInstance().addSpawn("cave_ordinary", "gargoyle", 1);
        // The two named entries come after the plain ones. Neither cave_easy nor any other
        // addSpawnRange table has a counterpart to them.
        SpawnManager.getInstance().addNamedSpawn("cave_ordinary", "centipede", 6, "episode2");
        SpawnManager.getInstance().addNamedSpawn("cave_ordinary", "skeleton_berserker", 3, "episode2");

        // Add creature list for cave, diverse creatures
        SpawnManager.getInstance().copyCreatureList("cave_diverse", "cave_ordinary");
        // cave_diverse is seeded from all eleven cave_ordinary entries and then extended.
        SpawnManager.getInstance().addSpawn("cave_diverse", "goblin_berserker", 6);
        SpawnManager.getInstance().addSpawn("cave_diverse", "goblin_warrior", 1);
        SpawnManager.getInstance().addSpawn("cave_diverse", "wraith", 1);
        SpawnManager.getInstance().addSpawn("cave_diverse", "bear", 3);
        SpawnManager.getInstance().addNamedSpawn("cave_diverse", "skeleton_archer", 3, "episode2");
        SpawnManager.getInstance().addNamedSpawn("cave_diverse", "mantis", 3, "episode2");

        // Add creature list for cave, exotic creatures
        SpawnManager.getInstance().copyCreatureList("cave_exotic", "cave_diverse");
        // cave_exotic carries both lower cave tiers through the copy chain before these six
        // additions.
        SpawnManager.getInstance().addSpawn("cave_exotic", "goblin_warchief", 3);
        SpawnManager.getInstance().addSpawn("cave_exotic", "black_widow", 6);
        // goblin_king appears in only two places, both at 1: this list and the cave_hard table.
        SpawnManager.getInstance().addSpawn("cave_exotic", "goblin_king", 1);
        SpawnManager.getInstance().addNamedSpawn("cave_exotic", "crab", 1, "episode2");
        SpawnManager.getInstance().addSpawn("cave_exotic", "armored_troll", 3);
        SpawnManager.getInstance().addNamedSpawn("cave_exotic", "skeleton_warchief", 1, "episode2");

        // Add creature list for mysterious, haunted creatures
        SpawnManager.getInstance().addSpawn("haunted", "bat", 6);
        // The haunted list stands alone, with no copy. wraith at 10 is its highest number, and
        // vampire at 3 here is its highest anywhere; it gets 1 in undead and in cave_crypt.
        SpawnManager.getInstance().addSpawn("haunted", "rat", 3);
        SpawnManager.getInstance().addSpawn("haunted", "wraith", 10);
        SpawnManager.getInstance().addSpawn("haunted", "zombie", 6);
        SpawnManager.getInstance().addSpawn("haunted", "spider", 1);
        SpawnManager.getInstance().addSpawn("haunted", "gargoyle", 6);
        SpawnManager.getInstance().addSpawn("haunted", "black_widow", 1);
        SpawnManager.getInstance().addSpawn("haunted", "vampire", 3);
        SpawnManager.getInstance().addSpawn("haunted", "wolf", 1);
        // All four skeleton entries in haunted are named entries, as required by the per-template
        // split.
        SpawnManager.getInstance().addNamedSpawn("haunted", "skeleton_archer", 3, "episode2");
        SpawnManager.getInstance().addNamedSpawn("haunted", "skeleton_warrior", 1, "episode2");
        SpawnManager.getInstance().addNamedSpawn("haunted", "skeleton_assassin", 1, "episode2");
        SpawnManager.getInstance().addNamedSpawn("haunted", "skeleton_warchief", 1, "episode2");

        // Add creature list for mysterious, sewers creatures
        SpawnManager.getInstance().addSpawn("sewers", "black_widow", 1);
        // Most sewers entries use 1 or 3, and only rat reaches 10.
        SpawnManager.getInstance().addSpawn("sewers", "spider", 1);
        SpawnManager.getInstance().addSpawn("sewers", "zombie", 1);
        SpawnManager.getInstance().addSpawn("sewers", "bat", 3);
        SpawnManager.getInstance().addSpawn("sewers", "goblin_scavenger", 3);
        SpawnManager.getInstance().addSpawn("sewers", "bandit_thug", 3);
        SpawnManager.getInstance().addNamedSpawn("sewers", "crab", 3, "episode2");
        SpawnManager.getInstance().addNamedSpawn("sewers", "centipede", 6, "episode2");
        SpawnManager.getInstance().addSpawn("sewers", "rat", 10);
        // skeleton_nomad is listed only in sewers.
        SpawnManager.getInstance().addNamedSpawn("sewers", "skeleton_nomad", 1, "episode2");

        // Add creature list for tropical beach creatures
        SpawnManager.getInstance().addNamedSpawn("beach_tropical", "crab", 10, "episode2");
        // beach_tropical opens with crab at 10, the highest number crab gets in any list.
        SpawnManager.getInstance().addSpawn("beach_tropical", "harpy", 6);
        SpawnManager.getInstance().addSpawn("beach_tropical", "boar", 3);
        SpawnManager.getInstance().addSpawn("beach_tropical", "rat", 3);
        SpawnManager.getInstance().addSpawn("beach_tropical", "terrorbird", 1);

        // Add creature list for centipedes
        SpawnManager.getInstance().addNamedSpawn("centipedes", "centipede", 10, "episode2");

        // Add creature list for scorpions
        SpawnManager.getInstance().addSpawn("scorpions", "scorpion", 10);
        // scorpions and spiders follow the same pattern: the base template at 10 and its stronger
        // variant at 3.
        SpawnManager.getInstance().addSpawn("scorpions", "emperor_scorpion", 3);

        // Add creature list for spiders
        SpawnManager.getInstance().addSpawn("spiders", "spider", 10);
        SpawnManager.getInstance().addSpawn("spiders", "black_widow", 3);

        // Add creature list for townspeople (high frequency commoners)
        SpawnManager.getInstance().addSpawn("townspeople", "commoner1_male", 10);
        // townspeople takes all four body variants of each commoner tier. Tiers 1 and 2 use 10 and
        // tier 3 uses 6, and the four noble templates follow at 3. The commoner and noble child
        // templates are listed only here.
        SpawnManager.getInstance().addSpawn("townspeople", "commoner1_female", 10);
        SpawnManager.getInstance().addSpawn("townspeople", "commoner1_child", 10);
        SpawnManager.getInstance().addSpawn("townspeople", "commoner1_dwarf", 10);
        SpawnManager.getInstance().addSpawn("townspeople", "commoner2_male", 10);
        SpawnManager.getInstance().addSpawn("townspeople", "commoner2_female", 10);
        SpawnManager.getInstance().addSpawn("townspeople", "commoner2_child", 10);
        SpawnManager.getInstance().addSpawn("townspeople", "commoner2_dwarf", 10);
        SpawnManager.getInstance().addSpawn("townspeople", "commoner3_male", 6);
        SpawnManager.getInstance().addSpawn("townspeople", "commoner3_female", 6);
        SpawnManager.getInstance().addSpawn("townspeople", "commoner3_child", 6);
        SpawnManager.getInstance().addSpawn("townspeople", "commoner3_dwarf", 6);
        // The noble templates are listed only in townspeople.
        SpawnManager.getInstance().addSpawn("townspeople", "noble_male", 3);
        SpawnManager.getInstance().addSpawn("townspeople", "noble_female", 3);
        SpawnManager.getInstance().addSpawn("townspeople", "noble_child", 3);
        SpawnManager.getInstance().addSpawn("townspeople", "noble_dwarf", 3);

        // Add creature list for commoners
        SpawnManager.getInstance().addSpawn("commoners", "commoner1_male", 1);
        // The commoners list sets every entry to 1. It leaves out children and nobles and adds the
        // drunkard and the three merchant templates.
        SpawnManager.getInstance().addSpawn("commoners", "commoner1_female", 1);
        SpawnManager.getInstance().addSpawn("commoners", "commoner1_dwarf", 1);
        SpawnManager.getInstance().addSpawn("commoners", "commoner2_male", 1);
        SpawnManager.getInstance().addSpawn("commoners", "commoner2_female", 1);
        SpawnManager.getInstance().addSpawn("commoners", "commoner2_dwarf", 1);
        SpawnManager.getInstance().addSpawn("commoners", "commoner3_male", 1);
        SpawnManager.getInstance().addSpawn("commoners", "commoner3_female", 1);
        SpawnManager.getInstance().addSpawn("commoners", "commoner3_dwarf", 1);
        SpawnManager.getInstance().addSpawn("commoners", "drunkard", 1);
        SpawnManager.getInstance().addSpawn("commoners", "merchant_male", 1);
        SpawnManager.getInstance().addSpawn("commoners", "merchant_female", 1);
        SpawnManager.getInstance().addSpawn("commoners", "merchant_dwarf", 1);

        // Add creature lists for fishers, farmers and harbor people
        SpawnManager.getInstance().addSpawn("fishers", "fisher_male", 6);
        // The fisher and farmer lists each hold a male, a female and a dwarf template at 6. No
        // child template exists for either.
        SpawnManager.getInstance().addSpawn("fishers", "fisher_female", 6);
        SpawnManager.getInstance().addSpawn("fishers", "fisher_dwarf", 6);
        SpawnManager.getInstance().addSpawn("farmers", "farmer_male", 6);
        SpawnManager.getInstance().addSpawn("farmers", "farmer_female", 6);
        SpawnManager.getInstance().addSpawn("farmers", "farmer_dwarf", 6);
        // harborpeople repeats the nine commoners entries at 1, but sailors and merchants get 10.
        // The drunkard stays at 1.
        SpawnManager.getInstance().addSpawn("harborpeople", "commoner1_male", 1);
        SpawnManager.getInstance().addSpawn("harborpeople", "commoner1_female", 1);
        SpawnManager.getInstance().addSpawn("harborpeople", "commoner1_dwarf", 1);
        SpawnManager.getInstance().addSpawn("harborpeople", "commoner2_male", 1);
        SpawnManager.getInstance().addSpawn("harborpeople", "commoner2_female", 1);
        SpawnManager.getInstance().addSpawn("harborpeople", "commoner2_dwarf", 1);
        SpawnManager.getInstance().addSpawn("harborpeople", "commoner3_male", 1);
        SpawnManager.getInstance().addSpawn("harborpeople", "commoner3_female", 1);
        SpawnManager.getInstance().addSpawn("harborpeople", "commoner3_dwarf", 1);
        // There is no female sailor template, so only the male and dwarf sailors are listed.
        SpawnManager.getInstance().addSpawn("harborpeople", "sailor_male", 10);
        SpawnManager.getInstance().addSpawn("harborpeople", "sailor_dwarf", 10);
        SpawnManager.getInstance().addSpawn("harborpeople", "drunkard", 1);
        SpawnManager.getInstance().addSpawn("harborpeople", "merchant_male", 10);
        SpawnManager.getInstance().addSpawn("harborpeople", "merchant_female", 10);
        SpawnManager.getInstance().addSpawn("harborpeople", "merchant_dwarf", 10);

        // Add creature list for various bandits
        SpawnManager.getInstance().addSpawn("bandits_ordinary", "bandit_thug", 10);
        // bandits_ordinary names only two of the four bandit templates. bandit_ranger and
        // bandit_nomad appear elsewhere.
        SpawnManager.getInstance().addSpawn("bandits_ordinary", "bandit_marksman", 1);

        // Add spawn tables for random wilderness
        SpawnManager.getInstance().addSpawnRange("wilderness_veryeasy", "bat", 3, 1, 5);
        // addSpawnRange adds two more numbers after the 1/3/6/10 value. In every call in this
        // method the first is at least 1 and strictly below the second; here, for example, troll
        // gets 3, 1 and 2. No bandit, skeleton or townsfolk template is passed to addSpawnRange.
        SpawnManager.getInstance().addSpawnRange("wilderness_veryeasy", "wolf", 10, 1, 5);
        SpawnManager.getInstance().addSpawnRange("wilderness_veryeasy", "deer", 10, 1, 5);
        SpawnManager.getInstance().addSpawnRange("wilderness_veryeasy", "rat", 6, 1, 5);
        SpawnManager.getInstance().addSpawnRange("wilderness_veryeasy", "boar", 10, 1, 5);
        SpawnManager.getInstance().addSpawnRange("wilderness_veryeasy", "troll", 3, 1, 2);
        SpawnManager.getInstance().addSpawnRange("wilderness_veryeasy", "harpy", 1, 1, 3);
        SpawnManager.getInstance().addSpawnRange("wilderness_veryeasy", "rabbit", 6, 1, 5);

        // Compared with wilderness_veryeasy, wolf and boar keep 10 but their pair moves from 1 and
        // 5 to 4 and 6. Deer is unchanged at 10, 1 and 5, and bat and rat are absent.
        SpawnManager.getInstance().addSpawnRange("wilderness_easy", "spider", 6, 1, 5);
        SpawnManager.getInstance().addSpawnRange("wilderness_easy", "deer", 10, 1, 5);
        SpawnManager.getInstance().addSpawnRange("wilderness_easy", "wolf", 10, 4, 6);
        SpawnManager.getInstance().addSpawnRange("wilderness_easy", "boar", 10, 4, 6);
        SpawnManager.getInstance().addSpawnRange("wilderness_easy", "goblin_scavenger", 3, 1, 2);
        // troll's pair rises across the tables: 1 and 2 in wilderness_veryeasy, 2 and 5 in
        // cave_easy, 4 and 8 here and in goblin_medium, 5 and 10 in cave_medium, 8 and 12 in
        // cave_hard, and 8 and 13 in goblin_hard.
        SpawnManager.getInstance().addSpawnRange("wilderness_easy", "troll", 1, 4, 8);
        SpawnManager.getInstance().addSpawnRange("wilderness_easy", "goblin_skirmisher", 1, 1, 3);
        SpawnManager.getInstance().addSpawnRange("wilderness_easy", "goblin_archer", 1, 2, 5);
        SpawnManager.getInstance().addSpawnRange("wilderness_easy", "harpy", 3, 4, 8);
        SpawnManager.getInstance().addSpawnRange("wilderness_easy", "rabbit", 6, 2, 6);

        // Add spawn tables for cave types
        SpawnManager.getInstance().addSpawnRange("cave_easy", "spider", 6, 1, 5);
        // cave_easy matches the first nine cave_ordinary entries in order and number, and adds the
        // two range values to each.
        SpawnManager.getInstance().addSpawnRange("cave_easy", "bat", 10, 2, 8);
        SpawnManager.getInstance().addSpawnRange("cave_easy", "wolf", 1, 2, 6);
        SpawnManager.getInstance().addSpawnRange("cave_easy", "rat", 10, 2, 8);
        SpawnManager.getInstance().addSpawnRange("cave_easy", "goblin_scavenger", 3, 1, 2);
        SpawnManager.getInstance().addSpawnRange("cave_easy", "goblin_skirmisher", 1, 1, 3);
        SpawnManager.getInstance().addSpawnRange("cave_easy", "zombie", 1, 2, 5);
        SpawnManager.getInstance().addSpawnRange("cave_easy", "troll", 1, 2, 5);
        SpawnManager.getInstance().addSpawnRange("cave_easy", "gargoyle", 1, 2, 5);

        // cave_medium is not built from cave_easy by any copy. Every entry is written out, and
        // spider, for example, changes to 10, 2 and 5.
        SpawnManager.getInstance().addSpawnRange("cave_medium", "spider", 10, 2, 5);
        SpawnManager.getInstance().addSpawnRange("cave_medium", "wolf", 1, 5, 8);
        SpawnManager.getInstance().addSpawnRange("cave_medium", "bat", 3, 9, 14);
        SpawnManager.getInstance().addSpawnRange("cave_medium", "rat", 3, 8, 12);
        SpawnManager.getInstance().addSpawnRange("cave_medium", "goblin_skirmisher", 3, 1, 3);
        SpawnManager.getInstance().addSpawnRange("cave_medium", "goblin_berserker", 6, 2, 4);
        SpawnManager.getInstance().addSpawnRange("cave_medium", "goblin_warrior", 1, 3, 5);
        SpawnManager.getInstance().addSpawnRange("cave_medium", "wraith", 1, 3, 8);
        SpawnManager.getInstance().addSpawnRange("cave_medium", "zombie", 3, 4, 8);
        SpawnManager.getInstance().addSpawnRange("cave_medium", "troll", 3, 5, 10);
        SpawnManager.getInstance().addSpawnRange("cave_medium", "gargoyle", 3, 5, 10);
        SpawnManager.getInstance().addSpawnRange("cave_medium", "bear", 3, 1, 3);

        // Five of the eight cave_crypt entries end their pair at 9, and three of those start it at
        // 1.
        SpawnManager.getInstance().addSpawnRange("cave_crypt", "bat", 10, 1, 9);
        SpawnManager.getInstance().addSpawnRange("cave_crypt", "rat", 10, 1, 9);
        SpawnManager.getInstance().addSpawnRange("cave_crypt", "wraith", 6, 2, 9);
        SpawnManager.getInstance().addSpawnRange("cave_crypt", "zombie", 6, 2, 9);
        SpawnManager.getInstance().addSpawnRange("cave_crypt", "spider", 10, 1, 9);
        SpawnManager.getInstance().addSpawnRange("cave_crypt", "gargoyle", 3, 5, 10);
        SpawnManager.getInstance().addSpawnRange("cave_crypt", "black_widow", 1, 1, 9);
        SpawnManager.getInstance().addSpawnRange("cave_crypt", "vampire", 1, 5, 8);


        // Five of the cave_hard entries are repeated exactly in desert_cave_hard: spider 10, 7,
        // 10; bat 6, 10, 15; wraith 1, 7, 12; gargoyle 3, 8, 12; and black_widow 6, 8, 12.
        SpawnManager.getInstance().addSpawnRange("cave_hard", "spider", 10, 7, 10);
        SpawnManager.getInstance().addSpawnRange("cave_hard", "bat", 6, 10, 15);
        SpawnManager.getInstance().addSpawnRange("cave_hard", "goblin_berserker", 1, 2, 4);
        SpawnManager.getInstance().addSpawnRange("cave_hard", "goblin_warrior", 6, 3, 5);
        SpawnManager.getInstance().addSpawnRange("cave_hard", "goblin_warchief", 3, 5, 7);
        SpawnManager.getInstance().addSpawnRange("cave_hard", "wraith", 1, 7, 12);
        SpawnManager.getInstance().addSpawnRange("cave_hard", "troll", 6, 8, 12);
        SpawnManager.getInstance().addSpawnRange("cave_hard", "gargoyle", 3, 8, 12);
        SpawnManager.getInstance().addSpawnRange("cave_hard", "black_widow", 6, 8, 12);
        SpawnManager.getInstance().addSpawnRange("cave_hard", "goblin_king", 1, 8, 10);
        SpawnManager.getInstance().addSpawnRange("cave_hard", "armored_troll", 3, 10, 15);
        SpawnManager.getInstance().addSpawnRange("cave_hard", "bear", 3, 6, 10);

        // Add spawn table for desert types
        SpawnManager.getInstance().addSpawnRange("desert_easy", "desert_snake", 10, 3, 6);
        // The desert tables raise the pair tier by tier. hyena goes from 6 and 9 here to 9 and 15
        // in desert_medium and 15 and 22 in desert_hard. terrorbird goes from 5 and 8 to 10 and 15
        // to 15 and 20.
        SpawnManager.getInstance().addSpawnRange("desert_easy", "spider", 6, 3, 6);
        SpawnManager.getInstance().addSpawnRange("desert_easy", "hyena", 10, 6, 9);
        SpawnManager.getInstance().addSpawnRange("desert_easy", "terrorbird", 6, 5, 8);

        SpawnManager.getInstance().addSpawnRange("desert_medium", "desert_snake", 10, 6, 10);
        SpawnManager.getInstance().addSpawnRange("desert_medium", "spider", 6, 7, 10);
        SpawnManager.getInstance().addSpawnRange("desert_medium", "scorpion", 6, 7, 10);
        SpawnManager.getInstance().addSpawnRange("desert_medium", "harpy", 1, 10, 15);
        SpawnManager.getInstance().addSpawnRange("desert_medium", "hyena", 6, 9, 15);
        SpawnManager.getInstance().addSpawnRange("desert_medium", "terrorbird", 6, 10, 15);

        // desert_hard holds the highest pairs in the method: every entry starts at 12 or more and
        // ends at 18 or more.
        SpawnManager.getInstance().addSpawnRange("desert_hard", "black_widow", 6, 12, 18);
        SpawnManager.getInstance().addSpawnRange("desert_hard", "emperor_scorpion", 6, 12, 18);
        SpawnManager.getInstance().addSpawnRange("desert_hard", "harpy", 3, 14, 20);
        SpawnManager.getInstance().addSpawnRange("desert_hard", "hyena", 3, 15, 22);
        SpawnManager.getInstance().addSpawnRange("desert_hard", "terrorbird", 6, 15, 20);

        // Add spawn table for desert caves
        SpawnManager.getInstance().addSpawnRange("desert_cave_hard", "rat", 3, 8, 12);
        // desert_cave_hard combines the five entries it shares with cave_hard with rat and three
        // desert creatures. It is spelled out in full because addSpawnRange tables are never
        // copied.
        SpawnManager.getInstance().addSpawnRange("desert_cave_hard", "spider", 10, 7, 10);
        SpawnManager.getInstance().addSpawnRange("desert_cave_hard", "bat", 6, 10, 15);
        SpawnManager.getInstance().addSpawnRange("desert_cave_hard", "wraith", 1, 7, 12);
        SpawnManager.getInstance().addSpawnRange("desert_cave_hard", "gargoyle", 3, 8, 12);
        SpawnManager.getInstance().addSpawnRange("desert_cave_hard", "black_widow", 6, 8, 12);
        SpawnManager.getInstance().addSpawnRange("desert_cave_hard", "hyena", 1, 9, 15);
        SpawnManager.getInstance().addSpawnRange("desert_cave_hard", "scorpion", 6, 7, 10);
        SpawnManager.getInstance().addSpawnRange("desert_cave_hard", "emperor_scorpion", 1, 9, 12);

        // Add spawn table for goblin areas
        SpawnManager.getInstance().addSpawnRange("goblin_easy", "goblin_scavenger", 10, 1, 2);
        // Each goblin template keeps one fixed pair in every table where it appears, and only the
        // leading number changes. goblin_berserker, for example, is always 2 and 4, at 1 here, 10
        // in goblin_medium, 3 in goblin_hard, 6 in cave_medium and 1 in cave_hard.
        SpawnManager.getInstance().addSpawnRange("goblin_easy", "goblin_skirmisher", 6, 1, 3);
        SpawnManager.getInstance().addSpawnRange("goblin_easy", "goblin_berserker", 1, 2, 4);
        SpawnManager.getInstance().addSpawnRange("goblin_easy", "goblin_archer", 1, 2, 5);
        SpawnManager.getInstance().addSpawnRange("goblin_easy", "troll", 1, 1, 5);
        SpawnManager.getInstance().addSpawnRange("goblin_easy", "bat", 3, 1, 9);
        SpawnManager.getInstance().addSpawnRange("goblin_easy", "rat", 6, 1, 5);
        SpawnManager.getInstance().addSpawnRange("goblin_easy", "spider", 1, 3, 6);

        // goblin_warrior has the pair 3 and 5 here as in every other table that lists it, and
        // goblin_skirmisher likewise always has 1 and 3.
        SpawnManager.getInstance().addSpawnRange("goblin_medium", "goblin_warrior", 3, 3, 5);
        SpawnManager.getInstance().addSpawnRange("goblin_medium", "goblin_skirmisher", 6, 1, 3);
        SpawnManager.getInstance().addSpawnRange("goblin_medium", "goblin_berserker", 10, 2, 4);
        SpawnManager.getInstance().addSpawnRange("goblin_medium", "goblin_marksman", 3, 4, 6);
        SpawnManager.getInstance().addSpawnRange("goblin_medium", "troll", 3, 4, 8);
        SpawnManager.getInstance().addSpawnRange("goblin_medium", "bat", 3, 5, 12);
        SpawnManager.getInstance().addSpawnRange("goblin_medium", "rat", 6, 4, 8);
        SpawnManager.getInstance().addSpawnRange("goblin_medium", "wolf", 1, 5, 8);
        SpawnManager.getInstance().addSpawnRange("goblin_medium", "spider", 1, 6, 9);

        // goblin_hard is the only table that lists goblin_ranger, at 3 with 1 and 2, and shares
        // goblin_warchief's 5 and 7 with cave_hard.
        SpawnManager.getInstance().addSpawnRange("goblin_hard", "goblin_warrior", 10, 3, 5);
        SpawnManager.getInstance().addSpawnRange("goblin_hard", "goblin_warchief", 3, 5, 7);
        SpawnManager.getInstance().addSpawnRange("goblin_hard", "goblin_berserker", 3, 2, 4);
        SpawnManager.getInstance().addSpawnRange("goblin_hard", "goblin_ranger", 3, 1, 2);
        SpawnManager.getInstance().addSpawnRange("goblin_hard", "troll", 3, 8, 13);
        SpawnManager.getInstance().addSpawnRange("goblin_hard", "bat", 3, 8, 15);
        SpawnManager.getInstance().addSpawnRange("goblin_hard", "rat", 6, 5, 9);
        SpawnManager.getInstance().addSpawnRange("goblin_hard", "wolf", 3, 8, 12);
        SpawnManager.getInstance().addSpawnRange("goblin_hard", "armored_troll", 3, 12, 16);
        // black_widow's pair of 8 and 12 is the same as in cave_hard and desert_cave_hard; it
        // differs in cave_crypt and desert_hard.
        SpawnManager.getInstance().addSpawnRange("goblin_hard", "black_widow", 1, 8, 12);
    }
}
