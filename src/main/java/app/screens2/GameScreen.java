/*
 * Runs the in-game world screen. Each frame, update shows queued dialogs, reports one-time
 * progress events, handles death, victory and teleport requests, then calls updateWorld.
 * updateWorld advances the TurnManager, runs level and creature scripts and carries on multi-turn
 * walk, follow and rest orders, after which the map is drawn with eased zoom. Input reaches
 * accept, the stage filter, which turns map taps into attack, shoot, walk, follow, wait or
 * interact orders and routes button and popup events. Only one overlay is open at a time: the
 * inventory, the character window or a popup taken from the DialogScreen stack. updateHud resyncs
 * status icons and button states after most changes, and the session is saved on pause and dispose
 * unless that is switched off.
 */
package app.screens2;

import app.core.Direction;
import app.core.DirectionHelper;
import app.dialog.DialogScreen;
import app.dialog.HighscoreDialog;
import app.dialog.InfoDialog;
import app.dialog.MessageDialog;
import app.dialog.QuestLogDialog;
import app.dialog.QuitMenu;
import app.dialog.ShellScreen;
import app.dialog.TalentDialog;
import app.dialog.TalkDialog;
import app.effects.CooldownWidget;
import app.effects.MessageWidget;
import app.effects.SleepEffect;
import app.frame.BaseScreen;
import app.game.AttackType;
import app.game.GameOptions;
import app.game.Level;
import app.game.MapRenderer;
import app.game.SaveSlot;
import app.game.Settings;
import com.badlogic.gdx.Gdx;
import app.script.Controller;
import app.ui.CharacterInfoWindow;
import app.ui.InventoryDialog;
import app.ui.PickUpWindow;

import abilities.Buff;

import org.json.JSONObject;

import com.badlogic.gdx.audio.Sound;

import game.world.CreatureDefinition;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.GL20;

import geom.Point;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import app.text.Strings;

import ui.Container;
import ui.Filter;
import ui.InputEvent;
import ui.LinearGroup;
import ui.Stage;
import ui.Widget;
import ui.ZoomPanWidget;

import world.Creature;
import world.CreatureAi;
import world.ItemStack;
import world.Level2;
import world.RouteFinder;
import world.Tile;
import world.Trigger;
import world.TurnManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

/**
 * Implementing Filter lets show and resume install this screen on the stage so every input event
 * reaches accept; pause and hide remove it again.
 */
public class GameScreen extends BaseScreen implements Filter {
	/**
	 * Shared scratch points reused on every tap and path step to avoid allocating: A holds the
	 * tapped tile, B the next step returned by the route finder. Both are static, so every
	 * instance of the screen shares them.
	 */
	private static final Point scratchTileA = new Point();
	private static final Point scratchTileB = new Point();
	/**
	 * Key code 138 cycles these modes in order NORMAL, UI_HIDDEN, UI_AND_HEALTHBARS_HIDDEN, then
	 * back to NORMAL. Both non-normal modes disable the panels and log, and only the last one also
	 * turns off the final render flag.
	 */
	private static enum UiMode {
		NORMAL,
		UI_HIDDEN,
		UI_AND_HEALTHBARS_HIDDEN
	}
	/**
	 * The multi-turn order in progress. WALKING heads for a walkable tile, WALKING_TO_BLOCKED_TILE
	 * walks next to an unwalkable tile and then uses it, and FOLLOWING chases followedCreature
	 * until it is hit, shot, lost or dead.
	 */
	private static enum MoveState {
		NOTHING,
		WALKING,
		WALKING_TO_BLOCKED_TILE,
		FOLLOWING
	}

	/**
	 * Idle animation phase in the range 0 to 1, advanced at two cycles per second whenever the
	 * turn manager is not playing actions.
	 */
	private float turnTimer;
	private Container rootGroup;
	private Container actionGroup;
	private LinearGroup leftPanel;
	private LinearGroup rightPanel;
	private ZoomPanWidget mapWidget;
	/**
	 * Inventory overlay. targetingActor is the window currently added to actionGroup, which is
	 * swapped when handleClick returns 2.
	 */
	private InventoryDialog targetingMode;
	private Widget targetingActor;
	private CharacterInfoWindow secondaryMode;
	/**
	 * Dialog popped from the DialogScreen stack by refreshModal and shown inside actionGroup.
	 */
	private DialogScreen activePopup;
	private CooldownWidget shellButton;
	private CooldownWidget menuButton;
	private CooldownWidget talentsButton;
	private CooldownWidget notesButton;
	private CooldownWidget statsButton;
	private CooldownWidget backpackButton;
	private CooldownWidget cheatsButton;
	private CooldownWidget hungerBar;
	private CooldownWidget satietyBar;
	/**
	 * Right-panel button showing the visible actors. A tap on it moves the camera to the next
	 * actor in turn.
	 */
	private Widget standingMarker;
	/**
	 * Non-null only while the player rests on a bed. While it exists the session is muted, and
	 * every path that ends resting removes it and unmutes.
	 */
	private SleepEffect restBar;
	/**
	 * One icon per displayed buff. Each buff points back to its icon through setAnimation.
	 */
	private Array<CooldownWidget> statusIcons;
	private MessageWidget messageLog;
	/**
	 * Index of the visible actor the marker shows next. It wraps to 0 in updateStandingMarker once
	 * it runs past the list.
	 */
	private int nextPlayerIndex;
	/**
	 * Set by a tap on the player's own tile. The interaction runs in updateWorld once the turn
	 * manager next waits for the player.
	 */
	private boolean pendingInteract;
	/**
	 * Set once a LoadingScreen is pushed. From then on update stops right after updateWorld,
	 * skipping effects and rendering.
	 */
	private boolean levelTransitionPending;
	/**
	 * Screen diagonal in pixels. Zoom scales by this divided by 400, so for example 800x600 gives
	 * 1000 and a factor of 2.5.
	 */
	private int screenDiagonal;
	private Sound ambientSound;
	private long ambientSoundId;
	/**
	 * When true, dispose skips saving because the session has already been released and cleared.
	 */
	private boolean exitRequested;
	/**
	 * When true, dispose calls session.clearSession. Paths that clear the session themselves, and
	 * setNoCleanup, reset it to false.
	 */
	private boolean needsRedraw;
	/**
	 * When true, pause and dispose save the level, the player and progress.
	 */
	private boolean shouldCleanup;
	/**
	 * Keeps the death-or-victory handling in update from running more than once.
	 */
	private boolean gameOverHandled;
	private final Level2 level;
	private final RouteFinder pathFinder;
	private final Creature player;
	private MoveState moveState;
	/**
	 * Destination of the current order, or null when moveState is NOTHING.
	 */
	private Point targetTile;
	private Creature followedCreature;
	/**
	 * Creatures already visible when the current order began. Any visible creature outside this
	 * set interrupts the order.
	 */
	private final HashSet<Creature> ignoredCreatures;
	/**
	 * Set when the order reached its goal or the map was tapped during the order. The next check
	 * in updateWorld then resets moveState.
	 */
	private boolean orderComplete;
	/**
	 * True while a death event is still to be reported. The constructor sets it only for a living
	 * player, so loading a dead player reports nothing.
	 */
	private boolean deathReported;
	/**
	 * True only when play starts at level 1, so the level-up event is reported at most once and
	 * only for a character that actually levels.
	 */
	private boolean levelUpReported;
	private boolean weaponHintShown;
	private boolean armorHintShown;
	private boolean rangedHintShown;
	private final MapRenderer mapRenderer;
	/**
	 * targetZoom does not depend on the screen size. The applied zoom is max(1, targetZoom *
	 * screenDiagonal / 400), and zoomOverride replaces it whenever it is above 0.
	 */
	private float targetZoom;
	private float zoom;
	private float zoomOverride;
	private final TurnManager turnManager;
	/**
	 * Its projection matrix is set in resize and it is passed to the map renderer on every frame.
	 * dispose nulls it, which stops rendering.
	 */
	private ShapeRenderer worldCamera;
	private final Random random;
	private final Level application;
	private final SaveSlot session;
	private UiMode uiMode;

