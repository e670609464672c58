package game.world;

import app.script.Controller;
import app.script.ResourceRegistry;
import app.text.Strings;
import app.util.color.ColorUtils;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import game.ui.TextLabel;

import java.util.Random;

/**
 * An item within World. Basic definition of an item.
 * 
 */
public class Item extends AnimationSet {
	/** Icon of the item. */
	private TextureAtlas.AtlasRegion icon;
	/** Data which may not be generic depending on dynamic category. Type of data depends on the category. */
	private Object[] extras;
	/** Category of the item. */
	private final Controller category;
	/** ID of the item. */
	private final String id;
	/** If the item can be stacked or not. */
	private boolean stackable;
	/** Image layers for graphics changes. The ObjectMap key is the "slot" to apply the change to, the Array value is the change. */
	private ObjectMap<String, Array<TextLabel>> graphics;
	/** If the weapon can be used when escaping from an encounter. Default false. */
	private boolean useWhenEscaping;
	/** How much to increase unit's dodge by when wielding the item. Can be 0 or negative. */
	private int dodgeIncrease;
	/** How much to increase unit's hit by when wielding the item. Can be 0 or negative. */
	private int hitIncrease;
	/** Basic item type. Defaults to {@link ItemType#JUNK}. */
	private ItemType type = ItemType.JUNK;
	/** Price of this item. 0 or negative means auto-generate. */
	private int price;
	/** If non-zero, will be added to item's "natural" price. */
	private int priceAdd;
	/** Description of the item. */
	private final String description;
	/** Can be used in combat. Otherwise will be prevented. Defaults to false. */
	private boolean useInCombat;
	/** Buff to apply when item is wielded. */
	private String wieldBuff;
	/** If item is used immediately when interacting. */
	private boolean useImmediately;
	/** All stats the item has. May be null. */
	private int[] stats;
	/** Particle definitions by name. May be null. */
	private final ObjectMap<String, String> particles;
	/** Name of the item. */
	private final String name;
	
	/** Basic item type. */
	public static enum ItemType {
		/** No use at all. */
		JUNK,
		/** Weapon item. Other properties must be used to tell more about the weapon itself. */
		WEAPON,
		/** Food item. */
		FOOD,
		/** Potion item. */
		POTION,
		/** Gold. */
		GOLD,
		/** Armor item. */
		ARMOR,
		/** Key. */
		KEY,
		/** Book item. */
		BOOK,
		/** Scroll item. */
		SCROLL,
		/** Quest item. */
		QUEST,
		/** Ranged weapon. */
		RANGED_WEAPON,
		/** Ammunition. */
		AMMO
	}
	
