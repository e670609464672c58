/*
 * Runs the reaver raid on Port Calamari as a chain of one-time steps, each guarded by global
 * flags. Entering the level after look_for_reavers moves Arkuss and loads the ships area. A tick
 * near Arkuss then starts the battle, the spawn_reavers event creates reavers and temple soldiers,
 * and a later tick marks the raid won when no Reaver is alive. Entering also installs the ferryman
 * ship and its captain once the crystal is found, or while Thagobrand is not accepted.
 */
package game.quest;

import com.badlogic.gdx.utils.IntMap;
import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import geom.Point;
import app.pool.Pools;
import app.registry.GameFlags;
import app.script.Controller;
import game.world.CreatureDefinition;
import game.world.Item;
import world.Creature;
import world.ItemStack;
import world.Level;

import java.util.Random;

public class ReaverAttackScript extends Controller {

    @Override
    protected void onEnter() {
        // The started flag is set before any work, so a missing Arkuss still skips this block on
        // later entries.
        if (GameFlags.isSet("look_for_reavers") && !GameFlags.isSet("reaver_attack_started")) {
            GameFlags.set("reaver_attack_started", true);
            Creature arkuss = level.findCreature("Templar Commander Arkuss");
            if (arkuss != null) {
                // The search moves only along the marker's row, one tile right per step: with the
                // marker at (10, 4) and tiles 10 and 11 taken, Arkuss lands on (12, 4).
                Point point = Pools.pointPool.copy(level.getLevel().getMarker("arkuss_new_pos"));
                // shift right until a free tile is found
                while (!level.isFree(point.x, point.y, null)) {
                    point.x++;
                }
                level.moveCreature(arkuss, point);
                arkuss.getAi().setMind(CreatureDefinition.Mind.FOLLOW, player);
            }
            // Runs whether or not Arkuss was found.
            level.getLevel().loadArea(context,
                    "episodes/ep2/levels/port_calamari/ships.tmx",
                    65, 54, player,
                    Level.RemovalMode.DO_NOT_REMOVE);
        }
        // Either condition is enough; for example, a player who never accepted Thagobrand gets the
        // ferryman on first entry, and the added flag keeps it to one ferryman.
        if ((GameFlags.isSet("reavers_starfire_crystal_found") || !GameFlags.isSet("ThagobrandAccepted")) &&
                !GameFlags.isSet("ferryman_added_to_port_calameri")) {
            // This load uses REMOVE_ALL at the same 65, 54 position as the ships area, where the
            // raid load above uses DO_NOT_REMOVE.
            level.getLevel().loadArea(context,
                    "episodes/ep2/levels/port_calamari/ferryman_ship.tmx",
                    65, 54, player,
                    Level.RemovalMode.REMOVE_ALL);
            CreatureDefinition cPrototype = context.loadJson("creatures/dwarf/dwarf.json", CreatureDefinition.class);
            Item itemPrototype = context.loadJson("items/seacaptains_uniform.json", Item.class);
            Point point = level.getLevel().getMarker("ferryman_spawn");
            Creature creature = new Creature(cPrototype, point.x, point.y, true, null, context);
            creature.pickUpItem(new ItemStack(itemPrototype, null), true, context);
            creature.setLevel(40, null, true);
            creature.setTitle("ferryman");
            creature.setCustomName("Dolgur");
            // The ferryman is ordered to move to the tile it already stands on.
            creature.getAi().moveTo(creature.getPosition().copy(), (short) 0);
            level.addCreature(creature, false, context);
            GameFlags.set("ferryman_added_to_port_calameri", true);
        }
    }

    @Override
    protected void onTick(Creature sender) {
        // battle_with_reavers is set only here, so the call to arms happens once.
        if (GameFlags.isSet("look_for_reavers") && !GameFlags.isSet("battle_with_reavers")) {
            Creature arkuss = level.findCreature("Templar Commander Arkuss");
            // Fires when Arkuss is within Manhattan distance 2, such as one tile across and one
            // tile up, or whenever the player's y is below 5, wherever Arkuss stands.
            if (arkuss != null &&
                    (arkuss.getPosition().manhattanDistance(player.getPosition()) <= 2 ||
                    player.getPosition().y < 5)) {
                TalkDialog dialog = new TalkDialog(arkuss, "Hearken, brother! The dreaded reavers have returned " +
                        "with their ships to storm upon this hamlet. Arm yourself and join me to vanquish our " +
                        "enemy!", turnManager);
                DialogScreen.push(dialog);
                dialog.addOption("Yes!", null, null);
                // With slot -1 empty, the player is given a dagger, added at point (0, 0).
                if (player.getItemInSlot(-1) == null) {
                    Item prototype = context.loadJson("items/dagger.json", Item.class);
                    player.addItem(new ItemStack(prototype, new Point(0, 0)), context);
                }
                GameFlags.set("battle_with_reavers", true);
                context.addQuest("PortCalamariReavers", "Help Arkuss and the templars to defeat " +
                        "the reavers attacking Port Calamari.", new Point(268, 37));
                arkuss.getAi().moveTo(level.getLevel().getMarker("arkuss_guard_pos"), (short) 0);
            }
        }
        // Checked only after the spawn event, so the win cannot fire before reavers exist.
        if (GameFlags.isSet("reavers_spawned") && !GameFlags.isSet("all_reavers_dead")) {
            boolean allDead = true;
            // If no creature named Reaver is found, allDead stays true and the raid counts as won;
            // the loop has no early exit, but the result is the same.
            for (Creature reaver : level.findCreaturesByName("Reaver")) {
                if (reaver.getHealth() > 0) {
                    allDead = false;
                }
            }
            if (allDead) {
                GameFlags.set("all_reavers_dead", true);
                context.addQuest("PortCalamariReavers", "Return to Lord Calamari and inform that you have defeated " +
                        "the reavers.", new Point(245, 37));
            }
        }
    }