	/**
	 * The order matters here. The route finder and map renderer need the level state, surroundings
	 * are revealed before the TurnManager is built, and scripts run onNewGame (only for a new
	 * game) before onLevelStart. It throws if the player's creature has no map memory.
	 */
	public GameScreen(Level application, SaveSlot session, boolean isNewGame, float zoom) {
		this.application = application;
		random = new Random();
		this.session = session;
		needsRedraw = true;
		shouldCleanup = true;
		level = session.getLevelState();
		pathFinder = new RouteFinder(level);
		uiMode = UiMode.NORMAL;
		player = session.getPlayerCreature();
		moveState = MoveState.NOTHING;
		ignoredCreatures = new HashSet<>();
		orderComplete = false;
		deathReported = player.getHealth() > 0;
		levelUpReported = player.getLevel() == 1;
		weaponHintShown = false;
		armorHintShown = false;
		rangedHintShown = false;
		worldCamera = new ShapeRenderer();
		world.Level map = player.getMap();
		if (map == null) throw new RuntimeException("Player must have a creature type that is able to remember levels!");

		mapRenderer = new MapRenderer(level, map, player, 0.f, 0.f, session);
		targetZoom = zoom;
		// -1 means no override, because resize and update use zoomOverride only when it is greater
		// than 0.
		zoomOverride = -1.f;
		player.revealSurroundings(level.getMap());
		turnManager = new TurnManager(session, pathFinder, player);
		// Adding 0.5 centres the camera on the middle of the player's tile rather than its corner.
		// The same offset is used at every recentre below.
		mapRenderer.setCameraPosition(player.getRenderX(0.f) + 0.5f, player.getRenderY(0.f) + 0.5f);
		pendingInteract = false;
		Controller script = level.getScript();
		if (script != null) {
			if (isNewGame) script.onNewGame(turnManager);
			script.onLevelStart(turnManager);
		}

		updateHud();
		session.setStatistics(messageLog);
		session.setMuted(false);

		if (session.getScreen() != null) {
			session.getScreen().track("Enter Game World");
			// A second event, "Change Level", is tracked when the current level's name is null.
			if (session.getLevel().getName() == null) session.getScreen().track("Change Level");
		}

		if (application.getMusicPlayer() != null) application.getMusicPlayer().play(level.getMap().getMusic(), level.getMap().getSecondaryMusic());
	}

	private void clearStandingMarker() {
		Widget marker = standingMarker;
		if (marker != null) {
			rightPanel.removeActor(marker);
			standingMarker = null;
		}
	}

	/**
	 * Does nothing when a loop is already playing or the "sounds" setting is off. A negative id
	 * from loop() means the sound did not start, so the field is cleared and stopAmbientSound will
	 * not use that id.
	 */
	private void startAmbientSound() {
		if (ambientSound != null || !Settings.getInstance().getBoolean("sounds")) return;

		Sound loop = level.getMap().getAmbientLoop();
		ambientSound = loop;
		if (loop != null) {
			if ((ambientSoundId = loop.loop()) < 0L) ambientSound = null;
		}
	}

	private void stopAmbientSound() {
		Sound loop = ambientSound;
		if (loop != null) {
			loop.stop(ambientSoundId);
			ambientSound = null;
		}
	}

	/**
	 * Used for script teleports. It collects the ids of living followers within 6 tiles, removes
	 * the player from the level and pushes a LoadingScreen with no entry direction and priority
	 * -1. For example, a follower at distance 6 comes along and one at 7 stays behind.
	 */
	private void openEncounterScreen(String levelTitle, String location) {
		IntArray nearby = new IntArray(true, 0);
		Array<Creature> all = level.getCreaturesList();
		for (int i = 0; i < all.size; i++) {
			Creature creature = (Creature) all.get(i);
			if (creature == player || creature.getHealth() <= 0) continue;
			short distance = creature.getPosition().distance(player.getPosition());
			if (creature.getAi() == null || !creature.getAi().isFollowing(player) || distance > 6) continue;
			nearby.add(creature.getUniqueId());
		}

		String destinationLevel = session.getLevelPath();
		levelTransitionPending = true;
		level.removeCreature(player);

		LoadingScreen loading = new LoadingScreen(
			application,
			session,
			this,
			false,
			levelTitle,
			location,
			Direction.NOTHING,
			-1,
			nearby,
			destinationLevel,
			targetZoom
		);
		application.getScreens().push(loading);
	}

	/**
	 * Resyncs the right-panel status icons with the player's buffs in two passes, then refreshes
	 * the standing marker, the hunger and satiety icons, and the notes, talents and shell buttons.
	 */
	private void updateHud() {
		getStage();
		TextureAtlas styles = application.getSkin();
		Array<Buff> effects = player.getEquipment(false);
		if (effects != null) {
			Iterator<Buff> iterator = effects.iterator();
			while (iterator.hasNext()) {
				Buff effect = (Buff) iterator.next();
				Widget markedAnimation = effect.getAnimation();
				boolean found = false;
				Iterator<CooldownWidget> bars = statusIcons.iterator();
				while (bars.hasNext()) {
					CooldownWidget icon = (CooldownWidget) bars.next();
					if (icon == markedAnimation) {
						// The remaining fraction is clamped at 0, so an expired buff shows an
						// empty icon rather than a negative value.
						icon.setProgress(Math.max(0.f, effect.getRemainingFraction()));
						found = true;
						break;
					}
				}

				// A buff whose linked icon is still in statusIcons was updated above and is
				// skipped. A buff with a stale or missing link gets a new icon, but only when it
				// has an icon name.
				if (markedAnimation != null && found) continue;
				String iconName = effect.getName();
				if (iconName != null) {
					CooldownWidget icon = new CooldownWidget();
					icon.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
					icon.setImage(styles.findRegion(iconName));
					icon.setProgress(Math.max(0.f, effect.getRemainingFraction()));
					rightPanel.addActor(icon);
					effect.setAnimation(icon);
					statusIcons.add(icon);
				}
			}
		}

		// Second pass: drops icons whose buff is gone. After removeIndex, i is stepped back so the
		// element that shifted down is not skipped. For example, removing b from [a, b, c] at i =
		// 1 moves c to index 1, and i returns to 1 on the next loop.
		for (int i = 0; i < statusIcons.size; i++) {
			CooldownWidget icon = (CooldownWidget) statusIcons.items[i];
			boolean active = false;
			if (effects != null) {
				Iterator<Buff> iterator = effects.iterator();
				while (iterator.hasNext()) {
					Buff effect = (Buff) iterator.next();
					if (effect.getAnimation() != icon) continue;
					active = true;
					break;
				}
			}
			if (active) continue;
			rightPanel.removeActor(icon);
			statusIcons.removeIndex(i);
			i -= 1;
		}

		// The marker is offered only while the living player is idle and it is the player's turn;
		// otherwise it is removed.
		if (turnManager.getState() == TurnManager.TurnState.WAITING_FOR_PLAYER &&
			moveState == MoveState.NOTHING &&
			player.getHealth() > 0) {
			updateStandingMarker(false);
		} else {
			clearStandingMarker();
		}

		// A satiety of 0 enables the hunger icon and 250 or more enables the satiety icon. Values
		// in between, or a dead player, disable both.
		if (player.getHealth() > 0 && player.getSatiety() == 0) {
			hungerBar.setDisabled(false);
			satietyBar.setDisabled(true);
		} else if (player.getHealth() > 0 && player.getSatiety() >= 250) {
			hungerBar.setDisabled(true);
			satietyBar.setDisabled(false);
		} else {
			hungerBar.setDisabled(true);
			satietyBar.setDisabled(true);
		}

		if (session.hasNotes()) {
			notesButton.setDisabled(false);
			if (session.hasUnreadNotes()) {
				notesButton.setImage(styles.findRegion("notes_on"));
			} else {
				notesButton.setImage(styles.findRegion("notes_off"));
			}
		} else {
			notesButton.setDisabled(true);
		}

		if (player.getAvailableTalentPoints() > 0) {
			talentsButton.setImage(styles.findRegion("talents_on"));
		} else {
			talentsButton.setImage(styles.findRegion("talents_off"));
		}

		talentsButton.setDisabled(player.getLevel() == 1);
		// The shell button is enabled only when AttackType.isDemoBuild() returns true.
		shellButton.setDisabled(!AttackType.isDemoBuild());
	}

