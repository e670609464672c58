/*
 * Runs the Blood of Orphans side quest with the orphanage keeper. onTalk picks a greeting by the
 * furthest quest flag reached: completed first, then cellar, then started, then the first meeting.
 * The options it offers re-enter onOption by id. onOption handles the two-part sickness talk that
 * starts the quest, the report on the boys that sends the player to the cellar, and the vampire
 * report that closes the quest and pays out. Progress depends on flags set here, plus
 * blood_of_orphans_all_answered and a kill counter that must reach 3.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.pool.Pools;
import game.world.Item;
import world.Creature;

public class OrphanageDialogue2 extends Controller
{
    
    @Override
    protected void onOption(Creature npc, String id)
    {
        // First step; its only forward option leads to the second sickness reply, which is what
        // actually starts the quest.
        if ("ask_about_sickness1".equals(id))
        {
            String message = "Some sort of anemia. They're so pale and frail. And " +
                             "less than week ago one of our boys Pietr died during " +
                             "the night. Same thing happened a hundred years ago or " +
                             "so right here in Port Arleon. Must be some kind of " +
                             "plague carried by the rats that infest the ships " +
                             "that come here across the seas.";
            
            TalkDialog dialog = new TalkDialog(npc, message, turnManager);
            DialogScreen.push(dialog);
            
            dialog.addOption("Any other symptoms?", this, "ask_about_sickness2");
        }
        else if ("ask_about_sickness2".equals(id))
        {
            String message = "Well there were some bitemarks on their legs. Either " +
                             "from fleas or rats. Those damn vermin seem to find " +
                             "their way in through the smallest of cracks. You " +
                             "can ask the boys upstairs more about that, when I " +
                             "asked they don't seem to remember anything. All " +
                             "they keep talking about is having nightmares, but " +
                             "you know how children are at that age.";
            
            TalkDialog dialog = new TalkDialog(npc, message, turnManager);
            DialogScreen.push(dialog);
            
            dialog.addOption("I'll talk to them.", null, null);
            // From here on onTalk skips the first-meeting text and asks about the boys instead.
            flags.setFlag("blood_of_orphans_started", true);
            gameContext.addQuest("blood_of_orphans", "Ask the boys upstairs in " +
                    "Port Arleon's orphanage about the mysterious anemia.", 
                    Pools.Pathfinder.obtainAt(385, 400));
            
            // The journal can be null; the objective is recorded only when a journal exists, while
            // the flag and quest are set either way.
            if (gameContext.getJournal() != null)
            {
                gameContext.getJournal().addObjective("ep2: Blood of Orphans");
            }
        }
        else if ("boys_answered".equals(id))
        {
            // Reached from onTalk once blood_of_orphans_all_answered is set.
            String message = "It does sound a bit strange that all three of " +
                             "them have had similar nightmares. Nonetheless, I " +
                             "think the sounds from the cellar nothing more than " +
                             "just rats. I've tried to get rid of them but they " +
                             "breed so fast that they eventually come back. If " +
                             "you want to take care of an infestation, go ahead. " +
                             "I don't have much but I can pay you some coin if " +
                             "you get the job done.";
            
            TalkDialog dialog = new TalkDialog(npc, message, turnManager);
            DialogScreen.push(dialog);
            
            // A counter already at 3 or more skips the cellar step and goes straight to the
            // vampire report. This happens, for example, when the cellar was cleared before
            // reporting. At 2 or fewer the cellar flag is set instead.
            if (flags.getCounter("blood_of_orphans_vampires_killed") >= 3)
            {
                dialog.addOption("It was something worse than rats.", this, "vampires_killed");
            }
            else 
            {
                dialog.addOption("I'll check the basement", null, null);
                flags.setFlag("blood_of_orphans_go_to_cellar", true);
                // addQuest is called again with the quest id used when the quest started, carrying
                // the cellar text and the same 385, 400 position.
                gameContext.addQuest("blood_of_orphans", "Investigate the orphanage " +
                        "basement and find out where the strange noises are coming " +
                        "from.", Pools.Pathfinder.obtainAt(385, 400));
            }
        }
        else if ("vampires_killed".equals(id))
        {
            String message = "So it wasn't just rats down there after all, huh? " +
                             "But vampires, like in the old legends. I find that " +
                             "hard to believe, but I've heard old tales of things " +
                             "that stalk the townspeople during night. Regardless, " +
                             "I'm thankful that you've taken care of the infestation " +
                             "and the boys can rest slightly easier, despite knowing " +
                             "that vampires are actually real and prey innocent people " +
                             "in the shadows. Here, have this. It's only a few coins " +
                             "but alas I can't afford to pay you more.";
            
            TalkDialog dialog = new TalkDialog(npc, message, turnManager);
            DialogScreen.push(dialog);
        
            dialog.addOption("Glad to help.", null, null);
            
            // Setting this flag puts onTalk on its closing greeting, so the 15 coins and the 800
            // reward are paid once.
            flags.setFlag("blood_of_orphans_completed", true);
            gameContext.completeQuest("blood_of_orphans");
            // Only the journal objective is guarded; the flag, quest completion and payment happen
            // regardless.
            if (gameContext.getJournal() != null)
            {
                gameContext.getJournal().completeObjective("ep2: Blood of Orphans");
            }
            
            Item goldCoin = (Item)gameContext.loadJson("items/gold.json", Item.class);
            player.addItem(15, goldCoin);
            player.giveReward(800, level, true);
        }
    }
    
    @Override
    protected boolean onTalk(Creature npc)
    {
        // Completed is checked before cellar and started, since none of these flags is cleared in
        // this class and all three are set by the end.
        if (flags.isSet("blood_of_orphans_completed"))
        {
            String message = "Finally the children can rest easy knowing that " +
                             "they're safe. Yet I can't shake off the dread " +
                             "from knowing what things lurk out there in the " + 
                             "blackness of the night.";
            
            TalkDialog dialog = new TalkDialog(npc, message, turnManager);
            dialog.addOption("Indeed!", null, null);
            DialogScreen.push(dialog);
        }
        else if (flags.isSet("blood_of_orphans_go_to_cellar"))
        {
            TalkDialog dialog = new TalkDialog(npc, "Did you go and check " +
                    "the basement already?", turnManager);
            
            // Same threshold of 3 as in boys_answered, so either path reaches the same
            // vampires_killed step.
            if (flags.getCounter("blood_of_orphans_vampires_killed") >= 3)
            {
                dialog.addOption("I ended up slaying some vampires.", this, "vampires_killed");
            }
            else
            {
                dialog.addOption("Not yet", null, null);
            }
            
            DialogScreen.push(dialog);
        }
        else if (flags.isSet("blood_of_orphans_started"))
        {
            TalkDialog dialog = new TalkDialog(npc, "Have you been able to talk " +
                    "to the boys and assure them that there's nothing to worry about?", turnManager);
            
            // Until all boys have answered, the only reply is "Not yet", which leaves the state
            // unchanged.
            if (flags.isSet("blood_of_orphans_all_answered"))
            {
                dialog.addOption("The nightmares might be real.", this, "boys_answered");
            }
            else
            {
                dialog.addOption("Not yet", null, null);
            }
            
            DialogScreen.push(dialog);
        }
        else
        {
            String message = "If you are asking about adopting an orphan I " +
                             "must warn you, our children have been very " +
                             "sickly as of late, and frankly we have no idea " +
                             "what has struck them.";
            
            TalkDialog dialog = new TalkDialog(npc, message, turnManager);
            // The only way into the quest; declining sets no flag, so the same opening is shown
            // next time.
            dialog.addOption("Sickly, how?", this, "ask_about_sickness1");
            dialog.addOption("Sorry, I can't help.", null, null);
            DialogScreen.push(dialog);
        }
        
        return true;
    }

}
