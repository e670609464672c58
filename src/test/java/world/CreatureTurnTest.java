package world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.core.Direction;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * One fight on a 5x3 map walled in by tile 2: the player hits a passive rat, the turn passes to
 * the rat, which hits back, and the next hit kills it.
 */
@ExtendWith(TestWorld.Headless.class)
class CreatureTurnTest {
    @Test
    void meleeTurn() {
        TestWorld world = new TestWorld(TestWorld.ROOM);
        Level2 level = world.level;
        Creature player = world.player;
        Creature rat = world.add(TestWorld.species("{\"name\": \"Rat\", \"type\": \"animal\", \"graphics\": {}, \"mind\": \"passive\","
                + " \"base_hp\": 10, \"unarmed_melee_damage\": [4, 4], \"unarmed_melee_hit\": 10, \"dodge\": 1}"), 2, 1);

        TurnManager turns = world.turns();
        assertEquals(TurnManager.TurnState.WAITING_FOR_PLAYER, turns.getState());

        // With dodge 1 the defender's roll is always 0, so every blow lands.
        assertFalse(player.meleeAttack(Direction.EAST, level, turns));
        assertEquals(5, rat.getHealth());
        turns.endPlayerTurn(null);
        assertEquals(26, player.getHealth(), "the rat strikes back on its turn");

        turns.tick(1f, false, null);
        assertEquals(TurnManager.TurnState.WAITING_FOR_PLAYER, turns.getState());
        assertTrue(player.meleeAttack(Direction.EAST, level, turns));
        assertEquals(0, rat.getHealth());
        assertTrue(player.getExperience() > 0);
        assertNull(level.getCreatureAt(2, 1), "a dead creature leaves the grid");
        assertSame(rat, level.getCreaturesList().get(1));
        turns.endPlayerTurn(null);
        assertEquals(26, player.getHealth(), "a dead rat does not act");
    }
}
