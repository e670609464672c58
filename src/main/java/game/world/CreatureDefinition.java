/*
 * Holds one creature type's definition, parsed from JSON settings with a default for each optional
 * key. Graphics and sounds are handed to the inherited AnimationSet methods loadTileDefs and load.
 * Static helpers parse mind and attitude strings and convert minds, attitudes and alignment bytes
 * to and from byte or int codes. At run time, rollMeleeDamage, rollVoicePitch, applyNaturalBuffs
 * and dropLoot turn the stored settings into per-event outcomes using a Random or the SaveSlot's
 * random.
 */
package game.world;

import abilities.Buff;
import app.game.SaveSlot;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonValue;
import world.Creature;
import world.ItemStack;

import java.util.Random;

public class CreatureDefinition extends AnimationSet {
	/**
	 * The constructor maps only the string "attack_hit" to a trigger, and rejects any other.
	 */
	public enum BuffTrigger {
		ATTACK_HIT
	}
	
	/**
	 * ENEMY is the default target; "me" in the JSON selects the creature that owns the buff.
	 */
	private enum BuffTarget {
		ENEMY,
		ME
	}
	
	/**
	 * parseAttitudes never produces DEFAULT; it can only arrive through byteToAttitude(0).
	 */
	public enum Attitude {
		DEFAULT,
		ENEMY,
		NEUTRAL,
		FRIEND
	}
	
	/**
	 * parseMind never returns DEFAULT; it comes only from byteToMind(6). Byte codes do not follow
	 * declaration order: DEFAULT is 6, while FOLLOW_COWARD and FOLLOW_CLOSELY are 7 and 8.
	 */
	public enum Mind {
		COWARD,
		PASSIVE,
		GUARD,
		AGGRESSIVE,
		BERSERK,
		FOLLOW,
		FOLLOW_COWARD,
		FOLLOW_CLOSELY,
		DEFAULT
	}
	
	private final String creatureId;
	private final String displayName;
	private final String type;
	
	private Mind mind;
	private int faction;
	/**
	 * Stays null when the JSON has no "attitudes" key; getAttitude then answers NEUTRAL for every
	 * faction.
	 */
	private IntMap<Attitude> attitudes;
	private int viewDistance;
	
	private int baseHp;
	private int minMeleeDamage;
	private int maxMeleeDamage;
	
	private int unarmedHit;
	private int dodge;
	private int protection;
	private int backpackSize;
	
	private boolean flying;
	
	/**
	 * The constructor sets either itemList or item on each entry. dropLoot rolls from the list
	 * when itemList is non-null, and otherwise loads item.
	 */
	private class Drop {
		public String itemList;
		public String item;
		public float probability;
		
		{
			// nextFloat is always below 1, so an entry without an explicit probability always
			// drops.
			probability = 1f;
		}
		
	}
	
	private Array<Drop> drops;
	private float minPitch;
	private float maxPitch;
	
	/**
	 * stacks defaults to false because it is never set unless present in the JSON. castAgain is
	 * set to true by the constructor unless overridden.
	 */
	private class NaturalBuff {
		public BuffTrigger trigger;
		public String buff;
		public float chance;
		public BuffTarget target;
		public boolean stacks;
		public boolean castAgain;
	}
	
	/**
	 * Stays null until the first entry is parsed, which lets applyNaturalBuffs return immediately
	 * for creatures without natural buffs.
	 */
	private Array<NaturalBuff> naturalBuffs;
	
