/*
 * Turns the well beast's death into the Leof ghost. The first call adds the return-to-Rowena quest
 * and sets well_of_souls_beast_killed. It then builds a translucent child creature in cotton
 * clothes at a free spot near the player, adds it to the level and initialises its controller.
 */
package app.npc;

import app.pool.Pools;
import app.script.Controller;
import com.badlogic.gdx.graphics.Color;
import geom.Point;
import game.world.CreatureDefinition.Mind;
import game.world.Item;
import com.badlogic.gdx.utils.IntMap;
import world.Creature;
import world.ItemStack;

public class WellGhostSpawner extends Controller {

	@Override
	protected void spawnGhost(Creature creature) {
		// The flag is set inside this block, so later calls do nothing.
		if (!flags.isSet("well_of_souls_beast_killed")) {
			// The player's action is finished only when the current map file name contains
			// old_well.tmx.
			if (gameContext.getMapFile().contains("old_well.tmx")) {
				player.finishAction();
			}
			gameContext.addQuest("well_of_souls", "Return to Rowena to tell her what happened to her son Leof.", Pools.Pathfinder.getPoint(237, 145));
			flags.setFlag("well_of_souls_beast_killed", true);
			game.world.CreatureDefinition type = (game.world.CreatureDefinition) gameContext.loadAsset("creatures/child/child.json", game.world.CreatureDefinition.class);
			Item tunic = (Item) gameContext.loadAsset("items/cotton_clothes.json", Item.class);
			Point pos = level.findFreeSpot(player.getPosition(), false);
			Creature ghost = new Creature(type, pos.x, pos.y, true, null, gameContext);
			ghost.pickUpItem(new ItemStack(tunic, null), true, gameContext);
			ghost.setCustomName("Ghost of Leof");
			ghost.setTint(new Color(0.8f, 1.0f, 1.0f, 0.15f));
			ghost.setFactionId(7);
			ghost.setAttitudes(new IntMap<>());
			ghost.getAi().setBehavior(Mind.GUARD, null);
			level.addCreature(ghost, false, gameContext);
			// Init runs after the ghost joins the level and uses this spawner's turn manager.
			ghost.getController().init(this.turnManager, ghost);
		}
	}
}
