/*
 * Handles Lady Gryce's part of the Junkmail quest, which can end in one of two ways. onTalk picks
 * a line from flags in a fixed priority and opens the confrontation only once
 * junkmail_talk_to_lady_gryce is set. Keeping her secret ends the quest with a reward and a
 * diamond. Choosing to tell the lord only moves the quest to a new target, and she can still be
 * won over afterwards.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.pool.Pools;
import app.script.Controller;
import game.world.Item;
import world.Creature;
import world.ItemStack;

public class JunkmailLadyNpc extends Controller {

    @Override
    protected void onOption(Creature npc, String id) {
        if ("quest".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "So you found the the little hideout where my associates were holed up " +
                    "in? And I suppose Scribe Uriah explained our predicament. My husband is a mentally challenged profligate. " +
                    "Easy going with the money as he likes to say. A certified idiot in other words. This house would be in " +
                    "absolute ruins if I had let him squander our wealth unhindered. We had to step in, discreetly of course. " +
                    "The disease that consumed his mind and wealth became the very tool that we used against him. And then " +
                    "you had to stick your nose in our business. Don't you see I did it all to protect my family and the " +
                    "prestige of our house?", turnManager);
            DialogScreen.push(dialog);
            // lady_ending is reachable from here and from the tattle-tale reply, and it is the
            // only branch that completes the quest on her side.
            dialog.addOption("I do. This will remain our secret.", this, "lady_ending");
            dialog.addOption("I have to report this to the Lord.", this, "lord_ending");

        } else if ("lady_ending".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "I'm glad we are able to see eye to eye. For all intents and purposes, " +
                    "this serves the prosperity of our family in the long run. You have my gratitude for your discretion. Here, " +
                    "have this diamond, I acquired it in case my husband needed to convinced of the existence of that fictitious " +
                    "Khatangan mine. He didn't and now it's yours.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Thank you.", null, null);

            // The quest is removed, junkmail_lady_ended is set and completion is reported when
            // this dialog opens, not when "Thank you" is picked.
            context.removeQuest("junkmail");
            flags.setBoolean("junkmail_lady_ended", true);
            if (context.getTracker() != null) context.getTracker().questCompleted("Junkmail");

            player.grantReward(1200, level, true);

            Item diamond = context.load("items/diamond.json", Item.class);
            ItemStack stack = new ItemStack(diamond);
            player.addItem(stack, context);

        } else if ("lord_ending".equals(id)) {
            // The quest stays open and only gets a new text and target. junkmail_lord_ended, which
            // onTalk tests, is not set by this class.
            flags.setBoolean("junkmail_tell_to_lord", true);

            context.setQuest("junkmail", "Return to Lord Gryce and tell him the truth about the letters.", Pools.Pathfinder.obtain(320, 109));
        }
    }

    @Override
    protected boolean onTalk(Creature npc) {
        if (flags.getBoolean("junkmail_lady_ended")) {
            TalkDialog dialog = new TalkDialog(npc, "It has been a pleasure meeting someone as reasonable as you.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Likewise.", null, null);

        } else if (flags.getBoolean("junkmail_lord_ended")) {
            TalkDialog dialog = new TalkDialog(npc, "So, I had my way in the end despite you meddling in other people's " +
                    "affairs. I always get mine. Always.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("I guess.", null, null);

        } else if (flags.getBoolean("junkmail_tell_to_lord")) {
            TalkDialog dialog = new TalkDialog(npc, "You do know that nobody likes tattle-tales?", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("I changed my mind, I'll keep your secret.", this, "lady_ending");
            dialog.addOption("I don't care.", null, null);
        } else if (flags.getBoolean("junkmail_talk_to_lady_gryce")) {
            TalkDialog dialog = new TalkDialog(npc, "I don't like that look on your face. What do you want from me?", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("I know about the letters and the scribe.", this, "quest");
            dialog.addOption("Nothing for now.", null, null);
        } else {
            TalkDialog dialog = new TalkDialog(npc, "My husband's reckless spending habits are starting to jeopardize the status of our family amongst the nobility of this island.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Oh, interesting.", null, null);
        }

        return true;
    }
}
