/*
 * Drives the inn barkeep's conversation: a fixed greeting menu, a who-are-you follow-up, the food
 * shop, a random rumor from fourteen, and one step of the ship quest. The wine topic appears only
 * while the ship quest is started and unresolved and the player has not yet asked about it. Asking
 * adds the shipwreck quest and records the question, which hides the topic from then on. greet and
 * the who-are-you branch repeat the same four-flag test, so changing that rule means editing both
 * places.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.registry.GameFlags;
import app.script.Controller;
import app.script.MobActions;
import geom.Point;
import app.text.Strings;
import world.Creature;
import java.util.Random;

public class InnBarkeep extends Controller {

    @Override
    protected boolean greet(Creature barKeep) {
        TalkDialog dialog = new TalkDialog(barKeep, "Take a seat, traveller! How can I help you?", turnManager);
        DialogScreen.push(dialog);
        
        // Action strings added here are compared case-sensitively in handleOption; options with a
        // null target and action route nothing back.
        dialog.addOption("Who are you?", this, "whoAreYou");
        
        // All four flags must line up: wine not found, quest started, quest not finished, and wine
        // not yet asked about. Before the quest starts, or after the player has asked, the option
        // is skipped.
        if (GameFlags.getBoolean("shipquest_wine_found") == false 
                && GameFlags.getBoolean("shipquest_started") == true 
                && GameFlags.getBoolean("shipquest_finished") == false
                && GameFlags.getBoolean("shipquest_asked_wine") == false) {
            dialog.addOption("I heard you had a shipment of Marabellan wine.", this, "askAboutWine");
        }
        
        dialog.addOption("Do you have anything for sale?", this, "goToShop");
        dialog.addOption("Any good rumors going around?", this, "askRumors");
        dialog.addOption("See you later.", null, null);

        // The food stock is set up on every greeting, after the menu is built, whichever option is
        // later picked.
        MobActions.setupShop(context, barKeep, 5, 1200, "food");

        return true;
    }
    
    @Override
    protected void handleOption(Creature barKeep, String action) {
        // An else-if chain, so at most one action branch runs, and an unmatched or null action
        // does nothing.
        if ("whoAreYou".equals(action)) {
            TalkDialog dialog = new TalkDialog(barKeep, "I'm Dora, the barkeep of Red Oyster Inn.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("What are you offering?", this, "goToShop");
          
            // Same four-flag test as in greet, so the wine topic can also be reached from this
            // follow-up.
            if (GameFlags.getBoolean("shipquest_wine_found") == false 
                    && GameFlags.getBoolean("shipquest_started") == true 
                    && GameFlags.getBoolean("shipquest_finished") == false
                    && GameFlags.getBoolean("shipquest_asked_wine") == false) {
                dialog.addOption("I heard you had a shipment of Marabellan wine.", this, "askAboutWine");
            }
            
            dialog.addOption("I have to go", null, null);            
        } else if ("goToShop".equals(action)) {
            DialogScreen.push(new ShopDialog(context, statistics, level.getShop("Barkeep"), Strings.translate("Dora the Barkeep")));
        } else if ("askAboutWine".equals(action)) {
           TalkDialog dialog = new TalkDialog(barKeep, "Unfortunately the shipment never arrived. I guess the galleon that carried it must have shipwrecked. "
                   + "If I were you I'd check out Ambergris Cove south of Wealdstone. The craggy coast has been the end of many ships.", turnManager);
           
           // Adds the ShipQuest entry each time this branch runs; the flag set below removes the
           // option from both menus, so the branch is reached once.
           context.addQuest("ShipQuest", "The Barkeep at Red Oyster Inn told me to search Ambergris "
                   + "Cove south of Wealdstone for a shipwreck that might have been carrying the valuable cargo of Marabellan wine.", new Point(120, 276));
           
           // Recording the question makes the fourth condition false, so neither menu offers the
           // wine topic again.
           GameFlags.setBoolean("shipquest_asked_wine", true);
           
           DialogScreen.push(dialog);
           dialog.addOption("I see, thanks.", null, null);
        } else if ("askRumors".equals(action)) {
            
            TalkDialog dialog = null;            
            // nextInt(14) gives 0 to 13, one value per case, so dialog is always assigned; a roll
            // of 4 picks the rumor about the fish-selling dwarf.
            int rumor = new Random().nextInt(14);
            
            switch (rumor) {
                case 0: dialog = new TalkDialog(barKeep, "I heard there was a breakout in the castle jail a while ago.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 1: dialog = new TalkDialog(barKeep, "The Wealdstone burgmeister sure gets his share of all the troubles in the world.", turnManager); 
                        dialog.addOption("Okay", null, null);
                        break;
                case 2: dialog = new TalkDialog(barKeep, "I heard the was a big battle fought at Northwind Clearing not too long ago.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 3: dialog = new TalkDialog(barKeep, "They say a house in Greyhaven has a tunnel that leads into a maze of endless subterranean caves.", turnManager);
                        dialog.addOption("Sure", null, null);
                        break;
                case 4: dialog = new TalkDialog(barKeep, "There's a dwarf living in a hut north of Greyhaven who makes his living by selling fish.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 5: dialog = new TalkDialog(barKeep, "Our girls are so fresh.", turnManager);
                        dialog.addOption("...", null, null);
                        break;
                case 6: dialog = new TalkDialog(barKeep, "The old legends tell of dwarves having built underground kingdoms beneath West Meadows. There's one in the far western forests they say.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 7: dialog = new TalkDialog(barKeep, "The sea has carved deep caverns into the rocky southern coast of West Meadows. A lot of adventurers have gone missing while exploring those caves.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 8: dialog = new TalkDialog(barKeep, "A lot of dwarves have searched a lost dwarven kingdom beneath a mountain far north of Greyhaven and have never returned.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 9: dialog = new TalkDialog(barKeep, "Halding's Hold far in the north-western wilderness of Bleakwood Forest gets its supplies via Greyhaven Castle, but the journey across the wilderness is almost too dangerous for such transportations.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 10: dialog = new TalkDialog(barKeep, "Travellers speak of tribes of goblins infesting the caverns beneath Northwind Clearing.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 11: dialog = new TalkDialog(barKeep, "People claim the warehouse keeper at Greyhaven docks is secretly selling cargo to whomever is interested in buying.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 12: dialog = new TalkDialog(barKeep, "Sister Alestriel at the Church of the Shining One tends to the old cemetery these days. I wonder how she manages to keep out all the grave robbers and necromancers that break into the crypt.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
                case 13: dialog = new TalkDialog(barKeep, "I heard a boy in Wealdstone lost his dog a while ago. The wilderness is a dangerous place for such a tamed animal.", turnManager);
                        dialog.addOption("Okay", null, null);
                        break;
            }
            // Each rumor dialog gets its reply inside its case, before this push, whereas the
            // other branches add options after pushing.
            DialogScreen.push(dialog);            
        }
    }
}
