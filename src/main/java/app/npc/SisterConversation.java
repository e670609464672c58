/*
 * Runs the chapel sister's conversation and her crypt quest. talk builds the root menu, and the
 * "ask something else" options call it again to rebuild that menu. The quest flags are
 * CryptQuestStarted and CryptQuestFinished, both set here, and CryptQuestNecromancersDead, which
 * is only read. The quest pitch is offered only before the start. Accepting gives a bronze key and
 * a quest marker. The report branch pays experience and gold, then sets the finished flag.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import game.world.Item;
import world.Creature;
import world.ItemStack;

public class SisterConversation extends Controller {

	@Override
	protected boolean talk(Creature mob) {
		TalkDialog dialog;
		// In progress means started and not finished. After finishing, both flags are set, so the
		// else branch runs but the pitch option stays hidden because CryptQuestStarted is no
		// longer null.
		if (flags.get("CryptQuestStarted") != null && flags.get("CryptQuestFinished")==null) {
			dialog = new TalkDialog(mob, "Are the necromancers in the crypt taken care of?", turnManager);
		} else {
			dialog = new TalkDialog(mob, "Welcome child! How can this humble sister help you?", turnManager);
			if (flags.get("CryptQuestStarted") == null) dialog.addOption("I'm fine, how about you?", this, "askAboutCryptQuest");
		}
		if (flags.get("CryptQuestStarted") != null && flags.get("CryptQuestFinished")==null) {
			// The report option appears only once CryptQuestNecromancersDead is set; otherwise the
			// reply carries no key.
			if(flags.get("CryptQuestNecromancersDead")!=null){
				dialog.addOption("The necromancers are dead.", this, "tellNecromancersDead");
			}else {
				dialog.addOption("Not yet, I'm afraid.", null, null);
			}
		}
		dialog.addOption("Who are you?", this, "whoAreYou");
		dialog.addOption("What is this place?", this, "askAboutChurch");
		dialog.addOption("I have to go.", null, null);
		// All options are added before this push, whichever branch built the dialog.
		DialogScreen.push(dialog);
		return true;
	}

	@Override
	protected void onOption(Creature mob, String option) {
		if("startConversation".equals(option)) {
			// Rebuilding through talk means the menu reflects the current flags rather than the
			// ones seen when the conversation opened.
			talk(mob);
		}else if("tellNecromancersDead".equals(option)){
			TalkDialog dialog = new TalkDialog(mob, "This is a living miracle! The light of the Shining One truly guided you to victory over those ungodly heretics who dared to mock the sanctity of life. I'm truly grateful to you. Here, take this as a token of my gratitude.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Thanks", null, null);
			// Rewards 800 experience and 50 gold, a positive count of the gold item. Setting
			// CryptQuestFinished afterwards makes talk drop the report option, so this branch runs
			// once per quest.
			player.giveExperience(800, level, true);
			Item item = context.loadAsset("items/gold.json", Item.class);
			player.addItems(50, item);
			
			flags.set("CryptQuestFinished", 0);
			context.completeQuest("CryptQuest");
			if(context.getQuestTracker() != null) context.getQuestTracker().questFinished("Necromancers in Crypt");
		}		
		else if("whoAreYou".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "I am Sister Alestriel, a Follower of his holiness, the Shining One.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("The Shining One?", this, "askAboutShiningOne");
			dialog.addOption("The Followers?", this, "askAboutFollowers");
			dialog.addOption("Okay, can I ask you something else?", this, "startConversation");
			dialog.addOption("I have to go", null, null);
			
		}else if("askAboutChurch".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "This is our humble chapel where we Followers congregate to show our adoration for his holiness, the Shining One.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("The Shining One?", this, "askAboutShiningOne");
			dialog.addOption("The Followers?", this, "askAboutFollowers");
			dialog.addOption("Okay, can I ask you something else?", this, "startConversation");
			dialog.addOption("I have to go", null, null);
			
		} else if("askAboutShiningOne".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "Shining One is the embodiment of the purest of souls. Our Prophet starved himself to death in the frozen plains of Bahl and transcended to a higher plane of existence. We all must follow his example and join him in the Light.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay, can I ask you something else?", this, "startConversation");
			dialog.addOption("I have to go", null, null);
			
		} else if("askAboutFollowers".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "We follow the teachings of the Shining One. That means turning your back to the material world and living a life of humility. The purest of us have started the Path of Starvation that will lead to the shedding of their physical form and inevitable transcendence.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay, can I ask you something else?", this, "startConversation");
			dialog.addOption("I have to go", null, null);		
		
		} else if ("askAboutCryptQuest".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "Not so good lately. Many of the followers have been buried at the old cemetery, which was recently overrun by rogue necromancers. While the corpse is merely a temporary home for the soul, raising corpses and spreading the plague of undeath is blasphemy in the eyes of the Shining One and needs to be eradicated. Someone needs to cleanse the crypt of the foul necromancers.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("I can do that.", this, "acceptCryptQuest");
			dialog.addOption("Can't help you there, sorry.", null, null);
			
		} else if ("acceptCryptQuest".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "Thank you! Take this key, it will open the gates to the lower levels of the crypt where I believe the necromancers are holed up.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("They're good as dead.", null, null);
			// The key is a new stack of the loaded bronze key item added to the pack. The started
			// flag set next hides the pitch option, so the key is handed out only once.
			Item item = context.loadAsset("items/bronze_key.json", Item.class);
			ItemStack stack = new ItemStack(item, null);
			player.addItem(stack, context);
			flags.set("CryptQuestStarted", 0);	
			
			// The quest marker sits at (210, 165), and the tracker entry "Necromancers in Crypt"
			// is the same name the report branch later marks finished.
			context.addQuest("CryptQuest", "Use the bronze key to enter the bowels of Greyhaven Crypt and defeat the necromancers that infest it.", new Point(210,165));				
			if(context.getQuestTracker() != null) context.getQuestTracker().questStarted("Necromancers in Crypt");
		}
	}

}
