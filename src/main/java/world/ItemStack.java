/*
 * Represents a count of one item type, optionally placed at a tile, that can be used on a
 * creature, priced and saved. The buffer constructor reads the record that write produces and
 * clamps the count on load, and setCount enforces the same 1 to 100 range except for gold, which
 * only needs at least 1.
 */
package world;

import app.game.SaveSlot;
import app.io.Buffer;
import geom.LegacyPos;
import geom.Point;
import app.io.Saveable;
import app.pool.Pools;
import app.script.Controller;
import game.world.Item;
import java.nio.ByteBuffer;

public class ItemStack implements Saveable {
	private final Item type;
	private Point location;
	private int count;

	public ItemStack(Item type, int count) {
		this.type = type;
		this.count = count;
	}

	public ItemStack(Item type) {
		this.type = type;
		this.count = 1;
	}

	/**
	 * Runs the item type's controller on the target and returns its result, or NOT_USED when there
	 * is no controller; afterwards a target with a map reveals its surroundings on the game's
	 * level.
	 */
	public ItemStack.ItemUseResult useOn(Creature target, TurnManager manager) {
		Controller script = this.type.getCategory();
		if (script == null) {
			return ItemUseResult.NOT_USED;
		} else {
			ItemUseResult result = script.use(manager, target);
			if (target.getMap() != null) {
				target.revealSurroundings(manager.getGame().getLevel());
			}

			return result;
		}
	}

	public ItemStack(Item type, Point position) {
		this.type = type;
		this.location = position;
		this.count = 1;
	}

	/**
	 * Version 0 stores a legacy position and version 1 a point; other versions throw. Counts are
	 * kept at least 1, at most 100 unless gold, and 1 for non-stackable items, so a stored 250
	 * loads as 100.
	 */
	public ItemStack(ByteBuffer buffer, SaveSlot game) {
		short version = buffer.getShort();
		if (version >= 0 && version <= 1) {
			this.type = game.loadAsset(Buffer.readString(buffer), Item.class);
			if (version >= 1) {
				this.location = new Point(buffer);
			} else {
				LegacyPos pos = new LegacyPos(buffer);
				this.location = new Point(pos.x, pos.y);
			}

			if (this.type.getType() == Item.ItemType.GOLD) {
				this.count = Math.max(1, buffer.getInt());
			} else {
				this.count = Math.max(1, Math.min(buffer.getInt(), 100));
				if (!this.type.isStackable()) {
					this.count = 1;
				}
			}

		} else {
			throw new RuntimeException("Unsupported serialization of Item found!");
		}
	}

	@Override
	public void write(Buffer buffer) {
		// Always writes version 1; a null location is written as (0,0), so it loads back as a
		// point at the origin.
		buffer.writeShort((short) 1);
		buffer.writeString(this.type.getId());
		if (this.location != null) {
			buffer.writePoint(this.location);
		} else {
			buffer.writePoint(new Point(0, 0));
		}

		buffer.writeInt(this.count);
	}

	/**
	 * Throws NullPointerException when the stack has no location.
	 */
	public float getX() {
		return this.location.x;
	}

	public float getY() {
		return this.location.y;
	}

	public Item getType() {
		return this.type;
	}

	public Item getDefinition() { return getType(); }
	public Item getItem() { return getType(); }

	public int getNourishment() {
		return this.type.getNourishment();
	}

	public Point getLocation() {
		return this.location;
	}

	/**
	 * Base price, scaled by the buyer's stat modifiers when a buyer is given.
	 */
	public int getEffectiveValue(Creature buyer, Creature seller) {
		int value = this.type.getPrice();
		return buyer != null ? buyer.getStatModifiers().scaleBuyPrice(value) : value;
	}

	public int getDurability() {
		return this.type.getProtection();
	}

	public int getCount() {
		return this.count;
	}

	@Override
	public String toString() {
		int count = this.count;
		Point location = this.location;
		String id = this.type.getId();
		return "Item(" + count + ", " + location + ", " + id + ")";
	}

	public com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion getIcon() {
		return this.type.getIcon();
	}

	/**
	 * The previous point goes back to the pool, so the stack owns the point it holds and callers
	 * must not keep using the old one.
	 */
	public void setLocation(Point pos) {
		if (this.location != null) {
			Pools.pointPool.free(this.location);
		}

		this.location = pos;
	}

	public void setCount(int value) {
		if (value >= 1 && (value <= 100 || this.type.getType() == Item.ItemType.GOLD)) {
			this.count = value;
		} else {
			throw new RuntimeException("Trying to set invalid item stack (" + value + ")!");
		}
	}

	public static enum ItemUseResult {
		NOT_USED,
		USED,
		CONSUMED;

		ItemUseResult() {
		}
	}
}
