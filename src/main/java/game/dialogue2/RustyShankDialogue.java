/*
 * Starts the fight with the Rusty Shank gang and provides static helpers that turn the gang
 * hostile or peaceful. Talking to a member after rusty_shank_quest_started is set pushes a taunt,
 * sets rusty_shank_battle_started and calls aggroRustyShanks. From then on startConversation
 * returns false with no dialog. Both helpers act on every living creature of species Rusty Shank
 * Member on the given level.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.CreatureDefinition;
import com.badlogic.gdx.utils.IntMap;
import world.Creature;
import world.Level2;

public class RustyShankDialogue extends Controller {

    @Override
    protected boolean startConversation(Creature npc) {

        if (flags.getFlag("rusty_shank_battle_started")) {
            return false;
        }

        TalkDialog dialog;

        if (flags.getFlag("rusty_shank_quest_started")) {
            // Start a fight with the Rusty Shanks.
            dialog = new TalkDialog(npc,
                    "So that fat bastard Burthre sent you, huh. Tell that slob we ain't going nowhere, he can find a new place for his lousy business.",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("I don't think so.", null, null);

            // The battle flag is set before the aggro call, and it is what blocks further
            // conversation at the top of this method.
            flags.setFlag("rusty_shank_battle_started", true);
            aggroRustyShanks(level);
        }
        else {
            dialog = new TalkDialog(npc,
                    "Get lost!",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("Okay", null, null);
        }

        return true;
    }

    public static void aggroRustyShanks(Level2 level) {
        // Anger the Rusty Shank members.
        for (Creature rustyShanksMember : level.getCreaturesOfSpecies("Rusty Shank Member")) {
            // Members with health at zero or below are left untouched.
            if (rustyShanksMember.getHealth() <= 0) continue;
            // Faction 6, with faction 5 as the only enemy; the new map replaces any earlier
            // attitudes.
            rustyShanksMember.setFactionId(6);

            IntMap<CreatureDefinition.Attitude> attitudes = new IntMap<>();
            attitudes.put(5, CreatureDefinition.Attitude.ENEMY);
            rustyShanksMember.setAttitudes(attitudes);
        }
    }

    public static void calmRustyShanks(Level2 level) {
        // Calm the Rusty Shank members.
        for (Creature rustyShanksMember : level.getCreaturesOfSpecies("Rusty Shank Member")) {
            if (rustyShanksMember.getHealth() <= 0) continue;
            // Undoes aggroRustyShanks: faction 0, attitudes set to null and the AI's tracked
            // targets cleared.
            rustyShanksMember.setFactionId(0);
            rustyShanksMember.setAttitudes(null);
            rustyShanksMember.getAi().clearTracked();
        }
    }
}
