/*
 * Runs a step-by-step tutorial level by reacting to engine callbacks for entering, reaching signs
 * or doors, choosing dialog options, using objects, and onCheck. Progress is kept in named boolean
 * flags, so most arrow changes, spawns and gate openings happen once even when a callback fires
 * again. Dialog options carry a data string such as sign1_step2 that returns through
 * onDialogOption and chains the next hint. onCheck derives state from equipment, inventory and
 * kill counts to move guide arrows, and countKilled counts kills by scanning creatures at zero or
 * less health rather than keeping a counter.
 */
package app.tutorial;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.CreatureDefinition;
import geom.Point;
import com.badlogic.gdx.utils.Array;
import world.Creature;
import world.ItemStack;

/** Controller used by one of the tutorial screens. */
public class TutorialScreen extends Controller {
	
	/**
	 * The sign1_forced flag limits the automatic welcome and door1 arrow to the first entry;
	 * walking on sign1 later re-shows the welcome through onObjectReached.
	 */
	@Override
	protected void onEnter() {
		// Show the welcome message only once
		if (!flags.getFlag("sign1_forced")) {
			showWelcome();
			
			flags.setFlag("sign1_forced", true);
			// Show the arrow at the first door
			level.getMap().getArrow("door1").setVisible(true);
		}
	}
	
	@Override
	protected void onObjectReached(String objectId, Creature interacter) {
		// These slot indices match those read in onCheck and showContainersHint, so changing one
		// means changing all of them.
		boolean hasArmor  = player.getEquipped(-2) != null;
		boolean hasWeapon = player.getEquipped(-1) != null;
		
		if ("sign1".equals(objectId)) {
			// Story
			showWelcome();
		}
		else if ("sign2".equals(objectId)) {
			// Battle
			level.getMap().getArrow("sign2").setVisible(false);
			// The sign2 branches go from the latest tutorial stage to the earliest: after the
			// second rat spawns it gives level-up hints, after gate1 opens the victory message,
			// with both items equipped the battle hint, and otherwise the first warning;
			// reordering them would show an earlier step's text.
			if (flags.getFlag("rat2_spawned")) {
				// Level up
				showLevelUpHint();
			}
			else if (flags.getFlag("gate1_opened")) {
				// Victory end
				showVictoryMessage();
			}
			else if (hasArmor && hasWeapon) {
				// Before fight
				showFirstBattleHint();
			}
			else {
				// First warning
				showRatWarning();
			}
		}
		else if ("sign3".equals(objectId)) {
			// Weapon and armor
			showContainersHint();
		}
		else if ("sign4".equals(objectId)) {
			// Ranged
			showRangedHint();
		}
		else if ("sign5".equals(objectId)) {
			// NPC
			showNpcHint();
		}
		else if ("sign6".equals(objectId)) {
			// Wolves fight
			spawnWolves();
		}
		// Doors
		else if ("door1".equals(objectId)) {
			// Each door hands the guide arrow on only the first time it is reached, so later
			// passes do not re-show arrows that other steps have since hidden.
			if (!flags.getFlag("door1_arrow_hidden")) {
				level.getMap().getArrow("door1").setVisible(false);
				level.getMap().getArrow("sign2").setVisible(true);
				
				flags.setFlag("door1_arrow_hidden", true);
			}
		}
		else if ("door2".equals(objectId)) {
			if (!flags.getFlag("door2_walked")) {
				// door2 moves the guide from sign2 to sign3, where the weapon and armor hint
				// starts.
				level.getMap().getArrow("sign3").setVisible(true);
				level.getMap().getArrow("sign2").setVisible(false);
				
				flags.setFlag("door2_walked", true);
			}
		}
		else if ("door3".equals(objectId)) {
			if (!flags.getFlag("door3_walked")) {
				level.getMap().getArrow("sign4").setVisible(true);
				
				level.getMap().getArrow("door3").setVisible(false);
				
				flags.setFlag("door3_walked", true);
			}
		}
		else if ("door4".equals(objectId)) {
			if (!flags.getFlag("door4_walked")) {
				level.getMap().getArrow("sign5").setVisible(true);
				
				level.getMap().getArrow("door4").setVisible(false);
				
				flags.setFlag("door4_walked", true);
			}
		}
	}
	
