/*
 * Scripts a bazaar alchemist's conversation. Each talk pushes one of four random greetings whose
 * options route back into onOrder by order id. There, "whoAreYou" shows her backstory and
 * "goToShop" opens her shop, so both the greeting and the backstory can lead to the shop. Every
 * talk also calls the potion restock helper.
 */
package app.npc;

import java.util.Random;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import app.text.Strings;
import world.Creature;

public class AlchemistThalaNpc extends Controller
{

    /**
     * Any order id other than the two matched here falls through both branches and does nothing.
     */
    @Override
    protected void onOrder(Creature npc, String orderId)
    {
        if ("whoAreYou".equals(orderId))
        {
            TalkDialog dialog = new TalkDialog(npc, "I am Thala, the alchemist. I was sold "
                    + "as a concubine to the royal court of Khenef. "
                    + "I learned to use alchemy when I poisoned my master. He was "
                    + "the first and last man who I killed. Since then, "
                    + "I've used my skills to heal people.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("What do you have there?.", this, "goToShop");
            dialog.addOption("I have to go", null, null);
        }
        else if ("goToShop".equals(orderId)) 
        {
            // The shop is built for the creature found by the name "Thala" on the current level,
            // not for the npc argument, and its title goes through Strings.translate.
            DialogScreen.push(new ShopDialog(gameContext, statistics, level.findCreature("Thala"), Strings.translate("Thala the Alchemist")));
        }
    }

    @Override
    protected boolean onTalk(Creature npc)
    {
        TalkDialog dialog = null;
        
        Random rnd = new Random();
        // nextInt(4) yields 0 to 3 and each value has a case below, so dialog is set before the
        // push; e.g. n = 2 gives the bazaar line.
        int n = rnd.nextInt(4);
        
        switch(n)
        {
            case 0:
                dialog = new TalkDialog(npc, "I don't sell Sepium. I have never even seen a "
                        + "sand squid. If you want to buy something legal, "
                        + "I'm the woman.", turnManager);
                break;
                
            case 1:
                dialog = new TalkDialog(npc, "I wouldn't trust Ushaid "
                        + "if I were you. Let's just say I "
                        + "have some 'experience' of him.", turnManager);
                break;
                
            case 2:
                dialog = new TalkDialog(npc, "You do your business in the bazaar because you "
                        + "don't want to get ripped off. Wise choice.", turnManager);
                break;
                
            case 3:
                dialog = new TalkDialog(npc, "I sell potions, not poisons. I have tested all "
                        + "of my concoctions and survived, as you can see.", turnManager);
                break;

        }
        
        DialogScreen.push(dialog);
        dialog.addOption("Who are you?", this, "whoAreYou");
        dialog.addOption("What are you selling?", this, "goToShop");
        dialog.addOption("See you later.", null, null);

        // Runs after the dialog is pushed and its options added, on every talk, whichever greeting
        // was picked.
        MobActions.restockSingle(gameContext, npc, 8, 1200, "potions");

        return true;
    }
}