	/**
	 * Creates the marker when there is none and actors are visible, showing the actor at
	 * nextPlayerIndex with a badge equal to the actor count. It removes the marker when the list
	 * becomes empty. An existing marker over a non-empty list is left unchanged, so its badge is
	 * not refreshed. alwaysReset is passed to getVisibleActors as given.
	 */
	private void updateStandingMarker(boolean alwaysReset) {
		Array<Creature> actors = turnManager.getVisibleActors(alwaysReset);
		Widget current = standingMarker;
		if (current == null && actors.size > 0) {
			// Wraps the cycle: with 3 actors, index 3 becomes 0.
			if (nextPlayerIndex >= actors.size) nextPlayerIndex = 0;

			CooldownWidget marker = new CooldownWidget();
			marker.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
			marker.setImageFrames(((Creature) actors.get(nextPlayerIndex)).buildDrawables("stand", 0.f, application.getSkin()));
			marker.setMirrored(true);
			marker.setListener(this);
			marker.setBadgeCount(actors.size);
			rightPanel.addActor(marker);
			standingMarker = marker;
		} else {
			if (current == null || actors.size != 0) return;
			clearStandingMarker();
		}
	}

	// Advances the turn manager, runs the level and creature scripts, and carries
	// out the player's pending walk, follow, rest and interact orders.
	private void updateWorld(float deltaTime) {
		// The state from before the tick tells whether the manager has just reached
		// WAITING_FOR_PLAYER, so walk events fire once per arrival rather than on every frame.
		TurnManager.TurnState previousState = turnManager.getState();
		if (restBar != null && restBar.isWoken()) {
			rootGroup.removeActor(restBar);
			restBar = null;
			session.setMuted(false);
		}

		// The tick is told whether the player is resting. A result of 2 also ends resting, and any
		// nonzero result runs the per-turn work below.
		int tickResult = turnManager.tick(deltaTime, restBar != null, mapRenderer);
		if (tickResult == 2 && restBar != null) {
			rootGroup.removeActor(restBar);
			restBar = null;
			session.setMuted(false);
		}

		Controller script = level.getScript();
		// The level script can ask for an early refresh, which updates the HUD and shows any
		// dialog it queued.
		if (script != null && script.isTurnReady(turnManager)) {
			updateHud();
			refreshModal();
		}

		if (tickResult != 0) {
			session.incrementTurns();
			level.getMap().spawnCreatures(session, false, session.getLevelOrderIndex());
			// Scripts run over a copy of the creature list so they can add or remove creatures
			// without disturbing this loop. containsCreature skips any creature removed earlier in
			// the same pass.
			Iterator<Creature> actors = new Array<>(level.getCreaturesList()).iterator();
			while (actors.hasNext()) {
				Creature creature = (Creature) actors.next();
				Controller creatureScript = creature.getController();
				if (creatureScript != null && level.containsCreature(creature)) {
					creatureScript.onTurn(turnManager, creature);
				}
			}

			if (script != null) {
				script.onTurn(turnManager, null);
				refreshModal();
			}

			updateHud();
		}

		if (restBar != null && player.getHealth() <= 0) {
			rootGroup.removeActor(restBar);
			restBar = null;
			session.setMuted(false);
		}

		TurnManager.TurnState currentState = turnManager.getState();
		if (currentState == TurnManager.TurnState.WAITING_FOR_PLAYER) {
			if (previousState != TurnManager.TurnState.WAITING_FOR_PLAYER) {
				// Nearby items are cleared from the walk events only when no order is running or a
				// walk order has arrived at its target.
				boolean clearNearbyItem =
					(moveState == MoveState.WALKING && targetTile.equals(player.getPosition())) ||
						moveState == MoveState.NOTHING;
				// Each event goes first to the level script, then to every creature's script over
				// a copy of the list, before the next event is handled.
				Array<String> events = level.getMap().getWalkEvents(player.getPosition(), clearNearbyItem);
				if (events != null) {
					for (int i = 0; i < events.size; i++) {
						Controller eventScript = level.getScript();
						if (eventScript != null) {
							eventScript.onEvent(turnManager, (String) events.get(i), null);
						}

						Iterator<Creature> eventActors = new Array<>(level.getCreaturesList()).iterator();
						while (eventActors.hasNext()) {
							Creature creature = (Creature) eventActors.next();
							Controller creatureScript = creature.getController();
							if (creatureScript != null) {
								creatureScript.onEvent(turnManager, (String) events.get(i), creature);
							}
						}
					}
				}

				refreshModal();
			}

			// update opens the teleport on its next call, so no order or interaction runs
			// meanwhile.
			if (session.hasTeleportRequest()) return;

			if (activePopup != null) moveState = MoveState.NOTHING;

			// Resting continues while the player or any follower is alive and below maximum
			// health. For example, a follower at 7 of 10 keeps it going. Each rested turn needs
			// nonzero satiety, and rest also ends when nobody is wounded, when the player is
			// hungry, or when endPlayerTurn returns true.
			if (restBar != null) {
				Iterator<Creature> creatures = level.getCreaturesList().iterator();
				boolean allies;
				while (true) {
					if (!creatures.hasNext()) {
						allies = false;
						break;
					}
					Creature creature = (Creature) creatures.next();
					if (creature != player && (creature.getAi() == null || !creature.getAi().isFollowing(player))) {
						continue;
					}
					if (creature.getHealth() <= 0 || creature.getHealth() >= creature.getMaxHealth()) {
						continue;
					}
					allies = true;
					break;
				}

				if (allies) {
					if (player.getSatiety() != 0) {
						player.waitTurn();
						if (turnManager.endPlayerTurn(mapRenderer)) {
							rootGroup.removeActor(restBar);
							restBar = null;
							session.setMuted(false);
						}

						updateHud();
						pendingInteract = false;
						return;
					}

					rootGroup.removeActor(restBar);
					restBar = null;
					session.setMuted(false);
				} else {
					rootGroup.removeActor(restBar);
					restBar = null;
					session.setMuted(false);
				}
			}

			// Any visible creature that was not visible when the order started cancels the order
			// and recentres the camera.
			if (moveState != MoveState.NOTHING) {
				Array<Creature> actors = turnManager.getVisibleActors(false);
				for (int i = 0; i < actors.size; i++) {
					Creature creature = (Creature) actors.get(i);
					if (ignoredCreatures.contains(creature)) continue;
					moveState = MoveState.NOTHING;
					targetTile = null;
					orderComplete = false;
					pendingInteract = false;
					mapRenderer.setCameraPosition(player.getRenderX(0.f) + 0.5f, player.getRenderY(0.f) + 0.5f);
					return;
				}

				// Following ends when the target is out of sight or dead. An adjacent target is
				// attacked in melee. Otherwise a clear ranged shot is taken, a blocked line of
				// fire is reported, and any other status keeps the chase going.
				if (player.getHealth() > 0 && moveState == MoveState.FOLLOWING) {
					if (!player.canSee(followedCreature, player.getMap())) {
						orderComplete = true;
					} else if (followedCreature.getHealth() <= 0) {
						orderComplete = true;
					} else if (player.getPosition().distance(followedCreature.getPosition()) <= 1) {
						attackCreature(followedCreature);
						orderComplete = true;
					} else {
						Creature.AttackStatus canShoot = player.checkRangedAttack(followedCreature, level);
						if (canShoot == Creature.AttackStatus.YES) {
							player.shootAt(followedCreature, level, turnManager);
							turnManager.endPlayerTurn(mapRenderer);
							updateHud();
							orderComplete = true;
						} else if (canShoot == Creature.AttackStatus.BLOCKED_PATH) {
							messageLog.addMessage(Strings.translate("Line of fire blocked!"), MessageWidget.NoteType.ERROR);
							orderComplete = true;
						}
					}
				}

				// Once within one tile of the blocked target, the tile is used exactly once;
				// orderComplete keeps it from being used again.
				if (player.getHealth() > 0 &&
					moveState == MoveState.WALKING_TO_BLOCKED_TILE &&
					player.getPosition().distance(targetTile) <= 1 &&
					!orderComplete) {
					orderComplete = true;
					useTile(targetTile, false);
				}

				if (player.getHealth() <= 0 || orderComplete) {
					moveState = MoveState.NOTHING;
					targetTile = null;
					orderComplete = false;
					pendingInteract = false;
					mapRenderer.setCameraPosition(player.getRenderX(0.f) + 0.5f, player.getRenderY(0.f) + 0.5f);
					return;
				}

				// The destination tracks the followed creature's current tile for as long as it
				// stays visible.
				if (moveState == MoveState.FOLLOWING &&
					player.canSee(followedCreature, player.getMap())) {
					targetTile = followedCreature.getPosition();
				}

				// The first configure argument is true for FOLLOWING and WALKING_TO_BLOCKED_TILE,
				// whose targets are occupied or unwalkable.
				boolean partialGoalOk = moveState == MoveState.FOLLOWING || moveState == MoveState.WALKING_TO_BLOCKED_TILE;
				pathFinder.setMap(player.getMap(), player.getSpecies().isFlying());
				pathFinder.configure(partialGoalOk, null, false, player, -1);
				Point nextStep = scratchTileB;
				if (!pathFinder.findPath(null, nextStep, null, player, targetTile)) {
					// With no path found, an interaction is queued only if the player already
					// stands on the target, so arriving by walking still triggers it.
					pendingInteract = player.getPosition().equals(targetTile);
					moveState = MoveState.NOTHING;
					targetTile = null;
					orderComplete = false;
					mapRenderer.setCameraPosition(player.getRenderX(0.f) + 0.5f, player.getRenderY(0.f) + 0.5f);
					return;
				}

				Direction facing = DirectionHelper.directionBetween(player.getPosition(), nextStep);
				// Stops the order when the next step would put the player next to any visible
				// creature, including the ignored ones.
				for (int i = 0; i < actors.size; i++) {
					if (((Creature) actors.get(i)).getPosition().distance(nextStep) == 1) {
						moveState = MoveState.NOTHING;
						targetTile = null;
						orderComplete = false;
						pendingInteract = false;
						mapRenderer.setCameraPosition(player.getRenderX(0.f) + 0.5f, player.getRenderY(0.f) + 0.5f);
						return;
					}
				}

				// A non-follower standing on the next step stops the order, while a follower there
				// does not.
				Creature creatureAtStep = level.getCreatureAtPos(nextStep);
				if (creatureAtStep != null &&
					(creatureAtStep.getAi() == null || !creatureAtStep.getAi().isFollowing(player))) {
					moveState = MoveState.NOTHING;
					targetTile = null;
					orderComplete = false;
					pendingInteract = false;
					mapRenderer.setCameraPosition(player.getRenderX(0.f) + 0.5f, player.getRenderY(0.f) + 0.5f);
					return;
				}

				// One step is taken per player turn. The return makes the rest of the order wait
				// until the turn manager waits for the player again.
				player.moveInDirection(facing, level, turnManager, true, true);
				turnManager.endPlayerTurn(mapRenderer);
				updateHud();
				pendingInteract = false;
				return;
			}

			// The interaction picks the first case that applies: take loose items (quickly, when
			// the tile is not a container and has no creature of type), enter a valid portal, open
			// the pick-up window for a container or creature, or show the sign text.
			if (pendingInteract) {
				String sign = level.getMap().getSignText(player.getPosition(), session);
				Trigger portal = level.getMap().getPortal(player.getPosition());
				Array<ItemStack> itemsHere = level.getItemsAt(player.getPosition());
				if (itemsHere != null && itemsHere.size > 0 &&
					!level.getMap().tileAt(player.getPosition()).isContainer() &&
					!level.hasCreatureOfType(player.getPosition())) {
					pickUpItems(player.getPosition(), true);
				} else if (portal != null && portal.isValid()) {
					Sound tileSound = level.getMap().tileAt(player.getPosition()).pickSound(random);
					if (tileSound != null) {
						session.playSoundDefault(tileSound, player.getPosition(), SaveSlot.SoundMode.NO);
					}

					// Creatures that come through the portal are the living ones that are
					// adjacent, or followers within 6 tiles. A GUARD-minded creature is left out
					// unless it is an enemy or a threat; a creature with no AI always comes.
					IntArray followers = new IntArray(true, 0);
					Array<Creature> creatures = level.getCreaturesList();
					for (int i = 0; i < creatures.size; i++) {
						Creature creature = (Creature) creatures.get(i);
						if (creature == player || creature.getHealth() <= 0) continue;
						CreatureAi ai = creature.getAi();
						short distance = creature.getPosition().distance(player.getPosition());
						if (distance <= 1 || (ai != null && ai.isFollowing(player) && distance <= 6)) {
							if (ai == null || ai.getMind() != CreatureDefinition.Mind.GUARD || creature.isEnemyOf(player) || creature.isThreatTo(player)) {
								followers.add(creature.getUniqueId());
							}
						}
					}

					String destinationLevel = session.getLevelPath();
					levelTransitionPending = true;
					level.removeCreature(player);
					String nextLocation;
					String previousLocation;
					Direction enterDirection;
					// A named portal supplies the destination and origin and has no entry
					// direction. A nameless portal looks up the neighbouring level in its
					// direction, and the player enters from the opposite side.
					if (!portal.isNameless()) {
						nextLocation = portal.getDescription();
						previousLocation = portal.getName();
						enterDirection = Direction.NOTHING;
					} else {
						nextLocation = session.findNeighbor(destinationLevel, portal.getEffect());
						previousLocation = portal.getName();
						enterDirection = DirectionHelper.opposite(portal.getEffect());
					}

					LoadingScreen loading = new LoadingScreen(
						application,
						session,
						this,
						false,
						nextLocation,
						previousLocation,
						enterDirection,
						portal.getPriority(),
						followers,
						destinationLevel,
						targetZoom
					);
					application.getScreens().push(loading);
				} else if (level.getMap().tileAt(player.getPosition()).isContainer() ||
					level.hasCreatureOfType(player.getPosition())) {
					pickUpItems(player.getPosition(), false);
				} else if (sign != null) {
					DialogScreen.push(new MessageDialog(sign));
				}

				// The interaction is consumed even when none of the cases applied.
				pendingInteract = false;
			}
		}
	}

