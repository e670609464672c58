/*
 * Runs the duke's conversation, which leads into the final battle. onInteract opens the first line
 * unless "final_battle_started" is set. Each option hands its id back to onChoice, which steps
 * through chat1, then chat2, then start_battle. start_battle loads the battle area, tints the map
 * and shows a slide. It then puts the duke and every minion it spawns in faction 1, hostile to
 * factions 4 and 5, and sets the flag that stops the conversation from opening again.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.registry.GameFlags;
import app.dialog.TimedMessageDialog;
import geom.Point;
import app.script.Controller;
import app.text.Strings;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.graphics.Color;
import game.world.CreatureDefinition;
import game.world.CreatureDefinition.Attitude;
import game.world.CreatureDefinition.Mind;
import java.util.Iterator;
import world.Creature;
import world.Level;

public class DukeAntaresDialog extends Controller {

    @Override
    protected void onChoice(Creature npc, String choiceId){

        // Ids are tested in an else-if chain, so an id that matches none of them does nothing.
        if("chat1".equals(choiceId)){

            TalkDialog dialog = new TalkDialog(npc, "Of course not. She's been vying my throne since the beginning. Traitorous wench. But even she doesn't know the power I possess now.\n\nDo you want me to tell you about the deal I made with Faugh Moir and his zealots?", turnManager);
            DialogScreen.push(dialog);

            // Passing this with "chat2" sends the player's pick back into onChoice, which moves
            // the chat on one step.
            dialog.addOption("Go ahead, tell me.", this, "chat2");
        }
        else if("chat2".equals(choiceId)){

            TalkDialog dialog = new TalkDialog(npc, "Since you've already sealed your fate, you might as well step into the afterlife knowing what this world will become after you die.\n\nThe Temple has grown corrupt and weak, its tentacles are choking the life out of my realm and other once prosperous kingdoms. The Zealots have tapped " +
                "into unimaginable wondrous magical powers that will utterly transform our world. The last piece of their puzzle is obtaining Pixelance, the weapon that can even slay gods! Once that goal is achieved, I will become the Master of Yvernesse!"
                , turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("Over my dead body!", this, "start_battle");
        }
        else if("start_battle".equals(choiceId)){

            // The area is loaded before the marker loop below, which reads "minion_spawn" markers
            // from this same map.
            level.getMap().loadArea(context,"episodes/ep2/levels/aer_yvernesse/city/palace/floor2_battle.tmx", 14, 0, player, Level.RemovalMode.REMOVE_UNDER_OBSTACLES);
            player.getMap().setOverlayColor(new Color(0.957f, 0.529f, 0.357f, 1f));

            DialogScreen.push(new TimedMessageDialog("episodes/ep2/slides/duke_battle.png",
                    Strings.translate("The Duke reveals a corrupted Starfire Crystal and smashes it to the ground to summon dark forces from beyond to his aid."), false));

            // The duke is moved into faction 1 and marks factions 4 and 5 as ENEMY; the minions
            // below get the same settings so they fight on his side.
            npc.setFaction(1);

            IntMap<Attitude> attitudes = new IntMap<>();
            attitudes.put(4, Attitude.ENEMY);
            attitudes.put(5, Attitude.ENEMY);
            npc.setFactionRelations(attitudes);

            // The definition is loaded once, before the loop, and every spawned minion is built
            // from it.
            CreatureDefinition eye = (CreatureDefinition)context.loadAsset("creatures/evil_eye/evil_eye.json", CreatureDefinition.class);

            Iterator<?> markers = level.getMap().getMarkers("minion_spawn").iterator();
            while(markers.hasNext()){
                Point point = (Point)markers.next();

                // A marker on an occupied tile is skipped rather than moved, so blocked tiles mean
                // fewer minions than markers.
                if(!level.isFreeAt(point.x, point.y, null)){
                    continue;
                }

                Creature minion = new Creature(eye, point.x, point.y, true, null, context);
                // Every minion is set to level 20, whatever the player's level.
                minion.setLevel(20, null, true);
                minion.setFaction(1);

                // Each minion gets its own relations map with the same two ENEMY entries as the
                // duke's.
                IntMap<Attitude> minionAttitudes = new IntMap<>();
                minionAttitudes.put(4, Attitude.ENEMY);
                minionAttitudes.put(5, Attitude.ENEMY);
                minion.setFactionRelations(minionAttitudes);

                minion.getAi().setMind(Mind.BERSERK, null);

                level.addCreature(minion, false, context);
            }

            // Once this is set, onInteract returns false before building any dialog, so the duke
            // can't be talked to during or after the fight.
            GameFlags.setBoolean("final_battle_started", true);
            context.setQuest("main_quest", "Defeat Duke Antares and his infernal beasts!", new Point(408, 171));
        }
    }

    @Override
    protected boolean onInteract(Creature npc){

        // Returning false here and true below tells the caller whether this controller handled the
        // interaction.
        if(GameFlags.getBoolean("final_battle_started")){
            return false;
        }

        TalkDialog dialog = new TalkDialog(npc, "So, here you are, finally. Blood isn't thicker than water after all. What did you promise my harlot of a sister so she would be willing to betray me?", turnManager);
        DialogScreen.push(dialog);
        dialog.addOption("She didn't need convincing.", this, "chat1");

        return true;
    }
}
