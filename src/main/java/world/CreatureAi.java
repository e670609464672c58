/*
 * Decides each turn's action for one non-player creature, and saves or restores the state behind
 * that decision. chooseAction is the per-turn entry point. It sets flags from the mind and may use
 * items, then tries these steps in order, stopping at the first one that ends the turn: fleeing,
 * attacking or approaching foes, collecting loot, keeping a guard post, following a leader,
 * wandering and waiting. Target memory (targetPos, targetId, idleTicks) and the list of remembered
 * creature ids carry over between turns. addKnownTarget, rememberNeutral and alert feed that
 * memory, and it survives saving through write and the ByteBuffer constructor, which must read
 * fields in exactly the order write emits them. The static buffers are shared by every instance,
 * so their contents hold only within a single call.
 */
package world;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import app.core.Direction;
import app.core.DirectionHelper;
import app.game.GameUtils;
import app.game.MapRenderer;
import app.game.SaveSlot;
import app.io.Buffer;
import geom.LegacyPos;
import geom.Point;
import app.io.Saveable;
import game.world.CreatureDefinition.Attitude;
import game.world.CreatureDefinition.Mind;
import game.world.Item;

import java.nio.ByteBuffer;
import java.util.Random;

public class CreatureAi implements Saveable {
	/**
	 * The creature this AI acts for; every move, attack, pickup and item use goes through it.
	 */
	private final Creature creature;

	/**
	 * Per-instance generator behind every random choice here: forgetting targets, talent picks,
	 * follow and wander rolls, and container sounds.
	 */
	private final Random random;
	/**
	 * Mind.DEFAULT here means deferring to the species, so decision code reads getMind; write
	 * saves this raw field, so a deferred mind stays deferred after loading.
	 */
	private Mind mind;
	/**
	 * Set only for guard minds, by the constructor or setGuard; the guard-post check and random
	 * wandering both measure guardDistance from it.
	 */
	private Point guardPos;
	/**
	 * Radius in tiles the guard may stray from guardPos; 0 means it must stand on the post itself.
	 * Stays 0 when no guard_distance attribute is given.
	 */
	private short guardDistance;
	private boolean dontCollectItems;
	/**
	 * Unique ids of remembered creatures, with no duplicates; null stands for an empty list, and
	 * both add methods create it lazily.
	 */
	private IntArray trackedIds;
	/**
	 * priorityLevel is set only when a rev 0 save is migrated; idleTicks counts turns spent
	 * chasing a target and enables the forget roll once it exceeds 12.
	 */
	private int priorityLevel, followTargetId, idleTicks;
	/**
	 * Last known position of the target, kept after the target leaves sight so the creature can
	 * walk to where it was last seen.
	 */
	private Point targetPos;
	/**
	 * Id of the creature last chosen by setTarget; refreshTarget reads it once to update targetPos
	 * and then clears it.
	 */
	private Integer targetId;

	/**
	 * Holds the indices 0 to 7 of the free neighbour directions found while wandering; eight slots
	 * cover every neighbour.
	 */
	private static final byte[] directionBuffer = new byte[8];
	/**
	 * Output points for route queries in chooseAction; being static, they are overwritten by
	 * whichever creature runs next.
	 */
	private static final Point scratchTargetA = new Point();
	private static final Point scratchTargetB = new Point();
	private static final Array<Creature> enemyBuffer = new Array<Creature>(false, 0, Creature.class);
	/**
	 * Kept ordered so that sort() leaves loot candidates in descending score order, which the
	 * grouping loop in chooseAction relies on.
	 */
	private static final Array<ScoredItem> lootBuffer = new Array<ScoredItem>(true, 0, ScoredItem.class);
	/**
	 * Next-step outputs for tryApproach (A) and approachPosition (B).
	 */
	private static final Point scratchPosA = new Point();
	private static final Point scratchPosB = new Point();

	/**
	 * One loot candidate: the stack, the dead creature carrying it (null when the stack lies on
	 * the map) and its score.
	 */
	private class ScoredItem implements Comparable<ScoredItem> {
		public final ItemStack item;
		public final Creature owner;
		public final int value;

		public ScoredItem (ItemStack item, Creature owner, int value) {
			this.item = item;
			this.owner = owner;
			this.value = value;
		}

		@Override
		public int compareTo (ScoredItem other) {
			// The reversed subtraction sorts the highest value first: comparing an entry worth 7
			// against one worth 3 gives 3 - 7 = -4, so the 7 comes first.
			return other.value - value;
		}

		/**
		 * Where the creature must stand to take the item: a carried item is found at its owner, a
		 * map item at its own location.
		 */
		public Point getPosition () {
			if (owner != null)
				return owner.getPosition();
			return item.getLocation();
		}
	}

	/**
	 * Builds a fresh AI from definition attributes. A null attribs leaves the DEFAULT mind, a
	 * guard distance of 0 and item collection switched on.
	 */
	public CreatureAi (Creature creature, ObjectMap<String, String> attribs) {
		this.creature = creature;
		this.random = new Random();

		this.mind = Mind.DEFAULT;
		if (attribs != null && attribs.containsKey("mind"))
			this.mind = game.world.CreatureDefinition.parseMind(attribs.get("mind"));

		// Read guard position for guards.
		if (getMind() == Mind.GUARD) {
			// Uses getMind, so a species whose own mind is GUARD also gets a post. The post is a
			// new Point built from the spawn position.
			this.guardPos = new Point(creature.getPosition());

			// The value must parse as a short, otherwise Short.parseShort throws
			// NumberFormatException.
			if (attribs != null && attribs.containsKey("guard_distance"))
				this.guardDistance = Short.parseShort(attribs.get("guard_distance"));
		}

		// Set up item collection
		if (attribs != null && "true".equals(attribs.get("dont_collect_items")))
			this.dontCollectItems = true;
	}

	// Find all creatures that are at most 'range' tiles away and filter by those that are enemies, or just threats.
	private void fillTargets (Array<Creature> targets, Level2 level, boolean enemies, boolean threat, int range) {
		// A creature survives the filter when it is not disabled and is either an enemy while
		// enemies is set or a threat while threat is set. For example, with enemies=true and
		// threat=false, a creature that is only a threat is removed.
		creature.collectNearbyCreatures(targets, level, range);
		// Filters in place: i only advances when the creature is kept, because removeIndex shifts the
		// next one into slot i.
		for (int i = 0; i < targets.size; ) {
			Creature oc = targets.get(i);

			// Skip disabled creatures.
			if (oc.isDisabled()) {
				targets.removeIndex(i);
				continue;
			}

			if (!creature.isEnemyOf(oc) || !enemies) {
				if (!creature.isThreatTo(oc) || !threat) {
					targets.removeIndex(i);
					continue;
				}
			}

			i++;
		}
	}

