/*
 * Scripts the Harbor Village level: the well descent, Haggrd's rescue, the Greyhaven slide, a
 * one-time placement of Rowena and the fisher quest wolves. The well_of_souls_entrance signal
 * offers a dialog whose Yes option returns through onAction to change level. onEnter and onUpdate
 * work from flags alone, and each is guarded so that its effect happens once.
 */
package app.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.dialog.TimedMessageDialog;
import geom.Point;
import app.pool.Pools;
import app.script.Controller;
import app.script.MobActions;
import app.text.Strings;
import com.badlogic.gdx.graphics.Color;
import world.Creature;
import world.ItemStack;
import game.world.Item;

/** Provides additional scripting features for Harbor Village map level. */
public class HarborVillageScript extends Controller
{
	public HarborVillageScript()
	{
		
	}

	@Override
	protected void onAction(Creature creature, String action) {
		if ("enter_well_of_souls".equals(action))
		{			
			// The quest is added only on the first descent, but the level change below runs every
			// time.
			if (!flags.isSet("well_of_souls_entered"))
			{
				gameContext.addQuest("well_of_souls", "There seems to be a large cavern beneath the well. Perhaps Leof can be found somewhere in its bowels.",
						new Point(195, 145));
				flags.setBoolean("well_of_souls_entered", true);
			}
			gameContext.changeLevel("episodes/ep1/levels/harbor_village/old_well.tmx", "harbor_village_old_well"); 
		}
	}
	
	@Override
	protected void onEnter() {
		// The rescue counts only when Haggrd is on this level, alive, and neither flag is set.
		// Setting Haggrd rescued first makes the rest run once.
		if (flags.get("Haggrd died") == null && flags.get("Haggrd rescued") == null)
		{
			Creature haggrd = level.findCreature("Haggrd");
			if (haggrd != null && haggrd.getHealth() > 0) 
			{
				flags.set("Haggrd rescued", 0);
				gameContext.completeQuest("Haggrd found");
				player.gainExperience(1200, level, true);
				if (gameContext.getJournal() != null)
				{
					gameContext.getJournal().update("Escort Haggrd");
				}

				if (flags.get("Asked about settlement") != null)
				{
					TalkDialog dialog = new TalkDialog(haggrd, "Thanks for saving me! Here is the key I promised!", turnManager); 
					DialogScreen.push(dialog);
					dialog.addOption("Oh, thanks!", null, null);
					
					// Remove key from Haggrd's inventory and give it to the player
					for (int i = 0; i < haggrd.getInventoryCount(); i++)
					{
						// Slots are scanned in order, and only the first stack named Red key is
						// moved. The break stops after one, and if no match exists the player gets
						// nothing.
						ItemStack itemStack = haggrd.getItemInSlot(i);
						if (itemStack != null && "Red key".equals(itemStack.getType().getName()))
						{
							haggrd.removeItem(itemStack, gameContext);
							player.giveItem(itemStack, gameContext);
							break;
						}
					}
				}
				else
				{
					TalkDialog dialog = new TalkDialog(haggrd, "Thanks for saving me! I better head back to Greyhaven. See ya lad!", turnManager);
					DialogScreen.push(dialog);
					dialog.addOption("Bye!", null, null);
				}
				
				// Sends Haggrd toward the map point named Haggrd target in both dialog branches.
				haggrd.getAi().setTarget(level.getMap().findPoint("Haggrd target"), (short)0);
			}
		}
		
		if (!flags.isSet("greyhaven_slide_shown"))
		{
			DialogScreen.push(new TimedMessageDialog("episodes/ep1/slides/greyhaven.png", Strings
					.wrap("The Lord's keep, Castle Greyhaven looms over the somber town surrounded by untamed wilderness."),
					false));
			flags.setBoolean("greyhaven_slide_shown", true);
		}		
		
		if (!flags.isSet("rowena_legacy_check"))
		{
			// The flag is set before the lookup, so this check happens once whether or not Rowena
			// already exists.
			flags.setBoolean("rowena_legacy_check", true);
			if (level.findCreature("Rowena") == null)
			{
				game.world.CreatureDefinition rowenaTemplate = (game.world.CreatureDefinition) 
						gameContext.loadTemplate("creatures/female/female.json", game.world.CreatureDefinition.class);
				Item uniform = (Item) gameContext.loadTemplate("items/seacaptains_uniform.json", Item.class);
				
				// The search starts at (92, 75) and raises y until the cell is walkable and has no
				// creature. For example, if (92, 75) is blocked and (92, 76) is free, Rowena is
				// placed at (92, 76).
				Point pos = Pools.pointPool.obtain(92, 75);
				
				// Move down until a free walkable cell is found.
				while (!level.getMap().isWalkable(pos, false) || level.getCreatureAt(pos.x, pos.y) != null)
				{
					pos.y++;
				}
				
				Creature rowena = new Creature(rowenaTemplate, pos.x, pos.y, true, null, gameContext);
				rowena.pickUpItem(new ItemStack(uniform, null), true, gameContext);
				rowena.setCustomName("Rowena");
				rowena.setHairColor(new Color(0.388f, 0.333f, 0.275f, 1), gameContext);
				rowena.setSkinColor(new Color(0.871f, 0.678f, 
						0.584f, 1), gameContext);
				
				level.addCreature(rowena, false, gameContext);
			}
		}
	}

	@Override
	protected void onUpdate(Creature source) {
		// Check whether the fisher quest wolves are all dead.
		if (flags.get("fisher quest wolves killed") == null && 
				!MobActions.isNearNamed(level, "wolfpack", 8, new String[]{"wolf"}, player))
		{
			// The wolves flag is set the first time isNearNamed reports false, even if the fisher
			// quest was not started then. In that case the report quest is never added here.
			flags.set("fisher quest wolves killed", 0);
			if (flags.get("fisher quest started") != null)
			{
				gameContext.addQuest("fisher quest", "Report back to Yuri that the wolves are dead and his fishing spot is safe again.",
						new Point(188, 100));
			}
		}
	}
	
	@Override
	protected void onSignal(String signal, Creature source) {
		if ("well_of_souls_entrance".equals(signal))
		{
			// No flag is set here, so the prompt repeats on every signal once the well has been
			// mentioned. No closes it without any action.
			if (flags.isSet("well_of_souls_well_mentioned"))
			{
				TalkDialog dialog = new TalkDialog(null, "The well seems deep yet dry. A rope is hanging that seems to reach the bottom, but it's too dark to " +
						"see what's down there. Will you use the rope to descend to the bottom?", turnManager);
				dialog.addOption("Yes", this, "enter_well_of_souls");
				dialog.addOption("No", null, null);
				DialogScreen.push(dialog); 
	 
			}
		}
	}
}
