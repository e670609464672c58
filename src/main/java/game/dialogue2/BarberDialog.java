/*
 * Drives the barber's conversation for a quest that ends with either a golden pelt or an ointment.
 * startDialog picks an opening line from the quest state, its flags and the player's item counts.
 * Each option that names this controller and a node string sends the reply back to onNode, which
 * pushes the next line or applies an ending; options with a null target lead to no further node
 * here. The pelt ending completes the quest. The ointment ending completes it scaled and sets a
 * flag that silences startDialog afterwards.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import com.badlogic.gdx.graphics.Color;
import geom.Point;
import world.Creature;
import game.world.Item;
import abilities.BurningBuff;
import abilities.Buff;

public class BarberDialog extends Controller {

	public BarberDialog() {}

	@Override
	protected boolean startDialog(Creature npc) {
		
		// Once the ointment ending has set ointment_finish, nothing is pushed at all, yet the
		// method still returns true.
		if(!episode.quest.hasFlag("ointment_finish")){
			
			// Finished is tested before started, so a completed quest always gets this line,
			// whatever the player still carries.
			if(episode.quest.isFinished()) {
				TalkDialog dialog = new TalkDialog(npc, "This new hairstyle is going to reinvigorate my business, it's only a matter of time until people start flocking into my little barbershop.", super.turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("Fabulous!", null, null);
			}
			else if(episode.quest.isStarted()) {
				
				// Holding both items takes priority and offers the choice between the two endings;
				// the later branches handle holding at most one of them.
				if(player.getItemCount("episodes/ep2/items/golden_pelt.json") > 0 && player.getItemCount("episodes/ep2/items/finasters_ointment.json") > 0) {
					TalkDialog dialog = new TalkDialog(npc, "You've been around I see. And you've returned not only with the pelt, but with Rodonow's ointment as well. A difficult choice indeed. How would you choose?", super.turnManager);
					DialogScreen.push(dialog);
					dialog.addOption("The pelt seems like the safe choice.", this, "pelt");
					dialog.addOption("The ointment is the only real cure.", this, "ointment1");
				}
				else if((episode.quest.hasFlag("pelt_found") || player.getItemCount("episodes/ep2/items/golden_pelt.json") > 0) && player.getItemCount("episodes/ep2/items/finasters_ointment.json") == 0) {
					// Reached when the pelt was found or is held and no ointment is held; with the
					// pelt_found flag but no pelt in the inventory, only the lost-item reply is
					// offered, so the quest cannot be finished from here.
					TalkDialog dialog = new TalkDialog(npc, "You have it? The pelt? That's wonderful, give it to me.", super.turnManager);
					DialogScreen.push(dialog);
					if(player.getItemCount("episodes/ep2/items/golden_pelt.json") > 0) {
						dialog.addOption("Here you go.", this, "pelt");
					}
					else {
						dialog.addOption("I had it but I lost it.", null, null);
					}
				}
				else if(episode.quest.hasFlag("got_ointment") || player.getItemCount("episodes/ep2/items/finasters_ointment.json") > 0) {
					// Reached with the ointment held or only the got_ointment flag set; because
					// the pelt branch demands zero ointment, one ointment and no pelt lands here
					// rather than there.
					TalkDialog dialog = new TalkDialog(npc, "So you met with Finaster? I should've warned you about him beforehand. It's a miracle you even made it out alive. So did share any of his ointments with you?", super.turnManager);
					DialogScreen.push(dialog);
					if(player.getItemCount("episodes/ep2/items/finasters_ointment.json") > 0) {
						dialog.addOption("Try this one.", this, "ointment1");
					}
					else {
						dialog.addOption("Yes, but I lost the bottle.", null, null);
					}
				}
				else {
					TalkDialog dialog = new TalkDialog(npc, "The future of my scalp and my barbershop are intricately tied together. This must succeed.", super.turnManager);
					DialogScreen.push(dialog);
					dialog.addOption("Trust me, it will.", null, null);
				}
			}
			else {
				// The quest is not started yet, and the first reply opens the intro chain handled
				// in onNode.
				TalkDialog dialog = new TalkDialog(npc, "Such a lustrous mane! Oh how I envy your flowing locks.", super.turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("Thanks.. I guess.", this, "intro1");
				dialog.addOption("I need to leave.", null, null);
			}
		}
		
		return true;
	}

	/**
	 * Handles the node strings attached to options in startDialog and in earlier nodes. intro1 to
	 * intro5 form a chain ending at accept_quest, and the pelt and ointment nodes each lead to
	 * their own finishing node.
	 */
	@Override
	protected void onNode(Creature npc, String node) {

		if("intro1".equals(node)) {
			TalkDialog dialog = new TalkDialog(npc, "You know I used to have a thick golden head of hair back in the day when I opened this barber shop. But then the hairs disappeared from my head one by one and so did my customers. One simply cannot be a credible barber with a bald head.", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Sorry to hear that.", this, "intro2");
			dialog.addOption("No time for your sobstories.", null, null);
		}
		else if("intro2".equals(node)) {
			TalkDialog dialog = new TalkDialog(npc, "I've tried all sorts of ointments and snake oils. The last one nearly burnt my scalp off! I've finally looked truth in the eye and come to terms with the fact that I need a wig.", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("A wig?", this, "intro3");
			dialog.addOption("Sad to hear, but I have to go.", null, null);
		}
		else if("intro3".equals(node)) {
			
			TalkDialog dialog = new TalkDialog(npc, "A wig, yes. Obviously not just any wig. Carrying just any animal carcass would make me the town fool. No, it needs to be the pelt of a rare golden muskrat.", super.turnManager);
			DialogScreen.push(dialog);
			
			// A player already holding the pelt skips the rest of the intro and the quest start,
			// going straight to the pelt ending.
			if(player.getItemCount("episodes/ep2/items/golden_pelt.json") > 0) {
				dialog.addOption("Is this the pelt?", this, "pelt");
			}
			else {
				dialog.addOption("Golden muskrat?", this, "intro4");
				dialog.addOption("I have to go.", null, null);
			}
		}
		else if("intro4".equals(node)) {
			TalkDialog dialog = new TalkDialog(npc, "Yes, it is obviously very rare these days, since it's been hunted almost into extinction due to it's beautiful golden fur. But there are still rare sightings of the animal on the rugged hillsides of Northern Highlands.", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Is there no other way?", this, "intro5");
			dialog.addOption("I have to go.", null, null);
		}
		else if("intro5".equals(node)) {
			TalkDialog dialog = new TalkDialog(npc, "Yes, it would be rather unfortunate if we had to kill the last golden muskrat, but beauty requires sacrifices. There used to be an alchemist in these parts called Finaster but he went crazy from all the fumes he was huffing and retreated to some abandoned castle called Fort Scallop.", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("I'll see what I can do..", this, "accept_quest");
			dialog.addOption("Sounds too difficult.", null, null);
		}
		else if("accept_quest".equals(node)) {
			
			// No line is pushed here; the quest is started and its objective text is set together
			// with two map points.
			episode.quest.start();
			episode.quest.setObjective("Travel to the Northern Highlands to hunt down the last living golden muskrat and bring its pelt to Rodonow or seek out the alchemist Finaster in his laboratory in the ruins of Fort Scallop",
					new Point(248, 86), new Point(464, 473));
		}
		else if("pelt".equals(node)) {
			
			TalkDialog dialog = new TalkDialog(npc, "Oh, and it's even in perfect condition! Well, there's little reason to improve on Mother Nature's handiwork. I just need to attach it to my scalp and we are good to go.", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("I see..", this, "finish_pelt");
		}
		else if("finish_pelt".equals(node)) {
			
			TalkDialog dialog = new TalkDialog(npc, "Behold the new me - the real me! It fills my heart with love and joy to know that last golden muskrat didn't die for nothing."
					+ " I hope you gave it a quick and honorable death. I intend to give it a long and fabulous new life! Thank you again, hunter. Feel free to stop by any time. And here's something for your trouble.", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("See you around", null, null);
			
			// The closing line is pushed first; the pelt removal, hair change and completion
			// follow in the same call.
			player.removeItem("episodes/ep2/items/golden_pelt.json", 1, context);
			npc.setBald(false, context);
			// Gives the barber a golden hair color with full alpha, matching the pelt.
			npc.setHairColor(new Color(1.0f, 0.84f, 0.0f, 1.0f), context);
			
			episode.quest.complete();
		}
		else if("ointment1".equals(node)) {
			TalkDialog dialog = new TalkDialog(npc, "How I've dreamt of having my own hair back. Give it to me, let me try it. I'll open it.", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Be careful though..", this, "ointment2");
		}
		else if("ointment2".equals(node)) {
			TalkDialog dialog = new TalkDialog(npc, "Mmm.. that smell. No wonder Finaster fell in love with it. Just a few slicks..", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Rodonow!", this, "finish_ointment");
		}
		else if("finish_ointment".equals(node)) {
			// No line is pushed for this ending; the reward and state changes happen right after
			// the ointment2 reply.
			player.removeItem("episodes/ep2/items/finasters_ointment.json", 1, context);
			
			Item gold = episode.getGame().getAsset("items/gold.json", Item.class);
			// Pays half the quest's gold reward by integer division, e.g. a reward of 75 pays 37.
			player.addGold(episode.quest.getGoldReward()/2, gold);
			episode.quest.completeScaled(0.75f, 0.0f);
			// This flag makes startDialog push nothing on every later talk.
			episode.quest.setFlag("ointment_finish");
			
			// Health is set to a fixed 10 before the burning buff is applied.
			npc.setHealth(10);
			
			// the ointment sets the barber on fire unless he is already burning
			if(npc.findEquipmentByName("burning", false) == null) {
				Buff burning = new BurningBuff();
				// The new buff is given a remaining value of 50.
				burning.setRemaining(50);
				npc.addBuff(burning, context);
			}
		}
	}

}
