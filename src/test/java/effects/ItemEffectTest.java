package effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import app.core.Direction;
import app.script.Controller;
import app.script.ResourceRegistry;
import com.badlogic.gdx.utils.JsonReader;
import game.world.Item;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import world.Creature;
import world.ItemStack;
import world.TestWorld;
import world.TurnManager;

/**
 * Item scripts as the registry binds them: a healing potion used through its stack heals, and a
 * poison dagger's hit poisons. The world is a 5x3 map with the player next to a passive rat.
 */
@ExtendWith(TestWorld.Headless.class)
class ItemEffectTest {
    private TestWorld world;
    private Creature player;
    private Creature rat;
    private TurnManager turns;

    /** Builds the world with the script bound to the item, which it returns as a stack of one. */
    private ItemStack world(Class<? extends Controller> script, String id, String json) {
        ResourceRegistry registry = new ResourceRegistry();
        registry.register(script, ResourceRegistry.ResourceType.ITEM, id);
        world = new TestWorld(registry, "test", TestWorld.species(TestWorld.HERO), TestWorld.ROOM);
        player = world.player;
        rat = world.add(TestWorld.species("{\"name\": \"Rat\", \"type\": \"animal\", \"graphics\": {}, \"mind\": \"passive\","
                + " \"base_hp\": 50, \"unarmed_melee_damage\": [1, 1], \"unarmed_melee_hit\": 10, \"dodge\": 1}"), 2, 1);
        turns = world.turns();
        return new ItemStack(new Item(new JsonReader().parse(json), id, registry));
    }

    @Test
    void healingPotionHealsTwentyUpToTheMaximum() {
        ItemStack potion = world(HealTwenty.class, "items/healingpotion.json",
                "{\"name\": \"Healing potion\", \"description\": \"Heals.\", \"image\": [\"items.png\", 0, 0], \"type\": \"potion\", \"stackable\": true}");

        player.setHealth(5);
        assertEquals(ItemStack.ItemUseResult.CONSUMED, potion.useOn(player, turns));
        assertEquals(25, player.getHealth());
        assertEquals(ItemStack.ItemUseResult.CONSUMED, potion.useOn(player, turns));
        assertEquals(30, player.getHealth());
    }

    @Test
    void poisonDaggerPoisonsWhatItHits() {
        ItemStack dagger = world(PoisonOnHit.class, "items/weapons/poison_dagger.json",
                "{\"name\": \"Poison dagger\", \"description\": \"Poisons.\", \"image\": [\"items.png\", 0, 0], \"type\": \"weapon\", \"damage\": [2, 2], \"hit\": 10}");
        player.addItem(dagger, true, world.slot);
        assertEquals(dagger, player.getItemInSlot(-1));

        // With dodge 1 the defender's roll is always 0, so the blow lands.
        player.meleeAttack(Direction.EAST, world.level, turns);
        assertNotNull(rat.findBuff("poisoned", true));
    }
}
