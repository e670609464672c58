/*
 * When the troll boss dies, records the kill flag unconditionally and, only if its quest was
 * already started, adds the step sending the player back to Ghery.
 */
package game.dialogue2;

import app.script.Controller;
import geom.Point;
import world.Creature;

public class TrollBossDialogue extends Controller
{
    @Override
    protected void onKill(Creature creature) 
    {
    	flags.setFlag("heartland_jungles_troll_boss_killed", true);
    	
    	if (flags.isSet("heartland_jungles_troll_boss_quest_started"))
    	{
    		gameContext.addQuest("heartland_jungles_troll_boss", "Return to " +
    	 			 "Ghery and tell you have handled the troll problem.", new Point(201, 368));
        } 
    }

}
