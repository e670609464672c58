/*
 * Owns the single Goldilocks quest and its save slot. game starts null, so setGame must run before
 * the quest is used.
 */
package app.content;

import app.game.SaveSlot;
import app.script.VariableStore;

public class QuestHolder {
	private SaveSlot game;

	public final Quest quest;

	public QuestHolder() {
		this.quest = new Quest(this, "Goldilocks", 1200, 150);
	}

	public VariableStore getContext() {
		return game.getGlobals();
	}

	public SaveSlot getGame() {
		return game;
	}

	public void setGame(SaveSlot game) {
		this.game = game;
	}
}
