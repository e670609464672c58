package app.quest;

import geom.Point;
import app.script.Controller;

/** Updates the quest logic related to Unlucky Love Potion quest when the blue mushroom is found. */
public class UnluckyLovePotionQuest extends Controller
{
	public UnluckyLovePotionQuest()
	{
		
	}

	@Override
	protected boolean onCheck() {
		if (flags.isSet("unlucky_love_potion_mushroom_part_started") && !flags.isSet("unlucky_love_potion_mushroom_found"))
		{
			if (player.countItemsOfType("items/goblin_mushroom.json") > 0)
			{
				flags.setBoolean("unlucky_love_potion_mushroom_found", true);
				gameContext.addQuest("unlucky_love_potion", "Bring the bluecap mushroom back to the witch's hut in the Marshlands.",
						new Point(63, 165));
				
				return true;
			}
		}
		
		return false;
	}
}
