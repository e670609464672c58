/*
 * Drives one quest-giver's talk through the main storyline. onTalk reads the story flags, newest
 * stage first, and pushes a greeting whose options route back into onEvent by event name. Each
 * onEvent branch either pushes the next line of a chain or, at the chain's end, sets a flag, gives
 * gold, changes a follower's mind or updates the main quest entry. The flags set at those ends
 * decide which greeting onTalk picks next time. onDeath sets cascadius_died, which opens the chain
 * for reporting his death.
 */
package game.dialogue2;

import game.world.CreatureDefinition.Mind;
import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import app.text.Strings;
import world.Creature;

public class MainQuestDialogue extends Controller {

	/**
	 * Each branch matches a different event literal, so at most one runs per call even though the
	 * tests are separate ifs. An unknown event does nothing.
	 */
	@Override
	protected void onEvent(Creature caller, String e) {

		if ("rescue1".equals(e)) {
			TalkDialog talk = new TalkDialog(caller, "Yeah, I know a thing or two about them, especially"
					+ " the elven-made ones. But as you might have noticed we're in prison and the only thing"
					+ " I care now is how to get the hell out of here.", turnManager);
			DialogScreen.push(talk);
			talk.addOption("I can get you out.", this, "rescue2");
		}

		if ("rescue2".equals(e)) {
			TalkDialog talk = new TalkDialog(caller, "If that's true, then we should find a way to get to the"
					+ " Temple safehouse at Bleak Pass. We can talk more there.. about crystals and other things.", turnManager);
			DialogScreen.push(talk);
			talk.addOption("Let's get going.", this, "rescue3");
		}

		// The rescue chain (rescue1 to rescue2 to rescue3) ends here with no dialog. The speaking
		// creature switches to FOLLOW with the player as target, the player gets 800 gold, and
		// cascadius_rescued makes onTalk show the keep-going line until a later stage flag is set.
		if ("rescue3".equals(e)) {
			caller.getAi().setMind(Mind.FOLLOW, player);
			player.addGold(800, level, true);
			flags.set("cascadius_rescued", true);
			gameContext.addQuest("main_quest", "Head to the Temple safehouse at Bleak Pass.", new Point(315, 284));
		}

		// The death-report chain is offered by onTalk once cascadius_died is set. It continues
		// into the crystal chain.
		if ("cascadius_died1".equals(e)) {
			TalkDialog talk = new TalkDialog(caller, "This is true? By the Demiurge, I was afraid"
					+ " this would happen. The man was too brave for his own good. Did he have any last words?", turnManager);
			DialogScreen.push(talk);
			talk.addOption("He told me to show you this crystal.", this, "cascadius_died2");
		}

		if ("cascadius_died2".equals(e)) {
			TalkDialog talk = new TalkDialog(caller, "A crystal? Now that sounds interesting. Let me take a look at it..", turnManager);
			DialogScreen.push(talk);
			// The option depends on holding at least one starfire crystal item. With a count of 0,
			// only an option with no handler or event is offered. The same greeting comes back on
			// a later talk while the flags are unchanged.
			if (player.countItems("episodes/ep2/items/starfire_crystal.json") > 0) {
				talk.addOption("Here you go.", this, "give_crystal1");
			} else {
				talk.addOption("Damn, I lost it.", null, null);
			}
		}

		// The crystal chain runs give_crystal1 to give_crystal3. It is reached either from the
		// death report or from the stopped-following greeting.
		if ("give_crystal1".equals(e)) {
			TalkDialog talk = new TalkDialog(caller, "Ahh, yes. This is definitely one of the fabled "
					+ "Starfire Crystals. The Temple tried to seal them away, but it seems that the "
					+ "Zealots might have gotten their hands on them.\n\nMaybe you've heard the tale of King Caesarion using the "
					+ "mighty Pixelance to destroy the last elven kingdom at Aer Camorak?", turnManager);
			DialogScreen.push(talk);			
			talk.addOption("Do tell..", this, "give_crystal2");
		}

		if ("give_crystal2".equals(e)) {
			TalkDialog talk = new TalkDialog(caller, "The tale tells of a destruction so terrible that in the"
							+ " end the Great King of All Men used the magic of the elves themselves to seal the city"
							+ " forever from the rest of the world.\n\nBut now a strange shadow has returned to "
							+ "Aer Camorak. The Zealots are flocking to those accursed ruins. You finding the crystal"
							+ " cannot be a mere coincidence. Head to Aer Camorak and find out its mystery.", turnManager);
			DialogScreen.push(talk);			
			talk.addOption("I will.", this, "give_crystal3");
		}

		if ("give_crystal3".equals(e)) {
			TalkDialog talk = new TalkDialog(caller, "One thing though. The crystal will only heed to"
							+ " its creator's true name. That is the last king of elves, 'Atrax'. Utter that"
							+ " name and the crystal will open the way to Aer Camorak.", turnManager);
			DialogScreen.push(talk);			
			talk.addOption("I see.", null, null);
			// The flag and the quest update happen as soon as this line is shown, not when its
			// option is picked. go_to_aer_camorak outranks the earlier flags in onTalk, and it
			// also stops onDeath from reacting to a later Cascadius death.
			flags.set("go_to_aer_camorak", true);
			gameContext.addQuest("main_quest", "Head to Aer Camorak and enter the ruins to find out what the Zealots are plotting.", new Point(56, 342));
		}

		if ("faugh_moir_met_1".equals(e)) {
			
			// Strings.get is applied to both openings and to the shared text, and the two parts
			// are joined with a single space. The opening sentence depends on whether
			// cascadius_died is set.
			String s = flags.has("cascadius_died") ? Strings.get("Ah, I feared this when he ordered Cascadius' imprisonment.")
					: Strings.get("Ah, I feared this when he ordered my imprisonment.");
			
			s += " " + Strings.get("Duke Antares has finally decided to make his move against"
					+ " the Temple.\n\nAnd if what you say about the leader of the Zealots is"
					+ " true, then we are in grave danger indeed. Faugh Moir is the last prince"
					+ " of Sundrake, a powerful Djinni Prince that was sent to exile by the Temple"
					+ " when we took over Sundrake 500 years ago.\n\nThe Duke is playing a dangerous game"
					+ " with that devil. But he can't risk an open conflict and neither can we. We must"
					+ " use someone close to him to thwart his devious plans.");
			
			TalkDialog talk = new TalkDialog(caller, s, turnManager);
			DialogScreen.push(talk);			
			talk.addOption("How do we achieve that?", this, "faugh_moir_met_2");
		}
		
		if ("faugh_moir_met_2".equals(e)) {
			TalkDialog talk = new TalkDialog(caller, "The Duke's sister Xandra was sold to Khamal,"
					+ " the King of Robber's Refuge who lives down at the southern plains. The Duke"
					+ " wanted to make sure no one would challenge his rise to the throne, so he needed to"
					+ " get rid of his sister and so she was sold as a concubine to that ruthless Robber King.\n\n"
					+ "I'm sure she would be more than happy to help us to defeat the Duke if we rescue her.", turnManager);
			DialogScreen.push(talk);
			talk.addOption("So what's the plan?", this, "faugh_moir_met_3");
		}

		if ("faugh_moir_met_3".equals(e)) {
			TalkDialog talk = new TalkDialog(caller, "Travel to Robber's Refuge and find a way to"
					+ " rescue Duchess Xandra. Bring her here and I'll do my best to convince her to help us."
					+ " She should know the secrets of the Ducal Palace well enough to provide us entrance there.", turnManager);
			DialogScreen.push(talk);
			talk.addOption("Aye.", this, "faugh_moir_met_4");
		}

		// The faugh_moir_met chain ends here with no dialog. The player gets 1000 gold, and
		// start_duke_sister_rescue outranks faugh_moir_met in onTalk, so later talks ask about the
		// rescue.
		if ("faugh_moir_met_4".equals(e)) {
			player.addGold(1000, level, true);
			flags.set("start_duke_sister_rescue", true);
			gameContext.addQuest("main_quest", "Rescue the Duke's sister from Robber's Refuge.", new Point(179, 511));
		}

		// The debrief chain after the duchess rescue is offered while duke_sister_rescued is the
		// newest flag.
		if ("after_duke_sister_rescued1".equals(e)) {		
			TalkDialog talk = new TalkDialog(caller, "The Duchess revealed some interesting things"
					+ " about her brother. Apparently she found out about his ties to the Zealots"
					+ " already some time ago. It was as I feared. He was going to use their arcane"
					+ " knowledge to strike against the Temple and make Yvernesse into a sovereign kingdom.", turnManager);
			DialogScreen.push(talk);
			talk.addOption("Sounds bad..", this, "after_duke_sister_rescued2");
		}

		if ("after_duke_sister_rescued2".equals(e)) {		
			TalkDialog talk = new TalkDialog(caller, "It is bad indeed! Temple is the very thing"
					+ " holding the kingdom's together. All dissidents must be crushed otherwise factions"
					+ " like the Zealots will rise in power.\n\nThe Duke is playing a dangerous game."
					+ " Who knows what kind of powers he has gained through his alliance, especially if"
					+ " the Pixelance is involved.", turnManager);
			DialogScreen.push(talk);
			talk.addOption("What can we do?", this, "after_duke_sister_rescued3");
		}

		if ("after_duke_sister_rescued3".equals(e)) {		
			TalkDialog talk = new TalkDialog(caller, "The Duke must be stopped before he can act"
					+ " on his plans. We must make our move before he knows we are unto him. The Duke's"
					+ " sister knows a way to reach his brother and put him to the sword unless he agrees"
					+ " to surrender to us, which I doubt. Talk to Duchess Xandra and she'll tell you what"
					+ " to do next.", turnManager);
			DialogScreen.push(talk);
			talk.addOption("Alright.", null, null);
			// This flag is set when the final line is shown. It outranks duke_sister_rescued in
			// onTalk, so later talks show the have-you-talked line instead of restarting this
			// chain. The quest point is the same safehouse point used in rescue3 and onDeath.
			flags.set("ask_about_secret_passage", true);
			gameContext.addQuest("main_quest", "Talk to Duchess Xandra about the entrance to the Ducal Palace.", new Point(315, 284));
		}
		
	}

