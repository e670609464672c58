/*
 * Runs Lord Gryce's side of the "junkmail" quest. onInteract picks one of three states. If either
 * "junkmail_lady_ended" or "junkmail_lord_ended" is set, he gives a closing remark. If
 * "junkmail_quest_started" is set, he asks for progress. Otherwise he greets the player and opens
 * the intro. The intro steps through quest_intro1 to quest_intro5 into accept_quest, and every
 * step also offers a way out. Once "junkmail_tell_to_lord" is set, which happens outside this
 * class, tell_about_lady1 and tell_about_lady2 finish the quest from here.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.registry.GameFlags;
import app.pool.Pools;
import app.script.Controller;
import game.world.Item;
import world.Creature;
import world.ItemStack;

public class LordGryceDialog extends Controller {

    @Override
    protected void onChoice(Creature npc, String choiceId){

        // Each intro step pushes a new dialog with a continue option and a leave option; the leave
        // option has no handler or id, so it never reaches onChoice.
        if("quest_intro1".equals(choiceId)){
            TalkDialog dialog = new TalkDialog(npc, "You see, this is a rather embarrassing issue. The thing is, I have been duped.", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("Duped?", this, "quest_intro2");
            dialog.addOption("I have no time for this.", null, null);
        }
        else if("quest_intro2".equals(choiceId)){
            TalkDialog dialog = new TalkDialog(npc, "It all began six months ago. I received a letter from a Khatangan prince who " +
                "told me he was planning to reopen a lucrative diamond mine that had previously collapsed sealing within itself an unimaginable " +
                "fortune. He only needed a hundred pounds of gold shipped to him overseas so he could reopen the mine. I acquired the gold from my treasy " +
                "and sent it to him, never hearing back from him again.", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("And what happened then?", this, "quest_intro3");
            dialog.addOption("Sorry I need to go.", null, null);
        }
        else if("quest_intro3".equals(choiceId)){
            TalkDialog dialog = new TalkDialog(npc, "I was soon contacted by a solicitor going by the name " +
                "Mendax Nullus. He promised to get back all my gold from the embezzlers only for a few ingots of silver. I agreed and sent him the ingots. " +
                "It later turned that no such person called Mendax Nullus even exists. But it didn't end there.", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("Can you please get to the point?", this, "quest_intro4");
            dialog.addOption("I'm done listening to this.", null, null);
        }
        else if("quest_intro4".equals(choiceId)){
            TalkDialog dialog = new TalkDialog(npc, "Oh my apologies. It's just that recently things " +
                "took a turn for the worse. In my desperation I hired a group of bandits from the neighboring area to find out where the letters are coming from. " +
                "Instead of doing their job investigating the matter, being true to their nature, they beat the courier of the nearby village to death.", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("That sounds terrible.", this, "quest_intro5");
            dialog.addOption("I have other things to do than this.", null, null);
        }
        else if("quest_intro5".equals(choiceId)){
            TalkDialog dialog = new TalkDialog(npc, "This is the point where I would appreciate your help. " +
                "I recently realized that both of the letters I received were written on the same parchment and with the same ink, only with different emblems on their seals. " +
                "Which means they might have come from the same forger. Can you visit the postal office of Sombre Vale and look for any clues regarding where the letters might have originated from?", turnManager);
            DialogScreen.push(dialog);

            // Only this option leads to accept_quest; quitting at any earlier step leaves no flag
            // set, so the next visit starts the intro again.
            dialog.addOption("Off to Sombre Vale then..", this, "accept_quest");
            dialog.addOption("I really have no time for this.", null, null);
        }
        else if("accept_quest".equals(choiceId)){

            // accept_quest pushes no dialog of its own. It only records the quest, its target
            // point (301, 155) taken from the shared point pool, and the start flag.
            context.setQuest("junkmail",
                    "Travel to the postal office at Sombre Vale and try to find clues for the origin of the mysterious letters sent to Lord Gryce.",
                    Pools.pointPool.obtain(301, 155));

            // This moves onInteract into its progress-check branch on later visits.
            GameFlags.setBoolean("junkmail_quest_started", true);

            if(context.getQuestTracker() != null){
                context.getQuestTracker().questStarted("Junkmail");
            }
        }
        else if("tell_about_lady1".equals(choiceId)){
            TalkDialog dialog = new TalkDialog(npc, "Oh my. I must admit I am a bit shocked. Yet on the other hand, I do see this is all due to my recent " +
                "reckless behavior. It is as if I have been filling this gaping hole inside me, by ordering stuff. More and more stuff. Useless stuff. The thing is \u2013 she is right. " +
                "I am incapable of handling my own wealth any longer. I hereafter submit all my financial authority over my earthly riches to my dear wife.", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("So what now?", this, "tell_about_lady2");
        }
        else if("tell_about_lady2".equals(choiceId)){
            TalkDialog dialog = new TalkDialog(npc, "I will retreat to my chambers now to contemplate over my wasted fortunes. Here, have these potions my friends. The " +
                "philanderer who sold me them claimed that they would envigorate my manhood. They did no such thing. Yet they might prove valuable to an adventurer like you. Godspeed my friendly barbarian!", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("Thank you.", null, null);

            // The quest is completed, the flag set, the tracker told, then 1200 experience and the
            // potions are granted, all in the same call as the closing dialog.
            context.completeQuest("junkmail");

            // onInteract checks this flag first, so the completion path can't be reached again and
            // the rewards are handed out only once through this controller.
            GameFlags.setBoolean("junkmail_lord_ended", true);

            if(context.getQuestTracker() != null){
                // The tracker is optional, and a null one only skips this notification.
                context.getQuestTracker().questCompleted("Junkmail");
            }

            player.addExperience(1200, level, true);

            Item item = (Item)context.loadAsset("items/potions/health_boost.json", Item.class);
            // The stack is built with 4 as its second argument, unlike the Point-based ItemStack
            // used elsewhere.
            ItemStack stack = new ItemStack(item, 4);
            player.addItem(stack, context);
        }
    }

    @Override
    protected boolean onInteract(Creature npc){

        // The ended check comes before the started check, so a finished quest always gets the
        // closing remark whichever character ended it.
        if(GameFlags.getBoolean("junkmail_lady_ended") || GameFlags.getBoolean("junkmail_lord_ended")){

            TalkDialog dialog = new TalkDialog(npc, "Oh it's you. My wife said I shouldn't talk to strangers lest I be tricked into another scheme to rid me of my gold.", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("I see.", null, null);
        }
        else if(GameFlags.getBoolean("junkmail_quest_started")){

            TalkDialog dialog = new TalkDialog(npc, "Have you found any clues where the letters might be originating from.", turnManager);
            DialogScreen.push(dialog);

            // The accusation option only appears once "junkmail_tell_to_lord" has been set
            // elsewhere; until then the player can only say they are still investigating.
            if(GameFlags.getBoolean("junkmail_tell_to_lord")){
                dialog.addOption("It was Lady Gryce all along.", this, "tell_about_lady1");
                dialog.addOption("Not so sure about that actually..", null, null);
            }
            else{
                dialog.addOption("Still investigating.", null, null);
            }
        }
        else{

            TalkDialog dialog = new TalkDialog(npc, "Welcome traveler. Unfortunately " +
                    "our once great hall has fallen on hard times so there is very little we can offer to visitors like you.", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("How's so?", this, "quest_intro1");
            dialog.addOption("That's a shame.", null, null);
        }

        return true; // handled
    }
}
