/*
 * Builds a townsperson's interaction dialog from six lines common to every campaign, a larger set
 * chosen by the exact campaign title, and one flag-dependent line. The Beginning and Shadows over
 * Yvernesse are checked separately but cannot both match, so at most one campaign block runs; any
 * other title leaves only the shared six. The finished builder is pushed onto the DialogScreen,
 * and true is returned on every call.
 */
package game.dialogue;

import app.dialog.DialogScreen;
import app.dialog.choice.PendingBuilder;
import app.script.Controller;
import world.Creature;

public class TownsfolkDialogue extends Controller {

    @Override
    protected boolean onInteract(Creature source) {
        // A new builder per interaction means the campaign and flag checks are evaluated again
        // each time the player talks.
        PendingBuilder builder = new PendingBuilder(source, turnManager);
        builder.add("Why are you talking to me?", "Don't really know.");
        builder.add("We hate it when our friends become successful, aye?", "If you say so.");
        builder.add("Ain't no use prancing about. The sorrow will come in the end.", "Okay.");
        builder.add("The High Queen is saying that the Temple should be taxed. Can you believe it? That's why half of the kingdoms are on the brink of war.", "Sounds bad.");
        builder.add("If you need a potion for your wounds, go see an alchemist. If you need a weapon I'm sure there's a blacksmith that can craft you one.", "Okay");
        builder.add("Ah, Staalheim steel, that's the real stuff.", "Sure.");
        // The Beginning adds twelve lines here, so that campaign always ends with eighteen entries
        // and never reads final_battle_won.
        if ("The Beginning".equals(gameContext.getCampaign().getTitle())) {
            builder.add("Did you know that they used to call this land Llwenesse or something? The elves, that is.", "Nice to know.");
            builder.add("There's a lot of wilderness to the west. They even say a few elves still live there.", "Okay.");
            builder.add("Lots of spices coming from Ostrakhan with ships these days. Some spiders too now and then.", "Yeah");
            builder.add("The Old Greyhaven Cemetery isn't safe anymore. They say a bunch of necromancers have holed up in there.", "Good to know.");
            builder.add("The ships tend to avoid Ambergris Cove if they can. The storms and the craggy shoal have caused too many shipwrecks there.", "Yeah");
            builder.add("West Meadows has always been loyal to the Throne and the Temple. What happens if the two go to war with each other?", "No idea.");
            builder.add("The bandits rarely enter the city. They pillage travellers and pilgrims on the roads that go across the wilderness though.", "Good to know.");
            builder.add("It used to be safe to go to the woods back in the old days. Now the goblins are growing bolder everyday and will kill everything that moves.", "Okay");
            builder.add("The lord is an eccentric man, they say. If I had that much money, I'd be eccentric too. That much gold can make wonders!", "I guess.");
            builder.add("Everybody seems to have a cousin in Tammerford who owns a big castle. That place is hardly even a town!", "Okay");
            builder.add("I give my coin to the Temple, when taxes are collected. Can't believe some people have joined the Followers. Apostates!", "Okay");
            builder.add("Have you ever been to Yvernesse? No? Neither have I.", "Huh?");

        }
        // Shadows over Yvernesse adds eight lines, for fourteen entries before the flag check.
        if ("Shadows over Yvernesse".equals(gameContext.getCampaign().getTitle())) {
            builder.add("The reavers don't dare to cross the city walls. They pillage travellers and pilgrims on the roads that delve deep into the jungles.", "Good to know.");
            builder.add("Have you ever been to West Meadows? No? Neither have I.", "Well, actually..");
            builder.add("They say there are still elves living deep in those jungles. I say let's cut all the trees down and drive them savages to the sea!", "Okay.");
            builder.add("Be careful of the satyrs when traveling through the wilderness. Those horned beasts are even more savage than the elves.", "I see.");
            builder.add("They say the elves built Port Arleon. There are a few buildings left there of fine elven craftsmanship.", "I see.");
            builder.add("The Goldcrops Valley is the breadbasket of Yvernesse. If you fancy farm work you should settle down there.", "Good to know.");
            builder.add("Ships steer clear of Tempest Coast. Those razor sharp rocks have sent a few ships down into the depths of the ocean.", "Okay.");
            builder.add("Have you heard of the Finngols? They escaped the famine in the North to build a colony somewhere on the northern shores of the island. Quiet folk, but honest.", "Interesting.");
            // The Duke line is offered only while final_battle_won is unset, so the list has
            // fifteen entries before the win and fourteen after.
            if (!flags.getBoolean("final_battle_won")) {
                builder.add("The Duke is a man of the people! He's not taking crap from the Temple or the High Queen!", "Seems so.");
            }
        }

        // Pushing after all conditional adds means the built dialog matches the campaign and flag
        // state at this moment.
        DialogScreen.push(builder.build());
        return true;
    }
}
