/*
 * Builds every level-generation modifier used by the game and registers each one under a string
 * key with LevelGenerator2.registerModifier, all inside one call to registerBiomeFeatures. Each
 * block creates one generator, sets its multiplier, registers it, and for spot generators and
 * Blueprints then keeps adding entries or layers through the same reference after registration.
 * Blueprints are filled by inline addLayer calls plus four private helpers that add shared layer
 * sets. The dirt blueprint is merged into the nature and desert blueprints, and the nature
 * blueprint receives more layers while the savanna blueprint is being built. The passed Level goes
 * only to the Blueprint, BeltRouter, RoomGenerator and PatternPlacer constructors.
 */
package app.content;

import app.dungeon.AutoSpotGenerator;
import app.dungeon.BeltRouter;
import app.dungeon.Blueprint;
import app.dungeon.ClearingGenerator;
import app.dungeon.LevelGenerator;
import app.dungeon.LevelGenerator2;
import app.dungeon.PatchPlacer;
import app.dungeon.PatternPlacer;
import app.dungeon.RoomGenerator;
import app.dungeon.ScatterGenerator;
import app.dungeon.Tunnel;
import app.dungeon.WaveSolver;
import app.dungeon.WigglyPathGenerator;
import app.game.Level;

/**
 * Has no fields and only static methods, so all work happens in registerBiomeFeatures and the
 * helpers it calls.
 */
public class BiomeFeatures {	
	/**
	 * Adds six layers, each with first argument 8 and second and third arguments 1. The first
	 * three share the four-entry array {1,1,0,0} and the last three use its mirror {0,0,1,1}. Each
	 * ID in the second group is 64 above its partner in the first, for example 569 and 633. Only
	 * the nature and desert blueprints call this helper.
	 */
	private static void addLayerOneDecorations(Blueprint blueprint) {
		blueprint.addLayer(8,1,1,new int[] {1,1,0,0},new int[] {569});//n
		blueprint.addLayer(8,1,1,new int[] {1,1,0,0},new int[] {570});//e
		blueprint.addLayer(8,1,1,new int[] {1,1,0,0},new int[] {571});//w
		blueprint.addLayer(8,1,1,new int[] {0,0,1,1},new int[] {633});//n
		blueprint.addLayer(8,1,1,new int[] {0,0,1,1},new int[] {634});//e
		blueprint.addLayer(8,1,1,new int[] {0,0,1,1},new int[] {635});//w
	}
	
	/**
	 * Same shape as addLayerOneDecorations, with 2 in place of 1 in the four-entry arrays; partner
	 * IDs again differ by 64 (566 and 630). Only the nature and jungle blueprints call it.
	 */
	private static void addLayerTwoDecorations(Blueprint blueprint) {
		blueprint.addLayer(8,1,1,new int[] {2,2,0,0},new int[] {566});//n
		blueprint.addLayer(8,1,1,new int[] {2,2,0,0},new int[] {567});//e
		blueprint.addLayer(8,1,1,new int[] {2,2,0,0},new int[] {568});//w
		blueprint.addLayer(8,1,1,new int[] {0,0,2,2},new int[] {630});//n
		blueprint.addLayer(8,1,1,new int[] {0,0,2,2},new int[] {631});//e
		blueprint.addLayer(8,1,1,new int[] {0,0,2,2},new int[] {632});//w
	}
	
