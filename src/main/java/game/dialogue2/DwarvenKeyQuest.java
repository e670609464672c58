/*
 * Runs a quest line in which the player tells a dwarf about a golden door, is sent for the Dwarven
 * Master Key, then leads the dwarf to the door. Progress lives in global flags, some suffixed with
 * the dwarf's custom name, so only the dwarf first spoken to carries the quest and the others
 * brush the player off. startDialog maps the flags, the current map path and the key count to an
 * opening line. onNode advances the chain and sets the flags. onEvent handles escort events by
 * halting, resuming the follow, or updating the quest text once per stage.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.dialog.choice.PendingBuilder;
import app.script.Controller;
import geom.Point;
import com.badlogic.gdx.utils.ObjectMap;
import app.text.Strings;
import world.Creature;
import game.world.CreatureDefinition;
import game.world.Item;

public class DwarvenKeyQuest extends Controller {
	
	/**
	 * Pairs two map points for one dwarf; only goal is read in this class, as the quest target
	 * when the escort starts.
	 */
	public static class DoorLocations {
		public final Point start;
		public final Point goal;
		
		public DoorLocations(Point start, Point goal) {
			this.start = start;
			this.goal = goal;
		}
	}
	
	/**
	 * Keyed by the dwarf's custom name, with entries for three dwarves; escort_starts looks up the
	 * speaker's name here.
	 */
	public static final ObjectMap<String, DoorLocations> quests = new ObjectMap<String, DwarvenKeyQuest.DoorLocations>();
	static {
		quests.put("Kogan", new DoorLocations(new Point(386,404), new Point(355, 387)));
		quests.put("Kubuk", new DoorLocations(new Point(265,35), new Point(283,100)));
		quests.put("Melbil", new DoorLocations(new Point(257,385), new Point(244,401)));
	}

	public DwarvenKeyQuest() {
	}
	
	@Override
	protected boolean startDialog(Creature npc) {
		
		// Both flags must hold: the quest has been started at all, and with this very dwarf, so
		// the same dialog on another dwarf falls through to the later branches.
		if(flags.isSet("dwarven_master_key_started") && flags.isSet("dwarven_master_key_started_with_" + npc.getCustomName())) {
			
			if(flags.isSet("dwarven_master_key_escort_started")) {
				
				if(flags.isSet("dwarven_master_key_escort_finished")) {
					onNode(npc, "what_next");
				}
				else {
					// The reward needs the city map and the dwarf standing exactly on the wait
					// marker. The broader path checks come after it because a city path also
					// contains /caves/dwarf/.
					if(context.getMapPath().contains("/caves/dwarf/city") && npc.getPosition().equals(level.getMap().getMarker("dwarven_master_key_wait"))) {
						TalkDialog dialog = new TalkDialog(npc, Strings.format("Feast your eyes upon the marvels of ancient dwarven glory, lad! This was once the living, beating heart of a dwarven kingdom."
								+ " But much of it is lost to the ages. Oh, and here's your pay for all that trouble and keeping poor %s alive.", npc.getCustomName()), super.turnManager);
						DialogScreen.push(dialog);
						dialog.addOption("What will you do now?", this, "what_next");
						
						// The finished flag is set before the rewards, and from then on
						// startDialog routes straight to what_next, so the 1500 experience and 200
						// gold are paid once.
						flags.set("dwarven_master_key_escort_finished", true);
						player.addExperience(1500, level, true);
						
						Item gold = context.getAsset("items/gold.json", Item.class);
						player.addGold(200, gold);
						
						// The notifier may be absent, hence the null check before announcing
						// completion.
						context.finishQuest("dwarven_master_key");
						if(context.getQuestNotifier() != null)
							context.getQuestNotifier().questCompleted("Dwarven Master Key");
					}
					else if(context.getMapPath().contains("/caves/dwarf/city")) {
						TalkDialog dialog = new TalkDialog(npc, "I can't believe me eyes, lad! We found it. We found the Cyclopean Vaults!", super.turnManager);
						DialogScreen.push(dialog);
						dialog.addOption("We sure did!", null, null);
					}
					else if(context.getMapPath().contains("/caves/dwarf/")) {
						TalkDialog dialog = new TalkDialog(npc, "Almost there! We aren't turning back now.", super.turnManager);
						DialogScreen.push(dialog);
						dialog.addOption("I agree.", null, null);
					}
					else {
						
						// Used outside the dwarf caves during the escort; the builder gets three
						// lines, all with the same reply.
						PendingBuilder talk = new PendingBuilder(npc, super.turnManager);
						talk.add("Let's not take any detours, alright. Me knees aren't exactly what they used to be.", "So be it.");
						talk.add("Either this will be the most anti-climatic moment of me entire life or you and me will make dwarven history, lad.", "So be it.");
						talk.add("For the glory of Dwergheim! I will not fail my ancestors.", "So be it.");
						DialogScreen.push(talk.build());
					}
				}
			}
			else if(flags.isSet("dwarven_master_key_dwarf_knows_about_the_key")) {
				
				// The dwarf has already seen the key, but starting the escort still needs the key
				// in the inventory.
				TalkDialog dialog = new TalkDialog(npc, "Shouldn't we head out and have a look at that strange door you found?", super.turnManager);
				DialogScreen.push(dialog);
				
				if(player.getItemCount("items/keys/dwarven_key.json") > 0) {
					dialog.addOption("Yeah, let's go", this, "escort_starts");
					dialog.addOption("Not yet", null, null);
				}
				else {
					dialog.addOption("Damn it, I lost the key", null, null);
				}
			}
			else if(flags.isSet("dwarven_master_key_accepted") && (flags.isSet("dwarven_master_key_found_key") || player.getItemCount("items/keys/dwarven_key.json") > 0)) {
				
				// Reached after accepting once the key was found or is carried; the found_key flag
				// without the key in the inventory offers only the lost-key reply.
				TalkDialog dialog = new TalkDialog(npc, "Have you found the key already?", super.turnManager);
				DialogScreen.push(dialog);
				
				if(player.getItemCount("items/keys/dwarven_key.json") > 0) {
					dialog.addOption("Yes, I have it here", this, "key_found");
				}
				else {
					dialog.addOption("I found it but then I lost it", null, null);
				}
			}
			else if(flags.isSet("dwarven_master_key_accepted")) {
				
				// Accepted, but the key has been neither found nor carried.
				TalkDialog dialog = new TalkDialog(npc, "I don't envy you, lad. Those goblins are fierce. Lost most of my right ear those nasty little bastards while visiting those damned caverns.", super.turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("Okay", null, null);
			}
			else {
				// The quest was started with this dwarf but not accepted, e.g. the player answered
				// intro1 and then declined; this reopens at intro1.
				TalkDialog dialog = new TalkDialog(npc, "Hey, you mentioned that door you found while spelunking underground, didn't you?", super.turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("Yeah, in a cave.", this, "intro1");
				dialog.addOption("Actually, it was nothing.", null, null);
			}
		}
		else if(flags.isSet("dwarven_master_key_started") || !flags.isSet("dwarven_master_key_door_found_near_" + npc.getCustomName())) {
			
			// Reached when the quest runs with another dwarf, or when no door was found near this
			// one; both cases get only a brush-off.
			PendingBuilder talk = new PendingBuilder(npc, super.turnManager);
			talk.add("Leave me alone wanderer. Let me drink to the memory of lost dwarven glory.", "Okay");
			talk.add("Leave me be, lad..", "Okay");
			talk.add("This moonshine right here is the only friend I need, lad. Now piss off!", "I'll leave you two alone");
			DialogScreen.push(talk.build());
		}
		else {
			
			// A dwarf not yet involved, near whom a door was found; the first reply leads into
			// intro1.
			TalkDialog dialog = new TalkDialog(npc, "Ah, you look like you've been to a few places. Done any interesting adventuring lately? Has this strange land revealed its mysteries to you yet?", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("I found this strange golden door..", this, "intro1");
			dialog.addOption("Nope, I have seen nothing.", null, null);
		}
		
		return true;
	}

	/**
	 * Each node pushes one line with its replies, and several also change flags or the quest log;
	 * accept_quest and escort_starts push no line.
	 */
	@Override
	protected void onNode(Creature npc, String node) {
		
		if("intro1".equals(node)) {
			TalkDialog dialog = new TalkDialog(npc, "Deep underground? Here in Yvernesse? You are trying to play tricks on an old dwarf, aren't you?", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("No, it was an impassable metal door!", this, "intro2");
			dialog.addOption("Actually, it was nothing.", null, null);
			
			// The started flags are set on the first intro reply, not on acceptance, so declining
			// at any later step still binds the quest to this dwarf and silences the others.
			flags.set("dwarven_master_key_started", true);
			flags.set("dwarven_master_key_started_with_" + npc.getCustomName(), true);
		}
		else if("intro2".equals(node)) {
			TalkDialog dialog = new TalkDialog(npc, "By the eternal fires of Valkhast! You are a true adventurer then! But it hardly matters. None can pass through those doors without the right key.", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Key?", this, "intro3");
			dialog.addOption("Sad to hear.", null, null);
		}
		else if("intro3".equals(node)) {
			
			TalkDialog dialog = new TalkDialog(npc, "Yes. The Dwarven Master Key! Not a single one has been found so far. And the only place I haven't dared to look for it was those damned goblin-infested Kalkite Caverns!", super.turnManager);
			DialogScreen.push(dialog);
			
			// Carrying the key already skips the caverns explanation and the acceptance, jumping
			// to key_found.
			if(player.getItemCount("items/keys/dwarven_key.json") > 0) {
				dialog.addOption("Does this key look familiar?", this, "key_found");
			}
			else {
				dialog.addOption("Kalkite Caverns?", this, "intro4");
				dialog.addOption("Sounds scary! Goblins are scary!", null, null);
			}
		}
		else if("intro4".equals(node)) {
			TalkDialog dialog = new TalkDialog(npc, "Yes, it used to be an old kalkite mine quarried by the dwarves all the way north near Granite Cliffs. They gouge-mined it dry before we started using kalkite substitutes for our starscopes."
					+ " The goblins took over it once it was abandoned. The last expedition into that accursed pit ended up with no survivors.", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("You want me to go there?", this, "intro5");
			dialog.addOption("Sounds scary! Mines are scary!", null, null);
		}
		else if("intro5".equals(node)) {
			TalkDialog dialog = new TalkDialog(npc, "You are smarter than you look, lad. The key is a fancy one compared to just any other ordinary key. Those primitive goblins likely use it as a talisman of sorts. You'll likely have to kill the goblin chieftain to get it.", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Consider it done.", this, "accept_quest");
			dialog.addOption("Sorry, I have no time for this", null, null);
		}
		else if("accept_quest".equals(node)) {
			
			flags.set("dwarven_master_key_accepted", true);
			// The quest log entry is given its text and one map point.
			context.updateQuest("dwarven_master_key", "Travel to Kalkite Caverns at Granite Cliffs to obtain the Dwarven Master Key from the goblins.", new Point(381, 90));
			
			if(context.getQuestNotifier() != null)
				context.getQuestNotifier().questStarted("Dwarven Master Key");
		}
		else if("key_found".equals(node)) {
			
			TalkDialog dialog = new TalkDialog(npc, "Is that.. you absolute madlad! You went into that accursed cavern and snatched that key right off those green bastards, didn't you?"
					+ " Well, there's only one way to find out if this is truly the key. Otherwise I might as well shove it up me arse! But before I do that, you're going to take me to one of those doors.", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("It's a deal!", this, "escort_starts");
			dialog.addOption("Let's do that a bit later..", null, null);
			
			// Set after pushing the line, so even the "later" reply makes startDialog offer the
			// escort next time.
			flags.set("dwarven_master_key_dwarf_knows_about_the_key", true);
		}
		else if("escort_starts".equals(node)) {
			// The dwarf switches to following the player, and the quest target becomes the goal
			// point stored for this dwarf's name in quests.
			npc.getAi().setMind(CreatureDefinition.Mind.FOLLOW, player);
			flags.set("dwarven_master_key_escort_started", true);
			
			context.updateQuest("dwarven_master_key", Strings.format("Lead the mastersmith %s to the mysterious dwarven door.", npc.getCustomName()), quests.get(npc.getCustomName()).goal);
		}
		else if("what_next".equals(node)) {
			TalkDialog dialog = new TalkDialog(npc, "There's a lot of work to be done, aye. And from the looks of it I might not be able to accomplish all of it by meself. I hate to ask but would you be willing to help me for one time, lad?", super.turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Sure, how?", this, "TODO");
			dialog.addOption("I have other work to be done.", null, null);
		}
	}
	
	/**
	 * Receives event names raised during the escort; a name matching none of the three branches
	 * does nothing.
	 */
	@Override
	protected void onEvent(String event, Creature creature) {
		
		boolean stop = "dwarven_master_key_stop".equals(event);
		Point pos = null;
		
		if(stop) {
			// walk to the nearest wait marker, or stay in place if there is none
			float closest_dist = -1.0f;
			// Linear scan for the nearest wait marker. The first marker is always taken because
			// pos starts null, and later ones only when strictly closer, e.g. distances 5, 3, 3
			// pick the second, since ties keep the earlier one.
			for(Point point : level.getMap().getMarkers("dwarven_master_key_wait")) {
				float dist = creature.getPosition().distanceTo(point);
				if(pos == null || dist < closest_dist) {
					pos = point;
					closest_dist = dist;
				}
			}
			if(pos != null) {
				creature.getAi().moveTo(pos, (short) 0);
			}
			else {
				creature.getAi().moveTo(creature.getPosition(), (short) 0);
			}
		}
		else if("dwarven_master_key_continue".equals(event)) {
			// Restores following after a stop event.
			creature.getAi().setMind(CreatureDefinition.Mind.FOLLOW, player);
		}
		else if("dwarven_master_key_update_notes".equals(event)) {
			
			// Each of the two quest text updates is guarded by its own flag, so repeated events
			// change the text at most once per stage.
			if(context.getMapPath().contains("/caves/dwarf/")) {
				if(!flags.isSet("dwarven_master_key_second_notes_update")) {
					
					TalkDialog dialog = new TalkDialog(creature, "By the ancestors! This is the place, lad! I can feel it in my bones. We must press forward!", super.turnManager);
					DialogScreen.push(dialog);
					dialog.addOption("Let's keep moving.", null, null);
					
					// Inside the dwarf tunnels the dwarf also speaks, and the text switches to
					// following him.
					context.updateQuestText("dwarven_master_key", Strings.format("Follow %s in the Dwarven Tunnels.", creature.getCustomName()));
					flags.set("dwarven_master_key_second_notes_update", true);
				}
			}
			else {
				if(!flags.isSet("dwarven_master_key_first_notes_update")) {
					// The current level's name is filled into the text, so the entry says where
					// the door lies.
					context.updateQuestText("dwarven_master_key", Strings.format("Lead the mastersmith %s to the mysterious dwarven door in the depths of %s.", creature.getCustomName(), context.getLevel().getName()));
					flags.set("dwarven_master_key_first_notes_update", true);
				}
			}
		}
	}

}