	/**
	 * Picks one greeting from the story flags. The else-if order runs from the latest stage to the
	 * earliest because earlier flags stay set. For example, after rescue3 sets cascadius_rescued
	 * and give_crystal3 later sets go_to_aer_camorak, both are true; the go_to_aer_camorak test
	 * comes first, so the Aer Camorak reminder wins. Every branch pushes exactly one dialog, and
	 * the method always returns true.
	 */
	@Override
	protected boolean onTalk(Creature caller) {

		// This class only reads final_battle_won, secret_passage_instructions_got,
		// duke_sister_rescued, faugh_moir_met, cascadius_stopped_following and
		// cascadius_safehouse_introduction; it never sets them.
		if (flags.has("final_battle_won")) {
			TalkDialog talk = new TalkDialog(caller, "Welcome to the Yvernesse Chapterhouse,"
					+ " Sir Pixelot. There's still some tidying up to do, but the Chapterhouse will"
					+ " be as good as new soon enough.\n\nAnd you have no idea how relieved I am to"
					+ " hear you managed to defeat the vile Duke. But my heart rests uneasy knowing"
					+ " that the devil who calls himself Faugh Moir has fled us successfully. Perhaps"
					+ " this isn't the end of our quest after all..", turnManager);
			DialogScreen.push(talk);
			talk.addOption("Indeed.", null, null);
		} else if (flags.has("secret_passage_instructions_got")) {
			TalkDialog talk = new TalkDialog(caller, "Good luck finding that secret passage.", turnManager);
			DialogScreen.push(talk);
			talk.addOption("Thanks.", null, null);
		} else if (flags.has("ask_about_secret_passage")) {
			TalkDialog talk = new TalkDialog(caller, "Did you already talked to Xandra", turnManager);
			DialogScreen.push(talk);
			talk.addOption("Not yet.", null, null);
		} else if (flags.has("duke_sister_rescued")) {
			TalkDialog talk = new TalkDialog(caller, "You managed to rescue the Duchess, this is great news!", turnManager);
			DialogScreen.push(talk);
			talk.addOption("What happens next?", this, "after_duke_sister_rescued1");
		} else if (flags.has("start_duke_sister_rescue")) {
			TalkDialog talk = new TalkDialog(caller, "Have you already found a way to rescue the Duke's sister?", turnManager);
			DialogScreen.push(talk);
			talk.addOption("Not yet.", null, null);
		} else if (flags.has("faugh_moir_met")) {
			TalkDialog talk = new TalkDialog(caller, "So, what did you find in Aer Camorak?", turnManager);
			DialogScreen.push(talk);
			talk.addOption("The zealots have allied with the Duke.", this, "faugh_moir_met_1");
		} else if (flags.has("go_to_aer_camorak")) {
			TalkDialog talk = new TalkDialog(caller, "Oh hey there, I thought you already left for Aer Camorak as planned.", turnManager);
			DialogScreen.push(talk);
			talk.addOption("Not yet.", null, null);
		} else if (flags.has("cascadius_died")) {
			TalkDialog talk = new TalkDialog(caller, "Welcome to the Temple Safehouse, traveler. What brings you here?", turnManager);
			DialogScreen.push(talk);
			talk.addOption("Spymaster Cascadius has died..", this, "cascadius_died1");
		} else if (flags.has("cascadius_stopped_following")) {
			TalkDialog talk = new TalkDialog(caller, "Now then, let's look at that mysterious crystal you have..", turnManager);
			DialogScreen.push(talk);
			if (player.countItems("episodes/ep2/items/starfire_crystal.json") > 0) {
				talk.addOption("Here you go.", this, "give_crystal1");
			} else {
				talk.addOption("Damn, I lost it.", null, null);
			}
		} else if (flags.has("cascadius_safehouse_introduction")) {
			TalkDialog talk = new TalkDialog(caller, "The safehouse has a laboratory upstairs where we can study that crystal.", turnManager);
			DialogScreen.push(talk);			
			talk.addOption("Okay", null, null);
		} else if (flags.has("cascadius_rescued")) {
			TalkDialog talk = new TalkDialog(caller, "We should keep going. We can talk more at the safehouse.", turnManager);
			DialogScreen.push(talk);			
			talk.addOption("Yeah..", null, null);
		} else {
			TalkDialog talk = new TalkDialog(caller, "Huh? And who the heck might you be?", turnManager);
			DialogScreen.push(talk);
			talk.addOption("I heard you know about crystals.", this, "rescue1");
			talk.addOption("Nobody you know.", null, null);
		}
		return true;
	}
	
	/**
	 * Only the death of a creature whose custom name is exactly "Cascadius" counts, and only while
	 * neither cascadius_stopped_following nor go_to_aer_camorak is set; any other death does
	 * nothing. The dying creature speaks the last line, and the flag and quest entry are set at
	 * once. The quest entry points back to the safehouse point used in rescue3.
	 */
	@Override
	protected void onDeath(Creature caller) {

		if ("Cascadius".equals(caller.getCustomName())
				&& !flags.has("cascadius_stopped_following")
				&& !flags.has("go_to_aer_camorak")) {

			TalkDialog talk = new TalkDialog(caller, "I.. I can't go on. I'm done for,"
					+ " end of the road for old Cascadius. P-please, find the Safehouse.. Find my"
					+ " associate Raphael.. You c-can call him Ralph b-by the way.. h-he won't mind."
					+ " Just show him the damn crystal.. aargh!!", turnManager);
			DialogScreen.push(talk);
			talk.addOption("Cascadius! No!", null, null);
			flags.set("cascadius_died", true);
			gameContext.addQuest("main_quest", "Head to the Temple safehouse at Bleak Pass.", new Point(315, 284));
		}
	}

}
