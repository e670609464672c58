/*
 * Eating the burger plays the species' hurt sound if one exists, deals self-inflicted damage that
 * cannot kill, sets the eaten flag and adds a map note. The item is always consumed.
 */
package app.items;

import app.game.AttackType;
import app.game.SaveSlot;
import app.script.Controller;
import geom.Point;
import com.badlogic.gdx.audio.Sound;
import world.Creature;
import world.ItemStack;

public class BugBurgerEatAction extends Controller
{
	@Override protected boolean isPersistent()
	{
		return true;
	}
	
	@Override protected ItemStack.ItemUseResult use(Creature creature)
	{
		Sound sound = creature.getSpecies().getSound("hurt", saveSlot.getRandom());
		if(sound != null)
			saveSlot.playSoundDefault(sound, creature.getPosition(), SaveSlot.SoundMode.SILENCED);
		// A third of max health, capped so health stays at least 1: with health 10 and max 30,
		// min(9, 10) gives 9; at health 1 the result is 0 and no attack is made.
		int damage = Math.min(creature.getHealth()-1, creature.getMaxHealth()/3);
		if(damage > 0)
			creature.receiveAttack(damage, 0, null, null, level, turnManager, AttackType.SELF_INFLICTED);
		flags.set("bugburger_burger_eaten", true);
		saveSlot.addNote("bugburger", "Report the the results of the taste test back to Klaus.", new Point(396, 215));
		return ItemStack.ItemUseResult.CONSUMED;
	}
}
