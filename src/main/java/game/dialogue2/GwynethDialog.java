/*
 * Runs Gwyneth's conversation, which branches on story flags. onInteract tests the flags in order,
 * latest stage first: GwynethSeenStarfire, StarfireCrystalFound, ArleonKeyReceived,
 * PortArleonQuestStarted, and otherwise plays idle lines. The emblem branch leads to
 * show_lunar_emblem and then ask_lunar_altar, which hands over the key and sets ArleonKeyReceived.
 * The crystal branch leads to tell_about_crystal, which sets GwynethSeenStarfire. Only
 * ask_lunar_altar and tell_about_crystal change state, and onInteract returns true on every path.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.registry.GameFlags;
import geom.Point;
import app.script.Controller;
import game.world.Item;
import world.Creature;
import world.ItemStack;

public class GwynethDialog extends Controller {

    @Override
    protected void onChoice(Creature npc, String choiceId){

        // These are separate ifs, not an else-if chain, but each one compares against a different
        // literal, so at most one branch runs per call.
        if("show_lunar_emblem".equals(choiceId)){

            TalkDialog dialog = new TalkDialog(npc, "It's a long time since I saw something like that. Back when I was still a young lass I witnessed this castle being built on " +
                "top of a destroyed elven shrine. It had an altar with a similar symbol as the emblem you just showed me.", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("Does the altar still exist?", this, "ask_lunar_altar");
        }
        if("ask_lunar_altar".equals(choiceId)){

            TalkDialog dialog = new TalkDialog(npc, "The builders of this castle didn't dare to raze it, fearing the curse of the elves would fall upon them. It's still down there, somewhere below us." +
                    "\n\nHere, take this key. It will open the door in the town hall's basement. You will still need the Lunar Emblem to enter the shrine.", turnManager);

            // The key is added to the inventory as soon as this option is picked, before the
            // dialog is shown.
            Item item = (Item)context.loadAsset("items/copper_key.json", Item.class);
            ItemStack stack = new ItemStack(item, new Point(0, 0));
            player.addItem(stack, context);

            DialogScreen.push(dialog);

            dialog.addOption("Thanks", null, null);

            // After this, onInteract shows the basement directions until StarfireCrystalFound is
            // set.
            GameFlags.setBoolean("ArleonKeyReceived", true);

            context.setQuest("PortArleonQuest",
                    "Explore the ruins of an old elven Lunar Temple beneath Port Arleon's town hall.",
                    new Point(394, 406));

            // A null quest tracker is allowed; the quest text above is still set either way.
            if(context.getQuestTracker() != null){
                context.getQuestTracker().questStarted("Visit Port Arleon");
            }
        }
        if("tell_about_crystal".equals(choiceId)){

            TalkDialog dialog = new TalkDialog(npc, "So that's what was sealed in that accursed ruin for all those ages. I can't tell you anything you don't already know about it. The crystal is likely elven made, it is made to store powerful magical energies. " +
                    "The Temple will likely want to have it in its possession. Our mutual friend Ebediah can help you decide what to do with it.", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("Thanks", null, null);

            // This is the highest-priority flag in onInteract, so after this talk Gwyneth only
            // speaks her three idle lines.
            GameFlags.setBoolean("GwynethSeenStarfire", true);

            context.setQuest("PortArleonQuest",
                    "Return to Old Ebediah and ask him what to do with the crystal.",
                    new Point(399, 445));
        }
    }

    @Override
    protected boolean onInteract(Creature npc){

        // The latest stage is checked first, so older flags that stay set can't pull the
        // conversation back to an earlier step.
        if(GameFlags.getBoolean("GwynethSeenStarfire")){

            TalkDialog dialog;

            // nextInt(3) returns 0, 1 or 2, one per line; for example, 2 falls to the else and
            // picks the castle line.
            int index = context.getRandom().nextInt(3);
            if(index == 0){
                dialog = new TalkDialog(npc, "Give my greetings to Old Ebediah if you see him.", turnManager);
            }
            else if(index == 1){
                dialog = new TalkDialog(npc, "Come to cheer up an old woman's day, aye?", turnManager);
            }
            else{
                dialog = new TalkDialog(npc, "This castle has old bones and deep roots.", turnManager);
            }

            DialogScreen.push(dialog);

            dialog.addOption("Okay", null, null);
        }
        else if(GameFlags.getBoolean("StarfireCrystalFound")){

            // The flag alone is not enough. The crystal must still be in the inventory, and if it
            // isn't, the player gets a fallback line that leads nowhere.
            if(player.getItemCount("episodes/ep2/items/starfire_crystal.json") > 0){

                TalkDialog dialog = new TalkDialog(npc, "So you found something in the basement?", turnManager);
                DialogScreen.push(dialog);

                dialog.addOption("I found this crystal on the altar", this, "tell_about_crystal");
            }
            else{
                TalkDialog dialog = new TalkDialog(npc, "Did you have something to show me?", turnManager);
                DialogScreen.push(dialog);

                dialog.addOption("I must've left it somewhere..", null, null);
            }
        }
        else if(GameFlags.getBoolean("ArleonKeyReceived")){

            TalkDialog dialog = new TalkDialog(npc, "The entrance to the castle basement is just to the left to the door. The old ruins are sealed off but that Lunar Emblem should open the barrier.",
                    turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("Okay.", null, null);
        }
        else if(GameFlags.getBoolean("PortArleonQuestStarted")){

            // As with the crystal, the emblem must be carried to reach show_lunar_emblem;
            // otherwise only a dead-end reply is offered.
            if(player.getItemCount("episodes/ep2/items/lunar_emblem.json") > 0){

                TalkDialog dialog = new TalkDialog(npc, "So, you're a friend of Old Ebediah, eh? What brings you to old Gwyneth?", turnManager);
                DialogScreen.push(dialog);

                dialog.addOption("Do you know what this moon-shaped thing is?", this, "show_lunar_emblem");
                dialog.addOption("See you later.", null, null);
            }
            else{
                TalkDialog dialog = new TalkDialog(npc, "Was there something you were supposed to show me?", turnManager);
                DialogScreen.push(dialog);

                dialog.addOption("Wait, I think I lost it..", null, null);
            }
        }
        else{

            TalkDialog dialog;

            // Same three-way random pick as above, except that result 0 gives a different opening
            // line.
            int index = context.getRandom().nextInt(3);
            if(index == 0){
                dialog = new TalkDialog(npc, "You look like you're lost, friend.", turnManager);
            }
            else if(index == 1){
                dialog = new TalkDialog(npc, "Come to cheer up an old woman's day, aye?", turnManager);
            }
            else{
                dialog = new TalkDialog(npc, "This castle has old bones and deep roots.", turnManager);
            }

            DialogScreen.push(dialog);

            dialog.addOption("Okay", null, null);
        }

        return true; // handled
    }
}
