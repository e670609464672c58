/*
 * Advances the Dwarven Master Key quest the first time the player holds a dwarven key after
 * accepting the quest. The quest giver is found by matching a started_with_ flag against the keys
 * of DwarvenKeyQuest.quests, and the new entry points to that giver's start location.
 */
package game.quest;

import com.badlogic.gdx.utils.ObjectMap;
import app.registry.GameFlags;
import app.script.Controller;
import app.text.Strings;
import game.dialogue2.DwarvenKeyQuest;

public class DwarvenMasterKeyScript extends Controller {

    @Override
    protected boolean checkQuests() {
        if (GameFlags.isSet("dwarven_master_key_accepted") && !GameFlags.isSet("dwarven_master_key_found_key") &&
                player.countItemsOfType("items/keys/dwarven_key.json") > 0) {
            for (ObjectMap.Entry<String, DwarvenKeyQuest.DoorLocations> entry : DwarvenKeyQuest.quests) {
                if (GameFlags.isSet("dwarven_master_key_started_with_" + entry.key)) {
                    GameFlags.set("dwarven_master_key_found_key", true);
                    context.addQuest("dwarven_master_key",
                            Strings.format("Return with the Dwarven Master Key to %s.", entry.key),
                            entry.value.start);
                    // True reports that a quest entry was added; the first match in the map's
                    // iteration order wins.
                    return true;
                }
            }
        }
        return false;
    }
}