	public CreatureDefinition(JsonValue settings, String creatureId) {
		this.creatureId = creatureId;
		this.displayName = settings.getString("name");
		this.type = settings.getString("type");
		
		// A null type aborts loading with an exception that names the creature id.
		if (this.type == null) {
			throw new RuntimeException("Creature \"" + creatureId + "\" is missing type info!");
		}
		
		JsonValue graphicsValue = settings.get("graphics");
		loadTileDefs(graphicsValue);
		
		mind = Mind.PASSIVE;
		
		if (settings.has("mind") == true) {
			mind = parseMind(settings.getString("mind"));
		}
		
		// Faction 3 is used when no faction is given.
		faction = 3;
		
		if (settings.has("faction") == true) {
			faction = settings.getInt("faction");
		}
		
		if (settings.has("attitudes") == true) {
			String attitudes = settings.getString("attitudes");
			this.attitudes = parseAttitudes(attitudes);
		}
		
		viewDistance = 10;
		
		if (settings.has("viewdistance") == true) {
			viewDistance = settings.getInt("viewdistance");
		}
		
		baseHp = 1;
		
		if (settings.has("base_hp") == true) {
			baseHp = settings.getInt("base_hp");
		}
		
		minMeleeDamage = 1;
		maxMeleeDamage = 1;
		
		if (settings.has("unarmed_melee_damage") == true) {
			// The key holds a two-element array [min, max]; for example, [2, 5] gives rolls from 2
			// to 5 in rollMeleeDamage.
			minMeleeDamage = settings.get("unarmed_melee_damage").getInt(0);
			maxMeleeDamage = settings.get("unarmed_melee_damage").getInt(1);
		}
		
		unarmedHit = 0;
		
		if (settings.has("unarmed_melee_hit")) {
			unarmedHit = settings.getInt("unarmed_melee_hit");
		}
		
		dodge = 0;
		
		if (settings.has("dodge")) {
			dodge = settings.getInt("dodge");
		}
		
		protection = 0;
		
		if (settings.has("protection")) {
			protection = settings.getInt("protection");
		}
		
		backpackSize = 0;
		
		if (settings.has("backpack_size")) {
			backpackSize = settings.getInt("backpack_size");
		}
		
		flying = false;
		
		if (settings.has("flying")) {
			flying = settings.getBoolean("flying");
		}
		
		// Two layouts are accepted. A short form is a two-element array of a list name and a
		// probability, which produces one entry. Otherwise the value is an array of objects, each
		// with "itemlist" or "item" and an optional "probability".
		if (settings.has("drops") == true) {
			drops = new Array<>(true, 1, Drop.class);
			JsonValue dropsValue = settings.get("drops");
			
			// short form: [itemlist, probability]
			if (dropsValue.size == 2
					&& dropsValue.get(0).type() == JsonValue.ValueType.stringValue) {
				
				Drop drop = new Drop();
				drop.itemList = dropsValue.getString(0);
				drop.probability = dropsValue.getFloat(1);
				
				drops.add(drop);
			} else {
				for (JsonValue dropValue : dropsValue) {
					Drop drop = new Drop();
	
					if (dropValue.has("itemlist") == true) {
						drop.itemList = dropValue.getString("itemlist");
					} else {
						drop.item = dropValue.getString("item");
					}
					
					if (dropValue.has("probability") == true) {
						drop.probability = dropValue.getFloat("probability");
					}
					
					drops.add(drop);
				}
			}
		}
		
		minPitch = 1;
		maxPitch = 1;
		
		if (settings.has("voice_pitch_range") == true) {
			// Reading through toString and parseFloat accepts the bounds whether they are written
			// as integer or decimal literals.
			minPitch = Float.parseFloat(settings.get("voice_pitch_range").get(0).toString());
			maxPitch = Float.parseFloat(settings.get("voice_pitch_range").get(1).toString());
		}
		
		if (settings.has("sounds") == true) {
			JsonValue sounds = settings.get("sounds");
			load(sounds);
		}
		
		if (settings.has("natural_buffs") == true) {
			for (JsonValue value : settings.get("natural_buffs")) {
				NaturalBuff naturalBuff = new NaturalBuff();
				String triggerString = value.getString("trigger");
				
				if ("attack_hit".equals(triggerString) == true) {
					naturalBuff.trigger = BuffTrigger.ATTACK_HIT;
				} else {
					throw new RuntimeException("Invalid natural buffer trigger \"" + triggerString + "\"!");
				}
				
				naturalBuff.buff = value.getString("buff");
				// The chance is read from the "probability" key and compared against nextFloat, so
				// 0.25 means a 25% chance per trigger.
				naturalBuff.chance = value.getFloat("probability");
				naturalBuff.target = BuffTarget.ENEMY;
				
				if (value.has("target") == true) {
					String targetString = value.getString("target");
					
					if ("enemy".equals(targetString) == true) {
						naturalBuff.target = BuffTarget.ENEMY;
					} else if ("me".equals(targetString) == true) {
						naturalBuff.target = BuffTarget.ME;
					} else {
						throw new RuntimeException("Invalid natural buffer target \"" + targetString + "\"!");
					}
				}
				
				if (value.has("stacks") == true) {
					naturalBuff.stacks = value.getBoolean("stacks");
				}
				
				// By default, a non-stacking buff that is already present gets reset when it
				// triggers again.
				naturalBuff.castAgain = true;
				
				if (value.has("cast_again") == true) {
					naturalBuff.castAgain = value.getBoolean("cast_again");
				}
				
				if (naturalBuffs == null) {
					naturalBuffs = new Array<>(true, 0, NaturalBuff.class);
				}
				
				naturalBuffs.add(naturalBuff);
			}
		}
	}
	
