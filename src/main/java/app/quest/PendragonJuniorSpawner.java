/*
 * On setup, runs a one-time check that adds Pendragon Junior when no creature of that name exists.
 * He is a strong human in noble clothes with fixed hair and skin colors, placed on a random
 * walkable, unoccupied tile.
 */
package app.quest;

import app.script.Controller;
import app.pool.Pools;
import geom.Point;
import com.badlogic.gdx.graphics.Color;
import game.world.Item;
import game.world.CreatureDefinition;
import java.util.Random;
import world.Creature;
import world.ItemStack;

public class PendragonJuniorSpawner extends Controller {

	@Override
	protected void onSetup() {
		// The flag is set before the existence check, so whether he was found or spawned, this
		// block never runs again.
		if (!flags.getBoolean("pendragon_junior_legacy_check")) { 
			flags.setBoolean("pendragon_junior_legacy_check", true);
			if (level.getCreatureByName("Pendragon Junior") != null) {
				return;
			}
			
			Random random = new Random();
			
			CreatureDefinition strongHumanSpecies = gameContext.loadAsset("creatures/strong_human/strong_human.json", CreatureDefinition.class);
			Item noble = gameContext.loadAsset("items/noble_clothes.json", Item.class);
			
			// pick random tiles until a walkable, unoccupied one is found
			Point location = Pools.pointPool.obtain();
			do {
				// nextInt(width) yields 0 to width - 1, so every pick lies on the map. The values
				// are cast to short for the point.
				location.x = (short) random.nextInt(level.getMap().getWidth());
				location.y = (short) random.nextInt(level.getMap().getHeight());
			}
			while (!level.getMap().isWalkable(location, false) || level.getCreatureAt(location.x, location.y) != null);

			Creature pendragonJunior = new Creature(strongHumanSpecies, location.x, location.y, true, null, gameContext);
			// Returned to the pool once its coordinates have been passed to the constructor by
			// value.
			Pools.pointPool.free(location);
			pendragonJunior.pickUpItem(new ItemStack(noble, null), true, gameContext);
			pendragonJunior.setCustomName("Pendragon Junior");
			pendragonJunior.setHairColor(new Color(0.42f, 0.346f, 0.212f, 1f), gameContext);
			pendragonJunior.setSkinColor(new Color(0.941f, 0.741f, 0.533f, 1f), gameContext);

			level.addCreature(pendragonJunior, false, gameContext);
		}
	}

}
