/*
 * Rusty Shank quest script. Each tick after the quest starts, it looks for living gang members
 * and, when none remain, sets rusty_shank_killed and points the main quest back to Burthre. Events
 * calm or enrage the gang during the battle, and a one-time event opens the sewers passage once
 * the instructions are known.
 */
package game.quest;

import app.dialog.DialogScreen;
import app.dialog.MessageDialog;
import geom.Point;
import app.registry.GameFlags;
import app.script.Controller;
import app.text.Strings;
import game.dialogue2.RustyShankDialogue;
import world.Creature;

public class RustyShankScript extends Controller {

    @Override
    protected void onTick(Creature sender) {
        if (GameFlags.isSet("rusty_shank_quest_started") && !GameFlags.isSet("rusty_shank_killed")) {
            // An empty search also counts as all dead, so the step completes if no member is on
            // the level.
            boolean allDead = true;
            for (Creature creature : level.findCreaturesByName("Rusty Shank Member")) {
                if (creature.getHealth() > 0) {
                    allDead = false;
                    break;
                }
            }
            if (allDead) {
                GameFlags.set("rusty_shank_killed", true);
                context.addQuest("main_quest", "The Rusty Shank gang is dealt with. Return to Burthre at the tavern.",
                        new Point(390, 197));
            }
        }
    }

    @Override
    protected void onEvent(String event, Creature creature) {
        // Give-up and attack events are ignored until the battle flag is set; RustyShankDialogue
        // does the actual work.
        if (GameFlags.isSet("rusty_shank_battle_started")) {
            if ("rusty_shank_give_up".equals(event)) {
                RustyShankDialogue.calmRustyShanks(level);
            } else if ("rusty_shank_attack".equals(event)) {
                RustyShankDialogue.aggroRustyShanks(level);
            }
        }
        if ("reveal_sewers_portal".equals(event) && !GameFlags.isSet("sewers_portal_reavealed")) {
            if (GameFlags.isSet("secret_passage_instructions_got")) {
                GameFlags.set("sewers_portal_reavealed", true);
                // Replaces the tile at the sewers portal with tile 320 of the asset tile set, then
                // refreshes what the player can see.
                level.getLevel().setTile(level.getLevel().findPortal("sewers"),
                        context.getAssets().getTileSet().getTile(320));
                player.revealSurroundings(level.getLevel());
                DialogScreen.push(new MessageDialog(Strings.get("You push the large rock away to reveal a hidden passage" +
                        " beneath it.")));
                DialogScreen.markChanged();
                context.addQuest("main_quest", "Enter the secret passage into the Duke's palace.",
                        new Point(373, 199));
                // Passes 600 time units after the rock is moved.
                player.advanceTime(600, level, true);
            }
        }
    }
}
