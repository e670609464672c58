/*
 * Tracks one quest's progress as boolean flags in the owner's global variable store, each keyed by
 * the slug of the quest name. start and complete each act only once, guarded by the started and
 * finished flags. complete also pays experience and gold, and both update the screen when one
 * exists.
 */
package app.content;

import geom.Point;
import com.badlogic.gdx.math.MathUtils;
import app.text.StringUtils;
import game.world.Item;

public class Quest {
	private final QuestHolder owner;
	private final String name;
	private final String key;
	private final int experience;
	private final int goldReward;

	public Quest(QuestHolder owner, String name, int experience, int goldReward) {
		this.owner = owner;
		this.name = name;
		this.key = StringUtils.toSlug(name);
		this.experience = experience;
		this.goldReward = goldReward;
	}

	public void complete() {
		completeScaled(1, 1);
	}

	/**
	 * Amounts are rounded: 1200 experience at scale 0.5 gives 600. A rounded amount of zero or
	 * less is skipped.
	 */
	public void completeScaled(float experienceScale, float goldScale) {
		if (!isFinished()) {
			setFlag("finished");
			int experienceAmount = MathUtils.round(experience * experienceScale);
			if (experienceAmount > 0) {
				owner.getGame().getPlayerCreature().gainExperience(experienceAmount, owner.getGame().getLevelState(), false);
			}
			int goldAmount = MathUtils.round(goldReward * goldScale);
			if (goldAmount > 0) {
				Item gold = (Item) owner.getGame().loadAsset("items/gold.json", Item.class);
				owner.getGame().getPlayerCreature().addGold(goldAmount, gold);
			}
			owner.getGame().removeNote(key);
			if (owner.getGame().getScreen() != null) {
				owner.getGame().getScreen().showQuestCompleted(name);
			}
		}
	}

	public boolean hasFlag(String s) {
		// Keys join the slug and the suffix with an underscore, so the started flag is the slug
		// followed by _started.
		return owner.getContext().isSet(key + "_" + s);
	}
	public boolean isMarked(String s) { return hasFlag(s); }

	public int getGoldReward() {
		return goldReward;
	}

	public boolean isFinished() {
		return hasFlag("finished");
	}

	public boolean isStarted() {
		return hasFlag("started");
	}

	public void setFlag(String s) {
		setFlagValue(s, true);
	}

	public void setFlagValue(String s, boolean value) {
		owner.getContext().setFlag(key + "_" + s, value);
	}

	public void triggerEvent(String s, Point... points) {
		owner.getGame().addNote(key, s, points);
	}
	public void setObjective(String s, Point... points) { triggerEvent(s, points); }

	public void start() {
		if (!isStarted()) {
			setFlag("started");
			if (owner.getGame().getScreen() != null) {
				owner.getGame().getScreen().showQuestStarted(name);
			}
		}
	}
}