	@Override
	protected void onDialogOption(Creature interacter, String data) {
		// Each string here is set by an addOption call below, so both must be renamed together:
		// sign1_step2 leads to the door hint, sign2_step2 and sign2_step3 continue the rat
		// warning, sign2_step5 opens the gate and sign2_step7 spawns the second rat.
		if ("sign1_step2".equals(data)) {
			showWalkToDoorHint();
		}
		else if ("sign2_step2".equals(data)) {
			showTurnBasedHint();
		}
		else if ("sign2_step3".equals(data)) {
			showWalkAroundHint();
		}
		else if ("sign2_step5".equals(data)) {
			openGate1();
		}
		else if ("sign2_step7".equals(data)) {
			spawnSecondRat();
		}
	}
	
	@Override
	protected boolean onCheck() {
		// All state is recomputed on each call from equipment, inventory and the creature list;
		// nothing is cached between calls.
		boolean hasArmor  = player.getEquipped(-2) != null;
		boolean hasWeapon = player.getEquipped(-1) != null;
		boolean hasRanged = player.getEquipped(-3) != null;
		
		int ratCount = countKilled("giant rat");
		int wolfCount = countKilled("wolf");
		
		// Scans the inventory for any stack whose item id is arrow, skipping null slots and
		// stopping at the first match.
		boolean hasArrow = false;
		Array<ItemStack> inventory = player.getInventory();
		if (inventory != null) {
			for (ItemStack item : inventory) {
				if (item != null && "arrow".equals(item.getItem().getId())) {
					hasArrow = true;
					break;
				}
			}
		}
		
		// Weapon and armor
		if (hasArmor) {
			// Whichever item is taken first while the sign3 arrow is still visible swaps that
			// arrow for one on the other item, and the item already held loses its arrow; if the
			// sign3 hint already showed both arrows, taking an item only hides its own arrow.
			level.getMap().getArrow("armor").setVisible(false);
			
			if (level.getMap().getArrow("sign3").isVisible()) {
				level.getMap().getArrow("melee_weapon").setVisible(true);
				
				level.getMap().getArrow("sign3").setVisible(false);
			}
		}
		if (hasWeapon) {
			level.getMap().getArrow("melee_weapon").setVisible(false);
			
			if (level.getMap().getArrow("sign3").isVisible()) {
				level.getMap().getArrow("armor").setVisible(true);
				
				level.getMap().getArrow("sign3").setVisible(false);
			}
		}
		// Once both items are equipped, sign2 is arrowed a single time to send the player back for
		// the battle hint.
		if (hasArmor && hasWeapon) {
			if (!flags.getFlag("sign2_arrowed_again")) {
				level.getMap().getArrow("sign2").setVisible(true);
				
				flags.setFlag("sign2_arrowed_again", true);
			}
		}
		
		// Point back to the sign after each killed rat
		if (ratCount == 1) {
			// Exact counts let each kill milestone re-show the sign2 arrow once under its own
			// flag: after the first rat dies ratCount is 1 and the third_time flag is set, after
			// the second it is 2 and the fourth_time flag is set.
			if (!flags.getFlag("sign2_arrowed_third_time")) {
				level.getMap().getArrow("sign2").setVisible(true);
				
				flags.setFlag("sign2_arrowed_third_time", true);
			}
		}
		if (ratCount == 2) {
			if (!flags.getFlag("sign2_arrowed_fourth_time")) {
				level.getMap().getArrow("sign2").setVisible(true);
				
				flags.setFlag("sign2_arrowed_fourth_time", true);
			}
		}
		// Show hint to use level up
		if (player.getLevel() == 2 && player.getTalentPoints() == 0) {
			// Level 2 with no unspent talent points is the state in which showLevelUpHint takes
			// its second branch and opens the secret door.
			if (!flags.getFlag("sign2_arrowed_fifth_time")) {
				level.getMap().getArrow("sign2").setVisible(true);
				
				flags.setFlag("sign2_arrowed_fifth_time", true);
			}
		}
		
		// Ranged weapon
		if (hasRanged && hasArrow && ratCount == 2) {
			// With a ranged weapon and arrows after two rat kills, the guide moves from the crate
			// and sign4 to the third rat; this block has no flag, so it runs on every check while
			// the condition holds.
			level.getMap().getArrow("ranged_weapon").setVisible(false);
			level.getMap().getArrow("sign4").setVisible(false);
			
			level.getMap().getArrow("rat3").setVisible(true);
		}
		// When the third rat dies the rat3 arrow is swapped back to sign4 once, and reaching sign4
		// then takes the branch in showRangedHint that moves the player to teleport1.
		if (ratCount == 3 && !flags.getFlag("rat arrow hidden")) {
			level.getMap().getArrow("rat3").setVisible(false);
			
			level.getMap().getArrow("sign4").setVisible(true);
			
			flags.setFlag("rat arrow hidden", true);
		}
		
		// Wolf fight
		if (wolfCount == 5) {
			// Shown once exactly five wolves count as killed, matching the five spawned in
			// spawnWolves; with no flag it is set again on each check.
			level.getMap().getArrow("door5").setVisible(true);
		}
		
		return false;
	}
	
