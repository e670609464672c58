/*
 * Script-facing helpers that act on creatures in a level: ensuring a named equipment buff,
 * swapping a creature's species while optionally carrying over relations, health and items,
 * querying living creatures by name, distance or follow chains, moving a creature to a free
 * reachable tile around a point, restocking shopkeepers on a turn cooldown, and taking a creature
 * out of play. All methods are static; the only shared state is the offset cache used by
 * placeNearby, which locks on that array while building and reading it. Name matching compares
 * case-insensitively against either the custom name or the species name, and the four lookup
 * methods skip creatures whose health is at or below zero.
 */
package app.script;

import abilities.Buff;
import app.dialog.choice.RegionSolver;
import app.game.GameUtils;
import app.game.SaveSlot;
import app.pool.Pools;
import com.badlogic.gdx.math.MathUtils;
import game.world.CreatureDefinition;
import game.world.LootTables;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import util.AngleMath;
import geom.Point;
import world.Creature;
import world.CreatureAi;
import world.ItemStack;
import world.Level2;
import world.TurnManager;

import java.util.Iterator;
import java.util.Random;

public class MobActions {
	
	/**
	 * Grid offsets within the last requested radius, ordered farthest first and shared by every
	 * placeNearby call, which is why that method synchronizes on this array; it is rebuilt
	 * whenever cachedRadius is below the requested radius.
	 */
	private static final Array<RingOffset> offsetCache = new Array<>();
	private static float cachedRadius = -1;
	
	/**
	 * Returns false and changes nothing when a permanent equipment buff with this registered name
	 * already exists; otherwise it resets the entry found by findEquipmentByName or adds a fresh
	 * Buff.create(creatureId), returning true in both cases, so true means the buff was started
	 * again rather than strictly newly created.
	 */
	public static boolean summonIfAbsent(Creature summoner, String creatureId, SaveSlot ss) {
		boolean created = true;
		Array<Buff> existingEquip = summoner.getEquipment(true);
		
		if (existingEquip != null) {
			for (Buff curBuff : existingEquip) {
				if (curBuff.getRegisteredName().equals(creatureId) && curBuff.isPermanent()) {
					// Creature is already present.
					created = false;
					return created;
				}
			}
		}
		
		// Reset an existing entry if there is one.
		Buff equippedBuff = summoner.findEquipmentByName(creatureId, true);
		if (equippedBuff != null) {
			equippedBuff.reset();
		} else {
			// Otherwise add a new one.
			summoner.addEquipment(Buff.create(creatureId), ss);
		}
		
		return created;
	}
	
	public static void restoreState(Creature zTamed, String restoreFrom, SaveSlot ss, boolean keepRel, boolean keepHealth, boolean dropLoot) {
		// The early return compares definitions by identity; when it is taken nothing else
		// happens, so items and gold stay put even if dropLoot is set.
		CreatureDefinition shapeshiftTo = (CreatureDefinition)ss.loadAsset(restoreFrom, CreatureDefinition.class);
		if (shapeshiftTo == zTamed.getSpecies()) {
			// Already this shape.
			return;
		}
		
		// Preserve the old faction and relation data.
		int oldFaction = 0;
		IntMap<CreatureDefinition.Attitude> oldAttitudes = null;
		// Faction and attitudes towards ids 0 to 7 are captured before setSpecies and written back
		// after it, so whatever setSpecies does to them is undone for those ids.
		if (keepRel) {
			oldFaction = zTamed.getFactionId();
			oldAttitudes = new IntMap<>();
			for (int k = 0; k < 8; k++) {
				oldAttitudes.put(k, zTamed.attitudeTowards(k));
			}
		}
		
		// Preserve the old health fraction.
		float startPercent = 0;
		if (keepHealth) {
			// The cast makes this a float division; integer division would give 0 for anything
			// below full health.
			startPercent = (float)zTamed.getHealth() / zTamed.getMaxHealth();
		}
		
		// Restore the creature.
		zTamed.setSpecies(shapeshiftTo);
		
		// Fix faction and relation.
		if (keepRel) {
			zTamed.setFactionId(oldFaction);
			zTamed.setAttitudes(oldAttitudes);
		}
		
		if (keepHealth) {
			// Rescales the saved fraction to the new maximum and never leaves the creature at 0:
			// 30/60 = 0.5 with a new maximum of 45 gives round(22.5) = 23, while 1/200 with a new
			// maximum of 20 rounds to 0 and is raised to 1.
			zTamed.setHealth(Math.max(1, MathUtils.round(startPercent * zTamed.getMaxHealth())));
		}
		
		// Slots -3 to -1 are the ranged item, armor and weapon read in the else branch, so
		// starting k at -3 covers equipped gear before the backpack slots.
		if (dropLoot) {
			// Drop all items, including equipped ones.
			for (int k = -3; k < zTamed.getInventoryCount(); k++) {
				ItemStack curItem = zTamed.getItemInSlot(k);
				if (curItem != null) {
					zTamed.dropItem(k, ss);
				}
			}
			
			// Gold becomes a loose stack of the gold pile's item type at a copy of the creature's
			// position, and the creature's gold is then zeroed by adding its negation.
			if (zTamed.getGold() > 0) {
				ItemStack coins = new ItemStack(zTamed.getGoldPile().getType(), zTamed.getPosition().copy());
				coins.setCount(zTamed.getGold());
				
				ss.getLevelState().addItem(coins);
				zTamed.addGold(-zTamed.getGold(), null);
			}
		} else {
			// getSpecies() already returns the new definition here; when it has no backpack, each
			// equipped item is taken off and equipped again, in weapon, armor, ranged order.
			if (zTamed.getSpecies().getBackpackSize() == 0) {
				// Prevent items from getting lost when switching shapes.
				ItemStack weapon = zTamed.getItemInSlot(-1);
				ItemStack armorItem = zTamed.getItemInSlot(-2);
				ItemStack rangedItem = zTamed.getItemInSlot(-3);
				if (weapon != null) {
					zTamed.removeItem(weapon, ss);
					zTamed.equipItem(weapon, true, false, ss);
				}
				if (armorItem != null) {
					zTamed.removeItem(armorItem, ss);
					zTamed.equipItem(armorItem, true, false, ss);
				}
				if (rangedItem != null) {
					zTamed.removeItem(rangedItem, ss);
					zTamed.equipItem(rangedItem, true, false, ss);
				}
			}
		}
	}
	
