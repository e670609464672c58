/*
 * Keeps named, weighted loot lists in one shared instance and rolls items from them. Adding an
 * entry creates its list on first use, and a list's entries can be copied into another list with
 * scaled weights. rollItem draws a weighted entry among those whose condition currently holds,
 * loads its Item through the save slot and sets a count in the entry's range.
 */
package game.world;

import app.condition.Conditions;
import geom.Point;
import app.game.SaveSlot;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import world.ItemStack;

import java.util.Random;

/**
 * Data holder for item loot tables. May contain multiple loot lists.
 */
public class LootTables {
	private final ObjectMap<String, Loot> lists = new ObjectMap<String, Loot>();
	private static LootTables instance;
	public static LootTables getInstance() {
		if (instance == null) instance = new LootTables();
		return instance;
	}
	private LootTables() {};
	public void addItem(String listId, String item, int weight) {
		addEntry(listId, item, weight, 1, 1, null);
	}
	public void addItemRange(String listId, String item, int weight, int minCount, int maxCount) {
		addEntry(listId, item, weight, minCount, maxCount, null);
	}
	public void addEntry(String listId, String itemId, int weight, int minCount, int maxCount, String condition) {
		// Locks the map so that creating a list and appending to it happen together with respect
		// to rollItem, which locks the same map.
		synchronized (lists) {
			if (!lists.containsKey(listId)) {
				Loot l = new Loot();
				lists.put(listId, l);
			}
			Loot loot = lists.get(listId);
			Entry e = new Entry();
			e.itemId = itemId;
			e.weight = weight;
			e.minCount = minCount;
			e.maxCount = maxCount;
			e.condition = condition;
			loot.entries.add(e);
		}
	}
	public void addConditionalEntry(String listId, String itemId, int weight, String condition) {
		this.addEntry(listId, itemId, weight, 1, 1, condition);
	}
	public void copyList(String newId, String copyId) {
		copyListScaled(newId, copyId, 1f);
	}
	public void copyListScaled(String newId, String copyId, float scale) {
		Loot oldList = lists.get(copyId);
		if (oldList == null) throw new RuntimeException("Source itemlist \""+copyId+"\" not found!");
		if (!lists.containsKey(newId)) {
			Loot newList = new Loot();
			lists.put(newId, newList);
		}
		Loot loot = lists.get(newId);
		for (Entry old : oldList.entries) {
			Entry e = new Entry();
			e.itemId = old.itemId;
			// Weights are truncated after scaling: weight 5 at scale 0.5 becomes 2, and weight 1
			// becomes 0, which leaves that entry unpickable.
			e.weight = (int)(old.weight * scale);
			e.minCount = old.minCount;
			e.maxCount = old.maxCount;
			e.condition = old.condition;
			loot.entries.add(e);
		}
	}
	public boolean hasList(String listId) {
		return lists.containsKey(listId);
	}
	public ItemStack rollItem(String listId, Point pos, SaveSlot data) {
		synchronized (lists) {
			Loot loot = lists.get(listId);
			if (loot == null) throw new RuntimeException("Unable to find itemlist \""+listId+"\"!");
			final int totalWeight = loot.getTotalWeight();
			// An empty list, or one whose conditions all fail, has total weight 0 and yields null,
			// since nextInt needs a positive bound.
			if (totalWeight <= 0) return null;
			Random rng = new Random();
			int next = rng.nextInt(totalWeight);
			int i = 0;
			// roll loot
			while (true) {
				Entry e = loot.entries.get(i);
				// Conditions are checked again here, and skipped entries do not use up the roll.
				// Example with weights 3 and 5 and next = 4: 4 - 3 = 1 keeps going, then 1 - 5 =
				// -4 picks the second entry.
				if (e.condition == null || Conditions.check(e.condition)) {
					int val = e.weight;
					next -= val;
					if (next < 0) {
						Item item = (Item)data.loadAsset(e.itemId, Item.class);
						ItemStack is = new ItemStack(item, pos);
						// Count is uniform over minCount..maxCount inclusive, e.g. 2 and 4 give 2,
						// 3 or 4.
						is.setCount(e.minCount+rng.nextInt(e.maxCount-e.minCount+1));
						return is;
					}
				}
				i++;
			}
		}
	}
	public ItemStack pickItemOfType(Item.ItemType type, SaveSlot data) {
		Array<Item> all = new Array<Item>(false, 0, Item.class);
		for (Loot list : lists.values()) {
			for (Entry e : list.entries) {
				Item item = (Item)data.loadAsset(e.itemId, Item.class);
				// Items are deduplicated by reference, so the same Item returned for several
				// entries is kept once.
				if (item.getType() == type && !all.contains(item, true)) all.add(item);
			}
		}
		return new ItemStack(all.random(), null);
	}
	private class Loot {
		public final Array<Entry> entries = new Array<Entry>();
		public Loot() {}
		public int getTotalWeight() {
			int r = 0;
			for (Entry e : entries) {
				if (e.condition == null || Conditions.check(e.condition)) r += e.weight;
			}
			return r;
		}
	}
	private class Entry {
		public String itemId;
		public int weight;
		public int minCount;
		public int maxCount;
		public String condition;
	}
}
