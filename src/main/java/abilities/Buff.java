/*
 * Base of all timed creature effects: subclasses are registered by name, built by reflection in
 * create, and saved as just their remaining turn count, which load puts back after create. A buff
 * starts at its subclass's getMaxDuration, and each update call lowers the count by one unless the
 * buff is permanent; isActive turns false at zero. The modify hooks return their input unchanged
 * and the flag hooks return the values for a buff with no turn, movement or animation effect, so
 * subclasses override only what they change. The registry is static and shared by every buff.
 */
package abilities;

import app.effects.CooldownWidget;
import app.game.AttackType;
import app.game.SaveSlot;
import app.io.Buffer;
import app.io.Saveable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import game.ui.SpriteLayer;
import world.Creature;
import world.Level2;
import world.TurnManager;

import java.nio.ByteBuffer;

/**
 * A timed effect on a creature, created by its registered name. Permanent buffs (equipment) never
 * run out; sticky ones are skipped by the creature until they are no longer sticky.
 */
public abstract class Buff implements Saveable {
    /**
     * Name-to-class registry filled by register: create looks classes up here, and the constructor
     * does the reverse lookup.
     */
    private static final ObjectMap<String, Class<? extends Buff>> types = new ObjectMap<>();
    /**
     * Distinct names in the order they were first registered, as returned by getNames.
     */
    private static final Array<String> names = new Array<>(true, 0, String.class);

    private String registeredName;
    private int remaining;
    private boolean permanent;
    private boolean sticky;
    private CooldownWidget animation;

    protected Buff() {
        // Reverse lookup by identity gives the first name mapped to this class, or null if the
        // class is unregistered; create then overwrites it with the exact name requested, which
        // matters when one class is registered under several names.
        registeredName = types.findKey(getClass(), true);
        // reset calls the subclass's getMaxDuration from this constructor, before subclass
        // instance fields are initialised, so that override must not depend on them.
        reset();
    }

    static void register(String name, Class<? extends Buff> type) {
        // put returns the class previously mapped to the name, so only a new name is appended to
        // names; registering a name again just swaps its class.
        if (types.put(name, type) == null) {
            names.add(name);
        }
    }

    public static Buff create(String name) {
        Class<? extends Buff> type = types.get(name);
        if (type == null) {
            throw new RuntimeException("Unknown buff: " + name);
        }
        Buff buff;
        try {
            // The subclass needs a no-argument constructor; any reflection failure is rethrown as
            // a RuntimeException naming the buff.
            buff = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to create buff " + name, e);
        }
        buff.registeredName = name;
        return buff;
    }

    public static Buff load(String name, ByteBuffer data) {
        Buff buff = create(name);
        // Reads exactly the one int that write stores; permanent and sticky are not saved, so a
        // loaded buff has both false.
        buff.remaining = data.getInt();
        return buff;
    }

    public static Array<String> getNames() {
        return names;
    }

    protected abstract int getMaxDuration();

    @Override
    public void write(Buffer buffer) {
        buffer.writeInt(remaining);
    }

    public String getRegisteredName() {
        return registeredName;
    }

    public String getName() {
        return getRegisteredName();
    }

    public void reset() {
        remaining = getMaxDuration();
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public float getRemainingFraction() {
        // Example: 3 turns left out of 8 gives 0.375.
        return remaining / (float) getMaxDuration();
    }

    public boolean isActive() {
        return remaining > 0;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public CooldownWidget getAnimation() {
        return animation;
    }

    public void setAnimation(CooldownWidget animation) {
        this.animation = animation;
    }

    /**
     * Runs once per round; a timed buff loses one turn. Returns false when the buff should end now.
     */
    public boolean update(Creature creature, Level2 world, TurnManager turnManager) {
        if (!permanent) {
            // A permanent buff keeps its count, so its isActive result does not change.
            remaining--;
        }
        return true;
    }

    /**
     * Replaces the creature's own action while overridesTurn() is true. Returns whether the turn
     * was a lasting one.
     */
    public boolean takeTurn(Creature creature, Level2 world, TurnManager turnManager) {
        // The default replacement turn is a wait, reported as not lasting.
        creature.setWaiting();
        return false;
    }

    public boolean overridesTurn() {
        return false;
    }

    public boolean disables() {
        return false;
    }

    public boolean allowsMovement() {
        return true;
    }

    public boolean freezesAnimation() {
        return false;
    }

    public void onApply(Creature creature) {
    }

    public void onExpire(Creature creature) {
    }

    public void onDeath(Creature creature, SaveSlot game) {
    }

    public int modifyStat(int value) {
        // Defers to modifyDamageDealt, so a buff that overrides only that hook also changes
        // modifyStat.
        return modifyDamageDealt(value);
    }

    public int modifyDamageDealt(int value) {
        return value;
    }

    public int modifyAccuracy(int value) {
        return value;
    }

    public int modifyEvasion(int value) {
        return value;
    }

    public int modifyArmor(int value) {
        return value;
    }

    public int modifyMaxHealth(int value) {
        return value;
    }

    public int modifySightRange(int value) {
        return value;
    }

    public int modifyVisibility(int value) {
        return value;
    }

    public int modifyDamageTaken(int damage, AttackType source) {
        return damage;
    }

    public Color getTint() {
        return getColor();
    }

    public Color getColor() {
        return null;
    }

    public ObjectMap<String, String> getParticles() {
        return null;
    }

    public void addEffects(Array<SpriteLayer> out, TextureAtlas atlas) {
    }

    /**
     * Damage over time: hits a living creature with a source that cannot miss.
     */
    protected void hurt(Creature creature, int damage, Level2 world, TurnManager turnManager) {
        // A creature at 0 health or less is not hit again.
        if (creature.getHealth() > 0) {
            // Zero accuracy, no attacker and SCRIPTED, whose canMiss is false, so per AttackType
            // the hit skips the evasion roll and armor.
            creature.receiveAttack(damage, 0, null, null, world, turnManager, AttackType.SCRIPTED);
        }
    }
}