	/**
	 * Stops at the first living creature whose custom name or species name equals any entry,
	 * ignoring case; a null custom name just fails to match, because equalsIgnoreCase returns
	 * false for null, and an empty names array gives false.
	 */
	public static boolean containsAnyNamed(Level2 level, String[] names) {
		boolean contains = false;
		for (Creature creature : level.getCreaturesList()) {
			if (creature.getHealth() <= 0) continue;
			
			for (int i = 0; i < names.length; i++) {
				String name = names[i];
				if (name.equalsIgnoreCase(creature.getCustomName()) || name.equalsIgnoreCase(creature.getSpecies().getName())) {
					contains = true;
					break;
				}
			}
			
			if (contains) break;
		}
		return contains;
	}
	
	public static boolean isNearNamed(Level2 level, String at, int dist, String[] croIds, Creature sortBy) {
		// Squared distances avoid a square root: dist 5 allows up to 25, so a creature at offset
		// (3,4) counts, the bound being inclusive.
		int distSq = dist * dist;
		boolean contains = false;
		for (Creature creature : level.getCreaturesList()) {
			if (creature.getHealth() <= 0) continue;
			
			boolean nameMatches = false;
			for (String name : croIds) {
				if (name.equalsIgnoreCase(creature.getCustomName()) || name.equalsIgnoreCase(creature.getSpecies().getName())) {
					nameMatches = true;
					break;
				}
			}
			if (!nameMatches) continue;
			
			// A name match in range of sortBy returns at once; otherwise it is tested against
			// every map marker named at, and the first marker in range ends the search, so a null
			// sortBy leaves only the marker test.
			if (sortBy != null) {
				if (creature.getPosition().distanceSquared(sortBy.getPosition()) <= distSq) {
					return true;
				}
			}
			
			for (Point location : level.getMap().getMarkers(at)) {
				if (creature.getPosition().distanceSquared(location) <= distSq) {
					contains = true;
					break;
				}
			}
			
			if (contains) break;
		}
		return contains;
	}
	
	/**
	 * Collects followers transitively by repeating passes until one adds nothing: a living
	 * creature with a follow mind joins when it follows the leader or anyone already collected.
	 * Example: A follows B, B follows the leader, and A is listed before B; the first pass adds
	 * only B, the second adds A, and the third adds nobody and ends the loop.
	 */
	public static Array<Creature> findFollowers(Creature creature, Level2 level) {
		Array<Creature> followers = new Array<>();
		
		int lastSize = -1;
		while (followers.size > lastSize) {
			lastSize = followers.size;
			for (Creature other : level.getCreaturesList()) {
				if (other.getHealth() <= 0 || other == creature) continue;
				CreatureAi ai = other.getAi();
				if (ai == null) continue;
				
				CreatureDefinition.Mind mind = ai.getMind();
				if (mind != CreatureDefinition.Mind.FOLLOW && mind != CreatureDefinition.Mind.FOLLOW_CLOSELY && mind != CreatureDefinition.Mind.FOLLOW_COWARD)
					continue;
				
				// Skipping members already collected keeps each follower once and lets the size
				// stop growing, which is what ends the outer loop.
				if (followers.contains(other, true)) {
					continue;
				}
				if (ai.isFollowing(creature)) {
					followers.add(other);
				} else {
					// Penetrate distant chains of followers.
					Iterator<Creature> foll = followers.iterator();
					while (foll.hasNext()) {
						if (ai.isFollowing(foll.next())) {
							followers.add(other);
							break;
						}
					}
				}
			}
		}
		
		return followers;
	}
	
