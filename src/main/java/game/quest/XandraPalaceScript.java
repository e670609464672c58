/*
 * Spawns Duchess Xandra in the palace after the final battle is won: a level 30 female in noble
 * clothes, with set hair and skin colours, placed at the xandra_spawn marker.
 */
package game.quest;

import geom.Point;
import app.pool.Pools;
import app.registry.GameFlags;
import app.script.Controller;
import com.badlogic.gdx.graphics.Color;
import game.world.CreatureDefinition;
import game.world.Item;
import world.Creature;
import world.ItemStack;

public class XandraPalaceScript extends Controller {

    @Override
    protected void onUpdate() {
        if (GameFlags.isSet("final_battle_won") && !GameFlags.isSet("xandra_moved_to_palace")) {
            // The flag is set only when she is spawned, so an occupied spawn marker is tried
            // again on the next update.
            CreatureDefinition cPrototype = context.loadJson("creatures/female/female.json", CreatureDefinition.class);
            Item itemPrototype = context.loadJson("items/noble_clothes.json", Item.class);
            Point point = level.getLevel().getMarker("xandra_spawn");
            // The flag is set inside the free-tile check, before the creature is built.
            if (level.isFree(point.x, point.y, null)) {
                GameFlags.set("xandra_moved_to_palace", true);
                Creature creature = new Creature(cPrototype, point.x, point.y, true, null, context);
                creature.pickUpItem(new ItemStack(itemPrototype, null), true, context);
                creature.setLevel(30, null, true);
                creature.setCustomName("Duchess Xandra");
                // Colours are RGBA floats from 0 to 1, both fully opaque.
                creature.setHairColor(new Color(0.78F, 0.38F, 0.21F, 1.0F), context);
                creature.setSkinColor(new Color(1.0F, 0.92F, 0.89F, 1.0F), context);
                // She is ordered to move to her own spawn point, with a short argument of 3 where
                // the other scripts pass 0.
                creature.getAi().moveTo(Pools.pointPool.copy(point), (short)3);
                level.addCreature(creature, false, context);
            }
        }
    }

}
