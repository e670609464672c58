/*
 * Counts vampire deaths in a shared flag. From the third death on, each death rewrites the
 * blood_of_orphans objective to send the player back, using a map point obtained from
 * Pools.pointPool.
 */
package game.dialogue2;

import app.pool.Pools;
import app.script.Controller;
import world.Creature;

/**
 * Vampire count down until quest completion
 */
public class VampireOrphanageQuest extends Controller {

    @Override
    protected void onDeath(Creature m) {

        flags.increment("blood_of_orphans_vampires_killed");

        if (flags.getInt("blood_of_orphans_vampires_killed") >= 3) {

            // Update Quest objective
            context.updateQuest("blood_of_orphans", "The vampires that were responsible for the anemia in the orphanage have been defeated. Return to the head-mistress.", Pools.pointPool.obtain(385, 400));
        }

    }

}