	/**
	 * Each living creature within distance, inclusive, lands in exactly one category checked in
	 * order: an enemy in either direction is a foe, else one that should attack the other either
	 * way is busy, else neutral; only flagged categories are kept, sorted nearest first.
	 */
	public static Array<Creature> findNearby(Creature around, Level2 level,
			float distance, boolean includeFoes, boolean includeBusy, boolean includeNeutral) {
		Array<Creature> creatures = new Array<>();
		for (Creature other : level.getCreaturesList()) {
			if (other == around) continue;
			if (other.getHealth() <= 0) continue;
			if (around.getPosition().distance(other.getPosition()) > distance)
				continue;
			
			if (around.isEnemyOf(other) || other.isEnemyOf(around)) {
				if (includeFoes)
					creatures.add(other);
				continue;
			}
			
			if (around.shouldAttack(other) || other.shouldAttack(around)) {
				if (includeBusy)
					creatures.add(other);
				continue;
			}
			
			if (includeNeutral)
				creatures.add(other);
		}
		
		creatures.sort((Creature o1, Creature o2) -> {
			float dist1 = o1.getPosition().distance(around.getPosition());
			float dist2 = o2.getPosition().distance(around.getPosition());
			
			if (dist1 < dist2)
				return -1;
			if (dist1 > dist2)
				return 1;
			return 0;
		});
		
		return creatures;
	}
	
	/**
	 * Moves the creature to the first acceptable offset around circleCenter and returns true, or
	 * returns false and leaves it. Offsets go farthest first, only those at least as far out as
	 * the creature already is and within angCentralDiff of its bearing; the tile must be in
	 * bounds, free, walkable for its flying state, reachable per RegionSolver and in line of
	 * sight. Example: radius 2 with the creature 1.5 out leaves only the four offsets at distance
	 * 2, since the next ring is about 1.41.
	 */
	public static boolean placeNearby(Creature creature, Point circleCenter, float radius,
			float angCentralDiff, Level2 level) {
		
		synchronized (offsetCache) {
			if (cachedRadius < radius) {
				offsetCache.clear();
				// Collect all offsets within the radius.
				for (int y = -MathUtils.floor(radius); y <= MathUtils.ceil(radius); y++) {
					for (int x = -MathUtils.floor(radius); x <= MathUtils.ceil(radius); x++) {
						RingOffset newOffset = new RingOffset(x, y);
						if (newOffset.distance <= radius)
							offsetCache.add(newOffset);
					}
				}

				// Shuffling before the sort varies which of several equally distant offsets is
				// tried first.
				offsetCache.shuffle();
				offsetCache.sort();
			}
			
			float mobDist = creature.getPosition().distance(circleCenter);
			float mobAngle = AngleMath.angle(
					creature.getPosition().x - circleCenter.x,
					creature.getPosition().y - circleCenter.y);
			
			RegionSolver uniMapSolver = new RegionSolver(creature, level);
			// The pooled point is returned to the pool on both the success and the failure exit.
			Point newPos = Pools.pointPool.obtain();
			for (RingOffset potential : offsetCache) {
				if (potential.distance < mobDist) {
					// Skip offsets closer than the creature already is.
					continue;
				}
				
				newPos.set(circleCenter);
				newPos.add(potential.offset);
				// Positions off the map are skipped.
				if (level.getMap().isOutOfBounds(newPos.x, newPos.y))
					continue;
				// Normalizing the angle difference before taking its size keeps the new spot
				// within angCentralDiff of the side of the center the creature is already on.
				if (Math.abs(AngleMath.normalize(mobAngle - potential.angle))
						> angCentralDiff)
					continue;
				boolean canWalk = level.isFreeAt(newPos.x, newPos.y, null);
				if (!canWalk)
					continue;
				canWalk = level.getMap().isWalkableAt(newPos.x, newPos.y,
						creature.getSpecies().isFlying());
				if (!canWalk)
					continue;
				canWalk = uniMapSolver.isReachable(newPos);
				if (!canWalk)
					continue;
				
				// Do a line of sight check.
				if (!GameUtils.hasLineOfSight(creature.getPosition(), newPos, level.getMap(), GameUtils.TraceMode.FLYING))
					continue;
				
				// We can place him here.
				level.moveCreature(creature, newPos);
				Pools.pointPool.free(newPos);
				return true;
			}
			
			Pools.pointPool.free(newPos);
			return false;
		}
	}
	