	/**
	 * Adds eight single-ID layers, each with first argument 8 and the one-entry array {0}. The
	 * first two IDs differ by 64 (251 and 315) and the rest run from 374 to 379. Called for the
	 * nature, jungle and savanna blueprints.
	 */
	private static void addLayerZeroDecorations(Blueprint blueprint) {
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {251});//nw
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {315});//ne
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {374});//n
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {375});//s
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {376});//w
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {377});//e
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {378});//center
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {379});//center
	}
	
	/**
	 * Adds six single-ID layers and two whose second argument is 2 and so carry two IDs each;
	 * every layer uses {0}. Each helper-using blueprint (nature, desert, jungle, savanna) calls
	 * this one, so it is the only helper shared by all four.
	 */
	private static void addSingleSlotDecorations(Blueprint blueprint) {
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {246});//nw
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {247});//ne
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {250});//sw
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {310});//nw
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {311});//ne
		blueprint.addLayer(8,1,1,new int[] {0},new int[] {314});//sw
		blueprint.addLayer(8,2,1,new int[] {0},new int[] {248,249});//nw+ne
		blueprint.addLayer(8,2,1,new int[] {0},new int[] {312,313});//nw+ne
	}
	
	/**
	 * Runs straight through, creating a fresh object for each of 38 distinct keys and registering
	 * it once. Calling it again builds new objects and registers the same keys a second time. The
	 * order matters only where one object is reused: dirtDecorator must be filled before it is
	 * merged, and natureDecorator must exist before the savanna block adds to it.
	 */
	public static void registerBiomeFeatures(Level level) {
		// The variable is declared as WaveSolver and reassigned for each new generator, which is
		// why the blocks below cast it to ScatterGenerator before calling addEntry.
		WaveSolver function = new LevelGenerator();
		function.setMultiplier(100);
		LevelGenerator2.registerModifier("fixer", function);
			
		// The only ScatterGenerator here that has argument 0 and gets no addEntry calls at all.
		function = new ScatterGenerator(0);
		function.setMultiplier(126);
		LevelGenerator2.registerModifier("only_filler", function);
			
		// The short casts are needed because Java does not narrow int literals to short when they
		// are passed as method or constructor arguments.
		function = new PatchPlacer(100,(short)3,(short)10,10,(short)2,new int[] {5});
		function.setMultiplier(5);
		LevelGenerator2.registerModifier("dwarfrooms", function);
		// Like the safe_ spot generators, this Tunnel has setOptimizing(true); its multiplier 128
		// differs from the 126 shared by every spot generator.
		function = new Tunnel(300,10,new int[] {5},new int[] {5},new int[] {10,6});
		function.setMultiplier(128);
		function.setOptimizing(true);
		LevelGenerator2.registerModifier("dwarfcorridors", function);
			
		// Entries are added after registerModifier, through the same reference, so the object is
		// handed to the registry before any entries exist. The second arguments sum to 79
		// (1+1+2+30+45).
		function = new ScatterGenerator(30);
		function.setMultiplier(126);
		LevelGenerator2.registerModifier("forestspots", function);
		((ScatterGenerator)function).addEntry(1,1);
		((ScatterGenerator)function).addEntry(4,1);
		((ScatterGenerator)function).addEntry(0,2);
		((ScatterGenerator)function).addEntry(3,30);
		((ScatterGenerator)function).addEntry(2,45);
			
		// Each key starting with safe_ uses a two-argument constructor whose second argument is 2
		// and calls setOptimizing(true); none of the plain spot generators calls setOptimizing.
		// The entries here are identical to forestspots.
		function = new ScatterGenerator(30,2);
		function.setOptimizing(true);
		function.setMultiplier(126);
		LevelGenerator2.registerModifier("safe_forestspots", function);
		((ScatterGenerator)function).addEntry(1,1);
		((ScatterGenerator)function).addEntry(4,1);
		((ScatterGenerator)function).addEntry(0,2);
		((ScatterGenerator)function).addEntry(3,30);
		((ScatterGenerator)function).addEntry(2,45);
			
		// Compared with safe_forestspots, the 30 given to 3 is split into 20 for 3 and 10 for 11.
		// The sum of second arguments stays at 79 (1+1+2+20+10+45).
		function = new ScatterGenerator(30,2);
		function.setMultiplier(126);
		function.setOptimizing(true);
		LevelGenerator2.registerModifier("safe_aspenforestspots", function);
		((ScatterGenerator)function).addEntry(1,1);
		((ScatterGenerator)function).addEntry(4,1);
		((ScatterGenerator)function).addEntry(0,2);
		((ScatterGenerator)function).addEntry(3,20);
		((ScatterGenerator)function).addEntry(11,10);
		((ScatterGenerator)function).addEntry(2,45);
			
		// Uses 40 rather than 30 as the constructor argument. Entry 1 dominates, with second
		// arguments summing to 104 (100+3+1).
		function = new ScatterGenerator(40);
		function.setMultiplier(126);
		LevelGenerator2.registerModifier("desertspots", function);
		((ScatterGenerator)function).addEntry(1,100);
		((ScatterGenerator)function).addEntry(14,3);
		((ScatterGenerator)function).addEntry(0,1);
			
		// The forestspots entries minus the (1,1) entry, so the second arguments sum to 78.
		function = new ScatterGenerator(30);
		function.setMultiplier(126);
		LevelGenerator2.registerModifier("forestspots_nodirt", function);
		((ScatterGenerator)function).addEntry(4,1);
		((ScatterGenerator)function).addEntry(0,2);
		((ScatterGenerator)function).addEntry(3,30);
		((ScatterGenerator)function).addEntry(2,45);
			
		// Second arguments sum to 110 (100+10). The safe_junglespots block below repeats these two
		// entries exactly.
		function = new ScatterGenerator(4);
		function.setMultiplier(126);
		LevelGenerator2.registerModifier("junglespots", function);
		((ScatterGenerator)function).addEntry(15,100);
		((ScatterGenerator)function).addEntry(2,10);
			
		// Same constructor argument 4 and same entries as junglespots, plus the safe_ second
		// argument 2 and optimizing.
		function = new ScatterGenerator(4,2);
		function.setMultiplier(126);
		function.setOptimizing(true);
		LevelGenerator2.registerModifier("safe_junglespots", function);
		((ScatterGenerator)function).addEntry(15,100);
		((ScatterGenerator)function).addEntry(2,10);
			
		// Entries 16 and 17 also appear as the last pairs of the safe_autospots entries below,
		// with different second values.
		function = new ScatterGenerator(6);
		function.setMultiplier(126);
		LevelGenerator2.registerModifier("savannaspots", function);
		((ScatterGenerator)function).addEntry(16,100);
		((ScatterGenerator)function).addEntry(17,20);
			
		// 120 is the largest first argument given to any ScatterGenerator in this method.
		function = new ScatterGenerator(120);
		function.setMultiplier(126);
		LevelGenerator2.registerModifier("cavespots", function);
		((ScatterGenerator)function).addEntry(6,2);
		((ScatterGenerator)function).addEntry(5,7);
			
		// addEntry takes three arguments here. The last two arguments of the first five entries
		// are exactly the five forestspots pairs, each prefixed with 2, while the remaining
		// entries pair 3, 11, 15 and 16 with themselves or, in one case, 16 with 17.
		AutoSpotGenerator auto = new AutoSpotGenerator(30,2);
		auto.setOptimizing(true);
		auto.setMultiplier(126);
		LevelGenerator2.registerModifier("safe_autospots", auto);
		auto.addEntry(2,2,45);
		auto.addEntry(2,0,2);
		auto.addEntry(2,1,1);
		auto.addEntry(2,4,1);
		auto.addEntry(3,3,30);
		auto.addEntry(11,11,30);
		auto.addEntry(15,15,30);
		auto.addEntry(16,16,45);
		auto.addEntry(16,17,30);
			
		// In every addLayer call in this method, the last array holds the second argument times
		// the third IDs, for example 5 and 4 give twenty. The fourth array has either one entry,
		// (second+1)*(third+1) entries such as four for 1 and 1 or six for 1 and 2, or is null in
		// the treetops blueprint.
		Blueprint decorator = new Blueprint(level,5,true,"general_cheap",0.4f);
		decorator.setMultiplier(27);
		LevelGenerator2.registerModifier("cavedecorator", decorator);
		// Every layer of this blueprint uses only the integers 5, 6 and 10 in its fourth array:
		// the {6} layers come first, then the {10} ones, with a few mixing 5 and 10.
		decorator.addLayer(80,1,1,new int[] {6},new int[] {1218});
		decorator.addLayer(80,1,1,new int[] {6},new int[] {1219});
		decorator.addLayer(10,1,1,new int[] {6},new int[] {1997});
		decorator.addLayer(10,1,1,new int[] {6},new int[] {1998});	
		decorator.addLayer(2,1,1,new int[] {6},new int[] {2134});
		decorator.addLayer(20,1,3,new int[] {6},new int[] {1200,1264,1328});
		decorator.addLayer(20,1,1,new int[] {6},new int[] {2009});
		decorator.addLayer(30,1,1,new int[] {6},new int[] {2070});
		decorator.addLayer(30,1,1,new int[] {6},new int[] {2073});
		decorator.addLayer(20,2,1,new int[] {6},new int[] {2007,2008});//mushroom patches
		decorator.addLayer(20,2,1,new int[] {6},new int[] {2071,2072});//mushroom patches
		// Here 3 and 2 give six IDs laid out as two runs of three consecutive IDs, the second run
		// 64 above the first (1072 and 1136).
		decorator.addLayer(10,3,2,new int[] {6},new int[] {1072,1073,1074,1136,1137,1138});//big stones
		decorator.addLayer(10,3,2,new int[] {6},new int[] {1072,1073,1074,1136,1137,1138});//big stones
		decorator.addLayer(10,2,3,new int[] {6},new int[] {1201,1202,1265,1266,1329,1330});//big stones
		decorator.addLayer(1,3,2,new int[] {6},new int[] {2038,2039,2040,2102,2103,2104});//lever
		decorator.addLayer(1,3,2,new int[] {6},new int[] {2041,2042,2043,2105,2106,2107});//lever

		decorator.addLayer(2,3,3,new int[] {6},new int[] {1494,1495,1496,1558,1559,1560,1622,1623,1624});//boulders	
		decorator.addLayer(2,2,3,new int[] {6},new int[] {1306,1307,1370,1371,1434,1435});//boulders
		decorator.addLayer(2,2,2,new int[] {6},new int[] {1492,1493,1556,1557});//boulders
		// Twenty IDs in four runs of five consecutive values, each run starting 64 above the one
		// before: 951, 1015, 1079, 1143.
		decorator.addLayer(10,5,4,new int[] {6},new int[] {951,952,953,954,955,1015,1016,1017,1018,1019,1079,1080,1081,1082,1083,1143,1144,1145,1146,1147});//boulders	
		decorator.addLayer(10,5,4,new int[] {6},new int[] {1207,1208,1209,1210,1211,1271,1272,1273,1274,1275,1335,1336,1337,1338,1339,1399,1400,1401,1402,1403});//boulders	
		decorator.addLayer(8,3,2,new int[] {6},new int[] {1372,1373,1374,1436,1437,1438});//cliffs
		
		// From here the layers switch from {6} to {10}.
		decorator.addLayer(80,1,1,new int[] {10},new int[] {1345});
		decorator.addLayer(80,1,1,new int[] {10},new int[] {1346});
		decorator.addLayer(80,1,1,new int[] {10},new int[] {1408});
		decorator.addLayer(80,1,1,new int[] {10},new int[] {1409});
		decorator.addLayer(30,2,2,new int[] {10},new int[] {1348,1349,1412,1413});
		decorator.addLayer(10,3,3,new int[] {10},new int[] {1489,1490,1491,1553,1554,1555,1617,1618,1619});//boulders	
		decorator.addLayer(20,2,2,new int[] {10},new int[] {1489,1491,1617,1619});//boulders
		decorator.addLayer(80,1,1,new int[] {10},new int[] {1409});
		decorator.addLayer(30,2,2,new int[] {10},new int[] {1348,1349,1412,1413});
		// A 1 by 2 layer takes a six-entry fourth array, matching (1+1)*(2+1).
		decorator.addLayer(30,1,2,new int[] {5,5,10,10,10,10},new int[] {1433,1497});
		decorator.addLayer(40,1,2,new int[] {5,5,10,10,10,10},new int[] {1561,1625});
		decorator.addLayer(50,1,1,new int[] {10},new int[] {1432});
		decorator.addLayer(50,1,1,new int[] {10},new int[] {1621});
		decorator.addLayer(10,3,2,new int[] {10},new int[] {1344,1431,1344,1344,1344,1344});//boulders	
		decorator.addLayer(60,1,1,new int[] {10},new int[] {1360});
		decorator.addLayer(60,1,1,new int[] {10},new int[] {1361});
		decorator.addLayer(60,1,1,new int[] {10},new int[] {1424});
		decorator.addLayer(60,1,1,new int[] {10},new int[] {1425});
		decorator.addLayer(60,1,1,new int[] {10},new int[] {1426});
		decorator.addLayer(60,1,1,new int[] {10},new int[] {1427});
		decorator.addLayer(10,3,2,new int[] {10},new int[] {1344,1428,1344,1344,1344,1344});//boulders	
	
		// A 1 by 1 layer with a four-entry array, (1+1)*(1+1), mixing 5 and 10.
		decorator.addLayer(40,1,1,new int[] {5,5,10,10},new int[] {1620});
		
		decorator.addLayer(2,1,1,new int[] {6},new int[] {1309});//pillars
		decorator.addLayer(2,1,1,new int[] {10},new int[] {1297});//pillars
		
		decorator.addLayer(1,2,2,new int[] {10},new int[] {2412,2413,2476,2477});//stone furnace
		decorator.addLayer(1,1,1,new int[] {10},new int[] {2414});//stone forge
		decorator.addLayer(1,1,1,new int[] {10},new int[] {2478});//stone forge
		decorator.addLayer(1,1,2,new int[] {10},new int[] {2415,2479});//stone anvil
		decorator.addLayer(2,1,1,new int[] {6},new int[] {1295});//bone age relic
		decorator.addLayer(1,1,1,new int[] {6},new int[] {2411});//torch
		
		decorator.addLayer(2,1,1,new int[] {6},new int[] {1501});//button up
		decorator.addLayer(2,1,1,new int[] {6},new int[] {1502});//button down
		decorator.addLayer(2,1,1,new int[] {10},new int[] {1564});//button down
		decorator.addLayer(2,1,1,new int[] {10},new int[] {1628});//button down
		
		// The dirtDecorator alias keeps this blueprint reachable after decorator is reassigned, so
		// the nature and desert blueprints can merge from it. Every layer it gets uses {1}.
		decorator = new Blueprint(level,20,true,"general_cheap",0.4f);
		Blueprint dirtDecorator = decorator;
		decorator.setMultiplier(147);
		LevelGenerator2.registerModifier("dirtdecorator", decorator);
		
		// The weights here reuse the 8, 6 and 12 pattern that the nature blueprint repeats for {2}
		// at 432 to 564.
		decorator.addLayer(8,1,1,new int[] {1},new int[] {624});
		decorator.addLayer(8,1,1,new int[] {1},new int[] {625});
		decorator.addLayer(8,1,1,new int[] {1},new int[] {688});
		decorator.addLayer(8,1,1,new int[] {1},new int[] {689});
		decorator.addLayer(6,1,1,new int[] {1},new int[] {628});
		decorator.addLayer(6,1,1,new int[] {1},new int[] {692});
		decorator.addLayer(8,2,1,new int[] {1},new int[] {626,627});
		decorator.addLayer(8,2,1,new int[] {1},new int[] {690,691});
		decorator.addLayer(12,1,1,new int[] {1},new int[] {752});
		decorator.addLayer(12,1,1,new int[] {1},new int[] {753});
		decorator.addLayer(12,1,1,new int[] {1},new int[] {754});
		decorator.addLayer(12,1,1,new int[] {1},new int[] {755});
		decorator.addLayer(12,1,1,new int[] {1},new int[] {756});
		decorator.addLayer(1,1,1,new int[] {1},new int[] {1717});
		decorator.addLayer(1,1,1,new int[] {1},new int[] {1653});
		decorator.addLayer(1,1,1,new int[] {1},new int[] {1654});
		decorator.addLayer(1,1,1,new int[] {1},new int[] {1973});
		
		// The natureDecorator alias is needed because layers are added to this blueprint again in
		// the middle of the savanna block.
		decorator = new Blueprint(level,2,true,"general_cheap",0.4f);
		Blueprint natureDecorator = decorator;
		decorator.setMultiplier(147);
		LevelGenerator2.registerModifier("naturedecorator", decorator);
		// mergeFrom runs after the last addLayer call on dirtDecorator, and no layer is added to
		// dirtDecorator afterwards.
		decorator.mergeFrom(dirtDecorator);
		
		// Layers here mix {2} and {1}; the {1} ones sit on top of those merged from the dirt
		// blueprint.
		decorator.addLayer(7,1,1,new int[] {2},new int[] {7});
		decorator.addLayer(7,1,1,new int[] {2},new int[] {71});
		decorator.addLayer(5,1,1,new int[] {2},new int[] {54});
		decorator.addLayer(5,1,1,new int[] {2},new int[] {55});
		decorator.addLayer(5,1,1,new int[] {2},new int[] {437});
		decorator.addLayer(5,1,1,new int[] {2},new int[] {501});
		decorator.addLayer(5,1,1,new int[] {2},new int[] {565});
		decorator.addLayer(5,1,1,new int[] {1},new int[] {184});
		decorator.addLayer(5,1,1,new int[] {1},new int[] {185});
		decorator.addLayer(5,1,1,new int[] {1},new int[] {629});
		decorator.addLayer(5,1,1,new int[] {1},new int[] {693});
		decorator.addLayer(5,1,1,new int[] {1},new int[] {757});
		// This layer and the big flower layers below carry several IDs each, so their second and
		// third arguments multiply to the array length, for example 3 and 2 give six.
		decorator.addLayer(2,2,1,new int[] {2},new int[] {118,119});
		decorator.addLayer(1,3,2,new int[] {2},new int[] {1392,1393,1394,1456,1457,1458});//big flower
		decorator.addLayer(1,2,2,new int[] {2},new int[] {1395,1396,1459,1460});//big flower
		decorator.addLayer(1,2,2,new int[] {2},new int[] {1397,1398,1461,1462});//big flower
		decorator.addLayer(1,2,2,new int[] {2},new int[] {1520,1521,1584,1585});//big flower
		decorator.addLayer(1,2,2,new int[] {2},new int[] {1520,1521,1584,1585});//big flower
		decorator.addLayer(1,2,2,new int[] {2},new int[] {1522,1523,1586,1587});//big flower
		decorator.addLayer(2,1,1,new int[] {2},new int[] {1524});
		decorator.addLayer(2,1,1,new int[] {2},new int[] {1525});
		decorator.addLayer(2,1,1,new int[] {2},new int[] {1588});
		decorator.addLayer(2,1,1,new int[] {2},new int[] {1589});
		decorator.addLayer(2,2,2,new int[] {2},new int[] {56,57,120,121});//twyssi seed
		decorator.addLayer(2,2,2,new int[] {2},new int[] {58,59,122,123});//brown mushrooms
		decorator.addLayer(8,1,1,new int[] {2},new int[] {432});
		decorator.addLayer(8,1,1,new int[] {2},new int[] {433});
		decorator.addLayer(8,1,1,new int[] {2},new int[] {496});
		decorator.addLayer(8,1,1,new int[] {2},new int[] {497});
		decorator.addLayer(6,1,1,new int[] {2},new int[] {436});
		decorator.addLayer(6,1,1,new int[] {2},new int[] {500});
		decorator.addLayer(8,2,1,new int[] {2},new int[] {434,435});
		decorator.addLayer(8,2,1,new int[] {2},new int[] {498,499});
		decorator.addLayer(12,1,1,new int[] {2},new int[] {560});
		decorator.addLayer(12,1,1,new int[] {2},new int[] {561});
		decorator.addLayer(12,1,1,new int[] {2},new int[] {562});
		decorator.addLayer(12,1,1,new int[] {2},new int[] {563});
		decorator.addLayer(12,1,1,new int[] {2},new int[] {564});
		decorator.addLayer(2,2,1,new int[] {1},new int[] {182,183});
		decorator.addLayer(1,3,2,new int[] {1},new int[] {1648,1649,1650,1712,1713,1714});
		decorator.addLayer(1,2,2,new int[] {1},new int[] {1651,1652,1715,1716});
		decorator.addLayer(1,2,2,new int[] {1},new int[] {1776,1777,1840,1841});
		decorator.addLayer(2,1,1,new int[] {1},new int[] {1778});
		decorator.addLayer(2,1,1,new int[] {1},new int[] {1779});
		decorator.addLayer(2,1,1,new int[] {1},new int[] {1842});
		decorator.addLayer(2,1,1,new int[] {1},new int[] {1843});
		
		// The only blueprint that calls all four helpers. They run after its inline layers and
		// before the few added just below.
		addSingleSlotDecorations(decorator);
		addLayerZeroDecorations(decorator);
		addLayerTwoDecorations(decorator);
		addLayerOneDecorations(decorator);
		
		decorator.addLayer(1,1,1,new int[] {2},new int[] {1463});
		decorator.addLayer(1,1,1,new int[] {2},new int[] {186});
		decorator.addLayer(1,1,1,new int[] {2},new int[] {187});
		decorator.addLayer(1,1,1,new int[] {2},new int[] {1979});
		decorator.addLayer(6,1,1,new int[] {2},new int[] {16});
		decorator.addLayer(6,1,1,new int[] {2},new int[] {80});
		
		// Not kept in a variable, since nothing touches this blueprint after its block. It merges
		// the dirt layers before adding its own, all of which use {1}.
		decorator = new Blueprint(level,15,true,"general_cheap",0.4f);
		decorator.setMultiplier(147);
		LevelGenerator2.registerModifier("desertdecorator", decorator);
		decorator.mergeFrom(dirtDecorator);
		
		// 600 is the largest first argument passed to addLayer anywhere in this method.
		decorator.addLayer(600,3,1,new int[] {1},new int[] {144,145,146});//horse skeleton
		decorator.addLayer(600,1,1,new int[] {1},new int[] {147});//skull
		decorator.addLayer(600,1,1,new int[] {1},new int[] {148});//skull
		decorator.addLayer(600,2,1,new int[] {1},new int[] {208,209});
		decorator.addLayer(600,3,1,new int[] {1},new int[] {210,211,212});//mr whiskers skeleton
		decorator.addLayer(600,2,1,new int[] {1},new int[] {272,273});
		decorator.addLayer(30,1,1,new int[] {1},new int[] {2293});//bone
		decorator.addLayer(30,1,1,new int[] {1},new int[] {2294});//bone
		decorator.addLayer(30,1,1,new int[] {1},new int[] {2295});//bone
		decorator.addLayer(30,1,1,new int[] {1},new int[] {2296});//bone
		decorator.addLayer(15,1,1,new int[] {1},new int[] {2297});//skull
		decorator.addLayer(15,1,1,new int[] {1},new int[] {2298});//skull
		decorator.addLayer(10,3,2,new int[] {1},new int[] {2160,2161,2162,2224,2225,2226});//dragon skeleton
		decorator.addLayer(10,2,3,new int[] {1},new int[] {2163,2164,2227,2228,2291,2292});
		decorator.addLayer(5,3,2,new int[] {1},new int[] {2165,2166,2167,2229,2230,2231});
		decorator.addLayer(5,3,2,new int[] {1},new int[] {2168,2169,2170,2232,2233,2234});
		decorator.addLayer(30,1,1,new int[] {1},new int[] {2288});//bone
		decorator.addLayer(30,1,1,new int[] {1},new int[] {2289});//bone
		decorator.addLayer(30,1,1,new int[] {1},new int[] {2290});//bone
		decorator.addLayer(1,3,3,new int[] {1},new int[] {2352,2353,2354,2416,2417,2418,2480,2481,2482});//skeleton minecart
		decorator.addLayer(1,2,3,new int[] {1},new int[] {2355,2356,2419,2420,2483,2484});//skeleton minecart
		decorator.addLayer(1,2,2,new int[] {1},new int[] {2357,2358,2421,2422});//skeleton minecart
		decorator.addLayer(3,1,2,new int[] {1},new int[] {2359,2423});//skeleton minecart
		decorator.addLayer(3,1,1,new int[] {1},new int[] {2485});//skeleton minecart
		
		// The desert blueprint takes only the single-slot and layer-one helper sets.
		addSingleSlotDecorations(decorator);
		addLayerOneDecorations(decorator);
		
		// The only blueprint whose layers pass null as the fourth argument, and the only one whose
		// ID arrays contain -1.
		decorator = new Blueprint(level,1,true,"general_cheap",0.4f);
		decorator.setMultiplier(147);
		LevelGenerator2.registerModifier("treetopsdecorator", decorator);
		decorator.addLayer(1,2,3,null,new int[] {3020,3021,3084,3085,3148,3149});//dragon tree
		// 3 and 3 give nine entries, four of them -1, so the array length still equals the
		// product.
		decorator.addLayer(1,3,3,null,new int[] {2957,2958,2959,-1,3022,-1,-1,3086,-1});//tree nw
		// 3 and 4 give twelve entries; this and the next layer differ only in the fourth entry,
		// 3016 versus 2952.
		decorator.addLayer(1,3,4,null,new int[] {-1,2953,-1,3016,3017,3018,-1,3081,-1,-1,3145,-1});//tree n
		decorator.addLayer(1,3,4,null,new int[] {-1,2953,-1,2952,3017,3018,-1,3081,-1,-1,3145,-1});//tree n
		decorator.addLayer(1,3,2,null,new int[] {2954,2955,2956,-1,3019,-1});//tree ne
		
		decorator.addLayer(1,2,2,null,new int[] {3082,3083,3146,3147});//tree ne
		decorator.addLayer(1,2,2,null,new int[] {3144,3153,3090,-1});//tree ne
		decorator.addLayer(1,2,3,null,new int[] {2960,2961,3084,2965,3155,3156});//tree ne
		decorator.addLayer(1,3,2,null,new int[] {2966,3030,3094,-1,3154,-1});//tree ne
		decorator.addLayer(1,2,2,null,new int[] {3030,3158,3154,2369});//tree ne
		decorator.addLayer(1,3,2,null,new int[] {3023,3024,3025,-1,3088,-1});//tree n
		decorator.addLayer(1,3,3,null,new int[] {2952,2963,3025,-1,3081,-1,-1,3154,-1});//tree n
		decorator.addLayer(1,3,3,null,new int[] {3023,3024,2961,-1,3091,-1,-1,3087,-1});//tree n
		decorator.addLayer(1,3,3,null,new int[] {3023,3024,3025,-1,3091,-1,-1,3087,-1});//tree n
		
		decorator.addLayer(1,2,2,null,new int[] {3020,3083,3093,3147});//tree ne
		decorator.addLayer(1,2,3,null,new int[] {2952,2961,3084,3085,3155,3028});//tree n
		decorator.addLayer(1,3,2,null,new int[] {2952,2963,2961,-1,3145,-1});//tree n
		decorator.addLayer(1,3,3,null,new int[] {3023,3024,3025,-1,3088,3089,-1,-1,3145});//tree n
		decorator.addLayer(1,3,3,null,new int[] {3023,3024,3025,-1,3088,3089,-1,-1,3150});//tree n
		
		// Inline layers all use {2}, except the two 2 by 2 layers below, which use a nine-entry
		// array.
		decorator = new Blueprint(level,5,true,"general_cheap",0.4f);
		decorator.setMultiplier(147);
		LevelGenerator2.registerModifier("jungledecorator", decorator);
		
		decorator.addLayer(20,1,1,new int[] {2},new int[] {14});
		decorator.addLayer(20,1,1,new int[] {2},new int[] {15});
		decorator.addLayer(20,1,1,new int[] {2},new int[] {78});
		decorator.addLayer(20,1,1,new int[] {2},new int[] {79});
		decorator.addLayer(40,1,1,new int[] {2},new int[] {560});
		decorator.addLayer(40,1,1,new int[] {2},new int[] {561});
		decorator.addLayer(40,1,1,new int[] {2},new int[] {562});
		decorator.addLayer(40,1,1,new int[] {2},new int[] {563});
		decorator.addLayer(40,1,1,new int[] {2},new int[] {564});
		decorator.addLayer(5,1,1,new int[] {2},new int[] {54});
		decorator.addLayer(5,1,1,new int[] {2},new int[] {55});
		decorator.addLayer(1,1,1,new int[] {2},new int[] {186});
		decorator.addLayer(1,1,1,new int[] {2},new int[] {187});
		decorator.addLayer(1,1,1,new int[] {2},new int[] {1463});
		
		// A 2 by 2 layer takes a nine-entry fourth array, (2+1)*(2+1), here with -1 at the centre
		// index 4; the last roots layer uses the same shape.
		decorator.addLayer(15,2,2,new int[] {2,2,2,2,-1,2,2,2,2},new int[] {2967,2968,3031,3032});
		decorator.addLayer(15,2,2,new int[] {2,2,2,2,-1,2,2,2,2},new int[] {3095,3096,3159,3160});
		
		// The jungle blueprint takes the single-slot, layer-zero and layer-two helper sets, but
		// not layer one.
		addSingleSlotDecorations(decorator);
		addLayerZeroDecorations(decorator);
		addLayerTwoDecorations(decorator);
		
		// Every layer added to this blueprint uses {16}.
		decorator = new Blueprint(level,8,true,"general_cheap",0.4f);
		decorator.setMultiplier(147);
		LevelGenerator2.registerModifier("savannadecorator", decorator);
		
		decorator.addLayer(30,2,2,new int[] {16},new int[] {2688,2689,2752,2753});//old tree
		decorator.addLayer(90,2,1,new int[] {16},new int[] {2690,2691});//old tree
		decorator.addLayer(90,2,1,new int[] {16},new int[] {2754,2755});//old tree
		decorator.addLayer(180,1,1,new int[] {16},new int[] {2692});//fence post
		decorator.addLayer(180,1,1,new int[] {16},new int[] {2756});//fence post
		decorator.addLayer(6,2,1,new int[] {16},new int[] {2730,2731});
		decorator.addLayer(6,2,1,new int[] {16},new int[] {2794,2795});
		decorator.addLayer(12,1,1,new int[] {16},new int[] {2732});//mushroom
		decorator.addLayer(12,1,1,new int[] {16},new int[] {2796});//mushroom
		decorator.addLayer(12,1,1,new int[] {16},new int[] {2733});//mushroom
		decorator.addLayer(12,1,1,new int[] {16},new int[] {2797});//mushroom
		//savanna is 1, old is 2, fens are 3
		decorator.addLayer(12,1,1,new int[] {16},new int[] {2928});//old stump
		decorator.addLayer(12,1,1,new int[] {16},new int[] {2929});//old stump
		decorator.addLayer(12,1,1,new int[] {16},new int[] {2931});//old stump
		decorator.addLayer(6,2,1,new int[] {16},new int[] {3054,3055});//old bush
		decorator.addLayer(12,1,1,new int[] {16},new int[] {2992});//old log
		decorator.addLayer(12,1,1,new int[] {16},new int[] {3056});//old log	
		decorator.addLayer(12,1,1,new int[] {16},new int[] {2994});//old log	
		decorator.addLayer(12,1,1,new int[] {16},new int[] {2995});//old log	
		decorator.addLayer(12,1,1,new int[] {16},new int[] {3058});//old log
		decorator.addLayer(12,1,1,new int[] {16},new int[] {3059});//old log	
		decorator.addLayer(2,1,1,new int[] {16},new int[] {2930});//old cocti
		decorator.addLayer(1,1,1,new int[] {16},new int[] {2989});//baobab tree cocti
		decorator.addLayer(1,1,2,new int[] {16},new int[] {2859,2923});//jungle tree
		// This layer and the ones at 429, 434 and 435 go to natureDecorator, not the savanna
		// blueprint. They still use {16}, and the nature blueprint has already been registered and
		// merged by now.
		natureDecorator.addLayer(1,2,2,new int[] {16},new int[] {2862,2863,2926,2927});//palm tree
		natureDecorator.addLayer(1,2,2,new int[] {16},new int[] {2860,2861,2924,2925});
		decorator.addLayer(3,1,1,new int[] {16},new int[] {2734});
		decorator.addLayer(3,1,1,new int[] {16},new int[] {2735});
		decorator.addLayer(3,1,1,new int[] {16},new int[] {2798});
		decorator.addLayer(3,1,1,new int[] {16},new int[] {2799});
		natureDecorator.addLayer(1,2,3,new int[] {16},new int[] {2736,2737,2800,2801,2864,2865});//newtree
		natureDecorator.addLayer(2,3,2,new int[] {16},new int[] {2986,2987,2988,3050,3051,3051});//newwoodtree
		decorator.addLayer(2,1,2,new int[] {16},new int[] {2993,3057});
		decorator.addLayer(1,1,1,new int[] {16},new int[] {2990});//bush
		decorator.addLayer(1,1,1,new int[] {16},new int[] {2991});//bush
		decorator.addLayer(1,1,1,new int[] {16},new int[] {3053});//bush
		
		// The savanna blueprint takes only the single-slot and layer-zero helper sets.
		addSingleSlotDecorations(decorator);
		addLayerZeroDecorations(decorator);
		
		// The arguments 2, 6, 1 and 16 are the same integers used in the addLayer arrays and spot
		// entries above. All four paths share multiplier 74.
		WaveSolver path = new WigglyPathGenerator(2);
		path.setMultiplier(74);
		LevelGenerator2.registerModifier("grasspaths", path);
		path = new WigglyPathGenerator(6);
		path.setMultiplier(74);
		LevelGenerator2.registerModifier("cavepaths", path);
		path = new WigglyPathGenerator(1);
		path.setMultiplier(74);
		LevelGenerator2.registerModifier("dirtpaths", path);
		path = new WigglyPathGenerator(16);
		path.setMultiplier(74);
		LevelGenerator2.registerModifier("savannapaths", path);
			
		// In each ClearingGenerator call, the two short values rise from the first to the second:
		// 1 to 10, 2 to 5, 4 to 8, 2 to 5 and 1 to 8. The short casts are needed for the same
		// reason as in PatchPlacer.
		WaveSolver clearing = new ClearingGenerator(new int[] {2},1,(short)1,(short)10);
		clearing.setMultiplier(5);
		LevelGenerator2.registerModifier("dirtclearings", clearing);
		clearing = new ClearingGenerator(new int[] {2},0,(short)2,(short)5);
		clearing.setMultiplier(5);
		LevelGenerator2.registerModifier("waterclearings", clearing);
		clearing = new ClearingGenerator(new int[] {16},0,(short)4,(short)8);
		clearing.setMultiplier(5);
		LevelGenerator2.registerModifier("savannawaterclearings", clearing);
		clearing = new ClearingGenerator(new int[] {6},12,(short)2,(short)5);
		clearing.setMultiplier(5);
		LevelGenerator2.registerModifier("lavapools", clearing);
		clearing = new ClearingGenerator(new int[] {6},13,(short)1,(short)8);
		clearing.setMultiplier(5);
		LevelGenerator2.registerModifier("cavepools", clearing);
			
		// The only blueprint built with "crystals" and 0.6f; most others use "general_cheap" and
		// 0.4f.
		decorator = new Blueprint(level,1,true,"crystals",0.6f);
		decorator.setMultiplier(27);
		LevelGenerator2.registerModifier("crystaldecorator", decorator);
		decorator.addLayer(10,1,1,new int[] {6},new int[] {1550});
		decorator.addLayer(10,1,1,new int[] {6},new int[] {1551});
		decorator.addLayer(10,1,1,new int[] {6},new int[] {1614});
		decorator.addLayer(10,1,1,new int[] {6},new int[] {1615});	
		// The four-entry arrays are all arrangements of 5 and 6: the first six layers have two of
		// each, and the four from 1183 to 1311 have three 6s and one 5, each with the 5 in a
		// different position.
		decorator.addLayer(200,1,1,new int[] {5,5,6,6},new int[] {1485});
		decorator.addLayer(200,1,1,new int[] {5,5,6,6},new int[] {1486});
		decorator.addLayer(200,1,1,new int[] {6,6,5,5},new int[] {1487});
		decorator.addLayer(200,1,1,new int[] {6,6,5,5},new int[] {1488});
		decorator.addLayer(200,1,1,new int[] {6,5,6,5},new int[] {1552});
		decorator.addLayer(200,1,1,new int[] {5,6,5,6},new int[] {1616});
		decorator.addLayer(200,1,1,new int[] {6,5,6,6},new int[] {1183});
		decorator.addLayer(200,1,1,new int[] {5,6,6,6},new int[] {1247});
		decorator.addLayer(200,1,1,new int[] {6,6,6,5},new int[] {1310});
		decorator.addLayer(200,1,1,new int[] {6,6,5,6},new int[] {1311});
		decorator.addLayer(1,2,2,new int[] {6},new int[] {1548,1549,1612,1613});//big crystal
		
		// Every layer of this blueprint uses {6}, and it shares multiplier 27 with the other cave
		// blueprints and the ridges router.
		decorator = new Blueprint(level,20,true,"general_cheap",0.4f);
		decorator.setMultiplier(27);
		LevelGenerator2.registerModifier("goblincavedecorator", decorator);
		decorator.addLayer(10,1,1,new int[] {6},new int[] {1605});//rocks
		decorator.addLayer(5,1,1,new int[] {6},new int[] {1606});//rocks
		decorator.addLayer(15,1,1,new int[] {6},new int[] {1607});//rocks
		decorator.addLayer(10,2,2,new int[] {6},new int[] {2002,2003,2066,2067});//giant toadstool

		decorator.addLayer(20,2,1,new int[] {6},new int[] {2135,2136});
		decorator.addLayer(30,1,1,new int[] {6},new int[] {2137});
		
		decorator.addLayer(1,1,1,new int[] {6},new int[] {1609});
		decorator.addLayer(1,1,1,new int[] {6},new int[] {1608});
		decorator.addLayer(1,1,1,new int[] {6},new int[] {1999});
		
		decorator.addLayer(5,1,1,new int[] {6},new int[] {2006});//rocks
		decorator.addLayer(5,1,1,new int[] {6},new int[] {2139});//rocks
		decorator.addLayer(10,1,1,new int[] {6},new int[] {2011});//roots
		decorator.addLayer(10,1,1,new int[] {6},new int[] {2075});//roots
		decorator.addLayer(5,1,2,new int[] {6},new int[] {2010,2074});//roots
			
		// 30 is the second Blueprint constructor argument, also used by the bluecap blueprint; the
		// others use 1, 2, 5, 8, 15 or 20.
		decorator = new Blueprint(level,30,true,"general_cheap",0.4f);
		decorator.setMultiplier(27);
		LevelGenerator2.registerModifier("caveplants", decorator);
		decorator.addLayer(1,2,1,new int[] {6},new int[] {2000,2001});
		decorator.addLayer(4,1,1,new int[] {6},new int[] {2130});	
		decorator.addLayer(4,1,1,new int[] {6},new int[] {2131});
		decorator.addLayer(2,1,1,new int[] {6},new int[] {2132});
		decorator.addLayer(2,1,1,new int[] {6},new int[] {2133});
		
		// Like roots_decorator, this blueprint uses its own key as its name argument and 0.5f.
		decorator = new Blueprint(level,30,true,"bluecap_mushrooms",0.5f);
		decorator.setMultiplier(27);
		LevelGenerator2.registerModifier("bluecap_mushroom_decorator", decorator);
		decorator.addLayer(1,1,1,new int[] {6},new int[] {2012});
		decorator.addLayer(1,1,1,new int[] {6},new int[] {2076});
		
		decorator = new Blueprint(level,1,true,"roots_decorator",0.5f);
		decorator.setMultiplier(27);
		LevelGenerator2.registerModifier("roots_decorator", decorator);
		// Each of the first four six-entry arrays puts its two 5s in different positions. Layers
		// 535 to 538 repeat the same four placements with 10 in place of 6.
		decorator.addLayer(1,2,1,new int[] {6,6,5,6,6,5},new int[] {1660,1661});//roots
		decorator.addLayer(1,2,1,new int[] {5,6,6,5,6,6},new int[] {1724,1725});//roots
		decorator.addLayer(1,1,2,new int[] {6,6,6,6,5,5},new int[] {1662,1726});//roots
		decorator.addLayer(1,1,2,new int[] {5,5,6,6,6,6},new int[] {1663,1727});//roots
		decorator.addLayer(1,2,1,new int[] {10,10,5,10,10,5},new int[] {2283,2284});//roots
		decorator.addLayer(1,2,1,new int[] {5,10,10,5,10,10},new int[] {2347,2348});//roots
		decorator.addLayer(1,1,2,new int[] {10,10,10,10,5,5},new int[] {2285,2349});//roots
		decorator.addLayer(1,1,2,new int[] {5,5,10,10,10,10},new int[] {2286,2350});//roots
		// The IDs are the same four used by the stone furnace layer in cavedecorator, but here
		// they are paired with a nine-entry {10} array that has -1 at the centre.
		decorator.addLayer(1,2,2,new int[] {10,10,10,10,-1,10,10,10,10},new int[] {2412,2413,2476,2477});//roots
		
		// The BeltRouter is given the level and a multiplier and needs no further setup here.
		BeltRouter router = new BeltRouter(level);
		router.setMultiplier(27);
		LevelGenerator2.registerModifier("ridges", router);
		
		// The room variable is reused; both house modifiers get multiplier 1, and PatternPlacer
		// takes the same "general_cheap" and 0.4f as most Blueprints.
		WaveSolver room = new RoomGenerator(level);
		room.setMultiplier(1);
		LevelGenerator2.registerModifier("housefloorplan", room);
		room = new PatternPlacer(level, "general_cheap", 0.4f);
		room.setMultiplier(1);
		LevelGenerator2.registerModifier("housedecorator", room);
	}
	
}