	@Override
	protected void onObjectUsed(String objectId, Point point, Creature user) {
		// Using gate2 hides its arrow and points at sign6, whose reach spawns the wolves.
		if ("gate2".equals(objectId)) {
			level.getMap().getArrow("gate2").setVisible(false);
			level.getMap().getArrow("sign6").setVisible(true);
		}
	}
	
	private void showWelcome() {
		TalkDialog dialog = new TalkDialog(null, "Welcome to Pixelance Tutorial!\n\nThe signs will guide you through it. Walk on them by clicking them.", turnManager);
		DialogScreen.push(dialog);
		// The Okay option sends sign1_step2 back to onDialogOption, which shows the door hint.
		dialog.addOption("Okay", this, "sign1_step2");
	}
	
	private void showWalkToDoorHint() {
		TalkDialog dialog = new TalkDialog(null, "Your first task is to walk through the door on the eastern wall. To walk there, just click it!", turnManager);
		DialogScreen.push(dialog);
		dialog.addOption("Got it", null, null);
	}
	
	private void showRatWarning() {
		TalkDialog dialog = new TalkDialog(null, "Yikes! There is a giant rat, and it looks angry! Luckily it's behind bars.", turnManager);
		DialogScreen.push(dialog);
		// First of a three-step chain: this option leads to showTurnBasedHint, whose option then
		// leads to showWalkAroundHint via sign2_step3.
		dialog.addOption("Huh!", this, "sign2_step2");
	}
	
	private void showTurnBasedHint() {
		TalkDialog dialog = new TalkDialog(null, "Most of the time the rat is not moving. The reason is that this is a turn based game.\n\nIt means when you do nothing, nobody else will do anything either. And when you make your move, all the other creatures will make their moves too.", turnManager);
		DialogScreen.push(dialog);
		dialog.addOption("I see...", this, "sign2_step3");
	}
	
	private void showWalkAroundHint() {
		TalkDialog dialog = new TalkDialog(null, "Try walking around the room, and observe how the rat moves only when you move.\n\nWhen you are ready, get a weapon and an armor behind the door at south.", turnManager);
		DialogScreen.push(dialog);
		dialog.addOption("Okay", null, null);
	}
	
	private void showFirstBattleHint() {
		TalkDialog dialog = new TalkDialog(null, "Now it's time to fight your first battle!\n\nRemember the game is turn based, so there is no need to panic. Take your time to plan your moves. Clicking the rat will attack it.", turnManager);
		DialogScreen.push(dialog);
		dialog.addOption("I'm ready! Open the gate!", this, "sign2_step5");
	}
	
