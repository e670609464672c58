/*
 * Runs game rules on small text maps built through TestWorld: a wolf closing in and then
 * attacking, loot dropped where a killed golem stood, route finding around and against walls, and
 * buffs that expire after their turns. Each test builds its own world through world(), and tests
 * that advance time drive a TurnManager by ending the player's turn and ticking until the state
 * returns to WAITING_FOR_PLAYER.
 */
package world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import abilities.Buff;
import app.core.Direction;
import app.game.SaveSlot;
import com.badlogic.gdx.utils.Array;
import game.world.LootTables;
import geom.Point;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Walking, hunting, loot, routes and timed buffs on small maps drawn as text: '#' is a wall
 * (tile 2 of world/turn_tiles), '.' floor.
 */
@ExtendWith(TestWorld.Headless.class)
class WorldRulesTest {
    /**
     * Set by world() at the start of each test; JUnit creates a new instance for each test method,
     * so nothing carries over between tests.
     */
    private Level2 level;
    private Creature player;
    private SaveSlot slot;
    private TestWorld world;

    /** Builds the world from the rows (row i is y = i) with the player at (1, 1). */
    private void world(String... rows) {
        world = new TestWorld(rows);
        level = world.level;
        player = world.player;
        slot = world.slot;
    }

    /** Ends the player's turn and lets the round run until the player may act again. */
    private void nextTurn(TurnManager turns) {
        turns.endPlayerTurn(null);
        // Each tick advances one second of action playback until the round has finished.
        while (turns.getState() != TurnManager.TurnState.WAITING_FOR_PLAYER) {
            turns.tick(1f, false, null);
        }
    }

    @Test
    void thePlayerStepsAndTheWolfClosesInOnItsTurn() {
        world(
                "########",
                "#......#",
                "########");
        // The wolf starts at (6, 1), five tiles from the player at (1, 1).
        Creature wolf = world.add(TestWorld.gameSpecies("creatures/wolf/wolf.json"), 6, 1);
        TurnManager turns = world.turns();

        player.moveInDirection(Direction.EAST, level, turns, true, true);
        assertEquals(new Point(2, 1), player.getPosition());
        assertSame(player, level.getCreatureAt(2, 1));
        assertNull(level.getCreatureAt(1, 1));

        turns.endPlayerTurn(null);
        // The wolf's step has already been applied while its action still plays.
        assertEquals(TurnManager.TurnState.PLAYING_ACTIONS, turns.getState());
        assertEquals(new Point(5, 1), wolf.getPosition(), "the wolf steps toward the player");
        assertSame(wolf, level.getCreatureAt(5, 1));
        assertNull(level.getCreatureAt(6, 1));

        turns.tick(1f, false, null);
        assertEquals(TurnManager.TurnState.WAITING_FOR_PLAYER, turns.getState());
        // Two more rounds take the wolf from 5 to 3, next to the player at 2.
        nextTurn(turns);
        nextTurn(turns);
        assertEquals(new Point(3, 1), wolf.getPosition());
        assertEquals(30, player.getHealth());
        nextTurn(turns);
        assertEquals(new Point(3, 1), wolf.getPosition(), "next to the player the wolf attacks instead");
        // the player's dodge of 1 lets every blow land
        assertTrue(player.getHealth() < 30);
    }

    @Test
    void aKilledCreatureLeavesItsLootWhereItFell() {
        world(
                "#####",
                "#...#",
                "#####");
        // Drops are registered only once, even when other tests have already registered them.
        if (!LootTables.getInstance().hasList("crystals")) {
            app.content.LootTables.registerDrops();
        }
        // The golem always drops crystals.
        Creature golem = world.add(TestWorld.gameSpecies("creatures/crystal_golem/crystal_golem.json"), 2, 1);
        TurnManager turns = world.turns();

        int blows = 0;
        // meleeAttack returns true on the killing blow; until then the golem must still be alive,
        // and 50 blows are the limit.
        while (!player.meleeAttack(Direction.EAST, level, turns)) {
            assertTrue(++blows < 50, "the golem dies of the player's blows");
            assertTrue(golem.getHealth() > 0);
        }
        assertEquals(0, golem.getHealth());
        Array<ItemStack> loot = level.getAllItemsAt(new Point(2, 1));
        assertEquals(1, loot.size);
        assertEquals("items/crystals.json", loot.get(0).getType().getId());
    }

    @Test
    void aRouteLeadsAroundAWall() {
        world(
                "#######",
                "#..#..#",
                "#..#..#",
                "#.....#",
                "#######");
        RouteFinder finder = new RouteFinder(level);
        finder.setMap(level.getMap(), false);
        finder.configure(false, null, false, null, -1);
        Array<Point> path = new Array<>();
        Point firstStep = new Point();
        assertTrue(finder.findPath(path, firstStep, null, player, new Point(5, 1)));

        // The wall blocks x = 3 in rows 1 and 2, so the route passes through row 3, for example
        // (2, 2), (3, 3), (4, 2), (5, 1); the start is not part of the path.
        assertEquals(4, path.size, "the shortest way passes below the wall");
        assertEquals(path.first(), firstStep);
        assertEquals(new Point(5, 1), path.peek());
        Point from = player.getPosition();
        for (Point step : path) {
            assertEquals(1, from.distance(step));
            assertTrue(level.getMap().isWalkable(step, false), step + " is no wall");
            from = step;
        }
    }

    @Test
    void aWalledOffTargetHasNoRoute() {
        world(
                "#######",
                "#..#..#",
                "#######");
        RouteFinder finder = new RouteFinder(level);
        finder.setMap(level.getMap(), false);
        finder.configure(false, null, false, null, -1);
        // The wall column at x = 3 spans both floor rows, so (5, 1) cannot be reached.
        assertFalse(finder.findPath(new Array<>(), new Point(), null, player, new Point(5, 1)));
    }

    @Test
    void timedBuffsRunOutWithTheirTurns() {
        world(
                "#####",
                "#...#",
                "#####");
        Creature rat = world.add(TestWorld.species("{\"name\": \"Rat\", \"type\": \"animal\", \"graphics\": {}, \"base_hp\": 10}"), 3, 1);
        TurnManager turns = world.turns();
        Buff poison = Buff.create("poisoned");
        // Three turns of poison on a rat with 10 HP.
        poison.setRemaining(3);
        rat.addBuff(poison, slot);

        for (int turn = 1; turn <= 3; turn++) {
            assertSame(poison, rat.findBuff("poisoned", false));
            nextTurn(turns);
            // Each turn the poison takes 1 HP, leaving 9, 8 and then 7.
            assertEquals(10 - turn, rat.getHealth());
        }
        assertNull(rat.findBuff("poisoned", false), "the poison ran out after its three turns");
        nextTurn(turns);
        assertEquals(7, rat.getHealth());

        // A frozen player's turns pass by themselves until the ice melts.
        Buff frozen = Buff.create("frozen");
        player.addBuff(frozen, slot);
        // The number of rounds comes from the buff's own duration.
        int rounds = frozen.getRemaining();
        turns.endPlayerTurn(null);
        // With a duration of 3, for example, ticks 1 and 2 stay in PLAYING_ACTIONS and the third
        // returns control to the player.
        for (int round = 1; round < rounds; round++) {
            turns.tick(1f, false, null);
            assertEquals(TurnManager.TurnState.PLAYING_ACTIONS, turns.getState(), "frozen in round " + round);
        }
        turns.tick(1f, false, null);
        assertEquals(TurnManager.TurnState.WAITING_FOR_PLAYER, turns.getState());
        assertNull(player.findBuff("frozen", false));
    }
}
