/*
 * Level script for the final-battle area. On load, once the battle is won, it removes Cascadius,
 * Duchess Xandra and Ralph if they are present. Separately, if Cascadius has died, it creates a
 * one-time replacement named Ralph at the cascadius_target marker. On entering, it sends Cascadius
 * and the Duchess to their markers once each and updates main_quest; the Duchess message names
 * whoever the player should talk to next. Each one-time step records a flag so later calls skip
 * it.
 */
package game.quest;

import com.badlogic.gdx.graphics.Color;
import game.world.CreatureDefinition;
import game.world.Item;
import geom.Point;
import app.text.Strings;
import app.pool.Pools;
import app.script.Controller;
import app.script.MobActions;
import world.Creature;
import world.ItemStack;

public class CascadiusFinalBattleQuest extends Controller {

    @Override
    protected void onLoad() {
        if (flags.has("final_battle_won")) {
            Creature cascadius = level.findCreature("Cascadius");
            if (cascadius != null) {
                MobActions.removeFromWorld(cascadius, turnManager);
            }
            Creature duchess = level.findCreature("Duchess Xandra");
            if (duchess != null) {
                MobActions.removeFromWorld(duchess, turnManager);
            }
            Creature ralph = level.findCreature("Ralph");
            if (ralph != null) {
                MobActions.removeFromWorld(ralph, turnManager);
            }
        }

        // The ralph_replaced_cascadius flag set at the end keeps later loads from spawning a
        // second Ralph.
        if (flags.has("cascadius_died") && !flags.has("ralph_replaced_cascadius")) {
            CreatureDefinition template = (CreatureDefinition) gameContext.load("creatures/strong_human/strong_human.json", CreatureDefinition.class);
            Item robe = (Item) gameContext.load("items/blue_robe.json", Item.class);
            Point spawn = level.getLevel().getMarker("cascadius_target");
            // Ralph is built from the strong_human template with a blue robe, level 10, a custom
            // skin colour and a bald head. He is given a pooled copy of the spawn marker as his
            // target.
            Creature ralph = new Creature(template, spawn.x, spawn.y, true, null, gameContext);
            ralph.pickUpItem(new ItemStack(robe, null), true, gameContext);
            ralph.setLevel(10, null, true);
            ralph.setCustomName("Ralph");
            ralph.setSkinColor(new Color(0.9f, 0.7f, 0.45f, 1), gameContext);
            ralph.setBald(true, gameContext);
            ralph.getAi().setTarget(Pools.pointPool.copyOf(spawn), (short) 0);
            level.addCreature(ralph, false, gameContext);
            flags.set("ralph_replaced_cascadius", true);
        }
    }

    @Override
    protected void onEnter(Creature creature) {
        // The flag and quest update happen only when Cascadius is found, so if he is absent this
        // step runs again on a later entry.
        if (!flags.has("cascadius_stopped_following")) {
            Creature cascadius = level.findCreature("Cascadius");
            if (cascadius != null) {
                cascadius.getAi().setTarget(level.getLevel().getMarker("cascadius_target"), (short) 0);
                flags.set("cascadius_stopped_following", true);
                gameContext.addQuest("main_quest", "Hand the Starfire Crystal to Cascadius.", new Point(315, 284));
            }
        }

        // As with Cascadius, the Duchess step is recorded only if she is found. The follow-up hint
        // depends on the cascadius_died flag.
        if (!flags.has("duke_sister_rescued")) {
            Creature duchess = level.findCreature("Duchess Xandra");
            if (duchess != null) {
                duchess.getAi().setTarget(level.getLevel().getMarker("xandra_target"), (short) 0);
                flags.set("duke_sister_rescued", true);
                String text = Strings.translate("Duchess Xandra has headed upstairs to the Temple Safehouse.");
                if (flags.has("cascadius_died")) {
                    text += " " + Strings.translate("You should talk to Ralph next.");
                } else {
                    text += " " + Strings.translate("You should talk to Cascadius next.");
                }
                gameContext.addQuest("main_quest", text, new Point(315, 284));
            }
        }
    }
}
