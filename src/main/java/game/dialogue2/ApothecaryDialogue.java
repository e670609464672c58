/*
 * Runs the apothecary's conversation: onTalk pushes a greeting with a shop option and, in one
 * quest state, a plea for a potion, and each chosen option calls back into onOptionSelected with
 * its action string. The plea is offered only while bagral_get_help_accepted is set and
 * bagral_help_given is not. The temple_will_pay branch sets bagral_help_given, so the potion,
 * quest update and experience are handed out through this path once. The shop action opens a shop
 * screen backed by the level's "Tella" shop.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import geom.Point;
import game.world.Item;
import app.text.Strings;
import world.Creature;
import world.ItemStack;

public class ApothecaryDialogue extends Controller
{
    @Override
    protected void onOptionSelected(Creature p, String action)
    {
        // The actions are tested with separate ifs rather than else-if; each call carries one
        // action string, so only one branch runs.
        if ("bagral_get_help".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "I don't just hand out potions out of my good will. These things cost a lot to make, you know.", turnManager);
            DialogScreen.push(dialog);
            
            dialog.addOption("This is official Temple business", this, "temple_will_pay");
            dialog.addOption("Okay", null, null);
        }
        
        if ("temple_will_pay".equals(action))
        {
            TalkDialog dialog = new TalkDialog(p, "That changes things. The Temple has done a lot to protect us from the dangers lurking in the jungle. "
                    + "Here, have this healing potion and save your friend.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Thanks!", null, null);
            // Setting this flag removes the plea option from onTalk, so a second talk cannot reach
            // this reward again.
            flags.set("bagral_help_given", true);
            context.setQuest("shipwreck_quest", "Deliver Strong healing potion to Bagral at shipwreck.", new Point(199, 279));
            Item item = context.load("episodes/ep2/items/strong_healing_potion.json", Item.class);
            ItemStack stack = new ItemStack(item, null);
            player.addItem(stack, context);
            player.addExperience(600, level, true);
        }
        
        if ("shop".equals(action))
        {
            DialogScreen.push(new ShopDialog(this.context, this.statistics, level.getShop("Tella"), Strings.get("Tella")));
        }
    }

    @Override
    protected boolean onTalk(Creature p)
    {
        TalkDialog dialog = new TalkDialog(p, "Welcome to Tella's apothecary! Do you have any illnesses that might require curing?", turnManager);
        
        // Both flags are needed: the plea appears after the quest was accepted and disappears once
        // the potion has been given.
        if (flags.isSet("bagral_get_help_accepted") && !flags.isSet("bagral_help_given"))
        {
            dialog.addOption("My friend needs a potion to survive!", this, "bagral_get_help");
        }
        
        dialog.addOption("Do you have anything for sale?", this, "shop");
        dialog.addOption("Nothing", null, null);
        
        DialogScreen.push(dialog);
        // Restocking runs on every talk, after the greeting has been pushed.
        MobActions.restockSingle(context, p, 6, 300 * 4, "healing_potions_and_rarely_others");
        return true;
    }
}