	private void openGate1() {
		Point gate1 = level.getMap().getPoint("gate1");
		// Replaces the gate1 tile with a fixed tileset tile and sets gate1_opened, which switches
		// sign2 to the victory branch; visibility is recomputed afterwards because the changed
		// tile may change what the player can see.
		level.getMap().setTile(gate1, gameContext.getAssets().getTileset().getTile(37));
		flags.setFlag("gate1_opened", true);
		player.updateVisibility(level.getMap());
	}
	
	private void showVictoryMessage() {
		int ratCount = countKilled("giant rat");
		// Only speaks once a giant rat is dead, so reaching sign2 after opening the gate but
		// before the kill shows no dialog.
		if (ratCount > 0) {
			TalkDialog dialog = new TalkDialog(null, "A glorious victory!\n\nLet's kill another rat!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Bring 'em on!", this, "sign2_step7");
			
			// Level up tip
			int availableXp = player.getExperienceForNextLevel() - player.getExperience();
			if (availableXp > 1) {
				player.addExperience(availableXp - 1, null, false);
			}
		}
	}
	
	private void spawnSecondRat() {
		// Builds the second rat from the rat definition file at the rat_spawn1 point, then sets
		// rat2_spawned so sign2 moves to the level-up branch.
		CreatureDefinition ratTemplate = (CreatureDefinition) gameContext.loadJson("creatures/rat/rat.json", CreatureDefinition.class);
		Point spawn = level.getMap().getPoint("rat_spawn1");
		Creature rat = new Creature(ratTemplate, spawn.x, spawn.y, true, null, gameContext);
		level.addCreature(rat, false, gameContext);
		flags.setFlag("rat2_spawned", true);
	}
	