	/**
	 * A container opens pick-up, passing the second argument on as the takeQuickly flag. A keyed
	 * tile breaks if the player holds the key, a bed starts resting, and any other tile does
	 * nothing.
	 */
	private void useTile(Point tile, boolean showFeedback) {
		Tile hit = level.getMap().tileAt(tile);
		if (hit.isContainer()) {
			pickUpItems(tile, showFeedback);
			return;
		}

		String key = hit.getKey();
		if (key != null) {
			if (player.hasKey(key)) {
				// After the tile breaks, its events run and the player's surroundings are revealed
				// again because the map has changed.
				level.getMap().breakTile(tile, session);
				level.triggerTileEvents(turnManager, tile, player);
				player.revealSurroundings(level.getMap());
			} else {
				messageLog.addMessage(Strings.format("You need the %s key!", Strings.translate(key)), MessageWidget.NoteType.ERROR);
			}

			return;
		} else if (hit.isBed()) {
			// Uses the same wounded rule as the rest loop in updateWorld, so resting can only
			// begin when that loop would let it continue.
			boolean wounded = false;
			Iterator<Creature> creatures = level.getCreaturesList().iterator();
			while (creatures.hasNext()) {
				Creature creature = (Creature) creatures.next();
				if (creature == player || creature.getAi() != null && creature.getAi().isFollowing(player)) {
					if (creature.getHealth() > 0 && creature.getHealth() < creature.getMaxHealth()) {
						wounded = true;
						break;
					}
				}
			}

			if (!wounded) {
				messageLog.addMessage(Strings.translate("Already at full health!"), MessageWidget.NoteType.ERROR);
				return;
			} else if (player.getSatiety() <= 0) {
				messageLog.addMessage(Strings.translate("Too hungry to sleep!"), MessageWidget.NoteType.ERROR);
				return;
			} else {
				TextureAtlas styles = application.getSkin();
				restBar = new SleepEffect(styles);
				rootGroup.addActor(restBar);
				session.setMuted(true);
				return;
			}
		} else {
			return;
		}
	}

