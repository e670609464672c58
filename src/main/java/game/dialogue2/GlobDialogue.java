/*
 * Runs the troll Glob, who holds the lute for the lute_of_heroes quest. onTalk chooses a greeting
 * by flag, in the order troll quest finished, troll quest started, lute quest started, otherwise a
 * brush-off, and refuses to talk once Glob's faction is 1. The chosen options chain intro1,
 * intro2, intro3 and then branch into accepting the drum hunt, trading the drum for the lute, or a
 * fight. The fight makes Glob hostile, and onDeath then points the quest at his corpse. Quest
 * markers for the return trip come from getQuestDestination.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.pool.Pools;
import app.script.Controller;
import geom.Point;
import game.world.CreatureDefinition;
import game.world.Item;
import com.badlogic.gdx.utils.IntMap;
import world.Creature;
import world.ItemStack;

public class GlobDialogue extends Controller
{
    /**
     * Chooses where the return marker points: when getNpcLocation(2, "sam-mikhail") returns 1 the
     * point (134, 469) is used, and any other value gives (386, 404). Both points are taken from
     * Pools.pointPool.
     */
    private Point getQuestDestination()
    {
        if (context.getNpcLocation(2, "sam-mikhail") == 1) return Pools.pointPool.obtain(134, 469);
        else                                               return Pools.pointPool.obtain(386, 404);
    }
    
    @Override
    protected void onOptionSelected(Creature p, String action)
    {
        if ("intro1".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "There's a king under the mountain and his name is Glob,\nHis skills with the lute are the best now don't be a snob,"
                    + "\nHis melodies so pretty will make your heart surely throb,\nBut he will kill any man who tries his lute to rob!", turnManager);
            DialogScreen.push(dialog);
            
            dialog.addOption("Yes, that was something alright..", this, "intro2");
            dialog.addOption("That was awful!", this, "fight");
        }
        else if ("intro2".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "Human has a good taste, in arts not just in his meat. You want to hear more?", turnManager);
            DialogScreen.push(dialog);
            
            dialog.addOption("I need that lute actually.", this, "intro3");
            dialog.addOption("I need to leave, now.", null, null);
        }
        else if ("intro3".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "Me lute? Glob won this in combat, fair and square. Only thing I trade it for is me old camelskin drum that the goblins in the nether tunnels stole from Glob.", turnManager);
            DialogScreen.push(dialog);
            
            // A player who already holds at least one drum is offered the trade at once, skipping
            // accept_quest, so the troll-quest-started flag is never set on that path.
            if (player.countItem("episodes/ep2/items/camelhide_drum.json") > 0)
                dialog.addOption("Is this the drum by any chance?", this, "drum_found1");
            else
                dialog.addOption("Alright, I'll get it for you.", this, "accept_quest");
            dialog.addOption("I'll trade it for your life, beast!", this, "fight");
        }
        else if ("fight".equals(action))
        {
            // Glob turns hostile
            p.setFactionId(1);
            // A fresh map replaces Glob's attitudes, with only factions 4 and 5 marked ENEMY;
            // faction 1 also makes onTalk return false from then on.
            IntMap<CreatureDefinition.Attitude> attitudes = new IntMap<>();
            attitudes.put(4, CreatureDefinition.Attitude.ENEMY);
            attitudes.put(5, CreatureDefinition.Attitude.ENEMY);
            p.setAttitudes(attitudes);
            
            context.setQuest("lute_of_heroes", "Defeat Glob the Callous and retrieve the lute from his corpse.", new Point(230, 449));
            // Setting the drum-hunt flag to false takes onTalk out of the drum-hunt branch, and
            // the quest text now asks for Glob's defeat.
            flags.set("lute_of_heroes_troll_quest_started", false);
        }
        else if ("accept_quest".equals(action))
        {
            context.setQuest("lute_of_heroes", "Retrieve the Camelhide Drum from the goblins dwelling in the nether tunnels of Ogre's Maw.", new Point(230, 449));
            flags.set("lute_of_heroes_troll_quest_started", true);
        }
        else if ("drum_found1".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "You have Glob's drum! Give it to me! Now!", turnManager);
            DialogScreen.push(dialog);
            
            dialog.addOption("The lute first.", this, "drum_found2");
        }
        else if ("drum_found2".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "Fine, you needy weakling. Here's your lute. It wasn't even that good anyways. Glob's drum is the finest. "
                    + "Go play your stupid lute and leave me alone!", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Thanks, Glob.", null, null);
            
            // The drum moves from the player to Glob: one copy is removed from the player and a
            // newly loaded copy is picked up by p. The lute moves the other way, removed from Glob
            // and added to the player as a new stack.
            player.removeItem("episodes/ep2/items/camelhide_drum.json", 1, context);
            Item drum = context.load("episodes/ep2/items/camelhide_drum.json", Item.class);
            p.pickUpItem(new ItemStack(drum, new Point(0, 0)), true, context);

            p.removeItem("episodes/ep2/items/lute_of_heroes.json", 1, context);
            Item lute = context.load("episodes/ep2/items/lute_of_heroes.json", Item.class);
            ItemStack stack = new ItemStack(lute, new Point(0, 0));
            player.addItem(stack, context);
            
            context.setQuest("lute_of_heroes", "Take the Lute of Heroes back to Sam-Mikhail.", getQuestDestination());
            // Once this flag is set, onTalk shows only the gloating line, so the trade cannot be
            // repeated.
            flags.set("lute_of_heroes_troll_quest_finished", true);
        }
    }

    @Override
    protected boolean onTalk(Creature p)
    {
        // A hostile Glob refuses conversation.
        if (p.getFactionId() == 1) return false;
        
        if (flags.isSet("lute_of_heroes_troll_quest_finished"))
        {
            TalkDialog dialog = new TalkDialog(p, "Can't believe human was so stupid to trade that lousy old lute for this marvellous drum!", turnManager);
            dialog.addOption("You're a lucky bastard, Glob.", null, null);

            DialogScreen.push(dialog);
        }
        else if (flags.isSet("lute_of_heroes_troll_quest_started"))
        {
            TalkDialog dialog = new TalkDialog(p, "Has human found the drum yet? Kill as many of those goblins as you can. Smash their feeble skulls!", turnManager);
            // While the player holds the drum, only the hand-over option is shown, with no way to
            // refuse or fight from this greeting.
            if (player.countItem("episodes/ep2/items/camelhide_drum.json") > 0) dialog.addOption("I have it here!", this, "drum_found1");
            else
            {
                dialog.addOption("I'm on it.", null, null);
                dialog.addOption("Killing you is much easier!", this, "fight");
            }
            
            DialogScreen.push(dialog);
        }
        else if (flags.isSet("lute_of_heroes_started"))
        {
            TalkDialog dialog = new TalkDialog(p, "Human! Come to listen me play sweet tunes, you meat? Sit down and prick up your ears, my little weakling!", turnManager);
            dialog.addOption("Uh.. fine, I guess.", this, "intro1");
            dialog.addOption("I have come to kill you!", this, "fight");
            dialog.addOption("Sorry, wrong cave!", null, null);
            
            DialogScreen.push(dialog);
        }
        else
        {
            TalkDialog dialog = new TalkDialog(p, "Can't you see I'm busy practicing with my lute, skinny human?", turnManager);
            dialog.addOption("Oh, I see..", null, null);

            DialogScreen.push(dialog);
        }
        
        return true;
    }

    @Override
    protected void onDeath(Creature p)
    {
        // The quest text changes only while lute_of_heroes_started is set and
        // lute_of_heroes_finished is not.
        if (flags.isSet("lute_of_heroes_started") && !flags.isSet("lute_of_heroes_finished"))
        {
            context.setQuest("lute_of_heroes", "Pick the Lute of Heroes on Glob's corpse and bring it back to Sam-Mikhail.", getQuestDestination());
        }
    }
}
