/*
 * Runs the ship captain, who takes the player to one destination chosen by which commander's offer
 * was accepted. onInteract checks "TarionAccepted", "ThagobrandAccepted" and "HarpagasAccepted" in
 * that order and offers the first match. The matching choice id changes the level to that
 * destination's arrival point and completes the docks quest.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.registry.GameFlags;
import app.script.Controller;
import world.Creature;

public class ShipCaptainDialog extends Controller {

    @Override
    protected void onChoice(Creature npc, String choiceId){

        if("destination_valcourt_village".equals(choiceId)){

            // The level change is requested before the quest is completed; all three branches
            // repeat the same completion steps and differ only in map and arrival name.
            context.changeLevel("episodes/ep2/levels/tempest_coast/tempest_coast.tmx", "shipwreck");

            context.completeQuest("ep2_intro_quest_docks");

            // The tracker is optional, and only its notification is skipped when it is null.
            if(context.getQuestTracker() != null){
                context.getQuestTracker().questCompleted("Go to docks");
            }
        }
        else if("destination_port_calamari".equals(choiceId)){

            context.changeLevel("episodes/ep2/levels/port_calamari/port_calamari.tmx", "ship_port_calamari");

            context.completeQuest("ep2_intro_quest_docks");

            if(context.getQuestTracker() != null){
                context.getQuestTracker().questCompleted("Go to docks");
            }
        }
        else if("destination_halcyon_cove".equals(choiceId)){

            context.changeLevel("episodes/ep2/levels/halcyon_cove/halcyon_cove.tmx", "ship_halcyon_cove");

            context.completeQuest("ep2_intro_quest_docks");

            if(context.getQuestTracker() != null){
                context.getQuestTracker().questCompleted("Go to docks");
            }
        }
    }

    @Override
    protected boolean onInteract(Creature npc){

        // If more than one acceptance flag is set, only the first in this order counts; for
        // example, Tarion and Harpagas both set gives Valcourt Village.
        if(GameFlags.getBoolean("TarionAccepted")){

            TalkDialog dialog = new TalkDialog(npc, "By the Spymaster's orders, I can take you to Valcourt Village. Ready to leave?", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("Yes", this, "destination_valcourt_village");
            dialog.addOption("I'm not ready yet", null, null);
        }
        else if(GameFlags.getBoolean("ThagobrandAccepted")){

            TalkDialog dialog = new TalkDialog(npc, "So you'll join Thagobrand's men to defend Port Calamari from the pirates. Ready to leave?", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("Yes", this, "destination_port_calamari");
            dialog.addOption("I'm not ready yet", null, null);
        }
        else if(GameFlags.getBoolean("HarpagasAccepted")){

            TalkDialog dialog = new TalkDialog(npc, "The peaceful shores of Halcyon Cove await. Ready to leave?", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("Yes", this, "destination_halcyon_cove");
            dialog.addOption("I'm not ready yet", null, null);
        }
        else{

            // With no commander accepted, the captain offers no trip and points the player to the
            // guard post instead.
            TalkDialog dialog = new TalkDialog(npc, "Hello there! Come back to me after you've talked to our commanders inside the guard post.", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("Okay", null, null);
        }

        return true; // handled
    }
}