    @Override
    protected void onEvent(String event, Creature sender) {
        // Arkuss greets the player once, and only after ThagobrandAccepted; the flag stays unset
        // while he is missing, so a later greeting event can still fire.
        if ("PortCalamariGreeting".equals(event)) {
            if (GameFlags.isSet("ThagobrandAccepted") && !GameFlags.isSet("arkuss_greeted")) {
                Creature arkuss = level.findCreature("Templar Commander Arkuss");
                if (arkuss != null) {
                    arkuss.getController().trigger(turnManager, arkuss, "arkuss_intro_greet");
                    GameFlags.set("arkuss_greeted", true);
                }
            }
        }
        if ("spawn_reavers".equals(event)) {
            if (GameFlags.isSet("look_for_reavers") && !GameFlags.isSet("reavers_spawned")) {
                // The flag is set first, so markers skipped for being occupied are never filled
                // later.
                GameFlags.set("reavers_spawned", true);
                // A fresh Random gives each reaver a coin flip between the dwarf and elf body.
                Random random = new Random();
                Item crudeScimitar = context.loadJson("items/weapons/crude_scimitar.json", Item.class);
                Item darkRobe = context.loadJson("items/dark_robe.json", Item.class);
                Item dagger = context.loadJson("items/dagger.json", Item.class);
                Item templarRobe = context.loadJson("items/blue_robe.json", Item.class);
                CreatureDefinition cTemplar = context.loadJson("creatures/strong_human/strong_human.json", CreatureDefinition.class);
                CreatureDefinition cDwarf = context.loadJson("creatures/dwarf/dwarf.json", CreatureDefinition.class);
                CreatureDefinition cElf = context.loadJson("creatures/elf/elf.json", CreatureDefinition.class);
                // Only the first reaver actually spawned carries the note; if the first marker is
                // blocked, the note goes to the second.
                boolean noteAdded = false;
                for (Point pos : level.getLevel().getMarkers("reaver_spawn")) {
                    if (level.isFree(pos.x, pos.y, null)) {
                        CreatureDefinition prototype = random.nextBoolean() ? cDwarf : cElf;
                        Creature reaver = new Creature(prototype, pos.x, pos.y, true, null, context);
                        reaver.pickUpItem(new ItemStack(crudeScimitar, null), true, context);
                        reaver.pickUpItem(new ItemStack(darkRobe, null), true, context);
                        if (!noteAdded) {
                            Item prototype2 = context.loadJson("episodes/ep2/items/note_reavers.json", Item.class);
                            reaver.pickUpItem(new ItemStack(prototype2, null), true, context);
                            noteAdded = true;
                        }
                        reaver.setLevel(2, null, true);
                        reaver.setCustomName("Reaver");
                        // Reavers join faction 1 and treat faction 4 as enemies, the same setup
                        // CortoScript gives Corto on attack.
                        reaver.setFactionId(1);
                        IntMap<CreatureDefinition.Attitude> attitudes = new IntMap<CreatureDefinition.Attitude>();
                        attitudes.put(4, CreatureDefinition.Attitude.ENEMY);
                        reaver.setAttitudes(attitudes);
                        reaver.getAi().setMind(CreatureDefinition.Mind.AGGRESSIVE, null);
                        level.addCreature(reaver, false, context);
                    }
                }
                // Temple soldiers use the strong human body with a dagger and blue robe, and each
                // is told to move to its own spawn marker.
                for (Point pos : level.getLevel().getMarkers("templar_spawn")) {
                    if (!level.isFree(pos.x, pos.y, null)) {
                        continue;
                    }
                    Creature reaver = new Creature(cTemplar, pos.x, pos.y, true, null, context);
                    reaver.pickUpItem(new ItemStack(dagger, null), true, context);
                    reaver.pickUpItem(new ItemStack(templarRobe, null), true, context);
                    reaver.setLevel(2, null, true);
                    reaver.setCustomName("Temple soldier");
                    reaver.getAi().moveTo(pos, (short) 0);
                    level.addCreature(reaver, false, context);
                }
            }
        }
    }
}
