/*
 * Holds an id with optional aliases, a display name and an owning UnitBrain. The setters and
 * addAlias return this, so calls can be chained. resolveName, and getName through it, return the
 * display name when one is set and fall back to the id otherwise.
 */
package game.world;

import app.content.UnitBrain;
import com.badlogic.gdx.utils.Array;

public class NameBuilder {
	private final String id;
	private final Array<String> aliases;
	
	private String displayName;
	private UnitBrain owner;
	
	public NameBuilder(String id) {
		this.id = id;
		aliases = new Array<>();
	}

	public NameBuilder addAlias(String value) {
		aliases.add(value);
		return this;
	}
	
	public UnitBrain getOwner() {
		return owner;
	}

	public String resolveName() {
		if (displayName != null) {
			return displayName;
		}
		
		return id;
	}

	public String getName() { return resolveName(); }

	/**
	 * Returns the internal array itself, so changes made by a caller affect this object.
	 */
	public Array<String> getAliases() {
		return aliases;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public NameBuilder setOwner(UnitBrain unitBrain) {
		this.owner = unitBrain;
		return this;
	}

	public NameBuilder setDisplayName(String value) {
		this.displayName = value;
		return this;
	}
}
