package app.script;

import app.content.QuestHolder;
import app.effects.MessageWidget;
import app.game.AttackType;
import app.game.SaveSlot;
import geom.Point;
import world.Creature;
import world.ItemStack;
import world.Level2;
import world.TurnManager;

/**
 * Base of the level, creature and item scripts. Every entry point binds the fields below from the
 * turn manager of its call, then runs the hooks of its role; the hooks do nothing by default.
 */
public class Controller {
	/** The turn manager of the call. */
	protected TurnManager turnManager;
	/** Its save slot. */
	protected SaveSlot context, gameContext, saveSlot;
	/** The live level: creatures and items. */
	protected Level2 level;
	/** The player's creature. */
	protected Creature player;
	/** The save's globals. */
	protected VariableStore flags;
	/** The save slot's statistics widget, which the shop dialogs report to. */
	protected MessageWidget statistics;
	/** Holder of the episode's Goldilocks quest. */
	protected QuestHolder episode;

	public void init(TurnManager turnManager, Creature creature) {
		SaveSlot slot = turnManager.getGame();
		this.turnManager = turnManager;
		context = gameContext = saveSlot = slot;
		level = slot.getLevelState();
		player = slot.getPlayerCreature();
		flags = slot.getGlobals();
		statistics = slot.getStatistics();
		if (episode == null) {
			episode = new QuestHolder();
		}
		episode.setGame(slot);
	}

	/** The player talks to the creature. True when a talk hook took the turn. */
	public boolean shouldAct(TurnManager turnManager, Creature creature) {
		init(turnManager, creature);
		return onTalk(creature) || onInteract(creature) || greet(creature) || startConversation(creature) || talk(creature)
				|| openConversation(creature) || buildDialog(creature) || startDialog(creature);
	}

	/** A dialog option of this script was chosen. */
	public void execute(TurnManager turnManager, Creature target, String argument) {
		init(turnManager, target);
		onOption(target, argument);
		onChoice(target, argument);
		handleChoice(target, argument);
		handleOption(target, argument);
		onOptionSelected(target, argument);
		onAction(target, argument);
		onOrder(target, argument);
		onNode(target, argument);
		onEvent(target, argument);
		onTalk(target, argument);
		onDialogOption(target, argument);
	}

	public void trigger(TurnManager turnManager, Creature target, String argument) { execute(turnManager, target, argument); }

	/** A walk event; the creature is null for the level's script. */
	public void onEvent(TurnManager turnManager, String event, Creature creature) {
		init(turnManager, creature);
		onEvent(event, creature);
		onSignal(event, creature);
		handleEvent(event, creature);
		onObjectReached(event, creature);
	}

	/** A tile event at the given cell. */
	public void runEvent(TurnManager turnManager, String event, Point position, Creature creature) {
		init(turnManager, creature);
		onEvent(event, position, creature);
		onObjectUsed(event, position, creature);
	}

	/** Every turn; the creature is null for the level's script. */
	public void onTurn(TurnManager turnManager, Creature creature) {
		init(turnManager, creature);
		onTick(creature);
		onUpdate(creature);
		onUpdate();
		onTurn(creature);
		onEatingTick(creature);
		onBattleEnd(creature);
	}

	/** Every frame, for the level's script. True when a check changed something to show. */
	public boolean isTurnReady(TurnManager turnManager) {
		init(turnManager, null);
		return checkQuests() | checkProgress() | onCheck();
	}

	public void onNewGame(TurnManager turnManager) {
		init(turnManager, null);
	}

	public void onLevelStart(TurnManager turnManager) {
		init(turnManager, null);
		onLoad();
		onSetup();
		onStart();
		onEnter();
		onEnter(player);
		showModeDialog();
	}

	public void onDeath(TurnManager turnManager, Creature creature) {
		init(turnManager, creature);
		onDeath(creature);
		onKill(creature);
		spawnGhost(creature);
	}

	public ItemStack.ItemUseResult use(TurnManager turnManager, Creature creature) {
		init(turnManager, creature);
		ItemStack.ItemUseResult result = use(creature);
		return result != ItemStack.ItemUseResult.NOT_USED ? result : applyEffect(creature);
	}

	/** Whether the inventory offers Use for an item with this script. */
	public boolean canUse(TurnManager turnManager) {
		init(turnManager, null);
		return true;
	}

	/** Damage dealt to the defender by a weapon or to the wearer of armor with this script. */
	public int modifyDamage(TurnManager turnManager, Creature attacker, Creature defender, int damage, AttackType source) {
		init(turnManager, defender);
		return onTrigger(attacker, defender, damage, source);
	}

	protected boolean onTalk(Creature creature) { return false; }
	protected boolean onInteract(Creature creature) { return false; }
	protected boolean greet(Creature creature) { return false; }
	protected boolean startConversation(Creature creature) { return false; }
	protected boolean talk(Creature creature) { return false; }
	protected boolean openConversation(Creature creature) { return false; }
	protected boolean buildDialog(Creature creature) { return false; }
	protected boolean startDialog(Creature creature) { return false; }

	protected void onOption(Creature target, String option) {}
	protected void onChoice(Creature target, String option) {}
	protected void handleChoice(Creature target, String option) {}
	protected void handleOption(Creature target, String option) {}
	protected void onOptionSelected(Creature target, String option) {}
	protected void onAction(Creature target, String option) {}
	protected void onOrder(Creature target, String option) {}
	protected void onNode(Creature target, String option) {}
	protected void onEvent(Creature target, String option) {}
	protected void onTalk(Creature target, String option) {}
	protected void onDialogOption(Creature target, String option) {}

	protected void onEvent(String event, Creature creature) {}
	protected void onSignal(String event, Creature creature) {}
	protected void handleEvent(String event, Creature creature) {}
	protected void onObjectReached(String event, Creature creature) {}

	protected void onEvent(String event, Point position, Creature creature) {}
	protected void onObjectUsed(String event, Point position, Creature creature) {}

	protected void onTick(Creature creature) {}
	protected void onUpdate(Creature creature) {}
	protected void onUpdate() {}
	protected void onTurn(Creature creature) {}
	protected void onEatingTick(Creature creature) {}
	protected void onBattleEnd(Creature creature) {}

	protected boolean checkQuests() { return false; }
	protected boolean checkProgress() { return false; }
	protected boolean onCheck() { return false; }

	protected void onLoad() {}
	protected void onSetup() {}
	protected void onStart() {}
	protected void onEnter() {}
	protected void onEnter(Creature creature) {}
	protected void showModeDialog() {}

	protected void onDeath(Creature creature) {}
	protected void onKill(Creature creature) {}
	protected void spawnGhost(Creature creature) {}

	protected ItemStack.ItemUseResult use(Creature creature) { return ItemStack.ItemUseResult.NOT_USED; }
	protected ItemStack.ItemUseResult applyEffect(Creature creature) { return ItemStack.ItemUseResult.NOT_USED; }
	protected boolean needsTarget() { return false; }
	protected boolean isPersistent() { return false; }

	protected int onTrigger(Creature attacker, Creature defender, int amount, AttackType source) { return amount; }
}