	/**
	 * Inverse of byteToMind; any change to one table must be mirrored in the other.
	 */
	public static byte mindToByte(Mind mind) {
		switch (mind) {
		case COWARD:
			return 0;
		case PASSIVE:
			return 1;
		case GUARD:
			return 2;
		case AGGRESSIVE:
			return 3;
		case BERSERK:
			return 4;
		case FOLLOW:
			return 5;
		case DEFAULT:
			return 6;
		case FOLLOW_COWARD:
			return 7;
		case FOLLOW_CLOSELY:
			return 8;
		}
		
		throw new RuntimeException("Invalid mind!");
	}
	
	/**
	 * Parses a comma-separated list such as "0=enemy,2=friend" into faction-to-attitude entries.
	 * An empty string gives an empty map. A repeated faction id keeps the last value. An unknown
	 * attitude word throws, and so does a piece without a number before "=".
	 */
	public static IntMap<Attitude> parseAttitudes(String attitudesString) {
		IntMap<Attitude> attitudes = new IntMap<>();
		
		if (attitudesString.isEmpty() == false) {
			// The -1 limit keeps trailing empty pieces, so a trailing comma reaches parseInt with
			// an empty string and fails instead of being silently dropped.
			String[] attitudesSplit = attitudesString.split(",", -1);
			
			for (String attitudeAssignment : attitudesSplit) {
				String[] split = attitudeAssignment.split("=");
				int factionId = Integer.parseInt(split[0]);

				String attitudeString = split[1];
				
				if ("enemy".equals(attitudeString) == true) {
					attitudes.put(factionId, Attitude.ENEMY);
				} else if ("friend".equals(attitudeString) == true) {
					attitudes.put(factionId, Attitude.FRIEND);
				} else if ("neutral".equals(attitudeString) == true) {
					attitudes.put(factionId, Attitude.NEUTRAL);
				} else {
					throw new RuntimeException("Unknown attitude \"" + attitudeString + "\"!");
				}
			}
		}
		
		return attitudes;
	}
	
	/**
	 * Only the eight listed words are accepted; "default" and null both end in the exception.
	 */
	public static Mind parseMind(String string) {
		if ("coward".equals(string) == true) {
			return Mind.COWARD;
		} else if ("passive".equals(string) == true) {
			return Mind.PASSIVE;
		} else if ("aggressive".equals(string) == true) {
			return Mind.AGGRESSIVE;
		} else if ("berserk".equals(string) == true) {
			return Mind.BERSERK;
		} else if ("guard".equals(string) == true) {
			return Mind.GUARD;
		} else if ("follow".equals(string) == true) {
			return Mind.FOLLOW;
		} else if ("follow_coward".equals(string) == true) {
			return Mind.FOLLOW_COWARD;
		} else if ("follow_closely".equals(string) == true) {
			return Mind.FOLLOW_CLOSELY;
		} else {
			throw new RuntimeException("Invalid mind type \"" + string + "\"!");
		}
	}
	
	/**
	 * Replaces the map's contents. Alignment 0 makes faction 1 an enemy, 2 makes faction 4 an
	 * enemy, and 1 and 3 leave the map empty. An invalid byte throws after the map has already
	 * been cleared.
	 */
	public static void applyAlignment(IntMap<Attitude> attitudes, byte alignment) {
		attitudes.clear();
		
		switch (alignment) {
		case 0:
			attitudes.put(1, Attitude.ENEMY);
			break;
		case 1:
			break;
		case 2:
			attitudes.put(4, Attitude.ENEMY);
			break;
		case 3:
			break;
		default:
			throw new RuntimeException("Invalid alignment byte!");
		}
	}
	
	/**
	 * Maps alignment 0, 1, 2 and 3 to 4, 3, 1 and 0 respectively, and throws for anything else.
	 */
	public static int alignmentToInt(byte alignment) {
		switch (alignment) {
		case 0:
			return 4;
		case 1:
			return 3;
		case 2:
			return 1;
		case 3:
			return 0;
		default:
			throw new RuntimeException("Invalid alignment byte!");
		}
	}
	
	/**
	 * Inverse of byteToAttitude; the two tables must stay in step.
	 */
	public static byte attitudeToByte(Attitude attitude) {
		switch (attitude) {
		case DEFAULT:
			return 0;
		case ENEMY:
			return 1;
		case NEUTRAL:
			return 2;
		case FRIEND:
			return 3;
		default:
			throw new RuntimeException("Invalid attitude!");
		}
	}
	
	public static Attitude byteToAttitude(byte b) {
		switch (b) {
		case 0:
			return Attitude.DEFAULT;
		case 1:
			return Attitude.ENEMY;
		case 2:
			return Attitude.NEUTRAL;
		case 3:
			return Attitude.FRIEND;
		default:
			throw new RuntimeException("Invalid attitude!");
		}
	}
	