	private void showLevelUpHint() {
		// Does nothing at level 1. With unspent talent points it asks the player to pick a talent;
		// once they are spent it opens the secret door and arrows door3, and since that path has
		// no flag, reaching sign2 again repeats the tile change and dialog.
		if (player.getLevel() > 1) {
			// STEP 1: Level up
			if (player.getTalentPoints() > 0) {
				TalkDialog dialog = new TalkDialog(null, "You gained a level!\n\nKilling monsters, completing quests etc. grants you experience. When enough experience is collected, you gain a level.\n\nGaining levels lets you choose talents. Click the yellow star and choose a talent!", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("Nice!", null, null);
			}
			
			// STEP 2 - new door opens
			else {
				TalkDialog dialog = new TalkDialog(null, "Now that you have gained a level and selected a talent, let's move forward.\n\nA door has appeared on the eastern wall. Walk through it.", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("Okay", null, null);
				
				Point secretDoor1 = level.getMap().getPoint("secret_door1");
				level.getMap().setTile(secretDoor1, gameContext.getAssets().getTileset().getTile(41));
				player.updateVisibility(level.getMap());
				
				level.getMap().getArrow("door3").setVisible(true);
			}
		}
	}
	
	private void showContainersHint() {
		boolean hasArmor  = player.getEquipped(-2) != null;
		boolean hasWeapon = player.getEquipped(-1) != null;
		
		// Picks one of four texts from the two equipment slots; only the case with no items adds
		// arrows, and only once through containers1_arrowed.
		if (!hasArmor && !hasWeapon) {
			TalkDialog dialog = new TalkDialog(null, "There is a weapon and an armor in the crate and the chest.\n\nClick them to walk there. A loot menu will open. To take and wield an item, just click it.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
			
			if (!flags.getFlag("containers1_arrowed")) {
				level.getMap().getArrow("armor").setVisible(true);
				
				level.getMap().getArrow("melee_weapon").setVisible(true);
				
				level.getMap().getArrow("sign3").setVisible(false);
				
				flags.setFlag("containers1_arrowed", true);
			}
		}
		else if (!hasArmor) {
			TalkDialog dialog = new TalkDialog(null, "Nice! Now you have a weapon. Take the armor too.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
		}
		else if (!hasWeapon) {
			TalkDialog dialog = new TalkDialog(null, "Nice! Now you have an armor. Take the weapon too.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
		}
		else {
			TalkDialog dialog = new TalkDialog(null, "Now you have both a weapon and an armor.\n\nNow go back to the room at north, and read the sign there.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
		}
	}
	
	private void showRangedHint() {
		// The sign4 arrow is hidden on each visit; onCheck can show it again after the third rat
		// dies.
		level.getMap().getArrow("sign4").setVisible(false);
		
		int ratCount = countKilled("giant rat");
		// Below three giant rat kills the player is sent to the bow and arrows; at three or more
		// the player is moved to the teleport1 point and door4 is arrowed.
		if (ratCount < 3) {
			TalkDialog dialog = new TalkDialog(null, "Another rat, but this time you cannot reach it.\n\nBut don't fall into despair! There is a bow and some arrows in the crate! Use them to shoot the rat!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Let's try it...", null, null);
			
			// Show the arrow at the ranged weapon
			if (!flags.getFlag("ranged_weapon_arrowed")) {
				level.getMap().getArrow("ranged_weapon").setVisible(true);
				
				flags.setFlag("ranged_weapon_arrowed", true);
			}
		}
		else {
			TalkDialog dialog = new TalkDialog(null, "Nice work! Now let's get you to the other side.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
			
			level.moveCreature(player, level.getMap().getPoint("teleport1"));
			
			level.getMap().getArrow("door4").setVisible(true);
		}
	}
	
	private void showNpcHint() {
		level.getMap().getArrow("sign5").setVisible(false);
		
		// Without the key_given flag the player is pointed at npc1, with the arrow shown only
		// once; with it the player is told to use the key on the gate.
		boolean hasKey = flags.getFlag("key_given");
		
		if (!hasKey) {
			TalkDialog dialog = new TalkDialog(null, "This game is not just killing and battles. You can also talk peacefully with some of the creatures.\n\nTalk with Ronan, and try to get a key from him.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
			
			if (!flags.getFlag("told_to_ask_key")) {
				level.getMap().getArrow("npc1").setVisible(true);
				
				flags.setFlag("told_to_ask_key", true);
			}
		}
		else {
			TalkDialog dialog = new TalkDialog(null, "Now use the key to open the gate, and exit to the next room.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
		}
	}
	
	private void spawnWolves() {
		// The first reach spawns wolves and hides the sign6 arrow; later reaches only speak once
		// at least five wolves are dead.
		if (!flags.getFlag("wolves_spawned")) {
			TalkDialog dialog = new TalkDialog(null, "Looks like you've gained a friend!\n\nCompanions can be a powerful help in this game, as you will soon see.\n\nThere are some beasts to the south, better let Ronan handle them with his axe!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Sounds scary!", null, null);
			
			CreatureDefinition wolfTemplate = (CreatureDefinition) gameContext.loadJson("creatures/wolf/wolf.json", CreatureDefinition.class);
			// The bound of 5 must match the wolf counts checked in onCheck and below, and each
			// wolf_spawn point from 1 to 5 is looked up by name.
			for (int i = 1; i <= 5; ++i) {
				Point spawn = level.getMap().getPoint("wolf_spawn" + i);
				Creature wolf = new Creature(wolfTemplate, spawn.x, spawn.y, true, null, gameContext);
				level.addCreature(wolf, false, gameContext);
			}
			
			flags.setFlag("wolves_spawned", true);
			
			level.getMap().getArrow("sign6").setVisible(false);
		}
		// After wolves die
		else {
			int wolfCount = countKilled("wolf");
			if (wolfCount >= 5) {
				TalkDialog dialog = new TalkDialog(null, "The wolves are dead! Now exit the building from the north of this long room.", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("Okay", null, null);
			}
		}
	}
	
	/**
	 * Species names are compared exactly, for example giant rat, and kills are only counted while
	 * dead creatures remain in the list returned by getCreatures.
	 */
	private int countKilled(String type) {
		int count = 0;
		for (Creature creature : level.getCreatures()) {
			if (type.equals(creature.getSpecies().getName()) && creature.getHealth() <= 0) {
				count++;
			}
		}
		return count;
	}
}