	/**
	 * Stores the coordinates in this AI's own Point, reusing the existing object when there is
	 * one, and records the id for the next refreshTarget.
	 */
	private void setTarget (Creature target) {
		if (targetPos == null) {
			targetPos = new Point(target.getPosition());
		} else {
			targetPos.set(target.getPosition());
		}
		targetId = target.getUniqueId();
	}

	/**
	 * Runs once per stored id. If that creature still lives and stands exactly one tile from
	 * targetPos, targetPos moves to its new tile. If it is gone or dead, targetPos is dropped. If
	 * it moved farther, the old spot is kept. targetId is cleared in every case, so later calls do
	 * nothing until setTarget runs again.
	 */
	private void refreshTarget (Level2 level) {
		if (targetId != null) {
			Creature creature = level.getCreatureById(targetId);
			if (creature != null && targetPos != null && targetPos.distance(creature.getPosition()) == 1 && creature.getHealth() > 0)
				targetPos = creature.getPosition().copy();
			else if (creature == null || creature.getHealth() <= 0)
				targetPos = null;

			targetId = null;
		}
	}

	/**
	 * Try to approach a position, returns false if it's of no use.
	 */
	private boolean tryApproach (Point target, Level2 level, RouteFinder finder, boolean jump, boolean stay, TurnManager manager) {
		// Check if we can attack the enemy directly.
		finder.configure(true, null, false, null, -1);
		// Returns true when it stepped, jumped or waited, and false when the caller should fall
		// through to other behaviour.
		final Point targetPos = scratchPosA;
		// On success the finder writes the first step of the path into targetPos.
		if (finder.findPath(null, targetPos, null, creature, target)) {
			// The step is taken only when no creature occupies it and the tile is walkable for
			// this species; otherwise the method gives up.
			if (level.isFreeAt(targetPos.x, targetPos.y, null) && level.getMap().isWalkable(targetPos, creature.getSpecies().isIgnoreEntities())) {
				creature.moveInDirection(DirectionHelper.directionBetween(creature.getPosition(), targetPos), level, manager, true, false);
			} else {
				return false;
			}

		} else {
			// Without a path, jump (passed for BERSERK) pushes toward any free neighbour of the
			// target instead.
			if (jump) {
				creature.moveToAnyFreeNeighbor(target, level, manager);

			} else {
				if (stay) {
					creature.waitTurn();
				} else {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Approaches specific position and performs no attack, used for guards and following.
	 */
	private void approachPosition (Point approachPos, Level2 level, RouteFinder finder, TurnManager manager) {
		// Unlike tryApproach, this never gives up: a missing path or an occupied step falls back
		// to moveToAnyFreeNeighbor, so guards and followers always try to move.
		finder.configure(true, null, true, null, -1);
		final Point targetPos = scratchPosB;
		if (finder.findPath(null, targetPos, null, creature, approachPos)) {
			if (level.isFreeAt(targetPos.x, targetPos.y, null)) {
				creature.moveInDirection(DirectionHelper.directionBetween(creature.getPosition(), targetPos), level, manager, true, false);
				return;
			}
		}

		// Couldn't use pathfinding, try to move directly.
		creature.moveToAnyFreeNeighbor(approachPos, level, manager);
	}

	/**
	 * The slot is chosen by item type: -1 for a weapon, -2 for armour, -3 for a ranged weapon. Any
	 * item already in the matching slot is dropped before the new one is picked up; other types
	 * are picked up without a drop.
	 */
	private void equipItem (ItemStack item, SaveSlot save) {
		// Drop a potential already worn item.
		if (item.getType().getType() == Item.ItemType.WEAPON) {
			if (creature.getItemInSlot(-1) != null)
				creature.dropItem(-1, save);
		} else if (item.getType().getType() == Item.ItemType.ARMOR) {
			if (creature.getItemInSlot(-2) != null)
				creature.dropItem(-2, save);
		} else if (item.getType().getType() == Item.ItemType.RANGED_WEAPON) {
			if (creature.getItemInSlot(-3) != null)
				creature.dropItem(-3, save);
		}
		creature.pickUpItem(item, false, save);
	}

	/**
	 * Records neutral only when this creature would attack enemy and neutral has no AI of its own;
	 * ids are kept unique.
	 */
	public void rememberNeutral (Creature enemy, Creature neutral) {
		if (creature.shouldAttack(enemy) && neutral.getAi() == null) {
			Integer nid = neutral.getUniqueId();
			if (trackedIds == null)
				trackedIds = new IntArray(false, 1);
			if (trackedIds.indexOf(nid) < 0)
				trackedIds.add(nid);
		}
	}

	@Override
	public void write (Buffer buffer) {
		// The leading short is the format revision. The constructor rejects anything outside 0 to
		// 4 and branches on it for older layouts, so any new field needs a higher revision on both
		// sides.
		buffer.writeShort((short) 4);
		// The raw mind field is stored, so DEFAULT stays DEFAULT after loading.
		buffer.writeByte(game.world.CreatureDefinition.mindToByte(mind));

		// If we are a follower, write follow target.
		if (mind == Mind.FOLLOW || mind == Mind.FOLLOW_COWARD || mind == Mind.FOLLOW_CLOSELY)
			buffer.writeInt(followTargetId);

		// Write target position.
		if (targetPos != null) {
			// Each optional value is preceded by a flag byte of 1 or 0 that tells the reader
			// whether the value follows.
			buffer.writeByte((byte) 1);
			buffer.writePoint(targetPos);
		} else {
			buffer.writeByte((byte) 0);
		}
		if (targetId != null) {
			buffer.writeByte((byte) 1);
			buffer.writeInt(targetId);
		} else {
			buffer.writeByte((byte) 0);
		}

		// Write guard position.
		if (guardPos != null) {
			buffer.writeByte((byte) 1);
			buffer.writePoint(guardPos);
			// guardDistance is widened to an int here; the reader narrows it back with a short
			// cast.
			buffer.writeInt(guardDistance);
		} else {
			buffer.writeByte((byte) 0);
		}
		if (trackedIds != null) {
			// Writes a count followed by the ids; a null list is written as count 0, which the
			// reader turns back into null.
			buffer.writeInt(trackedIds.size);
			for (int i = 0; i < trackedIds.size; i++)
				buffer.writeInt(trackedIds.get(i));
		} else {
			buffer.writeInt(0);
		}

		// Write idle ticks.
		buffer.writeInt(idleTicks);
	}

	/**
	 * Adds the id once and ignores duplicates. For minds other than the coward and close-follower
	 * ones, this makes the creature count as tracked in isTracked.
	 */
	public void addKnownTarget (Creature target) {
		if (trackedIds == null)
			trackedIds = new IntArray(false, 1);
		Integer pid = target.getUniqueId();
		if (trackedIds.indexOf(pid) < 0)
			trackedIds.add(pid);
	}

	/**
	 * An attacker is simply remembered through addKnownTarget.
	 */
	public void noticeAttacker (Creature target) { addKnownTarget(target); }

	/**
	 * Spends every available talent point on ids drawn uniformly from the set built here, which
	 * grows with equipment. Because it is a set, id 4 counts once: with both a weapon and a ranged
	 * weapon the set holds 0, 1, 2, 8, 4, 12, 13 and 14, so each id has a 1 in 8 chance per point.
	 */
	public void performRandomAction () {
		// Talent ids to pick from.
		IntSet actions = new IntSet();
		actions.add(1);
		actions.add(2);
		actions.add(0);
		actions.add(8);
		if (creature.getItemInSlot(-1) != null) {
			actions.add(4);
			actions.add(12);
		} else {
			actions.add(10);
			actions.add(11);
		}
		if (creature.getItemInSlot(-3) != null) {
			actions.add(4);
			actions.add(13);
			actions.add(14);
		}
		ItemStack shield = creature.getItemInSlot(-2);
		if (shield != null && shield.getType().getProtection() >= 5)
			actions.add(5);

		// Learn random ones until we can't anymore.
		while (creature.getAvailableTalentPoints() > 0) {
			// IntSet has no indexed access, so a random index is reached by skipping that many
			// elements with its iterator.
			int target = random.nextInt(actions.size);
			IntSet.IntSetIterator iter = actions.iterator();
			while (target > 0) {
				iter.next();
				target--;
			}
			int action = iter.next();
			creature.learnTalent(action);
		}
	}

	/**
	 * Forgets every remembered id, so isTracked and isRemembered answer false for all creatures.
	 */
	public void clearTracked () {
		this.trackedIds = null;
	}

	/**
	 * With both target fields null, the next chooseAction also resets idleTicks to 0.
	 */
	public void clearTarget () {
		this.targetPos = null;
		this.targetId = null;
	}

	// an alerted creature starts its idle count over and keeps its target
	public void alert () {
		// Keeping idleTicks at or below 12 postpones the forget roll in chooseAction.
		idleTicks = 0;
	}

	public int getPriorityLevel () {
		return priorityLevel;
	}

	public int getFaction () { return getPriorityLevel(); }

	public Point getGuardPos () {
		return guardPos;
	}

	/**
	 * An explicit mind wins; DEFAULT defers to the species definition.
	 */
	public Mind getMind () {
		if (mind != Mind.DEFAULT)
			return mind;
		return creature.getSpecies().getMind();
	}

	public Mind getBehavior () { return getMind(); }
	public Mind getMode () { return getMind(); }

	/**
	 * Coward and close-follower minds never treat remembered creatures as enemies, so ids added by
	 * noticeAttacker do not make them fight; isRemembered answers regardless of mind.
	 */
	public boolean isTracked (Creature creature) {
		if (getMind() == Mind.COWARD || getMind() == Mind.FOLLOW_COWARD || getMind() == Mind.FOLLOW_CLOSELY)
			return false;
		if (trackedIds == null)
			return false;
		return trackedIds.contains(creature.getUniqueId());
	}

	public boolean isEnemy (Creature creature) { return isTracked(creature); }

	/**
	 * True only for the three follow minds, and only for the creature whose id setMind stored.
	 */
	public boolean isFollowing (Creature creature) {
		if (getMind() == Mind.FOLLOW || getMind() == Mind.FOLLOW_COWARD || getMind() == Mind.FOLLOW_CLOSELY)
			return followTargetId == creature.getUniqueId();
		return false;
	}

	public boolean isAlly (Creature creature) { return isFollowing(creature); }

	public boolean isRemembered (Creature creature) {
		if (trackedIds == null)
			return false;
		return trackedIds.contains(creature.getUniqueId());
	}

	/**
	 * Switches the mind to GUARD. pos is kept as given, so later changes to that Point move the
	 * post.
	 */
	public void setGuard (Point pos, short distance) {
		this.mind = Mind.GUARD;
		this.guardPos = pos;
		this.guardDistance = distance;
	}

	public void moveTo (Point pos, short distance) { setGuard(pos, distance); }
	public void setTarget (Point pos, short distance) { setGuard(pos, distance); }

	/**
	 * For a follow mind, following must be non-null because its id is read. For any other mind it
	 * is ignored, and the old followTargetId stays but is not consulted.
	 */
	public void setMind (Mind mind, Creature following) {
		this.mind = mind;
		if (mind == Mind.FOLLOW || mind == Mind.FOLLOW_COWARD || mind == Mind.FOLLOW_CLOSELY)
			this.followTargetId = following.getUniqueId();
	}

	public void setBehavior (Mind mind, Creature following) { setMind(mind, following); }
	public void setMode (Mind mind, Creature following) { setMind(mind, following); }

	/**
	 * Returns true only when this turn attacked the player's creature or a creature following the
	 * player, telling the caller to repaint; every other path returns false. Picking up items or
	 * using them in the overwhelmed loop does not end the turn; later steps still run.
	 */
	public boolean chooseAction (Level2 level, RouteFinder finder, TurnManager turnManager, MapRenderer renderer) {
		SaveSlot save = turnManager.getGame();

		// Binds the finder to this level's map before any path query this turn.
		finder.setMap(level.getMap(), creature.getSpecies().isIgnoreEntities());

		float health = creature.getHealthFraction();
		// Below a health fraction of 0.16667, aggressive, follow and passive minds switch to
		// fleeing, but only while isEquipmentReady holds.
		boolean lowHealth = health < 0.16667f;

		// Decide here on some default behavior based on mind.
		boolean noticeThreats, noticeEnemies, flee = false;
		// -1 means no cap. FOLLOW caps sight at 7, so a sight range of 10 becomes 7;
		// FOLLOW_CLOSELY caps it at 1 while next to its leader.
		int sightRangeLimit = -1;
		boolean collectItems = false;
		boolean scrounge = false;
		// Branches are tested in order, so a low-health AGGRESSIVE or FOLLOW creature takes the
		// flee branch before its normal one. GUARD collects but never scrounges, so it takes only
		// matching ammo.
		if (getMind() == Mind.BERSERK) {
			noticeEnemies = true;
			noticeThreats = true;

		} else if (getMind() == Mind.GUARD) {
			noticeEnemies = true;
			noticeThreats = true;
			collectItems = true;

		} else if (getMind() == Mind.COWARD || getMind() == Mind.FOLLOW_COWARD || (lowHealth && getMind() == Mind.PASSIVE && creature.isEquipmentReady())) {
			flee = true;
			noticeEnemies = false;
			noticeThreats = false;

		} else if (lowHealth && (getMind() == Mind.AGGRESSIVE || getMind() == Mind.FOLLOW) && creature.isEquipmentReady()) {
			flee = true;
			noticeEnemies = false;
			noticeThreats = false;
			// Fleeing aggressive and follow creatures still scrounge unless dont_collect_items was
			// set.
			scrounge = !dontCollectItems;
			collectItems = true;

		} else if (getMind() == Mind.PASSIVE) {
			noticeEnemies = false;
			noticeThreats = true;
			scrounge = false;

		} else if (getMind() == Mind.AGGRESSIVE) {
			noticeEnemies = true;
			noticeThreats = true;
			scrounge = !dontCollectItems;
			collectItems = true;

		} else if (getMind() == Mind.FOLLOW) {
			noticeEnemies = true;
			noticeThreats = true;
			scrounge = !dontCollectItems;
			sightRangeLimit = 7;
			collectItems = true;

		} else if (getMind() == Mind.FOLLOW_CLOSELY) {
			// FOLLOW_CLOSELY fights only when adjacent to its leader, and then only against
			// neighbours, or when the leader cannot be found; while it lags behind it notices
			// nothing and just catches up.
			Creature following = level.getCreatureById(followTargetId);
			if (following != null && creature.getPosition().distance(following.getPosition()) <= 1) {
				// Next to the followed creature, only look at direct neighbours.
				noticeEnemies = true;
				noticeThreats = true;
				sightRangeLimit = 1;

			} else if (following == null) {
				// Followed creature was lost.
				noticeEnemies = true;
				noticeThreats = true;

			} else {
				noticeEnemies = false;
				noticeThreats = false;
			}

		} else {
			noticeEnemies = false;
			noticeThreats = false;
		}

		// Check for concentrated groups, to avoid being put into a very bad situation.
		boolean overwhelmed = false;
		// Applies only below 0.65 health and never to COWARD. Adjacent tracked or remembered
		// creatures add their health fractions until the sum exceeds 1.2 times this creature's
		// health. At health 0.5 the limit is 0.6, so two adjacent foes at 0.4 each reach 0.8 and
		// trigger it.
		if (getMind() != Mind.COWARD && health < 0.65f) {
			Array<Creature> overall = new Array<Creature>();
			creature.collectNearbyCreatures(overall, level, 2);
			float hpSum = 0;
			for (int i = 0, n = overall.size; i < n; i++) {
				Creature oc = overall.get(i);
				if (isTracked(oc) || isRemembered(oc)) {
					if (creature.getPosition().distance(oc.getPosition()) == 1) {
						hpSum += oc.getHealthFraction();
						if (hpSum > health * 1.2f) {
							overwhelmed = true;
							break;
						}
					}
				}
			}
		}

		// Use potions mainly, or items when we are overwhelmed.
		if (overwhelmed || flee) {
			// Uses at most one item: the first slot whose item suits the situation and whose
			// useItem succeeds. A failed use moves on to the next slot.
			for (int i = 0; i < creature.getInventorySize(); i++) {
				ItemStack is = creature.getItemInSlot(i);
				if (is != null && ((overwhelmed && is.getType().isUseInCombat()) || (flee && is.getType().isUseWhenEscaping()))) {
					if (creature.useItem(i, turnManager, renderer))
						break;
				}
			}
		}

		// Check for enemies and attack them, try to flee them if we are in flee mode.
		if (flee) {
			// Fleeing abandons any chase and restarts the idle count.
			idleTicks = 0;

			// Stop any current action.
			targetPos = null;
			targetId = null;

			// Try to get away.
			if (creature.isEquipmentReady()) {
				// FOLLOW_COWARD passes its leader, when found, to seekAndMoveToTarget; other minds
				// pass null. If that call fails, the turn continues with the later steps.
				Creature standGroup = null;
				if (getMind() == Mind.FOLLOW_COWARD) {
					Creature following = level.getCreatureById(followTargetId);
					if (following != null)
						standGroup = following;
				}
				if (creature.seekAndMoveToTarget(level, finder, turnManager, standGroup))
					return false;
			}
		}

		if (noticeEnemies || noticeThreats) {
			// We have a small chance of simply forgetting our target.
			boolean forget = false;
			// After more than 12 idle turns, each turn has an even chance of dropping the target.
			// A forgotten target also blocks approaching this turn.
			if (idleTicks > 12) {
				forget = random.nextBoolean();
				if (forget) {
					targetPos = null;
					targetId = null;
				}
			}

			// Check that we have any enemies, otherwise just check for an open position or reset.
			int sight = creature.getSightRange();
			if (sightRangeLimit >= 0)
				sight = Math.min(sight, sightRangeLimit);
			Array<Creature> enemies = enemyBuffer;
			enemies.clear();
			fillTargets(enemies, level, noticeEnemies, noticeThreats, sight);
			// Holds the smallest health seen so far among adjacent foes.
			int lowest = 9999999;
			if (enemies.size > 0) {
				Creature fightingCreature = null;
				Creature nearest = null;
				int dist = 9999999;

				// Find best target.
				for (int i = 0, n = enemies.size; i < n; i++) {
					// An adjacent foe with the lowest health becomes the melee target, and the
					// first foe at the smallest distance becomes nearest. With adjacent foes at
					// health 8 and 3 and another 4 tiles away, the melee target is the one at 3.
					Creature enemy = enemies.get(i);
					short distance = creature.getPosition().distance(enemy.getPosition());
					if (distance > 0) {
						if (distance <= 1) {
							if (fightingCreature == null || enemy.getHealth() < lowest) {
								lowest = enemy.getHealth();
								fightingCreature = enemy;
							}
						}

						if (distance < dist) {
							dist = distance;
							nearest = enemy;
						}

					} else {
						// A foe on the creature's own tile is treated as an error and throws.
						throw new RuntimeException("Found enemy from same location as the creature is!");
					}
				}

				if (nearest == null)
					throw new RuntimeException("Unable to get nearest target!");

				// Melee takes precedence over ranged; hitting resets idleTicks and records the foe
				// so its position is remembered next turn.
				if (fightingCreature != null) {
					// Something to hit! How nice.
					idleTicks = 0;
					setTarget(fightingCreature);
					creature.attackInDirection(DirectionHelper.directionBetween(creature.getPosition(), fightingCreature.getPosition()), level, turnManager);

					// Repaint renderer when necessary.
					boolean attackPlayer = fightingCreature == save.getPlayerCreature();
					boolean reRender = attackPlayer || fightingCreature.getAi().isFollowing(save.getPlayerCreature());
					return reRender;

				} else if (creature.getItemInSlot(-3) != null) {
					// Ranged attacks need an item in slot -3 and consider only foes for which
					// checkRangedAttack answers YES; the one with the lowest health among them is
					// shot.
					lowest = 9999999;
					Creature rangedTarget = null;
					for (int i = 0, n = enemies.size; i < n; i++) {
						Creature enemy = enemies.get(i);

						// Check if we can shoot it.
						if (creature.checkRangedAttack(enemy, level) == Creature.AttackStatus.YES) {
							if (rangedTarget == null || enemy.getHealth() < lowest) {
								lowest = enemy.getHealth();
								rangedTarget = enemy;
							}
						}
					}

					if (rangedTarget != null) {
						creature.shootAt(rangedTarget, level, turnManager);

						// Repaint renderer when necessary.
						boolean attackPlayer = rangedTarget == save.getPlayerCreature();
						boolean reRender = attackPlayer || rangedTarget.getAi().isFollowing(save.getPlayerCreature());
						return reRender;
					}
				}

				// Need to approach, if we can.
				if (!forget && creature.isEquipmentReady()) {
					// Attempt to approach creatures instead
					Array<Point> positions = new Array<Point>(false, enemies.size, Point.class);
					for (int i = 0; i < enemies.size; i++)
						positions.add(enemies.get(i).getPosition());
					finder.configure(true, null, false, null, creature.getSightRange() * 2);
					final Point targetPos = scratchTargetA;
					if (finder.routeTo(null, targetPos, null, creature, positions)) {
						creature.moveInDirection(DirectionHelper.directionBetween(creature.getPosition(), targetPos), level, turnManager, true, false);
						idleTicks++;
						return false;
					}

					// Remember the nearest enemy as target.
					setTarget(nearest);
					// With no route, nearest becomes the target, and BERSERK pushes toward it
					// through any free neighbour instead of routing again.
					if (getMind() == Mind.BERSERK) {
						creature.moveToAnyFreeNeighbor(nearest.getPosition(), level, turnManager);
						idleTicks++;
						return false;
					}

					// Attempt to approach creatures instead
					finder.configure(true, null, true, null, creature.getSightRange() * 2);
					// The second query sets the finder's third flag, as approachPosition does.
					// targetPosB is then looked up as a creature position to become the target,
					// and an occupied step falls back to moving toward targetPosB.
					final Point targetPosB = scratchTargetB;
					if (finder.routeTo(null, targetPos, targetPosB, creature, positions)) {
						setTarget(level.getCreatureAtPos(targetPosB));
						if (level.isFreeAt(targetPos.x, targetPos.y, null)) {
							creature.moveInDirection(DirectionHelper.directionBetween(creature.getPosition(), targetPos), level, turnManager, true, false);
						} else {
							creature.moveToAnyFreeNeighbor(targetPosB, level, turnManager);
						}
						idleTicks++;
						return false;
					}
				}

			} else if (!forget && creature.isEquipmentReady()) {
				// Check for last target position instead.
				refreshTarget(level);
				// With no foes in sight, the creature walks to the last known position after
				// refreshTarget; standing on that position ends the chase.
				if (targetPos != null) {
					short distance = creature.getPosition().distance(targetPos);
					if (distance != 0) {
						// jump is set only for BERSERK and stay is false, so a blocked step
						// returns false and the turn moves on to loot and wandering.
						if (tryApproach(targetPos, level, finder, getMind() == Mind.BERSERK, false, turnManager)) {
							idleTicks++;
							return false;
						}
					} else {
						// Reached target.
						targetPos = null;
					}
				}

			} else {
				// Reset target.
				targetPos = null;
				targetId = null;
			}
		}

		// Reset idle ticks if we don't have a target.
		if (targetPos == null && targetId == null)
			idleTicks = 0;

		// Attempt to scrounge items, or rather collect items we have a better use of than others we have.
		if (collectItems || scrounge) {
			// Requires getInventorySize above 0 and ready equipment.
			if (creature.getInventorySize() > 0 && creature.isEquipmentReady()) {
				int bestWeapon = 0;
				int bestArmor = 0;
				int bestRangedWeapon = 0;
				// When scrounging, each equipment slot's current effective value is the bar a
				// found item must beat, and the score is the gain. A worn weapon worth 10 and a
				// found one worth 15 scores 5. Without scrounging the bars stay 0, but only ammo
				// is scored.
				if (scrounge) {
					if (creature.getItemInSlot(-1) != null)
						bestWeapon = creature.getItemInSlot(-1).getEffectiveValue(null, null);
					if (creature.getItemInSlot(-2) != null)
						bestArmor = creature.getItemInSlot(-2).getEffectiveValue(null, null);
					if (creature.getItemInSlot(-3) != null)
						bestRangedWeapon = creature.getItemInSlot(-3).getEffectiveValue(null, null);
				}

				Array<ScoredItem> itemBuffer = lootBuffer;
				itemBuffer.clear();

				// Dropped items must be within sight range.
				int sightSquared = creature.getSightRange() * creature.getSightRange();

				// Grab items from the inventories of dead creatures.
				Array<Creature> creatures = level.getCreaturesList();
				for (int i = 0, n = creatures.size; i < n; i++) {
					Creature otherCreature = creatures.get(i);
					// Loot is taken only from dead creatures other than this one that it can see
					// and that stand on a walkable tile.
					if (otherCreature.getHealth() <= 0 && otherCreature != creature) {
						// Make sure we can see it.
						if (creature.canSee(otherCreature, level.getMap())) {
							if (level.getMap().isWalkable(otherCreature.getPosition(), creature.getSpecies().isIgnoreEntities())) {
								Array<ItemStack> inventory = otherCreature.getInventory();
								if (inventory != null) {
									for (int j = 0, jn = inventory.size; j < jn; j++) {
										ItemStack item = inventory.get(j);
										if (item != null) {
											if (scrounge && item.getType().getType() == Item.ItemType.WEAPON) {
												int evalue = item.getEffectiveValue(null, null);
												if (evalue > bestWeapon)
													itemBuffer.add(new ScoredItem(item, otherCreature, evalue - bestWeapon));
											} else if (scrounge && item.getType().getType() == Item.ItemType.ARMOR) {
												int evalue = item.getEffectiveValue(null, null);
												if (evalue > bestArmor)
													itemBuffer.add(new ScoredItem(item, otherCreature, evalue - bestArmor));
											} else if (scrounge && item.getType().getType() == Item.ItemType.RANGED_WEAPON) {
												int evalue = item.getEffectiveValue(null, null);
												if (evalue > bestRangedWeapon)
													itemBuffer.add(new ScoredItem(item, otherCreature, evalue - bestRangedWeapon));
											} else if (item.getType().getType() == Item.ItemType.AMMO) {
												// Check that we have a throwing weapon and if ammo matches.
												ItemStack is = creature.getItemInSlot(-3);
												// Ammo counts only when its type id equals the ammo
												// id of the item in slot -3 and it can be carried.
												// Its score is value times count, so value 2 with a
												// count of 20 scores 40.
												if (is != null && item.getType().getId().equals(is.getType().getAmmo())) {
													if (creature.canCarry(item)) {
														int evalue = item.getEffectiveValue(null, null);
														evalue *= item.getCount();
														itemBuffer.add(new ScoredItem(item, otherCreature, evalue));
													}
												}
											} else if (scrounge && (item.getType().isUseWhenEscaping() || item.getType().isUseInCombat() || item.getType().isUseImmediately()) && creature.canCarry(item)) {
												// Consumables score value times count with no bar to
												// beat, so a large stack can outrank an equipment
												// upgrade.
												int evalue = item.getEffectiveValue(null, null);
												evalue *= item.getCount();
												itemBuffer.add(new ScoredItem(item, otherCreature, evalue));
											}
										}
									}
								}
							}
						}
					}
				}

				// Map items are scored the same way with a null owner. They need a line of sight
				// and a squared distance strictly below the squared sight range, so with sight 8
				// an item 8 tiles away in a straight line (64) is left out.
				Array<ItemStack> items = level.getItems();
				for (int i = 0, n = items.size; i < n; i++) {
					ItemStack item = items.get(i);

					// Check if any of the items is in our FoV.
					if (creature.getPosition().squaredDistance(item.getLocation()) < sightSquared) {
						if (GameUtils.hasLineOfSight(creature.getPosition(), item.getLocation(), level.getMap(), GameUtils.TraceMode.LOOKING)) {
							// Compare stats.
							if (scrounge && item.getType().getType() == Item.ItemType.WEAPON) {
								int evalue = item.getEffectiveValue(null, null);
								if (evalue > bestWeapon)
									itemBuffer.add(new ScoredItem(item, null, evalue - bestWeapon));
							} else if (scrounge && item.getType().getType() == Item.ItemType.ARMOR) {
								int evalue = item.getEffectiveValue(null, null);
								if (evalue > bestArmor)
									itemBuffer.add(new ScoredItem(item, null, evalue - bestArmor));
							} else if (scrounge && item.getType().getType() == Item.ItemType.RANGED_WEAPON) {
								int evalue = item.getEffectiveValue(null, null);
								if (evalue > bestRangedWeapon)
									itemBuffer.add(new ScoredItem(item, null, evalue - bestRangedWeapon));
							} else if (item.getType().getType() == Item.ItemType.AMMO) {
								// Check that we have a throwing weapon and if ammo matches.
								ItemStack is = creature.getItemInSlot(-3);
								if (is != null && item.getType().getId().equals(is.getType().getAmmo())) {
									if (creature.canCarry(item)) {
										int evalue = item.getEffectiveValue(null, null);
										evalue *= item.getCount();
										itemBuffer.add(new ScoredItem(item, null, evalue));
									}
								}
							} else if (scrounge && (item.getType().isUseWhenEscaping() || item.getType().isUseInCombat() || item.getType().isUseImmediately()) && creature.canCarry(item)) {
								int evalue = item.getEffectiveValue(null, null);
								evalue *= item.getCount();
								itemBuffer.add(new ScoredItem(item, null, evalue));
							}
						}
					}
				}

				if (itemBuffer.size > 0) {
					// Sort by item value, and collect anything with same score. They will still be in order, removing of items makes no changes to these values (but shift the order).
					Array<Point> target = new Array<Point>(false, 1, Point.class);
					Array<Point> ignored = new Array<Point>(false, 0, Point.class);
					// After sorting, the highest score is first. Each outer pass groups the
					// entries from i up to j that share the top remaining score, collecting their
					// distinct positions; scores 9, 9, 5 give a first group of indices 0 and 1,
					// with j = 2.
					itemBuffer.sort();
					finder.configure(false, null, false, null, creature.getSightRange() * 2);
					final Point targetPoint = scratchTargetA;
					for (int i = 0; i < itemBuffer.size; ) {
						// Collect all items for testing.
						target.clear();
						target.add(itemBuffer.get(i).getPosition());
						int minimumValue = itemBuffer.get(i).value;
						int j = i + 1;
						while (j < itemBuffer.size && itemBuffer.get(j).value >= minimumValue) {
							Point pc = itemBuffer.get(j).getPosition();
							if (!target.contains(pc, false))
								target.add(pc);
							j++;
						}

						// Determine if we need to set custom blocks for any of the items.
						ignored.clear();
						// Set when any group position is an unwalkable tile within one step, or
						// the creature already stands on one. The group is then taken in place
						// rather than routed to, and unwalkable positions are also handed to the
						// router as ignored.
						boolean mixedResult = false;
						for (int k = 0; k < target.size; k++) {
							Point tt = target.get(k);

							if (!level.getMap().isWalkableAt(tt.x, tt.y, creature.getSpecies().isIgnoreEntities())) {
								ignored.add(tt);
								if (creature.getPosition().distance(tt) <= 1)
									mixedResult = true;
							} else if (creature.getPosition().equals(tt)) {
								// We're already in one of those positions.
								mixedResult = true;
							}
						}

						if (mixedResult) {
							// Try to pick up all items within reach.
							while (i < j) {
								ScoredItem itemPair = itemBuffer.get(i);

								// Attempt to pick up the item.
								Point pc = itemPair.getPosition();
								boolean removed = false;
								// A carried item can be taken only while standing on its owner's
								// tile.
								if (itemPair.owner != null) {
									if (pc.equals(creature.getPosition())) {
										itemPair.owner.removeItem(itemPair.item, save);
										removed = true;
									}
								} else {
									// Map items on walkable tiles need the creature on that exact
									// tile; on unwalkable tiles being adjacent is enough, and a
									// container tile may play a pick sound.
									if (level.getMap().isWalkable(pc, creature.getSpecies().isIgnoreEntities())) {
										// Only remove them if we're standing in one of those positions.
										if (pc.equals(creature.getPosition())) {
											level.removeItem(itemPair.item, save);
											removed = true;
											Tile tile = level.getMap().tileAt(pc);
											if (tile.isContainer()) {
												Sound soundToPlay = tile.pickSound(random);
												if (soundToPlay != null)
													save.playSoundDefault(soundToPlay, pc, SaveSlot.SoundMode.NO);
											}
										}
									} else {
										if (creature.getPosition().distance(pc) <= 1) {
											level.removeItem(itemPair.item, save);
											removed = true;
											Tile tile = level.getMap().tileAt(pc);
											if (tile.isContainer()) {
												Sound soundToPlay = tile.pickSound(random);
												if (soundToPlay != null)
													save.playSoundDefault(soundToPlay, pc, SaveSlot.SoundMode.NO);
											}
										}
									}
								}

								// Weapons, armour and ranged weapons are worn through equipItem;
								// anything else goes to the inventory.
								if (removed) {
									Item.ItemType type = itemPair.item.getType().getType();

									// Equip weapons, armor and ranged weapons.
									if (type == Item.ItemType.WEAPON || type == Item.ItemType.ARMOR || type == Item.ItemType.RANGED_WEAPON)
										equipItem(itemPair.item, save);
									else
										creature.giveItem(itemPair.item, save);

									// Remove all items of same type.
									int l = i;
									while (l < itemBuffer.size) {
										if (itemBuffer.get(l).item.getType().getType() == type) {
											// Update offset so we don't remove any sublists below us.
											if (l < j)
												j--;
											itemBuffer.removeIndex(l);
										} else {
											l++;
										}
									}
									// No i++ here, because removeIndex shifted the next entry into
									// index i.
									continue;
								}

								// Items that could not be taken stay in the buffer; the group ends
								// when i reaches j, and a pickup does not end the turn.
								i++;
							}

						} else {
							boolean success = false;
							// Attempt to path to the items.
							finder.configure(false, ignored, false, null, creature.getSightRange() * 2);
							// Routes to any position in the group within twice the sight range;
							// the first step taken ends the turn, otherwise the next lower-scoring
							// group is tried.
							if (finder.routeTo(null, targetPoint, null, creature, target)) {
								creature.moveInDirection(DirectionHelper.directionBetween(creature.getPosition(), targetPoint), level, turnManager, true, false);
								success = true;
							}

							if (success)
								return false;
							i = j;
						}
					}
				}
			}
		}

		// Use items that are meant to be used immediately.
		for (int i = 0; i < creature.getInventorySize(); i++) {
			// This runs on every turn that gets this far, including right after a pickup, so a
			// just-collected immediate-use item may be used at once.
			ItemStack is = creature.getItemInSlot(i);
			if (is != null && is.getType().isUseImmediately()) {
				if (creature.useItem(i, turnManager, renderer))
					break;
			}
		}

		// Handle guard mode.
		if (getMind() == Mind.GUARD && creature.isEquipmentReady() && guardPos != null) {
			// With guardDistance 0, a guard on its post waits. Farther than guardDistance, it
			// heads back only when the post tile isFlyable, and returns without acting otherwise.
			// Within range it falls through to wandering, which limits steps to the radius.
			short distance = creature.getPosition().distance(guardPos);
			if (guardDistance == 0 && distance == 0) {
				// Wait instead.
				creature.waitTurn();
				return false;

			} else if (distance > guardDistance) {
				if (level.getMap().isFlyable(guardPos.x, guardPos.y))
					approachPosition(guardPos, level, finder, turnManager);
				return false;
			}
		}

		// Handle follow mode.
		if ((getMind() == Mind.FOLLOW || getMind() == Mind.FOLLOW_COWARD || getMind() == Mind.FOLLOW_CLOSELY) && creature.isEquipmentReady()) {
			// A dead or absent leader skips following entirely.
			Creature follow = level.getCreatureById(followTargetId);
			if (follow != null && follow.getHealth() > 0) {
				Point targetPos = follow.getPosition();
				short distance = targetPos.distance(creature.getPosition());
				boolean move = false;
				// FOLLOW always moves above distance 3. At exactly 3 it moves with a 5 in 8
				// chance: a half, plus a quarter of the remaining half. At 2 it moves one time in
				// four, and when adjacent it stays.
				if (getMind() == Mind.FOLLOW) {
					if (distance > 3 || (distance > 2 && random.nextBoolean())) {
						// Close distance if too far away.
						move = true;
					} else {
						// Sometimes close distance when not adjacent.
						move = distance > 1 && random.nextInt(4) == 1;
					}

				} else if (getMind() == Mind.FOLLOW_COWARD) {
					// Stay when adjacent, sometimes approach at distance 2, otherwise approach.
					if (distance <= 2)
						move = distance > 1 && random.nextBoolean();
					else
						move = true;

				} else {
					// Always keep close.
					move = distance > 1;
				}

				if (move) {
					approachPosition(targetPos, level, finder, turnManager);
					return false;
				}
			}
		}

		// Move around randomly.
		if (creature.isEquipmentReady()) {
			// Move around every 12 turns randomly on average.
			int target = random.nextInt(12);
			// A roll of 0 (one in twelve) always moves. Rolls 1 to 3 also move FOLLOW and
			// FOLLOW_COWARD (four in twelve), and rolls 1 to 5 move BERSERK (six in twelve).
			boolean move = false;
			if (target >= 1) {
				if (target < 4 && (getMind() == Mind.FOLLOW || getMind() == Mind.FOLLOW_COWARD)) {
					move = true;
				} else if (target < 6 && getMind() == Mind.BERSERK) {
					move = true;
				}

			} else {
				move = true;
			}

			short tx = creature.getPosition().x;
			short ty = creature.getPosition().y;
			Level map = level.getMap();
			// FOLLOW_CLOSELY never wanders.
			if (getMind() == Mind.FOLLOW_CLOSELY) {
				move = false;
			} else if (!move) {
				// Check the surrounding tiles and whether we stand on a portal.
				if (!map.isWalkableAt(tx, (short) (ty - 1), false) && !map.isWalkableAt(tx, (short) (ty + 1), false)) {
					// Reached when north and south are both unwalkable. A walkable tile in both
					// the west column and the east column forces a move, and so does standing on a
					// portal when either column is closed.
					if (map.isWalkableAt((short) (tx - 1), ty, false) || map.isWalkableAt((short) (tx - 1), (short) (ty - 1), false) || map.isWalkableAt((short) (tx - 1), (short) (ty + 1), false)) {
						if (map.isWalkableAt((short) (tx + 1), ty, false) || map.isWalkableAt((short) (tx + 1), (short) (ty - 1), false) || map.isWalkableAt((short) (tx + 1), (short) (ty + 1), false))
							move = true;
						else if(map.getPortal(creature.getPosition()) != null)
							move = true;
					} else if(map.getPortal(creature.getPosition()) != null)
						move = true;

				} else if (!map.isWalkableAt((short) (tx - 1), ty, false) && !map.isWalkableAt((short) (tx + 1), ty, false)) {
					// The same test with the axes swapped: west and east are closed, and the north
					// and south rows are checked.
					if (map.isWalkableAt(tx, (short) (ty - 1), false) || map.isWalkableAt((short) (tx - 1), (short) (ty - 1), false) || map.isWalkableAt((short) (tx + 1), (short) (ty - 1), false)) {
						if (map.isWalkableAt(tx, (short) (ty + 1), false) || map.isWalkableAt((short) (tx - 1), (short) (ty + 1), false) || map.isWalkableAt((short) (tx + 1), (short) (ty + 1), false))
							move = true;
						else if(map.getPortal(creature.getPosition()) != null)
							move = true;
					} else if(map.getPortal(creature.getPosition()) != null)
						move = true;
				}

				// A move forced by those checks is then cancelled half the time, or three times in
				// four for FOLLOW and FOLLOW_COWARD.
				if (move && ((getMind() != Mind.FOLLOW && getMind() != Mind.FOLLOW_COWARD) ? random.nextBoolean() : random.nextInt(4) != 0))
					move = false;
			}

			if (move) {
				int possibilities = 0;
				// Collects the walkable, unoccupied neighbours among the 8 directions. A guard
				// keeps only those within guardDistance of its post, so with a radius of 2 a step
				// onto a tile 3 away is rejected.
				for (byte i = 0; i < 8; i++) {
					Direction direction = DirectionHelper.fromIndex(i);
					final int x = DirectionHelper.dx(direction) + tx;
					final int y = DirectionHelper.dy(direction) + ty;
					if(map.isWalkableAt((short)x, (short)y, creature.getSpecies().isIgnoreEntities()) && level.isFreeAt((short)x, (short)y, null))
					{
						if (getMind() == Mind.GUARD && guardPos != null) {
							// We want to guard the position too.
							if (guardPos.distance((short) x, (short) y) <= guardDistance)
								directionBuffer[possibilities++] = i;
						} else {
							directionBuffer[possibilities++] = i;
						}
					}
				}

				// Chose a random direction if we have any.
				if (possibilities > 0) {
					// Picks uniformly among the candidates found; with none, the creature waits.
					int dir = directionBuffer[random.nextInt(possibilities)];
					Direction direction = DirectionHelper.fromIndex(dir);
					creature.moveInDirection(direction, level, turnManager, true, false);
					return false;
				}
			}
		}

		// Otherwise wait.
		creature.waitTurn();
		return false;
	}

	/**
	 * Reads the layout that write produces. attitudes is touched only for rev 0, where it is
	 * cleared and refilled from the old alignment byte. Revisions below 4 store positions as
	 * LegacyPos, below 3 lack guardDistance, and below 2 lack idleTicks; the last two stay 0.
	 */
	public CreatureAi (Creature creature, ByteBuffer buffer, IntMap<Attitude> attitudes) {
		this.creature = creature;

		this.random = new Random();

		final short rev = buffer.getShort();
		// A revision outside 0 to 4 throws instead of being misread.
		if (rev < 0 || rev > 4)
			throw new RuntimeException("Unsupported serialization of Ai found!");

		this.mind = game.world.CreatureDefinition.byteToMind(buffer.get());
		// followTargetId is present only for follow minds, mirroring write.
		if (mind == Mind.FOLLOW || mind == Mind.FOLLOW_COWARD || mind == Mind.FOLLOW_CLOSELY)
			this.followTargetId = buffer.getInt();

		// Migrate old saves.
		if (rev == 0) {
			// Rev 0 only: an extra alignment byte sits after the mind and any follow id.
			byte oldAlignment = buffer.get();
			priorityLevel = game.world.CreatureDefinition.alignmentToInt(oldAlignment);
			attitudes.clear();
			game.world.CreatureDefinition.applyAlignment(attitudes, oldAlignment);
		}

		// Read target position.
		if (buffer.get() != 0) {
			if (rev >= 4) {
				targetPos = new Point(buffer);
			} else {
				// Convert legacy position.
				LegacyPos pos = new LegacyPos(buffer);
				targetPos = new Point(pos.x, pos.y);
			}
		} else {
			targetPos = null;
		}
		if (buffer.get() != 0) {
			targetId = buffer.getInt();
		} else {
			targetId = null;
		}

		// Read guard position.
		if (buffer.get() != 0) {
			if (rev >= 4) {
				guardPos = new Point(buffer);
			} else {
				// Convert legacy position.
				LegacyPos pos = new LegacyPos(buffer);
				guardPos = new Point(pos.x, pos.y);
			}

			if (rev >= 3)
				this.guardDistance = (short) buffer.getInt();
		} else {
			guardPos = null;
		}

		// A count of 0 restores null, matching how write saves a null list.
		int tsize = buffer.getInt();
		if (tsize > 0) {
			trackedIds = new IntArray(false, tsize);
			for (int i = 0; i < tsize; i++)
				trackedIds.add(buffer.getInt());
		} else {
			trackedIds = null;
		}

		// Read idle ticks if they exist.
		if (rev >= 2)
			idleTicks = buffer.getInt();
	}
}