	public static void restockSingle(SaveSlot ss, Creature shopkeeper,
			int itemCount, int cooldown, String itemTypeId) {
		// A single table with weight 1 means every rolled item comes from itemTypeId.
		restockFromTable(ss, shopkeeper, itemCount, cooldown,
				new String[] {itemTypeId}, new int[] {1});
	}
	public static void setupShop(SaveSlot ss, Creature shopkeeper, int itemCount, int cooldown, String itemTypeId) { restockSingle(ss, shopkeeper, itemCount, cooldown, itemTypeId); }
	
	/**
	 * At most once per cooldown turns per shopkeeper custom name, with the turn stored in the
	 * save's globals, discards random items until half the stock, rounded down, remains (5 stocked
	 * keeps 2), then rolls itemCount new ones from weighted tables; rolls that yield null are
	 * skipped, so fewer may arrive.
	 */
	public static void restockFromTable(SaveSlot ss, Creature shopkeeper,
			int itemCount, int cooldown, String[] itemTables, int[] tableWeights) {
		String key = "last_time_new_items_given_to_shopkeeper_"
				+ shopkeeper.getCustomName();
		Integer lastTime = (Integer)ss.getGlobals().getValue(key);
		// Last restock at turn 100 with cooldown 50 is refused through turn 149 and allowed at
		// 150; a missing timestamp always allows it.
		if (lastTime != null
				&& lastTime + cooldown > ss.getTurnsPlayed()) {
			// Too early to restock.
			return;
		}
		
		int existingItems = 0;
		for (int k = 0; k < shopkeeper.getInventoryCount(); k++) {
			if (shopkeeper.getItemInSlot(k) != null)
				existingItems++;
		}
		
		// Keep only half of the items.
		int itemsKept = existingItems / 2;
		
		Random gen = new Random();
		// Remove random items until only half are left.
		while (existingItems > itemsKept) {
			// Empty slots are simply redrawn; the loop ends once enough occupied slots have been
			// hit, since only occupied slots were counted.
			int k = gen.nextInt(shopkeeper.getInventoryCount());
			ItemStack curItem = shopkeeper.getItemInSlot(k);
			if (curItem != null) {
				// Remove the item.
				shopkeeper.removeItem(curItem, ss);
				existingItems--;
			}
		}
		
		int totalWeight = 0;
		for (int k = 0; k != itemTables.length; k++) {
			totalWeight += tableWeights[k];
		}
		
		// Now put in the new items.
		for (int k = 0; k < itemCount; k++) {
			// totalWeight must be positive, as Random.nextInt rejects a non-positive bound.
			// Weights {3,1} give total 4: rolls 0 to 2 stay on table 0, roll 3 subtracts 3 and
			// moves to table 1, and the curIndex + 1 bound never passes the last table.
			int restockNum = gen.nextInt(totalWeight);
			// Pick a table by weight.
			int curIndex = 0;
			while (curIndex + 1 < itemTables.length
					&& restockNum >= tableWeights[curIndex]) {
				restockNum -= tableWeights[curIndex];
				curIndex++;
			}
			
			String selectedTable = itemTables[curIndex];

			ItemStack newItem = LootTables.getInstance().rollItem(selectedTable, null, ss);
			if (newItem != null) {
				// Put the generated item into inventory.
				shopkeeper.pickUpItem(newItem, true, ss);
			}
		}
		// The timestamp is written even when every roll failed, so the cooldown starts regardless.
		ss.getGlobals().put(key,
				ss.getTurnsPlayed());
	}
	
	/**
	 * Removes the creature from the game's level state and from the turn order, and releases its
	 * id only after both removals.
	 */
	public static void removeFromWorld(Creature creature, TurnManager turnManager) {
		turnManager.getGame().getLevelState().removeCreature(creature);
		turnManager.remove(creature);
		creature.releaseId();
	}
	
	/**
	 * Integer grid offset with its length and bearing precomputed; compareTo returns -1 for the
	 * larger distance, which is what sorts the cache farthest first.
	 */
	private static class RingOffset implements Comparable<RingOffset> {
		
		public Point offset;
		public float distance;
		public float angle;
		
		public RingOffset(int x, int y) {
			offset = Pools.pointPool.obtain(x, y);
			distance = (float)Math.sqrt(x * x + y * y);
			angle = AngleMath.angle(x, y);
		}
		
		@Override
		public int compareTo(RingOffset o) {
			float diff = distance - o.distance;
			if (diff > 0)
				return -1;
			if (diff < 0)
				return 1;
			return 0;
		}
	}

}
