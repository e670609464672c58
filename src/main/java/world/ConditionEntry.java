/*
 * Immutable pair of a required flag and a tag string, both set in the constructor.
 */
package world;

public class ConditionEntry {
	private final boolean required;
	private final String tag;

	public ConditionEntry(boolean required, String tag) {
		this.required = required;
		this.tag = tag;
	}

	public boolean getRequired() {
		return this.required;
	}

	public String getTag() {
		return this.tag;
	}
}
