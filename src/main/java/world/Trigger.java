/*
 * Named entry with a description, a direction effect and a priority that starts at -1; isValid
 * accepts any nameless trigger but needs a description for a named one.
 */
package world;

import app.core.Direction;

public class Trigger {
	private Direction effect;
	private int priority;
	private String name;
	private String description;

	public Trigger(String name, String description) {
		this.name = name;
		this.description = description;
		this.priority = -1;
	}

	public Direction getEffect() {
		return this.effect;
	}

	public int getPriority() {
		return this.priority;
	}

	public String getDescription() {
		return this.description;
	}

	public String getName() {
		return this.name;
	}

	public boolean isNameless() {
		return this.name == null;
	}

	public boolean isValid() {
		return this.isNameless() ? true : this.description != null;
	}

	public void setEffect(Direction direction) {
		this.effect = direction;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Only this constructor sets the effect to NOTHING; the named constructor leaves it null.
	 */
	public Trigger() {
		this.effect = Direction.NOTHING;
		this.priority = -1;
	}
}