	/**
	 * A creature whose controller handles the action is not attacked. Otherwise only creatures the
	 * player treats as ENEMY are attacked, and only then does the player's turn end. The HUD is
	 * refreshed in every case.
	 */
	private void attackCreature(Creature target) {
		if (!target.tryControllerAction(turnManager) &&
			player.attitudeTowards(target.getFactionId()) == CreatureDefinition.Attitude.ENEMY) {
			Direction attackDirection = DirectionHelper.directionBetween(player.getPosition(), target.getPosition());
			if (player.attackInDirection(attackDirection, level, turnManager) && session.getScreen() != null) {
				session.getScreen().track("Kill");
				if ("creatures/crystal_golem/crystal_golem.json".equals(target.getSpecies().getId())) {
					session.getScreen().track("Killed Crystal Golem");
				}
				if ("Goblin King".equals(target.getCustomName())) {
					session.getScreen().track("Killed Goblin King");
				}
			}

			turnManager.endPlayerTurn(mapRenderer);
		}

		updateHud();
	}

	private boolean hasActiveOverlay() {
		if (targetingMode != null) return true;
		else if (secondaryMode != null) return true;
		else return activePopup != null;
	}

	/**
	 * With exactly one stack and takeQuickly set, the stack is taken directly and removed from the
	 * level only when pickUpItem returns null. In every other case a PickUpWindow is pushed, but
	 * only when no dialog is already queued.
	 */
	private void pickUpItems(Point tile, boolean takeQuickly) {
		Array<ItemStack> stacks = level.getAllItemsAt(tile);
		if (stacks.size == 1 && takeQuickly) {
			ItemStack stack = (ItemStack) stacks.get(0);
			if (player.pickUpItem(stack, false, session) == null) {
				level.removeItem(stack, session);
				Sound sound = stack.getType().getSound("inventory", random);
				if (sound != null) session.playSoundDefault(sound, player.getPosition(), SaveSlot.SoundMode.NO);
			}
		} else if (DialogScreen.isStackEmpty()) {
			Tile tileData = level.getMap().tileAt(tile);
			if (tileData.isContainer()) {
				Sound sound = tileData.pickSound(random);
				if (sound != null) session.playSound(sound, -1.f, tile, SaveSlot.SoundMode.NO);
			}

			DialogScreen.push(new PickUpWindow(session, tile, player, messageLog));
		}
	}

	/**
	 * When DialogScreen reports a change, every open overlay is closed first. With nothing open,
	 * the next dialog is popped, added to actionGroup and told it is shown, all within the same
	 * call.
	 */
	private void refreshModal() {
		if (DialogScreen.consumeChanged()) {
			if (targetingMode != null) {
				actionGroup.removeActor(targetingMode.getWindow());
				targetingMode = null;
				targetingActor = null;
			}

			if (secondaryMode != null) {
				actionGroup.removeActor(secondaryMode.getRoot());
				secondaryMode = null;
			}

			if (activePopup != null) {
				actionGroup.removeActor(activePopup.getRoot());
				activePopup = null;
			}

			updateHud();
		}

		if (!hasActiveOverlay()) {
			activePopup = DialogScreen.pop();
			if (activePopup != null) {
				Widget root = activePopup.show(this);
				actionGroup.addActor(root);
				activePopup.onShow();
			}
		}
	}

	private void pauseModals() {
		if (targetingMode != null) targetingMode.updateLayout();
		if (secondaryMode != null) secondaryMode.layout();
		if (activePopup != null) activePopup.resize();
	}

	public void setZoomOverride(float zoom) {
		zoomOverride = zoom;
	}

	@Override
	public void show() {
		super.show();
		getStage().setFilter(this);
		startAmbientSound();
	}

	@Override
	public void pause() {
		if (shouldCleanup) {
			session.saveLevel();
			session.savePlayer();
			session.saveProgress();
		}

		super.pause();
		getStage().setFilter(null);
		stopAmbientSound();
	}

