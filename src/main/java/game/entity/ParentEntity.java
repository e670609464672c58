/*
 * Entity with child entities; marking it dirty marks each direct child, and children that are
 * ParentEntity pass it further down.
 */
package game.entity;

public class ParentEntity extends Entity {
	private EntityList children = new EntityList();

	@Override
	public void markDirty() {
		super.markDirty();

		for (int index = 0; index < this.children.size(); ++index) {
			this.children.get(index).markDirty();
		}
	}

	public EntityList getChildren() {
		return this.children;
	}
}
