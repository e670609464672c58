/*
 * Quest script for Captain Corto. Each tick it records his death and any held crystal as flags,
 * and adds one follow-up shipwreck quest entry for each; a completion flag makes each entry appear
 * once. Events switch a living Corto between two faction setups, but only after corto_gone_crazy
 * is set.
 */
package game.quest;

import com.badlogic.gdx.utils.IntMap;
import geom.Point;
import app.registry.GameFlags;
import app.script.Controller;
import game.world.CreatureDefinition;
import world.Creature;

public class CortoScript extends Controller {

    @Override
    protected void onTick(Creature sender) {
        Creature corto = level.findCreature("Captain Corto");
        // A null result leaves corto_dead unset, and the flag is rewritten every tick while his
        // health is at or below zero.
        if (corto != null && corto.getHealth() <= 0) {
            GameFlags.set("corto_dead", true);
            if (GameFlags.isSet("deal_with_crazy_corto") && !GameFlags.isSet("deal_with_crazy_corto_completed")) {
                context.addQuest("shipwreck_quest", "Tell Templar Bagral that Corto has been finally dealt with.",
                        new Point(199, 279));
                GameFlags.set("deal_with_crazy_corto_completed", true);
            }
        }
        // Any starfire crystal among the player's items counts, not only one taken from Corto.
        if (player.countItemsOfType("episodes/ep2/items/starfire_crystal.json") > 0) {
            GameFlags.set("corto_looted", true);
            if (GameFlags.isSet("bagral_asked_to_search_corto") &&
                    !GameFlags.isSet("bagral_asked_to_search_corto_completed")) {
                context.addQuest("shipwreck_quest",
                        "Return to Bagral to show him the crystal you found on Corto.",
                        new Point(199, 279));
                GameFlags.set("bagral_asked_to_search_corto_completed", true);
            }
        }
    }

    @Override
    protected void onEvent(String event, Creature sender) {
        if (!GameFlags.isSet("corto_gone_crazy")) {
            return;
        }
        Creature corto = level.findCreature("Captain Corto");
        if (corto == null || corto.getHealth() <= 0) {
            return;
        }
        if ("corto_retreat".equals(event)) {
            // Retreat puts him in faction 4 with an empty attitude map and drops his tracked
            // targets, while attack puts him in faction 1 with faction 4 marked as enemy.
            corto.setFactionId(4);
            corto.setAttitudes(new IntMap<CreatureDefinition.Attitude>());
            corto.getAi().clearTracked();
        }
        if ("corto_attack".equals(event)) {
            corto.setFactionId(1);
            IntMap<CreatureDefinition.Attitude> attitudes = new IntMap<CreatureDefinition.Attitude>();
            attitudes.put(4, CreatureDefinition.Attitude.ENEMY);
            corto.setAttitudes(attitudes);
        }
    }

}