	/**
	 * Creates a new item by reading values from a JSON model.
	 */
	public Item(JsonValue model, String id, ResourceRegistry resources) {
		// Category is looked up by the same id as the item. Optional fields are reset to defaults
		// before they are read, so a missing key never leaves an old value.
		this.id = id;
		this.category = resources.getController(id, ResourceRegistry.ResourceType.ITEM);
		this.name = model.getString("name");
		this.description = model.getString("description");
		// The "base"/"image" animation is what getIcon takes its first frame from.
		this.loadAnimation("base", "image", model.get("image"));
		this.type = ItemType.JUNK;
		// Without a "type" key the item stays JUNK with null stats and extras.
		if (model.has("type")) {
			final String type = model.getString("type");
			if (type.equals("junk")) {
				this.type = ItemType.JUNK;
			} else if (type.equals("weapon")) {
				this.type = ItemType.WEAPON;
				// Weapon stats layout: [0] min damage, [1] max damage, [2] hit. "damage" must be a
				// two-element array.
				stats = new int[3];
				stats[0] = model.get("damage").getInt(0);
				stats[1] = model.get("damage").getInt(1);
				stats[2] = model.getInt("hit");
			} else if (type.equals("food")) {
				this.type = ItemType.FOOD;
				stats = new int[1];
				stats[0] = model.getInt("nourishment");
			} else if (type.equals("potion")) {
				this.type = ItemType.POTION;
			} else if (type.equals("gold")) {
				this.type = ItemType.GOLD;
			} else if (type.equals("armor")) {
				this.type = ItemType.ARMOR;
				stats = new int[1];
				stats[0] = model.getInt("protection");
			} else if (type.equals("key")) {
				this.type = ItemType.KEY;
				// extras[0] holds the key string, read as a plain string.
				extras = new Object[1];
				extras[0] = model.getString("key");
			} else if (type.equals("book")) {
				this.type = ItemType.BOOK;
			} else if (type.equals("scroll")) {
				this.type = ItemType.SCROLL;
			} else if (type.equals("quest")) {
				this.type = ItemType.QUEST;
			} else if (type.equals("ranged_weapon")) {
				this.type = ItemType.RANGED_WEAPON;
				// Same layout as WEAPON plus [3] range. extras[0] starts as the projectile name
				// and is replaced by its atlas region in renderAll; extras[1] is the ammo id.
				stats = new int[4];
				stats[0] = model.get("damage").getInt(0);
				stats[1] = model.get("damage").getInt(1);
				stats[2] = model.getInt("hit");
				stats[3] = model.getInt("range");
				extras = new Object[2];
				extras[0] = model.getString("projectile");
				extras[1] = model.getString("ammo");
			} else if (type.equals("ammo")) {
				this.type = ItemType.AMMO;
			} else {
				// Unknown type strings fail the whole load rather than falling back to JUNK.
				throw new RuntimeException("Invalid item type \""+type+"\"!");
			}
		}
		this.wieldBuff = null;
		if (model.has("wield_buff")) this.wieldBuff = model.getString("wield_buff");
		this.stackable = false;
		if (model.has("stackable")) this.stackable = model.getBoolean("stackable");
		this.dodgeIncrease = 0;
		if (model.has("dodge_increase")) {
			// This check depends on type already being parsed above. Dodge and hit bonuses are
			// rejected on any non-wieldable type.
			if (this.type == ItemType.WEAPON || this.type == ItemType.ARMOR || this.type == ItemType.RANGED_WEAPON) {
				this.dodgeIncrease = model.getInt("dodge_increase");
			} else throw new RuntimeException("Sklll modifiers are only allowed on wieldable items!");
		}
		this.hitIncrease = 0;
		if (model.has("hit_increase")) {
			if (this.type == ItemType.WEAPON || this.type == ItemType.ARMOR || this.type == ItemType.RANGED_WEAPON) {
				this.hitIncrease = model.getInt("hit_increase");
			} else throw new RuntimeException("Sklll modifiers are only allowed on wieldable items!");
		}
		this.useWhenEscaping = false;
		if (model.has("use_when_escaping")) this.useWhenEscaping = model.getBoolean("use_when_escaping");
		this.useInCombat = false;
		if (model.has("use_in_combat")) this.useInCombat = model.getBoolean("use_in_combat");
		this.useImmediately = false;
		if (model.has("use_immediately")) this.useImmediately = model.getBoolean("use_immediately");
		this.price = 0;
		if (model.has("price")) this.price = model.getInt("price");
		this.priceAdd = 0;
		if (model.has("price_add")) this.priceAdd = model.getInt("price_add");
		if (model.has("graphics")) {
			graphics = new ObjectMap<String, Array<TextLabel>>();
			// Each slot is an array of layer names, each optionally followed by one color. For
			// example ["hair", "#ff0000", "cape"] gives a red "hair" layer and a "cape" layer with
			// a null color.
			for (JsonValue graphic = model.get("graphics").child(); graphic != null; graphic = graphic.next()) {
				final String slot = graphic.name;
				Array<TextLabel> changes = new Array<>(true, 0, TextLabel.class);
				String text = null;
				Color color = null;
				for (int i = 0; i < graphic.size; i++) {
					JsonValue node = graphic.get(i);
					// The empty-string check guards charAt(0). A string starting with '#' is a
					// color, not a layer name.
					if (node.isArray() || (node.isString() && !node.toString().isEmpty() && node.toString().charAt(0) == '#')) {
						if (text == null) throw new RuntimeException("Graphics change of slot \""+slot+"\" is missing value name! Only color is defined!");
						if (color != null) throw new RuntimeException("Graphics change of slot \""+slot+"\" has color defined twice!");
						// First check if it's RGBA array instead of normal HEX, and then use its value.
						if (node.isArray()) color = new Color(node.getFloat(0), node.getFloat(1), node.getFloat(2), 1f);
						else color = ColorUtils.parseColor(node.toString());
					} else if (node.isString()) {
						// A new name closes the pending layer with whatever color it collected.
						if (text != null) {
							changes.add(new TextLabel(text, color));
							color = null; // set back to null for a new layer.
						}
						text = node.toString();
					} else {
						throw new RuntimeException("Invalid graphics definition in Item model \""+id+"\"!");
					}
				}
				// The last pending name is only added after the loop, so a slot with no name at
				// all is an error.
				if (text == null) {
					throw new RuntimeException("Graphics change of slot \""+slot+"\" has no values at all!");
				}
				changes.add(new TextLabel(text, color));
				graphics.put(slot, changes);
			}
		}
		if (model.has("particles")) {
			particles = new ObjectMap<String, String>();
			for (JsonValue pnode = model.get("particles").child(); pnode != null; pnode = pnode.next()) {
				particles.put(pnode.name, pnode.asString());
			}
		} else particles = null;
		if (model.has("sounds")) this.load(model.get("sounds"));
	}
	/**
	 * Reads stats[0], which is only nourishment for FOOD. Types that set no stats leave it null.
	 */
	public int getNourishment() {
		return stats[0];
	}
	public ObjectMap<String, String> getParticles() {
		return particles;
	}
	public String getId() {
		return id;
	}
	public String getInternalName() { return getId(); }
	/**
	 * Only valid for a ranged weapon after renderAll. Before that extras[0] is still a String and
	 * the cast fails.
	 */
	public TextureAtlas.AtlasRegion getProjectileTexture() {
		return (TextureAtlas.AtlasRegion)extras[0];
	}
	public int getProtection() {
		return stats[0];
	}
	public int getRange() {
		return stats[3];
	}
	public Controller getCategory() {
		return category;
	}
	public Controller getController() { return getCategory(); }
	public ItemType getType() {
		return type;
	}
	public String getWieldBuff() {
		return wieldBuff;
	}
	public boolean isStackable() {
		return stackable;
	}
	public boolean isUseImmediately() {
		return useImmediately;
	}
	public boolean isUseInCombat() {
		return useInCombat;
	}
	public boolean isUseWhenEscaping() {
		return useWhenEscaping;
	}
	@Override
	public void renderAll(AssetManager assets, FileHandle d, FileHandle tempDir) {
		super.renderAll(assets, d, tempDir);
		// Load texture regions of projectiles if we have ranged weapon.
		if (this.type == ItemType.RANGED_WEAPON && extras != null) {
			final String path = (String)extras[0];
			TextureAtlas packFile = (TextureAtlas)assets.get("texturepacks/pack.pack");
			extras[0] = packFile.findRegion(path);
		}
	}
	public String getAmmo() {
		return (String)extras[1];
	}
	public String getKeyId() {
		return (String)extras[0];
	}
	/**
	 * A positive price is used as given. Otherwise a base is derived from the type, and the skill
	 * and price_add bonuses are added either way.
	 */
	public int getPrice() {
		int p = price;
		if (p <= 0) {
			// Auto-generate the price.
			switch (type) {
			case AMMO:
			case GOLD:
			case JUNK:
				p = 1;
				break;
			case WEAPON:
				// This is the sum of min and max. With min 2, max 4, hit 10: 6*6*20/40 = 18.
				int avgdmg = getDamageMin() + getDamageMax();
				p = (int)(avgdmg * avgdmg * (getHit()+10) / 40);
				break;
			case FOOD:
				// Integer division, so nourishment 20 gives 5 and anything under 4 gives 0
				// (clamped to 1 below).
				p = getNourishment() / 4;
				break;
			case KEY:
				p = 80;
				break;
			case BOOK:
				p = 20;
				break;
			case ARMOR:
				// Protection 2 gives 2^1.6 ≈ 3.03, times 10 is 30.3, rounded up to 31.
				p = (int)Math.ceil(Math.pow(getProtection(), 1.6)*10); break;
			case POTION:
			case SCROLL:
				p = 10;
				break;
			case RANGED_WEAPON:
				// The power is truncated before multiplying. Damage 1–3, hit 5, range 4 gives
				// 32*21/90 = 7.
				p = (int)Math.pow(getDamageMin() + getDamageMax(), 2.5) * (getHit() + 12 + getRange()) / 90;
				break;
			// QUEST keeps the unset price (0 or negative) as its base.
			case QUEST:
				break;
			default: throw new RuntimeException("Trying to calculate price for unsupported type!");
			}
		}
		// Every +1 skill bonus = +30 to price prediction.
		p += dodgeIncrease * 30 + hitIncrease * 30 + priceAdd;
		// Only quest items may end up at 0 or below. Every other type is at least 1.
		if (type == ItemType.QUEST) return p; else return Math.max(1, p);
	}
	public int rollDamage(Random rng) {
		int mini = stats[0];
		// Uniform over min..max inclusive. Damage 2–4 gives 2 + nextInt(3).
		return mini + rng.nextInt(Math.max(0, stats[1]-mini+1));
	}
	/**
	 * Composes new text to describe details of this item.
	 */
	public String buildDescription() {
		// This local shadows the stats field, so the field is read through this.stats below.
		String stats = "";
		switch (this.type) {
		case JUNK: break;
		case BOOK: stats += Strings.translate("Type")+": "+Strings.translate("Book")+"\n"; break;
		case SCROLL: stats += Strings.translate("Type")+": "+Strings.translate("Scroll")+"\n"; break;
		case KEY: stats += Strings.translate("Type")+": "+Strings.translate("Key")+"\n"; break;
		case ARMOR:
			stats += Strings.translate("Type")+": "+Strings.translate("Armor")+"\n";
			stats += Strings.translate("Protection")+": "+this.stats[0]+"\n";
			break;
		case WEAPON:
			stats += Strings.translate("Type")+": "+Strings.translate("Melee weapon")+"\n";
			stats += Strings.translate("Damage")+": "+this.stats[0]+" - "+this.stats[1]+"\n";
			stats += Strings.translate("Hit")+": "+this.stats[2]+"\n";
			break;
		case FOOD:
			stats += Strings.translate("Type")+": "+Strings.translate("Food")+"\n";
			stats += Strings.translate("Nourishment")+": +"+this.stats[0]+"\n";
			break;
		case POTION:
			stats += Strings.translate("Type")+": "+Strings.translate("Potion")+"\n";
			break;
		case QUEST:
			stats += Strings.translate("Type")+": "+Strings.translate("Quest item")+"\n";
			break;
		case GOLD:
			stats += Strings.translate("Type")+": "+Strings.translate("Currency")+"\n";
			break;
		case RANGED_WEAPON:
			stats += Strings.translate("Type")+": "+Strings.translate("Ranged weapon")+"\n";
			stats += Strings.translate("Damage")+": "+this.stats[0]+" - "+this.stats[1]+"\n";
			stats += Strings.translate("Hit")+": "+this.stats[2]+"\n";
			stats += Strings.translate("Range")+": "+this.stats[3]+"\n";
			break;
		case AMMO: stats += Strings.translate("Type")+": "+Strings.translate("Ammo")+"\n"; break;
		default: break;
		}
		// Handle item skill modifiers if we have a wieldable item.
		if (this.type == ItemType.WEAPON || this.type == ItemType.ARMOR || this.type == ItemType.RANGED_WEAPON) {
			if (this.dodgeIncrease > 0) stats += Strings.translate("Dodge")+" +"+this.dodgeIncrease+"\n";
			else if (this.dodgeIncrease < 0) stats += Strings.translate("Dodge")+" "+this.dodgeIncrease+"\n";
			if (this.hitIncrease > 0) stats += Strings.translate("Hit")+" +"+this.hitIncrease+"\n";
			else if (this.hitIncrease < 0) stats += Strings.translate("Hit")+" "+this.hitIncrease+"\n";
		}
		// Append description to the stats description block.
		if (!stats.isEmpty()) stats += "\n";
		stats += Strings.translate(this.description);
		// For ranged weapons, add the notice about ammo needed.
		if (this.type == ItemType.RANGED_WEAPON) stats += "\n\n" + Strings.translate("This weapon needs ammunition.");
		return stats;
	}
	public ObjectMap<String, Array<TextLabel>> getGraphics() {
		return graphics;
	}
	public int getHit() {
		return stats[2];
	}
	public int getAccuracy() { return getHit(); }
	public TextureAtlas.AtlasRegion getIcon() {
		// The first frame of the base animation is cached on first call.
		if (icon == null) icon = this.getAnimation("base", "image").getRegion(0f);
		return icon;
	}
	/**
	 * Only valid before renderAll on a ranged weapon. After it, extras[0] holds a region.
	 */
	public String getProjectile() {
		return (String)extras[0];
	}
	public int getDamageMax() {
		return stats[1];
	}
	public int getDamageMin() {
		return stats[0];
	}
	public int applyDodge(int eva) {
		// The result never drops below 1. For example eva 3 with dodge -5 gives 1.
		return Math.max(1, eva + dodgeIncrease);
	}
	public int modifyEvasion(int eva) { return applyDodge(eva); }
	public int applyHit(int hit) {
		return Math.max(1, hit + hitIncrease);
	}
	public int modifyAccuracy(int hit) { return applyHit(hit); }
	public String getName() {
		return name;
	}
}
