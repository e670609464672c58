/*
 * Drives turn-based rounds for the player and the other creatures on a level. Each round queues
 * the living player first and the other living creatures in sorted order, then either waits for
 * the player or plays every NPC turn at once. tick starts the next round once 0.16666667 seconds
 * have built up, endPlayerTurn plays the rest of a round after the player acts, and both reset the
 * cache behind getVisibleActors.
 */
package world;

import app.game.MapRenderer;
import app.game.SaveSlot;
import com.badlogic.gdx.utils.Array;

public class TurnManager {
	private TurnManager.TurnState state;
	private float timeAccumulator;
	private boolean cacheValid;
	private final Level2 map;
	private final RouteFinder rules;
	private final SaveSlot game;
	private final Creature player;
	private final Array<Creature> cachedActors;
	private final Array<Creature> turnQueue;
	private int turnIndex;

	public TurnManager(SaveSlot game, RouteFinder rules, Creature player) {
		this.map = game.getLevelState();
		this.rules = rules;
		this.game = game;
		this.player = player;
		this.cachedActors = new Array<>(false, 0, Creature.class);
		this.turnQueue = new Array<>(true, 0, Creature.class);
		// Past any queue size so getCurrentActor reads null; startNewRound sets it to 0 right
		// away.
		this.turnIndex = 999999999;
		this.startNewRound(null);
	}

	/**
	 * Null once the index passes the last queued creature, which ends the round.
	 */
	private Creature getCurrentActor() {
		return this.turnIndex >= this.turnQueue.size ? null : this.turnQueue.get(this.turnIndex);
	}

	private boolean runNpcTurns(MapRenderer renderer) {
		// NPCs act only within twice the player's sight range, with sight at least 12: sight 12
		// gives a squared limit of 24 * 24 = 576.
		int sightRange = Math.max(12, this.player.getSightRange());
		int squaredRange = sightRange * 4 * sightRange;
		boolean anyLasting = false;

		while (true) {
			Creature actor = this.getCurrentActor();
			if (actor == null) {
				return anyLasting;
			}

			// Busy or dead creatures are skipped but still advance the index; reaching an idle
			// player throws, since the player's slot must already be passed.
			if (actor.isIdle()) {
				if (actor == this.player) {
					throw new RuntimeException("It should not be player's turn!");
				}

				if (actor.getHealth() > 0) {
					// Once the player is dead, every living creature acts regardless of distance.
					boolean visible = this.player.getHealth() <= 0 || (float) this.player.getPosition().distanceSquaredTo(actor.getPosition()) < (float) squaredRange;
					if (visible) {
						if (!actor.isFreeOfRestraints()) {
							if (actor.triggerEquipmentEffect(this.map, this)) {
								anyLasting = true;
							}
						} else if (actor.getAi().chooseAction(this.map, this.rules, this, renderer)) {
							anyLasting = true;
						}
					}
				}
			}

			++this.turnIndex;
		}
	}

	private boolean startNewRound(MapRenderer renderer) {
		Array<Creature> creatures = this.map.getCreaturesList();
		this.turnQueue.clear();

		for (int i = 0; i < creatures.size; ++i) {
			Creature creature = creatures.get(i);
			creature.stopActing();
			if (creature.getHealth() > 0 && creature != this.player) {
				this.turnQueue.add(creature);
			}
		}

		// Sorts by the creatures' natural ordering.
		this.turnQueue.sort();
		if (this.player.getHealth() > 0) {
			this.turnQueue.insert(0, this.player);
		}

		this.turnIndex = 0;

		// Ticks every creature in the level list, dead ones and the player included.
		for (Creature creature : this.map.getCreaturesList()) {
			creature.tick();
		}

		this.map.clearTriggers();
		boolean anyLasting = false;
		// A free living player halts the round here until endPlayerTurn; a restrained player's
		// equipment effect runs, its slot is skipped and the NPCs play at once.
		if (this.getCurrentActor() == this.player && this.player.isFreeOfRestraints()) {
			this.state = TurnManager.TurnState.WAITING_FOR_PLAYER;
		} else {
			if (this.getCurrentActor() == this.player && !this.player.isFreeOfRestraints()) {
				anyLasting = this.player.triggerEquipmentEffect(this.map, this);
				++this.turnIndex;
			}

			if (this.runNpcTurns(renderer)) {
				anyLasting = true;
			}

			Array<Creature> list = this.map.getCreaturesList();

			for (int i = 0; i < list.size; ++i) {
				list.get(i).dropBrokenEquipment(this.map, this);
			}

			this.player.revealSurroundings(this.map.getMap());
			this.map.tickTriggers();
			this.state = TurnManager.TurnState.PLAYING_ACTIONS;
		}

		return anyLasting;
	}

	public float getProgress() {
		// Fraction of the round interval elapsed, from 0 up to about 1.
		return this.timeAccumulator / 0.16666667F;
	}

	public SaveSlot getGame() {
		return this.game;
	}

	public TurnManager.TurnState getState() {
		return this.state;
	}

	/**
	 * Returns the same Array each time, cleared and refilled on refresh, so callers must not rely
	 * on its contents across a refresh.
	 */
	public Array<Creature> getVisibleActors(boolean force) {
		if (!this.cacheValid || force) {
			this.cachedActors.clear();
			this.player.collectAttackTargets(this.cachedActors, this.map);
			this.cacheValid = true;
		}

		return this.cachedActors;
	}

	public boolean endPlayerTurn(MapRenderer renderer) {
		++this.turnIndex;
		boolean anyLasting = this.runNpcTurns(renderer);

		// Iterates a copy, so changes to the creature list while equipment is dropped don't
		// disturb the loop.
		for (Creature creature : new Array<>(this.map.getCreaturesList())) {
			creature.dropBrokenEquipment(this.map, this);
		}

		this.player.revealSurroundings(this.map.getMap());
		this.map.tickTriggers();
		this.state = TurnManager.TurnState.PLAYING_ACTIONS;
		this.timeAccumulator = 0.0F;
		this.cacheValid = false;
		return anyLasting;
	}

	public void remove(Creature actor) {
		// Matches by identity and leaves turnIndex unchanged.
		this.turnQueue.removeValue(actor, true);
	}

	public int tick(float deltaTime, boolean maxing, MapRenderer renderer) {
		// A player who died in his own turn (a scripted death) no longer holds the round.
		if (this.state == TurnManager.TurnState.WAITING_FOR_PLAYER && this.player.getHealth() > 0) {
			return 0;
		} else {
			// Fast mode quadruples time: with 0.05 s frames a round starts every frame (0.2
			// reaches the threshold) instead of every fourth frame.
			float realDelta = maxing ? deltaTime * 4.0F : deltaTime;
			this.timeAccumulator += realDelta;
			if (this.timeAccumulator >= 0.16666667F) {
				// Leftover time is discarded rather than carried into the next round.
				this.timeAccumulator = 0.0F;
				this.cacheValid = false;
				// Returns 2 when any action in the new round reported true, 1 for a plain round
				// and 0 when no round started.
				return this.startNewRound(renderer) ? 2 : 1;
			} else {
				return 0;
			}
		}
	}

	public static enum TurnState {
		WAITING_FOR_PLAYER,
		PLAYING_ACTIONS;

		private TurnState() {
		}
	}
}
