/*
 * Makes a city resident say one of fourteen random rumors each time the player talks to them, each
 * with a single reply option. There is no handleOption override, and every reply passes a null
 * target and action, so nothing routes back to this controller.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import world.Creature;
import java.util.Random;

public class CityRumorTalker extends Controller {
    @Override
    protected boolean greet(Creature RumorNpc) {
        
        // Starts null and is assigned by exactly one case below.
        TalkDialog dialog = null;
                
        // nextInt(14) returns 0 to 13, matching the fourteen cases, so every roll builds a dialog;
        // a roll of 11, for instance, gives the camel warning with its "Thanks for the tip."
        // reply.
        int rumor = new Random().nextInt(14);
        
        switch (rumor) {
            // Each case creates its dialog and adds its own reply before break. The nextInt bound
            // must not exceed the number of cases, since an uncovered roll would leave dialog null
            // when it is pushed.
            case 0: dialog = new TalkDialog(RumorNpc, "Most of Ostrakhan is desert. There used to be a great salt lake to the south, but that's dried up a long time ago.", turnManager);
                    dialog.addOption("Okay.", null, null);
                    break;
            case 1: dialog = new TalkDialog(RumorNpc, "Sundrake is the oasis between the Burning Wastes and the Inland Sea.", turnManager); 
                    dialog.addOption("Seems so.", null, null);
                    break;
            case 2: dialog = new TalkDialog(RumorNpc, "The caravans travel across the Burning Wastes bringing goods from the strange lands of the Far South", turnManager);
                    dialog.addOption("Okay", null, null);
                    break;
            case 3: dialog = new TalkDialog(RumorNpc, "Why do the dwarves have to come here? The poor bastards end up living the slums and sewers and eating rats for food.", turnManager);
                    dialog.addOption("I guess.", null, null);
                    break;
            case 4: dialog = new TalkDialog(RumorNpc, "The Great Gate is flooded with people coming from the desert. There's no way we can fit them inside our walls.", turnManager);
                    dialog.addOption("Okay", null, null);
                    break;
            case 5: dialog = new TalkDialog(RumorNpc, "Why doesn't the Temple protect us from raiders from the desert? They have plenty of weapons and strong men at their disposal.", turnManager);
                    dialog.addOption("No idea.", null, null);
                    break;
            case 6: dialog = new TalkDialog(RumorNpc, "If the Demiurge allows it, I'll be moving to bigger mansion next year..", turnManager);
                    dialog.addOption("Sure.", null, null);
                    break;
            case 7: dialog = new TalkDialog(RumorNpc, "We Ostrakhani are good people. If you stay on our good side, that is.", turnManager);
                    dialog.addOption("Okay.", null, null);
                    break; 
            case 8: dialog = new TalkDialog(RumorNpc, "Ghouls and Djinni live in the Wastes. It is no place for mortal men such as us.", turnManager);
                    dialog.addOption("Okay.", null, null);
                    break; 
            case 9: dialog = new TalkDialog(RumorNpc, "They say the Djinni used to have great cities in the desert. Back when the lake still had some water in it.", turnManager);
                    dialog.addOption("Okay.", null, null);
                    break; 
            case 10: dialog = new TalkDialog(RumorNpc, "Some say ghouls were once men, but became mad from eating human flesh.", turnManager);
                    dialog.addOption("Okay.", null, null);
                    break; 
            case 11: dialog = new TalkDialog(RumorNpc, "I recommend you not to drink camel piss, my friend.", turnManager);
                    dialog.addOption("Thanks for the tip.", null, null);
                    break; 
            case 12: dialog = new TalkDialog(RumorNpc, "When the ostrakhani say hello and goodbye they say Salame!", turnManager);
                    dialog.addOption("Salame!", null, null);
                    break; 
            case 13: dialog = new TalkDialog(RumorNpc, "After the salt mines ran dry, hundreds of those dwarven miners went out of work. Many of them returned to Valkhast, but I hear a lot of them still live underneath the city scavenging for scraps of food. Poor bastards, someone should put them out of their misery.", turnManager);
                    dialog.addOption("I see.", null, null);
                    break;
        }
        
        // Pushed with no shop setup, unlike the merchant controllers; greet always returns true.
        DialogScreen.push(dialog);
        
        return true;
    }
}