	public static Mind byteToMind(byte mindByte) {
		switch (mindByte) {
		case 0:
			return Mind.COWARD;
		case 1:
			return Mind.PASSIVE;
		case 2:
			return Mind.GUARD;
		case 3:
			return Mind.AGGRESSIVE;
		case 4:
			return Mind.BERSERK;
		case 5:
			return Mind.FOLLOW;
		case 6:
			return Mind.DEFAULT;
		case 7:
			return Mind.FOLLOW_COWARD;
		case 8:
			return Mind.FOLLOW_CLOSELY;
		default:
			throw new RuntimeException("Invalid mind!");
		}
	}
	
	public boolean isFlying() {
		return flying;
	}

	public boolean isIgnoreEntities() { return isFlying(); }
	
	public Mind getMind() {
		return mind;
	}
	
	public String getName() {
		return displayName;
	}
	
	public String getId() {
		return creatureId;
	}

	public String getPath() { return getId(); }
	
	public int getProtection() {
		return protection;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * The result is uniform over min to max inclusive. For example, min 2 and max 5 give a diff of
	 * 4, nextInt(4) yields 0 to 3, and the damage is 2 to 5. With the defaults min = max = 1, the
	 * diff is 1 and the roll is always 1.
	 */
	public int rollMeleeDamage(Random random) {
		int damage = minMeleeDamage;
		
		int diff = maxMeleeDamage - minMeleeDamage + 1;
		diff = Math.max(0, diff);
		
		damage += random.nextInt(diff);
		return damage;
	}

	public int getMaxMeleeDamage() {
		return maxMeleeDamage;
	}

	public int getMinMeleeDamage() {
		return minMeleeDamage;
	}

	public int getUnarmedHit() {
		return unarmedHit;
	}

	public int getViewDistance() {
		return viewDistance;
	}

	/**
	 * Each entry whose trigger matches rolls independently, so several buffs can apply on one hit.
	 * A stacking buff always adds a new instance. A non-stacking buff is added only when absent;
	 * otherwise it is reset only if castAgain is set, and left untouched if not.
	 */
	public void applyNaturalBuffs(BuffTrigger buffTrigger, Creature self, Creature enemy, SaveSlot context) {
		if (naturalBuffs == null) {
			return;
		}
		
		for (NaturalBuff naturalBuff : naturalBuffs) {
			if (naturalBuff.trigger == buffTrigger) {
				float random = context.getRandom().nextFloat();
				
				if (random < naturalBuff.chance) {
					Creature target = null;
					
					if (naturalBuff.target == BuffTarget.ENEMY) {
						target = enemy;
					} else {
						target = self;
					}
					
					if (naturalBuff.stacks == true) {
						Buff buff = Buff.create(naturalBuff.buff);
						target.addEquipment(buff, context);
					} else {
						Buff buff = target.findEquipmentByName(naturalBuff.buff, true);
						
						if (buff == null) {
							buff = Buff.create(naturalBuff.buff);
							target.addEquipment(buff, context);
						} else if (naturalBuff.castAgain == true) {
							buff.reset();
						}
					}
				}
			}
		}
	}

	/**
	 * Uniform over [minPitch, maxPitch). For example, 0.8 to 1.2 gives 0.8 + r * 0.4; the default
	 * range 1 to 1 always gives 1.
	 */
	public float rollVoicePitch(Random random) {
		float range = maxPitch - minPitch;
		return minPitch + random.nextFloat() * range;
	}

	/**
	 * Falls back to NEUTRAL both when no attitudes were configured and when the faction has no
	 * entry.
	 */
	public Attitude getAttitude(int factionId) {
		if (attitudes != null) {
			Attitude attitude = attitudes.get(factionId);
			
			if (attitude != null) {
				return attitude;
			}
		}
		
		return Attitude.NEUTRAL;
	}

	public int getBackpackSize() {
		return backpackSize;
	}

	public int getInventorySize() { return getBackpackSize(); }

	public int getBaseHp() {
		return baseHp;
	}

	public int getDodge() {
		return dodge;
	}

	/**
	 * Appends to the caller's array rather than replacing it. Each drop entry rolls its own
	 * nextFloat, so several entries can drop at once.
	 */
	public void dropLoot(Array<ItemStack> items, SaveSlot context) {
		Random random = context.getRandom();
		
		if (drops != null) {
			for (Drop drop : drops) {
				float r = random.nextFloat();
				
				if (r < drop.probability) {
					if (drop.itemList != null) {
						ItemStack rolledItem = LootTables.getInstance().rollItem(drop.itemList, null, context);
						
						// A list roll can yield nothing, in which case no stack is added for that
						// entry.
						if (rolledItem != null) {
							items.add(rolledItem);
						}
					} else {
						Item item = context.loadAsset(drop.item, Item.class);
						items.add(new ItemStack(item, null));
					}
				}
			}
		}
	}

	public int getFaction() {
		return faction;
	}
}
