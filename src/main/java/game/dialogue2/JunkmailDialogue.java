/*
 * Runs the scribe's part of the junkmail plot through global flags. startConversation returns
 * false once the scribe has been turned hostile. Otherwise it checks the ending flags, then
 * junkmail_talk_to_lady_gryce, then junkmail_note_read, so later stages take precedence over
 * earlier ones. The quest1 confession offers two routes: agree to see Lady Gryce, or accuse him,
 * which leads to man_is_dead and then either back to the Lady or to kill, which turns him hostile.
 * Both routes add the same junkmail quest entry and set the talk flag.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.pool.Pools;
import app.script.Controller;
import game.world.CreatureDefinition;
import com.badlogic.gdx.utils.IntMap;
import world.Creature;

public class JunkmailDialogue extends Controller {

    @Override
    protected boolean startConversation(Creature npc) {

        if (flags.getFlag("junkmail_kill_scribe")) {
            // The scribe has turned hostile.
            return false;
        }

        TalkDialog dialog;

        // Either ending takes precedence over every other stage, so once the plot is resolved the
        // scribe only gives his closing line.
        if (flags.getFlag("junkmail_lady_ended") || flags.getFlag("junkmail_lord_ended")) {

            dialog = new TalkDialog(npc,
                    "I suppose things worked out well in the end for the Lord and the Lady, huh?",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("Seems so.", null, null);
            return true;
        }

        if (flags.getFlag("junkmail_talk_to_lady_gryce")) {
            dialog = new TalkDialog(npc,
                    "Just talk to Lady Gryce at Fort Grayrock and she'll explain everything.",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("I will.", null, null);
            return true;
        }

        // junkmail_note_read is the only way into the confession; without it the scribe just sends
        // the player away.
        if (flags.getFlag("junkmail_note_read")) {
            dialog = new TalkDialog(npc,
                    "So you unravelled our little plot. " +
                    "I thought these bandits could handle a lumbering troglodyte like you, seems like I was mistaken after all.",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("Who are you?", this, "quest1");
        }
        else {
            dialog = new TalkDialog(npc,
                    "Can't you see I have work to do? Who let you in here anyway?",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("I'll be on my way..", null, null);
        }

        return true;
    }

    @Override
    protected void onChoice(Creature npc, String actionId) {

        if ("quest1".equals(actionId)) {

            TalkDialog dialog = new TalkDialog(npc,
                    "I was the personal scribe of Lord Gryce until that fool started squandering his money on preposterous ointments and magical powders. " +
                    "He could no longer employ my services since he needed to direct his funds to quack remedies and woo-woo of various sorts. " +
                    "Gladly I wasn't the only one who noticed his apparent mental deterioration. The fair Lady Gryce also saw that his husband was becoming a feeble-minded squanderer. " +
                    "So we decided to take matters into our own hands and be the ones embezzling his treasury to protect the future of Fort Grayrock. " +
                    "Now do you see our reasoning? Just ask Lady Gryce, she will prove that I am speaking the truth.",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("I see I must talk to her..", this, "talk_to_lady_gryce");
            dialog.addOption("A man is dead because of you!", this, "man_is_dead");

        }
        else if ("talk_to_lady_gryce".equals(actionId)) {
            // The quest point comes from Pools.pointPool, and the same coordinates are used
            // everywhere this quest entry is added.
            gameContext.addQuest("junkmail",
                    "Ask Lady Gryce about her role in the plot involving the mysterious letters.",
                    Pools.pointPool.obtain(320, 109)
            );
            flags.setFlag("junkmail_talk_to_lady_gryce", true);
        }
        else if ("man_is_dead".equals(actionId)) {

            TalkDialog dialog = new TalkDialog(npc,
                    "That is indeed unfortunate but it was never meant to happen. " +
                    "The bandits we employed got carried away. " +
                    "The poor courier was just in the wrong place at the wrong time. " +
                    "It was no more than an accident and there's in no way in Hundred Hells I will go to jail for that!",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("You won't, you will die instead!", this, "kill");
            dialog.addOption("Fine, I'll talk to the Lady..", this, "talk_to_lady_gryce");
        }
        else if ("kill".equals(actionId)) {
            // Turn the scribe hostile.
            npc.setFactionId(1);
            // The new attitude map replaces the scribe's previous one and lists only factions 4
            // and 5 as enemies.
            IntMap<CreatureDefinition.Attitude> attitudes = new IntMap<>();
            attitudes.put(5, CreatureDefinition.Attitude.ENEMY);
            attitudes.put(4, CreatureDefinition.Attitude.ENEMY);

            npc.setAttitudes(attitudes);
            npc.getAi().setMind(CreatureDefinition.Mind.BERSERK, null);

            gameContext.addQuest("junkmail",
                    "Ask Lady Gryce about her role in the plot involving the mysterious letters.",
                    Pools.pointPool.obtain(320, 109)
            );
            // The kill flag makes startConversation return false and lets onDeath re-add the
            // quest. The talk flag marks the Lady stage as reached, just as on the peaceful route.
            flags.setFlag("junkmail_kill_scribe", true);
            flags.setFlag("junkmail_talk_to_lady_gryce", true);
        }
    }

    @Override
    protected void onDeath(Creature npc) {
        // The quest is re-added on death only if the scribe was turned hostile through the kill
        // choice and the plot has not yet ended.
        if (flags.getFlag("junkmail_kill_scribe")
                && !flags.getFlag("junkmail_lady_ended")
                && !flags.getFlag("junkmail_lord_ended")) {
            gameContext.addQuest("junkmail",
                    "Ask Lady Gryce about her role in the plot involving the mysterious letters.",
                    Pools.pointPool.obtain(320, 109)
            );
        }
    }
}