	/**
	 * Example: 800x600 gives a diagonal of 1000, so a targetZoom of 1 becomes a zoom of 2.5. The
	 * array is a column-major orthographic projection from pixels to clip space, so x = width maps
	 * to 2 - 1 = 1.
	 */
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		screenDiagonal = (int) Math.sqrt(width * width + height * height);
		mapRenderer.setViewport(width, height);
		pauseModals();
		if (zoomOverride > 0.f) {
			zoom = zoomOverride;
		} else {
			zoom = Math.max(1.f, targetZoom * screenDiagonal / 400.f);
		}
		mapRenderer.setZoom(zoom);
		float[] matrixValues = new float[]{2.f / width, 0.f, 0.f, 0.f,
												0.f, 2.f / height, 0.f, 0.f,
												0.f, 0.f, -2.f, 0.f,
												-1.f, -1.f, -1.f, 1.f};
		worldCamera.setProjectionMatrix(new Matrix4(matrixValues));
	}

	@Override
	public boolean accept(InputEvent event) {
		if (event.getType() == InputEvent.InputEventType.KEY_PRESS) {
			// Key code 4 first cancels resting, else closes the innermost overlay (a TalkDialog or
			// HighscoreDialog popup cannot be closed this way), else leaves the screen.
			if (event.getPointer() == 4) {
				if (restBar != null) {
					rootGroup.removeActor(restBar);
					restBar = null;
					session.setMuted(false);
				} else if (hasActiveOverlay()) {
					if (targetingMode != null) {
						actionGroup.removeActor(targetingActor);
						targetingMode = null;
						targetingActor = null;
					} else if (secondaryMode != null) {
						actionGroup.removeActor(secondaryMode.getRoot());
						secondaryMode = null;
					} else if (activePopup != null &&
						!(activePopup instanceof TalkDialog) &&
						!(activePopup instanceof HighscoreDialog)) {
						actionGroup.removeActor(activePopup.getRoot());
						activePopup = null;
						updateHud();
					}
				} else {
					application.getScreens().pop();
				}

				return true;
			}

			// After cycling the mode this branch does not return, so accept ends by returning
			// false for this key.
			if (event.getPointer() == 138) {
				if (uiMode == UiMode.NORMAL) {
					uiMode = UiMode.UI_HIDDEN;
				} else if (uiMode == UiMode.UI_HIDDEN) {
					uiMode = UiMode.UI_AND_HEALTHBARS_HIDDEN;
				} else {
					uiMode = UiMode.NORMAL;
				}

				boolean hidden = uiMode != UiMode.NORMAL;
				leftPanel.setDisabled(hidden);
				rightPanel.setDisabled(hidden);
				actionGroup.setDisabled(hidden);
				messageLog.setDisabled(hidden);
			}
		} else if (event.getType() == InputEvent.InputEventType.WIDGET) {
			if (event.getTarget() == mapWidget) {
				Vector2 pressPoint = mapWidget.getPressPoint();
				if (player.getHealth() <= 0) return false;

				// A tap during an order only marks it complete, and updateWorld cancels it on its
				// next check.
				if (moveState != MoveState.NOTHING) {
					orderComplete = true;
					return true;
				}

				if (turnManager.getState() != TurnManager.TurnState.WAITING_FOR_PLAYER) return false;

				if (hasActiveOverlay()) return false;

				Point targetScreenTile = scratchTileA;
				mapRenderer.screenToTile(targetScreenTile, pressPoint);
				// Taps outside the map are clamped to its edge. For example, with width 40 an x of
				// 45 becomes 39.
				if (targetScreenTile.x < 0) {
					targetScreenTile.x = 0;
				} else if (targetScreenTile.x >= level.getMap().getWidth()) {
					targetScreenTile.x = (short) (level.getMap().getWidth() - 1);
				}

				if (targetScreenTile.y < 0) {
					targetScreenTile.y = 0;
				} else if (targetScreenTile.y >= level.getMap().getHeight()) {
					targetScreenTile.y = (short) (level.getMap().getHeight() - 1);
				}

				// Tapping the player's own tile opens pick-up for a container or creature.
				// Otherwise the player waits a turn and queues an interaction.
				if (targetScreenTile.equals(player.getPosition())) {
					if (level.hasCreatureOfType(targetScreenTile) || level.getMap().tileAt(targetScreenTile).isContainer()) {
						pickUpItems(targetScreenTile, false);
					} else {
						pendingInteract = true;
						player.waitTurn();
						turnManager.endPlayerTurn(mapRenderer);
						updateHud();
					}

					return true;
				}

				world.Level currentMap = player.getMap();
				if (currentMap == null) throw new RuntimeException("Player has no level!");

				// A tap on a tile the player has never seen just spends the turn waiting.
				if (!currentMap.isSeen(targetScreenTile.x, targetScreenTile.y)) {
					pendingInteract = false;
					player.waitTurn();
					turnManager.endPlayerTurn(mapRenderer);
					updateHud();
					return true;
				}

				// markedTarget is set only when the marked tile holds a creature the player can
				// attack, because an empty tile leaves it null.
				Creature markedTarget = null;
				if (player.getMap().isMarkedAt(targetScreenTile)) {
					Creature creature = level.getCreatureAtPos(targetScreenTile);
					if (creature == null || player.canAttackTarget(creature)) {
						markedTarget = creature;
					}
				}

				Creature targetCreature = level.getCreatureAtPos(targetScreenTile);
				// An adjacent living creature is attacked unless it is a follower standing on a
				// portal tile.
				if (targetCreature != null && targetScreenTile.distance(player.getPosition()) == 1) {
					if (targetCreature.getHealth() > 0 &&
						(targetCreature.getAi() == null ||
							!targetCreature.getAi().isFollowing(player) ||
							level.getMap().getPortal(targetScreenTile) == null)) {
						attackCreature(targetCreature);
						return true;
					}
				}

				if (markedTarget != null) {
					Creature.AttackStatus canShoot = player.checkRangedAttack(markedTarget, level);
					// A blocked line of fire is only reported and costs no turn, while a clear
					// shot ends the turn.
					if (canShoot == Creature.AttackStatus.BLOCKED_PATH || canShoot == Creature.AttackStatus.YES) {
						if (canShoot == Creature.AttackStatus.BLOCKED_PATH) {
							messageLog.addMessage(Strings.translate("Line of fire blocked!"), MessageWidget.NoteType.ERROR);
						} else {
							player.shootAt(markedTarget, level, turnManager);
							turnManager.endPlayerTurn(mapRenderer);
							updateHud();
						}

						return true;
					}

					// Takes one step toward the target and starts FOLLOWING. When a path exists
					// but a non-follower blocks the first step, the turn still ends without
					// moving. When there is no path, no turn passes.
					if (markedTarget.getAi() == null ||
						!markedTarget.getAi().isFollowing(player) ||
						level.getMap().getPortal(targetScreenTile) == null) {
						pathFinder.setMap(player.getMap(), player.getSpecies().isFlying());
						pathFinder.configure(true, null, false, player, -1);
						Point nextStep = scratchTileB;
						if (pathFinder.findPath(null, nextStep, null, player, targetScreenTile)) {
							Creature blocker = level.getCreatureAtPos(nextStep);
							if (blocker == null || blocker.getAi() != null && blocker.getAi().isFollowing(player)) {
								Direction facing = DirectionHelper.directionBetween(player.getPosition(), nextStep);
								player.moveInDirection(facing, level, turnManager, true, true);
								moveState = MoveState.FOLLOWING;
								followedCreature = markedTarget;
								targetTile = targetScreenTile;
								orderComplete = false;
								ignoredCreatures.clear();
								Array<Creature> actors = turnManager.getVisibleActors(false);
								for (int i = 0; i < actors.size; i++) {
									ignoredCreatures.add(actors.get(i));
								}
							}

							turnManager.endPlayerTurn(mapRenderer);
							updateHud();
						}

						return true;
					}
				}

				// An adjacent unwalkable tile is used in place rather than walked to.
				if (targetScreenTile.distance(player.getPosition()) == 1 &&
					!level.getMap().tileAt(targetScreenTile).isWalkable()) {
					useTile(targetScreenTile, false);
					return true;
				}

				// A walk order needs isEquipmentReady and a first step free of non-followers. The
				// target may be unwalkable when it is far away, in which case the order becomes
				// WALKING_TO_BLOCKED_TILE. If the order cannot start, the turn is spent waiting.
				boolean walkable = level.getMap().isWalkable(targetScreenTile, player.getSpecies().isFlying());
				if (walkable || player.getPosition().distance(targetScreenTile) > 1) {
					if (player.isEquipmentReady()) {
						pathFinder.setMap(player.getMap(), player.getSpecies().isFlying());
						pathFinder.configure(!walkable, null, false, player, -1);
						Point nextStep = scratchTileB;
						if (pathFinder.findPath(null, nextStep, null, player, targetScreenTile)) {
							Creature blocker = level.getCreatureAtPos(nextStep);
							if (blocker == null || blocker.getAi() != null && blocker.getAi().isFollowing(player)) {
								Direction facing = DirectionHelper.directionBetween(player.getPosition(), nextStep);
								player.moveInDirection(facing, level, turnManager, true, true);
								if (walkable) {
									moveState = MoveState.WALKING;
								} else {
									moveState = MoveState.WALKING_TO_BLOCKED_TILE;
								}

								targetTile = targetScreenTile;
								orderComplete = false;
								ignoredCreatures.clear();
								Array<Creature> actors = turnManager.getVisibleActors(false);
								for (int i = 0; i < actors.size; i++) {
									ignoredCreatures.add(actors.get(i));
								}

								turnManager.endPlayerTurn(mapRenderer);
								updateHud();
								return true;
							}
						}
					}

					pendingInteract = false;
					player.waitTurn();
					turnManager.endPlayerTurn(mapRenderer);
					updateHud();
				}

				return true;
			}

			if (event.getTarget() == backpackButton) {
				if (!hasActiveOverlay()) {
					targetingMode = new InventoryDialog(this, turnManager, messageLog);
					targetingActor = targetingMode.getWindow();
					actionGroup.addActor(targetingActor);
				}

				return true;
			} else if (targetingMode != null) {
				int inventoryAction = targetingMode.handleClick(event, mapRenderer);
				if (inventoryAction == 1) {
					actionGroup.removeActor(targetingMode.getWindow());
					targetingMode = null;
					targetingActor = null;
					return true;
				}

				if (inventoryAction == 2) {
					actionGroup.removeActor(targetingActor);
					targetingActor = targetingMode.getWindow();
					actionGroup.addActor(targetingActor);
					updateHud();
					updateStandingMarker(true);
					return true;
				}

				if (inventoryAction == 3) {
					updateHud();
					updateStandingMarker(true);
					return true;
				}
			}

			// The buttons below open their overlay or queue their dialog only when no overlay is
			// open. Queued dialogs appear through refreshModal on the next update.
			if (event.getTarget() == statsButton) {
				if (!hasActiveOverlay()) {
					secondaryMode = new CharacterInfoWindow(this, player);
					actionGroup.addActor(secondaryMode.getRoot());
				}

				return true;
			} else if (secondaryMode != null && secondaryMode.isCloseClick(event)) {
				actionGroup.removeActor(secondaryMode.getRoot());
				secondaryMode = null;
				return true;
			} else if (event.getTarget() == notesButton) {
				if (!hasActiveOverlay()) {
					session.markAllNotesRead();
					updateHud();
					DialogScreen.push(new QuestLogDialog(session));
				}

				return true;
			} else if (event.getTarget() == menuButton) {
				if (!hasActiveOverlay()) {
					DialogScreen.push(new QuitMenu());
				}

				return true;
			} else if (event.getTarget() == talentsButton) {
				if (!hasActiveOverlay()) {
					DialogScreen.push(new TalentDialog(player, session.getScreen()));
				}

				return true;
			} else if (event.getTarget() == cheatsButton) {
				if (!hasActiveOverlay()) {
					DialogScreen.push(new InfoDialog(player, session, application.getAssets()));
				}

				return true;
			} else if (event.getTarget() == shellButton) {
				if (!hasActiveOverlay()) {
					DialogScreen.push(new ShellScreen(this, mapRenderer));
				}

				return true;
			} else if (activePopup != null) {
				DialogScreen.DialogResult result = activePopup.handleInput(event);
				if (result == DialogScreen.DialogResult.CLOSED) {
					// Closing the highscore dialog with a non-empty name saves the score. A null
					// name skips saving. Both release and clear the session and replace this
					// screen with the high-score list.
					if (activePopup instanceof HighscoreDialog) {
						String enteredName = ((HighscoreDialog) activePopup).getEnteredName();
						getStage().setKeyboardFocus(null);
						if (enteredName != null) {
							if (!enteredName.isEmpty()) {
								session.releaseSaveDir();
								exitRequested = true;
								session.saveHiscore(enteredName);
								session.clearSession();
								needsRedraw = false;
								application.getScreens().pop();
								HighScoresScreen scores = new HighScoresScreen(application);
								application.getScreens().push(scores);
								return true;
							}

							// An empty name queues a fresh HighscoreDialog(true), and the code
							// below removes the current one so refreshModal can show the new one.
							DialogScreen.push(new HighscoreDialog(true));
							DialogScreen.trimStack();
						} else {
							session.releaseSaveDir();
							exitRequested = true;
							session.clearSession();
							needsRedraw = false;
							application.getScreens().pop();
							HighScoresScreen scores = new HighScoresScreen(application);
							application.getScreens().push(scores);
							return true;
						}
					}

					actionGroup.removeActor(activePopup.getRoot());
					activePopup = null;
					updateHud();
					return true;
				} else if (result == DialogScreen.DialogResult.GUI_REBUILT) {
					updateHud();
					return true;
				} else if (result == DialogScreen.DialogResult.EVENT_CONSUMED) {
					updateHud();
					return true;
				} else if (result == DialogScreen.DialogResult.QUIT_GAME) {
					application.getScreens().pop();
					return true;
				} else if (result == DialogScreen.DialogResult.ABANDON_GAME_AND_QUIT) {
					session.releaseSaveDir();
					exitRequested = true;
					session.clearSession();
					needsRedraw = false;
					application.getScreens().pop();
					return true;
				} else if (result == DialogScreen.DialogResult.SHOW_INSTRUCTIONS) {
					InstructionsScreen instructions = new InstructionsScreen(application);
					application.getScreens().push(instructions);
					actionGroup.removeActor(activePopup.getRoot());
					activePopup = null;
					updateHud();
					return true;
				}
			}

			if (event.getTarget() == standingMarker) {
				// The camera moves to the actor at nextPlayerIndex, then the marker is rebuilt so
				// it shows the following actor, wrapping at the end of the list.
				Creature target = (Creature) turnManager.getVisibleActors(false).get(nextPlayerIndex);
				mapRenderer.setCameraPosition(target.getRenderX(0.f) + 0.5f, target.getRenderY(0.f) + 0.5f);
				nextPlayerIndex++;
				clearStandingMarker();
				updateStandingMarker(false);
				return true;
			}
		}

		return false;
	}

	/**
	 * Stops the ambient loop and saves unless the session has been released or saving is switched
	 * off. Nulling worldCamera makes any later render call in update skip drawing.
	 */
	@Override
	public void dispose() {
		super.dispose();
		stopAmbientSound();
		if (!exitRequested && shouldCleanup) {
			session.saveLevel();
			session.savePlayer();
			session.saveProgress();
		}

		if (needsRedraw) session.clearSession();
		worldCamera.dispose();
		worldCamera = null;
	}

	@Override
	public void resume() {
		super.resume();
		getStage().setFilter(this);
		startAmbientSound();
	}

	@Override
	public void hide() {
		super.hide();
		getStage().setFilter(null);
		stopAmbientSound();
	}

	/**
	 * Adds, in this order, the map widget, the left panel holding the button column, the right
	 * panel holding the hunger, satiety, status and marker icons, actionGroup for overlays, and
	 * the message log. The worldmap button exists only when the world map has a background image.
	 */
	@Override
	protected void createStage(Stage stage) {
		TextureAtlas styles = application.getSkin();
		mapWidget = new ZoomPanWidget();
		mapWidget.setListener(this);
		mapWidget.enableClick(1.5f);
		mapWidget.setListener(this);
		rootGroup = new Container();
		stage.setRoot(rootGroup);
		rootGroup.addActor(mapWidget);
		leftPanel = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
		leftPanel.setAlignH(Widget.Align.LEFT);
		leftPanel.setAlignV(Widget.Align.BOTTOM);
		rootGroup.addActor(leftPanel);
		LinearGroup buttonColumn = new LinearGroup(LinearGroup.Orientation.VERTICAL);
		buttonColumn.setAlignV(Widget.Align.BOTTOM);
		leftPanel.addActor(buttonColumn);
		shellButton = new CooldownWidget();
		shellButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
		shellButton.setImage(styles.findRegion("shell"));
		shellButton.setListener(this);
		shellButton.setName("shell_button");
		buttonColumn.addActor(shellButton);
		menuButton = new CooldownWidget();
		menuButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
		menuButton.setImage(styles.findRegion("menu"));
		menuButton.setListener(this);
		menuButton.setName("menu_button");
		buttonColumn.addActor(menuButton);
		if (session.getWorldMap().getWorldMapBackground() != null) {
			cheatsButton = new CooldownWidget();
			cheatsButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
			cheatsButton.setImage(styles.findRegion("cheats_show_all"));
			cheatsButton.setListener(this);
			cheatsButton.setName("worldmap_button");
			buttonColumn.addActor(cheatsButton);
		}
		talentsButton = new CooldownWidget();
		talentsButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
		talentsButton.setImage(styles.findRegion("talents_off"));
		talentsButton.setListener(this);
		talentsButton.setName("talents_button");
		buttonColumn.addActor(talentsButton);
		notesButton = new CooldownWidget();
		notesButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
		notesButton.setImage(styles.findRegion("notes_off"));
		notesButton.setListener(this);
		notesButton.setName("notes_button");
		buttonColumn.addActor(notesButton);
		statsButton = new CooldownWidget();
		statsButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
		statsButton.setImage(styles.findRegion("stats"));
		statsButton.setListener(this);
		statsButton.setName("stats_button");
		buttonColumn.addActor(statsButton);
		backpackButton = new CooldownWidget();
		backpackButton.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
		backpackButton.setImage(styles.findRegion("backpack"));
		backpackButton.setListener(this);
		backpackButton.setName("backpack_button");
		buttonColumn.addActor(backpackButton);
		rightPanel = new LinearGroup(LinearGroup.Orientation.HORIZONTAL);
		rightPanel.setAlignH(Widget.Align.RIGHT);
		rightPanel.setAlignV(Widget.Align.BOTTOM);
		rootGroup.addActor(rightPanel);
		hungerBar = new CooldownWidget();
		hungerBar.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
		hungerBar.setImage(styles.findRegion("hunger"));
		// Both start disabled, and updateHud enables them from the player's satiety.
		hungerBar.setDisabled(true);
		rightPanel.addActor(hungerBar);
		satietyBar = new CooldownWidget();
		satietyBar.setStyle(GameOptions.getInstance().getEmptyButtonSlot());
		satietyBar.setImage(styles.findRegion("satiety"));
		satietyBar.setDisabled(true);
		rightPanel.addActor(satietyBar);
		// A typed, ordered array, so updateHud can index items[] directly and keep the panel
		// order.
		statusIcons = new Array<>(true, 0, CooldownWidget.class);
		actionGroup = new Container();
		rootGroup.addActor(actionGroup);
		messageLog = new MessageWidget();
		// The log only shows text; a tap in the screen's middle, on the player's own tile, goes to the map.
		messageLog.setTouchable(false);
		rootGroup.addActor(messageLog);
	}

	/**
	 * The steps run in a fixed order: dialogs, one-time reports, game over, teleport, world
	 * update, then effects, zoom, animation timing and rendering.
	 */
	@Override
	protected void update(float deltaTime) {
		if (application.getMusicPlayer() != null) application.getMusicPlayer().update();

		refreshModal();
		if (deathReported && player.getHealth() <= 0) {
			deathReported = false;
			if (session.getScreen() != null) {
				JSONObject event = new JSONObject();
				event.put("Map", session.getLevelPath());
				event.put("Level", player.getLevel());
				session.getScreen().track("Death", event);
			}
		}

		if (levelUpReported && player.getLevel() > 1) {
			levelUpReported = false;
			if (session.getScreen() != null) session.getScreen().track("Level Up");
		}

		// Each of slots -1, -2 and -3 triggers its event once, the first time getItemInSlot
		// returns an item.
		if (!weaponHintShown && player.getItemInSlot(-1) != null) {
			weaponHintShown = true;
			if (session.getScreen() != null) session.getScreen().track("Wield a Weapon");
		}

		if (!armorHintShown && player.getItemInSlot(-2) != null) {
			armorHintShown = true;
			if (session.getScreen() != null) session.getScreen().track("Wear an Armor");
		}

		if (!rangedHintShown && player.getItemInSlot(-3) != null) {
			rangedHintShown = true;
			if (session.getScreen() != null) session.getScreen().track("Wield a Ranged Weapon");
		}

		// Without hiscores, death or victory ends the session and leaves the screen at once.
		// Otherwise a HighscoreDialog is queued, and its close handling in accept finishes the
		// game.
		if ((player.getHealth() <= 0 || session.isVictory()) && !gameOverHandled) {
			if (!session.getWorldMap().isHiscores()) {
				session.releaseSaveDir();
				exitRequested = true;
				session.clearSession();
				needsRedraw = false;
				application.getScreens().pop();
				gameOverHandled = true;
				return;
			}

			DialogScreen.push(new HighscoreDialog(session.isHiscore()));
			DialogScreen.trimStack();
			gameOverHandled = true;
		}

		// The teleport opens at once and this frame is not rendered.
		if (session.hasTeleportRequest()) {
			openEncounterScreen(session.takeTeleportLevel(), session.takeTeleportPos());
			return;
		}

		TurnManager.TurnState previousState = turnManager.getState();
		updateWorld(deltaTime);
		if (activePopup != null) {
			activePopup.onHide();
		}

		// After a level transition has started, nothing more is updated or drawn on this screen.
		if (levelTransitionPending) return;

		if (turnManager.getState() != previousState) updateHud();

		level.updateEffects(deltaTime);
		if (Settings.getInstance().getBoolean("sounds")) {
			level.dropLoot(deltaTime, session, random);
			level.getMap().updateAmbientSounds(deltaTime, random, player.getPosition());
		}

		if (restBar != null) {
			restBar.updateParticles(deltaTime);
		}

		Vector2 dragPan = mapWidget.getPanOffset();
		if (dragPan != null) {
			mapRenderer.centerOn(dragPan);
			mapWidget.resetPan();
		}

		// The pinch factor scales targetZoom, which is clamped so the applied zoom stays between 1
		// and 4 * diagonal / 400. For example, with a diagonal of 1000, targetZoom is kept in
		// [0.4, 4], giving a zoom in [1, 10].
		float zoomFactor = mapWidget.consumeZoomDelta();
		targetZoom *= zoomFactor;
		targetZoom = Math.min(Math.max(targetZoom, 400.f / screenDiagonal), 4.f);
		zoom = Math.max(1.f, targetZoom * screenDiagonal / 400.f);
		if (zoomOverride > 0.f) {
			zoom = zoomOverride;
		}

		mapRenderer.setZoom(zoom);
		// Outside a pinch, zoom eases 20% of the way to the nearest whole number each frame and
		// snaps within 0.001. For example, 2.3 becomes 2.24. targetZoom is then recomputed to
		// match.
		if (!mapWidget.isZooming()) {
			float nearestZoom = Math.round(zoom);
			float delta = nearestZoom - zoom;
			if (Math.abs(delta) < 0.001) {
				zoom = nearestZoom;
			} else {
				zoom += delta * 0.2f;
			}

			targetZoom = zoom * 400.f / screenDiagonal;
		}

		// The interpolation value runs from 0 to 1. It comes from the idle cycle between turns,
		// where each full wrap stops dead creatures that are still acting, and from the turn
		// manager's progress while actions play.
		float interpolation;
		if (turnManager.getState() != TurnManager.TurnState.PLAYING_ACTIONS) {
			turnTimer += deltaTime * 2.f;
			while (turnTimer >= 1.f) {
				turnTimer -= 1.f;
				Iterator<Creature> deadActors = level.getCreaturesList().iterator();
				while (deadActors.hasNext()) {
					Creature creature = (Creature) deadActors.next();
					if (creature.getHealth() <= 0 && !creature.isIdle()) {
						creature.stopActing();
					}
				}
			}

			interpolation = turnTimer;
		} else {
			turnTimer = 0.f;
			interpolation = turnManager.getProgress();
		}

		// The camera follows the walking player's interpolated position, so it moves smoothly
		// between tiles.
		if (player.getHealth() > 0 && player.isWalking()) {
			mapRenderer.setCameraPosition(player.getRenderX(interpolation) + 0.5f, player.getRenderY(interpolation) + 0.5f);
		}

		GL20 gl = Gdx.graphics.getGL20();
		Color fogColor = level.getMap().getFogColor();
		gl.glClearColor(fogColor.r, fogColor.g, fogColor.b, 0.f);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (getBatch() != null && worldCamera != null) {
			// The order's destination is shown only while an order is running for a living player.
			Point autoTarget = (moveState == MoveState.NOTHING || player.getHealth() <= 0) ? null : targetTile;
			mapRenderer.render(getBatch(), worldCamera, autoTarget, deltaTime, interpolation, uiMode != UiMode.UI_AND_HEALTHBARS_HIDDEN);
			endBatch();
		}
	}

	/**
	 * Switches off both saving and the session clear in pause and dispose.
	 */
	public void setNoCleanup() {
		needsRedraw = false;
		shouldCleanup = false;
	}

	public float getZoom() {
		return zoom;
	}

	public SaveSlot getSession() {
		return session;
	}
}
