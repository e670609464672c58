/*
 * The first discover_dwarven_tunnels event here marks a Master Key door as found, plus a flag for
 * Kogan; later events do nothing.
 */
package game.quest;

import app.registry.GameFlags;
import app.script.Controller;
import world.Creature;

public class KoganDwarvenKeyScript extends Controller {

    @Override
    protected void onEvent(String event, Creature sender) {
        if ("discover_dwarven_tunnels".equals(event) && !GameFlags.isSet("dwarven_master_key_door_found_near_Kogan")) {
            GameFlags.set("dwarven_master_key_door_found", true);
            GameFlags.set("dwarven_master_key_door_found_near_Kogan", true);
        }
    }
}
