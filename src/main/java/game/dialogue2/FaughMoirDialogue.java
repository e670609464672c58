/*
 * Stages the confrontation with Faugh Moir in the Aer Camorak palace and turns it into a battle.
 * startConversation only opens a dialog when the current map path contains aer_camorak/palace;
 * elsewhere it returns true with nothing pushed. onChoice chains intro1 through intro4 to
 * summon_army, and each step pushes the next text with a single option, so the chain cannot be
 * left through a choice. summon_army removes Faugh Moir and the other AI creatures, spawns armed
 * elves at free markers, loads the destroyed palace area, tints the ambient light, shows a timed
 * slide and advances the main quest.
 */
package game.dialogue2;

import com.badlogic.gdx.graphics.Color;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.dialog.TimedMessageDialog;
import app.script.Controller;
import app.script.MobActions;
import game.world.CreatureDefinition;
import game.world.Item;
import geom.Point;
import app.text.Strings;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Array;
import world.Creature;
import world.Level;
import world.ItemStack;

public class FaughMoirDialogue extends Controller {

    @Override
    protected boolean startConversation(Creature npc) {
        // Matching a substring accepts any map path that contains the palace folder name, not one
        // exact file.
        if (gameContext.getCurrentMapPath().contains("aer_camorak/palace")) {
            TalkDialog dialog = new TalkDialog(npc,
                    "So you found a way to break the seal and enter Aer Camorak. Good. We were wondering if you'd make it his far.\n\n" +
                    "It's rather ironic that King Caesarion's most guarded secret became the very heart of the conspiracy against his legacy. The magic barrier that protects this place guarded us from the prying eyes of the Templars.\n\n" +
                    "This was supposed to be the tomb of all elven glory and now it shall be its new wellspring!",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("You were expecting me?", this, "intro1");
        }
        return true;
    }

    @Override
    protected void onChoice(Creature npc, String actionId) {

        if ("intro1".equals(actionId)) {

            TalkDialog dialog = new TalkDialog(npc,
                    "Yes indeed. Our friend at the throne of Yvernesse has been following your exploits for some time now.\n\n" +
                    "See, the Duke of Yvernesse, the venerable Lord Antares has grown rather tired of the growing power of the Temple. He'd rather have all that power to himself and is willing to betray his own kind to gain it.",
                    turnManager
            );

            DialogScreen.push(dialog);
            dialog.addOption("What the hell is your goal?", this, "intro2");
        }

        // These are independent ifs, not an else chain; each action id equals at most one of the
        // tested strings, so only one branch runs per choice.
        if ("intro2".equals(actionId)) {

            TalkDialog dialog = new TalkDialog(npc,

                    "I might as well reveal it since you will die here soon.\n\n" +
                    "Not only will we use these cursed ruins as our base of operations but the key to our victory will be the weapon itself that was used to destroy our magnificent past.",

                    turnManager
            );

            DialogScreen.push(dialog);
            dialog.addOption("A weapon?", this, "intro3");
        }

        if ("intro3".equals(actionId)) {

            TalkDialog dialog = new TalkDialog(npc,

                    "You know of the Pixelance, don't you? The weapon from the Outer Void that King Caesarion used to usurp the other realms and rise to the status of a God-King.\n\n" +
                    "The ensuing war was so terrible that the Temple decided to obscure its location for all eternity. But we now know its location and we will use it to unleash terrible vengeance upon those who once wronged us.\n\n" +
                    "We will wield Pixelance to reforge this world to our own image through unbound destruction.",

                    turnManager
            );

            DialogScreen.push(dialog);
            dialog.addOption("Not if I stop you.", this, "intro4");
        }

        if ("intro4".equals(actionId)) {

            TalkDialog dialog = new TalkDialog(npc,

                    "You will do no such thing. My minions will tear you apart and the same fate awaits the pitiful world you are trying to protect. Farewell my foolhardy hero. Time to die.",

                    turnManager
            );

            DialogScreen.push(dialog);
            dialog.addOption("We'll see about that!", this, "summon_army");
        }

        if ("summon_army".equals(actionId)) {
            // Remove Faugh Moir from the level.
            MobActions.removeFromWorld(npc, turnManager);

            // Iterate over a copy, since creatures are removed while looping.
            Array<Creature> creatures = new Array<>(level.getCreatures());
            // Only the player and its followers stay. Every other creature with an AI is taken
            // out while the army arrives.
            for (Creature nearbyCreature : creatures) {
                if (nearbyCreature != player && nearbyCreature.getAi() != null && !nearbyCreature.getAi().isFollowing(player)) {
                    MobActions.removeFromWorld(nearbyCreature, turnManager);
                }
            }

            // The template and both items are loaded once, before the loop, and shared by every
            // elf; each elf gets its own ItemStack wrapping them.
            CreatureDefinition creatureTemplate = (CreatureDefinition) gameContext.loadAsset("creatures/elf/elf.json", CreatureDefinition.class);
            Item weapon1 = (Item) gameContext.loadAsset("items/crystal_sword.json", Item.class);
            Item weapon2 = (Item) gameContext.loadAsset("items/ebonsteel_armor.json", Item.class);

            // Spawn an elf army at every free army spawner marker.
            for (Point point : level.getMap().getMarkers("army_spawner")) {

                // Markers where anything stands are skipped, so with three markers of which one is
                // blocked, only two elves appear.
                if (!level.isFreeAt(point.x, point.y, null)) continue;

                Creature enemy = new Creature(creatureTemplate, point.x, point.y, true, null, gameContext);
                enemy.equip(new ItemStack(weapon1, null), true, gameContext);
                enemy.equip(new ItemStack(weapon2, null), true, gameContext);
                // Every elf is raised to level 40 and joins faction 1.
                enemy.setLevel(40, null, true);
                enemy.setFactionId(1);

                // Hostile towards factions 4 and 5.
                IntMap<CreatureDefinition.Attitude> attitudes = new IntMap<>();
                attitudes.put(4, CreatureDefinition.Attitude.ENEMY);
                attitudes.put(5, CreatureDefinition.Attitude.ENEMY);
                enemy.setAttitudes(attitudes);

                // A BERSERK mind is set with a null target.
                enemy.getAi().setMind(CreatureDefinition.Mind.BERSERK, null);

                level.addCreature(enemy, false, gameContext);
            }

            // The destroyed palace layout is loaded at offset 0,0 only after the elves have been
            // added, with DO_NOT_REMOVE as the removal mode.
            level.getMap().loadArea(gameContext, "episodes/ep2/levels/aer_camorak/palace3_destroyed.tmx", 0, 0, player, Level.RemovalMode.DO_NOT_REMOVE);
            player.getMap().setAmbientColor(new Color(0.957f, 0.529f, 0.357f, 1f));

            // Followers were spared by the purge above and are switched to FOLLOW_CLOSELY on the
            // player. No creature is removed inside this loop, so it walks level.getCreatures
            // directly instead of a copy.
            for (Creature member : level.getCreatures()) {
                if (member.getAi() != null && member.getAi().isFollowing(player)) {
                    member.getAi().setMind(CreatureDefinition.Mind.FOLLOW_CLOSELY, player);
                }
            }

            DialogScreen.push(new TimedMessageDialog("episodes/ep2/slides/aer_camorak.png",
                    Strings.translate(
                    "Faugh Moir casts a spell and the palace quakes from its might. " +
                    "Your arch-nemesis disappears in a cloud of smoke and his innumerable servants rush to the palace. " +
                    "Victory seems out of reach."
            ), false));

            // Experience is granted before the quest update; faugh_moir_met is set together with a
            // new main_quest entry pointing back to the safehouse.
            player.giveExperience(1000, level, true);

            // Update the quest log.
            flags.setFlag("faugh_moir_met", true);
            gameContext.addQuest("main_quest", "Faugh Moir revealed that the duke of Yvernesse has been secretly collaborating with him." +
                    " You need to return to the safehouse and report what you have found out about the enemy.", new Point(315, 284));
        }
    }
}
