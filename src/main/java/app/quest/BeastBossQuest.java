/*
 * Runs the boss fight of the well_of_souls quest. A one-time summon event spawns a gargoyle boss,
 * tints the scene and opens a taunting dialog. That dialog's option leads to a second speech in
 * onTalk. Every later handler finds the boss again by its custom name "Beast of Greyhaven", so
 * that string must match in all of them. The give-up and resume events act only on a living boss,
 * switching the scene's ambient color off and back on. Each tick keeps a farsight summon beside
 * the boss while it lives.
 */
package app.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import geom.Point;
import app.script.Controller;
import app.script.MobActions;
import com.badlogic.gdx.graphics.Color;
import game.world.CreatureDefinition;
import world.Creature;

public class BeastBossQuest extends Controller {
	/**
	 * Shared by the summon and resume events, so the aura looks the same both times.
	 */
	private static final Color bossAuraColor = new Color(0.929f, 0.567f, 0.529f, 1f);
	
	@Override
	protected void onEvent(String event, Creature sender) {
		if ("summon_boss".equals(event)) {
			// The flag is set only after the boss is added, and it blocks any repeated summon_boss
			// event from spawning a second boss.
			if (!flags.getBoolean("well_of_souls_boss_summoned")) {
				CreatureDefinition speciesGargoyle = gameContext.loadAsset("creatures/gargoyle/gargoyle.json", CreatureDefinition.class);
				
				// The spawn tile comes from the boss_spawn marker, while the give-up event later
				// uses the summon_boss marker instead.
				Point bossPosition = level.findFreeNearby(level.getMap().getMarker("boss_spawn"), false);
				Creature beastOfGreyhaven = new Creature(speciesGargoyle, bossPosition.x, bossPosition.y, true, null, gameContext);
				beastOfGreyhaven.setLevel(8, null, true);
				beastOfGreyhaven.setCustomName("Beast of Greyhaven");
				beastOfGreyhaven.setTint(new Color(0.426f, 0.165f, 0.108f, 1f));
				level.addCreature(beastOfGreyhaven, false, gameContext);
				
				gameContext.updateQuest("well_of_souls", "Defeat the Beast of Greyhaven.", new Point(195, 145));
				flags.setBoolean("well_of_souls_boss_summoned", true);
				player.getScene().setAmbientColor(bossAuraColor);
				
				TalkDialog talkDialog = new TalkDialog(beastOfGreyhaven, 
					"Who dares to step into my lair? "
					+ "Know that I am older than this pathetic little hamlet slowly rotting above me. "
					+ "Countless of generations have sacrificed their kin on my altar to please my appetites. "
					+ "The elves of old revered me as their god!",
					turnManager);
				// The option names this controller and the talk_to_boss event, which onTalk
				// answers with the boss's second speech.
				talkDialog.addOption("What have you done to Leof?", this, "talk_to_boss");
				DialogScreen.push(talkDialog);
			}
		}
		if ("boss_give_up".equals(event)) {
			if (flags.getBoolean("well_of_souls_boss_summoned")) {
				Creature beastOfGreyhaven = level.getCreatureByName("Beast of Greyhaven");
				// A dead or missing boss leaves the position and ambient color untouched. Only a
				// living boss is moved away and loses the aura.
				if (beastOfGreyhaven != null && beastOfGreyhaven.getHealth() > 0) {
					Point bossPosition = level.findFreeNearby(level.getMap().getMarker("summon_boss"), false);
					level.moveCreature(beastOfGreyhaven, bossPosition);
					player.getScene().setAmbientColor(null);
				}
			}
		}
		if ("resume_boss".equals(event)) {
			if (flags.getBoolean("well_of_souls_boss_summoned")) {
				Creature beastOfGreyhaven = level.getCreatureByName("Beast of Greyhaven");
				if (beastOfGreyhaven != null && beastOfGreyhaven.getHealth() > 0) {
					player.getScene().setAmbientColor(bossAuraColor);
				}
			}
		}
	}
	
	@Override
	protected void onTalk(Creature sender, String eventName) {
		if ("talk_to_boss".equals(eventName)) {
			TalkDialog talkDialog = new TalkDialog(sender, 
					"Oh that little one. "
					+ "His soul tasted of sweet innocence, "
					+ "his screams only made my hunger grow ever more relentless. "
					+ "But now I'm stronger than I've been for aeons, "
					+ "I just need to keep feeding so I can devour this whole town above me. "
					+ "And you will be my next meal, foolish hero!",
					turnManager);
			talkDialog.addOption("Not before tasting my sword!", null, null);
			DialogScreen.push(talkDialog);
		}
	}
	
	@Override
	protected void onTick(Creature sender) {
		Creature beastOfGreyhaven = level.getCreatureByName("Beast of Greyhaven");
		if (beastOfGreyhaven != null && beastOfGreyhaven.getHealth() > 0) {
			// This runs on every tick while the boss lives, so once it dies the farsight summon is
			// no longer requested.
			MobActions.summonIfAbsent(beastOfGreyhaven, "farsight", gameContext);
		}
	}
}
