/*
 * Maps named groups to sound lists and picks one sound from a group at random. load reads each
 * JSON child array into rawGroups as names. appendNames copies all names into a caller's list and
 * empties groups. resolveGroups then swaps every name for its loaded Sound, so it must run after
 * appendNames.
 */
package game.world;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Random;

public class GroupTable {
	private ObjectMap<String, Array<String>> rawGroups;
	private ObjectMap<String, Array<Sound>> groups;
	public Sound pickRandom(String table, Random rng) {
		if (groups == null) return null;
		Array<Sound> group = groups.get(table);
		if (group == null || group.size <= 0) return null;
		// Uniform pick: a group of three sounds gives nextInt(3), so index 0, 1 or 2.
		return group.get(rng.nextInt(group.size));
	}
	public Sound getSound(String table, Random rng) { return pickRandom(table, rng); }
	public void appendNames(Array<String> target) {
		if (rawGroups == null) return;
		groups = new ObjectMap<String, Array<Sound>>();
		for (Array<String> list : rawGroups.values()) {
			target.addAll(list);
		}
	}
	public void resolveGroups(AssetManager assets) {
		if (rawGroups == null) return;
		groups = new ObjectMap<String, Array<Sound>>();
		for (ObjectMap.Entry<String, Array<String>> entry : rawGroups) {
			String id = entry.key;
			Array<String> ilist = entry.value;
			Array<Sound> list = new Array<Sound>(true, ilist.size, Sound.class);
			for (int i = 0; i < ilist.size; i++) {
				// AssetManager.get fails if the name was not loaded into the manager beforehand.
				list.add(assets.get(ilist.get(i), Sound.class));
			}
			groups.put(id, list);
		}
	}
	protected void load(JsonValue model) {
		rawGroups = new ObjectMap<String, Array<String>>();
		for (JsonValue group : model) {
			Array<String> list = new Array<String>(true, group.size, String.class);
			for (int i = 0; i < group.size; i++) list.add(group.getString(i));
			rawGroups.put(group.name(), list);
		}
	}
}
