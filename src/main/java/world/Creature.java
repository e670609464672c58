/*
 * Models one creature of the game world: its stats, inventory, buffs, faction relations, sight
 * memory, movement, combat, drawing, saving and loading. Most stat getters share one pipeline: the
 * species value is adjusted by talents (statModifiers), then by equipped items, then by each
 * non-sticky buff in list order. Changes to the three equipment slots go through placeItem,
 * moveItem, setItem or the removal methods, which call refreshEquipment to sync the slot buffs and
 * rebuildLayers to recompute sprite and particle layers. Actions such as moveInDirection,
 * meleeAttack and shootAt set busy and an action state that picks the animation until finishAction
 * clears it. write and the ByteBuffer constructor must keep the same field order.
 */
package world;

import com.badlogic.gdx.graphics.Color;

import abilities.Buff;
import app.core.Direction;
import app.core.DirectionHelper;
import app.game.AttackType;
import app.game.GameUtils;
import app.game.MapRenderer;
import app.game.SaveSlot;
import app.particle.ParticleEffect;
import app.particle.ParticleEmitter;
import app.particle.TrackedParticle;
import app.pool.Pools;
import app.script.Controller;
import com.badlogic.gdx.audio.Sound;
import app.io.Buffer;
import geom.LegacyPos;
import geom.Point;
import app.io.Saveable;
import errors.CreatureNotFoundException;
import errors.InvalidDirectionException;
import game.ui.SpriteLayer;
import game.ui.TextLabel;
import game.world.CreatureDefinition;
import game.world.Item;
import app.text.Strings;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/*
 * Inventory layout: index 0 holds the ranged weapon, index 1 the armor and
 * index 2 the melee weapon. Slot n is stored at index n + 3, so the
 * equipment slots are -3, -2 and -1 and the backpack starts at slot 0.
 */
public class Creature implements Saveable, Comparable<Creature> {

    /**
     * Registry of ids held by live creatures, shared by every instance. The constructor draws
     * random ids until one is absent here, releaseId frees one, and serializeUsedIds/readUsedIds
     * save and restore the whole set so loaded creatures keep their ids reserved.
     */
    private static IntSet usedIds = new IntSet();

    /**
     * Static scratch points reused by revealLine and, for scratchFrom, by findTarget and
     * seekAndMoveToTarget. Each call overwrites them, so their contents are only valid until the
     * next such call from any creature.
     */
    private static final Point scratchFrom = new Point();
    private static final Point scratchTo = new Point();
    /**
     * Scratch color that tint mixing writes into; getSpriteLayers and draw may hand it to
     * buildSprites, so the mixed color stays valid only until the next mixing call.
     */
    private static final Color scratchColor = new Color();

    /**
     * Shared output list for line traces in revealLine and for path goals in findTarget; each user
     * clears it before filling it.
     */
    private static final Array<Point> tmpPositions = new Array<>(true, 0, Point.class);
    /**
     * Shared candidate list for findTarget, cleared at the start of each call.
     */
    private static final Array<Creature> tmpCreatures = new Array<>(false, 0, Creature.class);
    /**
     * Optional script hook: tryControllerAction asks it whether to act and receiveAttack notifies
     * it when this creature dies.
     */
    private Controller controller;

    /**
     * True while an action (walk, attack, shot, wait or death) is in progress; currentAnimation,
     * getDrawX and getDrawY read it, and finishAction clears it.
     */
    private boolean busy;

    /**
     * Named tile layers with their colors, rebuilt by rebuildLayers; buildSprites turns them into
     * drawable sprites.
     */
    private Array<TextLabel> layers;

    /**
     * Continuous particle emitters attached to tile layers by name; rebuildLayers recreates them
     * and drops any whose layer is not present.
     */
    private Array<Layer> sprites;

    /**
     * One-shot particle bursts queued by addPendingEffect; emitParticles fires them once and then
     * sets this back to null.
     */
    private Array<PendingEffect> effects;

    /**
     * Countdown consumed by updateMutter; when it falls below zero a muttering sound is returned
     * and the timer is rolled again.
     */
    private float mutterTimer;

    /**
     * Level holding what this creature has seen (marked tiles); updateVisibility and
     * collectVisibleCreatures need it set through setMap, and storeMapData(true) detaches it.
     */
    private Level map;

    /**
     * Key under which the current map is saved into savedData by storeMapData.
     */
    private String saveKey;

    /**
     * Permanent buffs created from the wield buffs of the melee, armor and ranged slots;
     * refreshEquipment owns them and replaces one when the item's buff name changes.
     */
    private Buff weaponPart;
    private Buff armorPart;
    private Buff rangedPart;

    /**
     * Definition supplying base stats, sounds, tiles, particle masks, loot and default faction
     * relations.
     */
    private game.world.CreatureDefinition species;

    /**
     * Final and mutated in place by setPosition and moveInDirection, so any code that kept this
     * reference sees every move.
     */
    private final Point position;

    /**
     * Random id, unique among creatures registered in usedIds; hashCode and compareTo are based on
     * it.
     */
    private int uniqueId;

    private String title;
    private String customName;

    /**
     * Stored as a byte, so it holds at most 127.
     */
    private byte level;
    /**
     * Experience gathered inside the current level only; addExperience subtracts each level's cost
     * on level up, and getTotalExperience adds the earlier levels back.
     */
    private int experience;

    private int health;
    /**
     * Food reserve: eatFood refuses at 250 or more, fillSatiety sets exactly 250, and tick drains
     * it for creatures without AI.
     */
    private int satiety;

    /**
     * Turn countdowns used by tick: foodTimer paces healing (reset to 12 turns, scaled by talents)
     * and regenTimer paces hunger (every 16 turns).
     */
    private int foodTimer;
    private int regenTimer;

    private Color skinColor;
    private Color hairColor;

    /**
     * When set, rebuildLayers leaves out the hair layer and write stores the hair flag as 2
     * instead of a color.
     */
    private boolean bald;

    /**
     * Base tint for drawing, multiplied with buff tints in getSpriteLayers and draw; null means
     * none.
     */
    private Color tint;

    /**
     * Talent levels and their stat scaling; null until first needed, and every getter handles the
     * null case by using unscaled values.
     */
    private Talents statModifiers;

    /**
     * Inventory array whose first three entries are the equipment slots described in the class
     * comment; null until the first item is stored, and may contain null holes.
     */
    private Array<ItemStack> inventory;

    /**
     * Gold is kept apart from the inventory in this single stack; null means no gold.
     */
    private ItemStack goldPile;

    /**
     * Serialized map snapshots keyed by saveKey, so a creature can remember several levels; setMap
     * restores and removes an entry, storeMapData writes one.
     */
    private HashMap<String, byte[]> savedData;

    /**
     * Faction override; 0 means the species faction is used by getFaction.
     */
    private int factionId;

    /**
     * Per-creature attitude override; when non-null it replaces the species attitudes entirely and
     * factions missing from it count as NEUTRAL.
     */
    private IntMap<game.world.CreatureDefinition.Attitude> attitudes;

    /**
     * Rolled once by rollVoicePitch and passed as the pitch argument when this creature's voice,
     * hurt and death sounds play.
     */
    private final float voiceVolume;
    /**
     * All buffs on the creature, both the permanent slot buffs and temporary ones. Sticky entries
     * are skipped by every stat getter, update loop and drawing pass; null when empty.
     */
    private Array<Buff> equipment;

    /**
     * Behavior controller for non-player creatures; null for a creature created with useAi false,
     * which several methods treat as the player-controlled case.
     */
    private CreatureAi ai;

    /**
     * Facing used by draw to mirror sprites and by emitParticles to flip masks; updated by moves
     * and attacks that have a horizontal component.
     */
    private boolean facingRight;
    /**
     * Reused output list for draw, refilled by buildSprites every frame to avoid allocation.
     */
    private final Array<SpriteLayer> drawables;
    /**
     * State of the current action: its kind, the walk origin and direction, and whether the
     * creature has died.
     */
    private final ActionData action;

    /**
     * When true the ranged weapon is drawn instead of the melee weapon; shootAt sets it and
     * meleeAttack clears it, each rebuilding the layers.
     */
    private boolean rangedOnly;

    /**
     * Creates a new level-1 creature at full base health with random colors, facing and voice
     * pitch. args may be null; its "faction" entry goes through Integer.parseInt, so a non-numeric
     * value throws NumberFormatException, and "attitudes" is parsed by the species class.
     */
    public Creature(game.world.CreatureDefinition baseCreature,
                    short x, short y, boolean useAi,
                    ObjectMap<String, String> args,
                    SaveSlot slot) {
        species = baseCreature;

        Random r = new Random();

        // Redraws until the id is not already taken, then registers it so later creatures and
        // releaseId see it.
        do {
            this.uniqueId = r.nextInt();
        } while (usedIds.contains(this.uniqueId));
        usedIds.add(this.uniqueId);

        this.position = new Point(x, y);
        this.level = 1;
        this.experience = 0;
        this.health = baseCreature.getBaseHp();
        this.satiety = 100;
        this.foodTimer = 12;
        this.regenTimer = 16;
        if (args != null && args.containsKey("faction")) {
            this.factionId = Integer.parseInt(args.get("faction"));
        }
        if (args != null && args.containsKey("attitudes")) {
            this.attitudes = game.world.CreatureDefinition.parseAttitudes(args.get("attitudes"));
        }
        // The AI receives the same args map, so it can read its own entries from it.
        if (useAi) {
            ai = new CreatureAi(this, args);
        } else {
            this.ai = null;
        }

        this.facingRight = new Random().nextBoolean();
        this.drawables = new Array<>(true, 0, SpriteLayer.class);

        this.skinColor = baseCreature.randomColor("base_skin", r);
        this.hairColor = baseCreature.randomColor("base_hair", r);

        this.voiceVolume = baseCreature.rollVoicePitch(r);

        this.action = new ActionData();

        // The first roll uses the shorter 0 to 15 range so freshly created creatures do not all
        // mutter at the same moment.
        this.rollMutterTimer(r, true);

        // The inventory is still null here, so both slots read as empty and rangedOnly starts
        // false; the loading constructor computes the same expression with real items.
        this.rangedOnly = getItemInSlot(-1) == null && getItemInSlot(-3) != null;

        // Layers are built before refreshEquipment, which rebuilds them again only if a slot buff
        // changed.
        this.rebuildLayers(slot);
        this.refreshEquipment(slot);
    }

    /**
     * Reveals one tile on this creature's own map, passing the terrain level so the map can copy
     * what is there.
     */
    private void revealTile(int x, int y, Level from) {
        map.revealFrom(x, y, from);
    }

    /**
     * Traces a sight line on the terrain level and reveals each tile along it that is not yet
     * marked on this creature's map.
     */
    private void revealLine(final short startX, final short startY,
                            final short toX, final short toY,
                            Level from) {
        // Skips the trace when the endpoint is transparent and already marked; opaque endpoints
        // are still traced so walls at the edge of sight keep being revealed.
        if (map.isOpaque(toX, toY) || !map.isMarked(toX, toY)) {
            final Point fromPt = scratchFrom;
            final Point toPt = scratchTo;
            fromPt.set(startX, startY);
            toPt.set(toX, toY);

            // tmpPositions is shared static scratch, so it is cleared before traceLine appends the
            // line's points.
            tmpPositions.clear();
            GameUtils.traceLine(fromPt, toPt, from, GameUtils.TraceMode.LOOKING, tmpPositions);

            final int size = tmpPositions.size;
            for (int i = 0; i < size; i++) {
                final Point p = tmpPositions.get(i);
                if (!map.isMarked(p.x, p.y)) {
                    revealTile(p.x, p.y, from);
                }
            }
        }
    }

    /**
     * Recomputes the tile layer list and the particle emitters from colors, baldness, equipped
     * items and buffs. Layer order is skin, hair, base, then the item layers in slot order, which
     * buildSprites receives as given. Each caller that changes colors, items, buffs or rangedOnly
     * calls this so drawing matches the creature.
     */
    private void rebuildLayers(SaveSlot slot) {
        if (layers == null) layers = new Array<>(false, 0, TextLabel.class);
        else layers.clear();

        layers.add(new TextLabel("base_skin", skinColor));
        if (!bald) layers.add(new TextLabel("base_hair", hairColor));
        layers.add(new TextLabel("base"));
        int layer;
        if (sprites != null) {
            sprites.clear();
        }
        // Walks the slots -3 (ranged), -2 (armor), -1 (melee) so the item layers are appended in
        // that order.
        for (int i = -3; i < 0; i++) {
            // Only one weapon is drawn: the melee slot is skipped while rangedOnly is set and a
            // ranged weapon exists, and the ranged slot is skipped whenever rangedOnly is false.
            // Armor is drawn in both cases.
            if (i == -1 && rangedOnly && getItemInSlot(-3) != null ||
                i == -3 && !rangedOnly) {
                continue;
            }
            ItemStack s = getItemInSlot(i);
            if (s == null) continue;

            // For each graphics key the first variant whose key_text name the species has a tile
            // for is used. With key "helm" and variants "iron" then "cap", "helm_iron" wins if
            // defined, else "helm_cap", else no layer for that key.
            ObjectMap<String, Array<TextLabel>> tiles = s.getType().getGraphics();
            if (tiles != null) {
                for (ObjectMap.Entry entry : tiles.entries()) {
                    Array<TextLabel> entries = (Array<TextLabel>) entry.value;
                    for (int j = 0; j < entries.size; j++) {
                        String s1 = entry.key + "_" + entries.get(j).text;
                        if (species.hasTileDef(s1)) {
                            layers.add(new TextLabel(s1, entries.get(j).color));
                            break;
                        }
                    }
                }
            }
            // Each particle entry names the layer to attach to and the emitter asset file, loaded
            // through the save slot.
            ObjectMap<String, String> particle_layers = s.getType().getParticles();
            if (particle_layers != null) {
                for (ObjectMap.Entry<String, String> layer_entry : particle_layers) {
                    String layerName = layer_entry.key;
                    String fileName = layer_entry.value;

                    if (sprites == null) sprites = new Array<>(false, 0, Layer.class);

                    Layer sprite = new Layer();
                    sprite.layerName = layerName;
                    sprite.sprite = (ParticleEmitter) slot.loadAsset(fileName, ParticleEmitter.class);
                    sprite.frame = 0;
                    sprites.add(sprite);
                }
            }
        }
        // Buffs can attach particle emitters too; sticky buffs are not filtered out here.
        if (equipment != null) {
            for (Buff buff : equipment) {
                ObjectMap<String, String> particle_layers = buff.getParticles();
                if (particle_layers != null) {
                    for (ObjectMap.Entry<String, String> layer_entry : particle_layers) {
                        String layerName = layer_entry.key;
                        String fileName = layer_entry.value;

                        if (sprites == null) sprites = new Array<>(false, 0, Layer.class);

                        Layer sprite = new Layer();
                        sprite.layerName = layerName;
                        sprite.sprite = (ParticleEmitter) slot.loadAsset(fileName, ParticleEmitter.class);
                        sprite.frame = 0;
                        sprites.add(sprite);
                    }
                }
            }
        }
        // Drops emitters whose layer name is not in the layer list; an emitter named exactly
        // "weapon" is renamed to the first layer whose text has the prefix "weapon", such as
        // "weapon_sword", so weapon effects follow whichever weapon layer was picked.
        if (sprites != null) {
            for (int i = 0; i < sprites.size; i++) {
                Layer sprite = sprites.get(i);
                boolean set = false;
                for (TextLabel t : layers) {
                    if (t.text.equals(sprite.layerName)) {
                        set = true;
                        break;
                    }
                    layer = t.text.indexOf('_');
                    if (layer < 0) continue;
                    String prefix = t.text.substring(0, layer);
                    if (prefix.equals("weapon") && prefix.equals(sprite.layerName)) {
                        sprite.layerName = t.text;
                        set = true;
                        break;
                    }
                }
                if (!set) {
                    // Stepping the index back keeps the loop from skipping the element that moved
                    // into the removed position.
                    sprites.removeIndex(i);
                    --i;
                }
            }
        }

    }

    /**
     * Chooses the animation name: idle creatures show "stand" or "corpse" at zero health, busy
     * ones map their action state to "die", "walk", "attack", "shoot", or "stand" for waiting.
     */
    private String currentAnimation() {
        if (!busy) {
            if (health <= 0) return "corpse";
            else return "stand";
        } else {
            String animationName;
            // A dead flag wins over any other state, so a creature killed mid-walk plays "die".
            if (action.dead || action.state == ActionState.DYING) animationName = "die";
            else {
                if (action.state == ActionState.WALKING) animationName = "walk";
                else {
                    if (action.state == ActionState.HITTING) animationName = "attack";
                    else if (action.state == ActionState.SHOOTING) animationName = "shoot";
                    else animationName = "stand";
                }
            }
            return animationName;
        }
    }

    // experience granted for defeating this creature
    private int getThreatLevel() {
        // Example: sight 8, attack 3, defense 5, weapon rating 10, max health 20 and evasion 5
        // give 1 + 4 + 32 + 40 + 20 + 20 = 117 experience.
        return (int) (1 +
            getSightRange() * 0.5f +
            4 * (getAttack() + getDefense()) +
            4 * getWeaponRating() +
            getMaxHealth() +
            4 * getEvasion()
        );
    }

    /**
     * Synchronises the three permanent slot buffs with the wield buffs of the items now in the
     * slots, calling onExpire and onApply so buff effects stay balanced. If anything changed it
     * recomputes which temporary buffs are sticky and rebuilds the layers.
     */
    private void refreshEquipment(SaveSlot slot) {
        ItemStack s;
        boolean dirty = false;
        {
            Buff slotPart;

            String partName;

            s = getItemInSlot(-1);
            if (s != null) {
                partName = s.getType().getWieldBuff();
            } else {
                partName = null;
            }

            // A slot buff is replaced when the slot is emptied or the item names a different buff;
            // removal is by identity and the old buff gets onExpire before the reference is
            // dropped.
            if (weaponPart != null && (partName == null || !partName.equals(weaponPart.getRegisteredName()))) {
                equipment.removeValue(weaponPart, true);
                weaponPart.onExpire(this);
                weaponPart = null;
                dirty = true;
            }

            // A new slot buff is marked permanent so updateBuffs, clearBuffs and write leave it
            // alone; it is only removed through this method.
            if (weaponPart == null && partName != null) {
                slotPart = Buff.create(partName);
                slotPart.setPermanent(true);
                weaponPart = slotPart;

                if (equipment == null) equipment = new Array<>();
                equipment.add(slotPart);
                slotPart.onApply(this);
                dirty = true;
            }

            s = getItemInSlot(-2);
            if (s != null) {
                partName = s.getType().getWieldBuff();
            } else {
                partName = null;
            }

            if (armorPart != null && (partName == null || !partName.equals(armorPart.getRegisteredName()))) {
                equipment.removeValue(armorPart, true);
                armorPart.onExpire(this);
                armorPart = null;
                dirty = true;
            }

            if (armorPart == null && partName != null) {
                slotPart = Buff.create(partName);
                slotPart.setPermanent(true);
                armorPart = slotPart;

                if (equipment == null) equipment = new Array<>();
                equipment.add(slotPart);
                slotPart.onApply(this);
                dirty = true;
            }

            s = getItemInSlot(-3);
            if (s != null) {
                partName = s.getType().getWieldBuff();
            } else {
                partName = null;
            }

            if (rangedPart != null && (partName == null || !partName.equals(rangedPart.getRegisteredName()))) {
                equipment.removeValue(rangedPart, true);
                rangedPart.onExpire(this);
                rangedPart = null;
                dirty = true;
            }

            if (rangedPart == null && partName != null) {
                slotPart = Buff.create(partName);
                slotPart.setPermanent(true);
                rangedPart = slotPart;

                if (equipment == null)
                    equipment = new Array<>();
                equipment.add(slotPart);
                slotPart.onApply(this);
                dirty = true;
            }

            // An empty list is stored as null because the rest of the class tests equipment !=
            // null before iterating.
            if (equipment != null && equipment.isEmpty())
                equipment = null;
        }
        // A temporary buff whose name matches an active slot buff becomes sticky and is ignored by
        // every getter, so the same effect never counts twice; all others are made non-sticky
        // again.
        if (dirty && equipment != null) {
            ObjectSet<String> active_buffs = new ObjectSet<>();

            if (weaponPart != null) active_buffs.add(weaponPart.getRegisteredName());
            if (armorPart != null) active_buffs.add(armorPart.getRegisteredName());
            if (rangedPart != null) active_buffs.add(rangedPart.getRegisteredName());

            for (Buff e : equipment) {
                if (!e.isPermanent()) {
                    e.setSticky(active_buffs.contains(e.getRegisteredName()));
                }
            }
            rebuildLayers(slot);
        }
    }

    /**
     * Runs a sight range through this creature's non-sticky buffs via modifyVisibility. Observers
     * call it on the observed creature, so the target's buffs change how far away it can be seen.
     */
    private int modifyByEquipment(int baseHeight) {
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    baseHeight = buff.modifyVisibility(baseHeight);
                }
            }
        }
        return baseHeight;
    }

    /**
     * First roll lies in [0, 15); later rolls in [5, 20), in the units of the delta passed to
     * updateMutter.
     */
    private void rollMutterTimer(Random gamemost, boolean first) {
        if (first) {
            mutterTimer = gamemost.nextFloat() * 15f;
        } else {
            mutterTimer = gamemost.nextFloat() * 15f + 5f;
        }
    }

    /**
     * Writes a count followed by each creature; readCreatures reads the same layout.
     */
    public static Buffer serializeAll(Array<Creature> creatures) {
        Buffer data = new Buffer();

        //write how many creatures
        data.writeInt(creatures.size);
        //write each creature
        for (int i = 0; i < creatures.size; i++) {
            data.writeSaveable(creatures.get(i));
        }

        return data;
    }

    /**
     * Writes the id count and then each id, in the set's iteration order, for readUsedIds.
     */
    public static Buffer serializeUsedIds() {
        Buffer data = new Buffer();
        data.writeInt(usedIds.size);
        IntSet.IntSetIterator it = usedIds.iterator();
        while (it.hasNext) data.writeInt(it.next());
        return data;
    }

    /**
     * Experience needed to leave a level: level 1 needs 200 + 796 + 4 = 1000, level 2 needs 400 +
     * 796 + 16 = 1212, level 3 needs 600 + 796 + 36 = 1432.
     */
    private static int experienceForLevel(int level) {
        return 200 * level + 796 + 4 * level * level;
    }

    /**
     * One Random instance is shared by all loaded creatures and only seeds their mutter timers.
     */
    public static Array<Creature> readCreatures(ByteBuffer data, SaveSlot slot) {
        Random gamemost = new Random();

        int creatures_size = data.getInt();

        Array<Creature> out = new Array<>(false, creatures_size, Creature.class);

        for (int i = 0; i < creatures_size; i++) {
            out.add(new Creature(data, slot, gamemost));
        }
        return out;
    }

    /**
     * Replaces the whole registry, so it must run before creatures are created or read if their
     * ids should be checked against the saved set.
     */
    public static void readUsedIds(ByteBuffer data) {
        usedIds = new IntSet();
        int used_size = data.getInt();
        for (int i = 0; i < used_size; i++) {
            usedIds.add(data.getInt());
        }
    }

    /**
     * Stores a stack and returns what could not be stored, or null. slot is an excluded slot
     * number: it blocks auto-equipping into that equipment slot and keeps the stack from merging
     * into that backpack entry; -999 excludes nothing. createPile lets the backpack grow past its
     * capacity.
     */
    private ItemStack placeItem(ItemStack i, int slot,
                                boolean createPile,
                                SaveSlot world) {

        // Gold bypasses the inventory and merges into the single gold pile with no upper limit.
        if (i.getType().getType() == Item.ItemType.GOLD) {
            if (goldPile == null) goldPile = i;
            else goldPile.setCount(goldPile.getCount() + i.getCount());
        } else {
            // A new inventory starts with the three empty equipment entries so backpack slot 0
            // lands at index 3.
            if (inventory == null) {
                inventory = new Array<>(true, 4, ItemStack.class);
                for (int j = 0; j < 3; j++) inventory.add(null);
            }

            // An item fills an empty matching equipment slot unless that slot is the excluded one,
            // then returns at once with slot buffs and layers updated.
            if (i.getType().getType() == Item.ItemType.WEAPON &&
                getItemInSlot(-1) == null &&
                slot != -1) {

                inventory.set(2, i);
                rebuildLayers(world);
                refreshEquipment(world);
                return null;
            }

            if (i.getType().getType() == Item.ItemType.ARMOR &&
                getItemInSlot(-2) == null &&
                slot != -2) {

                    inventory.set(1, i);
                    rebuildLayers(world);
                    refreshEquipment(world);
                    return null;
            }

            if (i.getType().getType() == Item.ItemType.RANGED_WEAPON &&
                getItemInSlot(-3) == null &&
                slot != -3) {

                inventory.set(0, i);
                rebuildLayers(world);
                refreshEquipment(world);
                return null;
            }

            // -999 marks that no empty backpack entry has been found yet; the first null seen is
            // remembered.
            int free_slot = -999;
            int j;
            for (j = 3; j < inventory.size; j++) {
                ItemStack i2 = inventory.get(j);
                // Skips the excluded backpack entry so a stack split off from it does not merge
                // straight back.
                if (j == slot + 3) continue;

                if (i2 == null) {
                    if (free_slot == -999)
                        free_slot = j;
                }

                if (i2 != null) {
                    // Stackable stacks of the same type cap at 100. With 80 stored and 30
                    // incoming, 20 fit, the stored stack becomes 100 and the incoming stack
                    // shrinks to 10 before the scan moves on to later entries.
                    if (i.getType().isStackable() && i.getType() == i2.getType()) {
                        int c1 = i2.getCount();
                        int canStore = 100 - c1;
                        if (canStore >= i.getCount()) {
                            i2.setCount(i.getCount() + i2.getCount());
                            return null;
                        }
                        i2.setCount(100);
                        int leftOver = i.getCount() - canStore;
                        i.setCount(leftOver);
                    }
                }
            }

            // With no hole the loop leaves j at inventory.size; the stack is returned unplaced
            // when that already reaches the capacity, unless createPile forces the append.
            if (free_slot == -999) {
                // Capacity is getInventorySize backpack slots plus the three equipment entries.
                if (!createPile && j >= getInventorySize() + 3) {
                    return i;
                }

                inventory.add(i);
            } else {
                inventory.set(free_slot, i);
            }
        }
        return null;
    }

    /**
     * Moves the item from a slot to the ground at the creature's position; the slot must hold an
     * item, since its stack is used directly. The slot is cleared and buffs and layers are
     * refreshed.
     */
    public void dropItem(int index, SaveSlot world) {
        ItemStack s = getItemInSlot(index);
        s.setLocation(position.copy());
        world.getLevelState().addItem(s);

        inventory.set(index + 3, null);

        rebuildLayers(world);
        refreshEquipment(world);
    }

    /**
     * Requires a ranged weapon in slot -3; the item's range is adjusted by talents only, not by
     * buffs.
     */
    public int getRangedRange() {
        final ItemStack item = getItemInSlot(-3);
        int val = item.getType().getRange();
        if (statModifiers != null) {
            val = statModifiers.addRange(val);
        }
        return val;
    }

    public void setSpecies(game.world.CreatureDefinition creature) {
        this.species = creature;
    }

    /**
     * Tries the eight directions in the order directionsBetween returns them and takes the first
     * step onto a walkable, unoccupied tile, pushing nothing since the tile is free; if none is
     * open the creature waits for the turn instead.
     */
    public void moveToAnyFreeNeighbor(Point works, Level2 world, TurnManager fight) {
        final Direction[] av_dirs = DirectionHelper.directionsBetween(this.position, works);
        for (int i = 0; i < 8; i++) {
            final Direction direction = av_dirs[i];
            final short x = (short) (this.position.x + DirectionHelper.dx(direction));
            final short y = (short) (this.position.y + DirectionHelper.dy(direction));
            if (world.getLevel().isWalkableAt(x, y, species.isFlying()) &&
                world.isFreeAt(x, y, null)) {
                moveInDirection(direction, world, fight, true, false);
                return;
            }
        }
        setWaiting();
    }

    /**
     * Requires a ranged weapon in slot -3; scales its minimum damage by the ranged talent.
     */
    public int getRangedMinDamage() {
        final ItemStack item = getItemInSlot(-3);
        int range = item.getType().getDamageMin();

        final Talents stats = this.statModifiers;
        if (stats != null) {
            range = stats.scaleRangedDamage(range);
        }

        return range;
    }

    public void setCustomName(String s) {
        this.customName = s;
    }

    /**
     * Eats one unit of the food in a slot. Returns false without eating when satiety is 250 or
     * more and throws for non-food items. Nourishment also heals: 60 nourishment gives (int)(2.4 +
     * 0.5) = 2 hp, 40 gives (int)(1.6 + 0.5) = 2.
     */
    public boolean eatFood(int index, SaveSlot world) {
        if (satiety >= 250) return false;

        ItemStack stack = getItemInSlot(index);

        if (stack.getType().getType() != Item.ItemType.FOOD) {
            throw new RuntimeException("Unable to eat item that is not food!");
        }

        int amount = stack.getNourishment();
        if (statModifiers != null) {
            amount = statModifiers.scaleNourishment(amount);
        }
        satiety += amount;

        int healCount = (int) ((amount) / 25f + 0.5f);

        if (healCount > 0)
            heal(healCount, world.getLevelState());

        // One unit is consumed; the last unit empties the slot without a layer rebuild.
        if (stack.getCount() > 1) {
            stack.setCount(stack.getCount() - 1);
        } else {
            inventory.set(index + 3, null);
        }
        return true;
    }

    public int getRangedMaxDamage() {
        final ItemStack item = getItemInSlot(-3);
        int range = item.getType().getDamageMax();

        final Talents stats = this.statModifiers;
        if (stats != null) {
            range = stats.scaleRangedDamage(range);
        }

        return range;
    }

    public void setPosition(short x, short y) {
        position.set(x, y);
    }

    /**
     * Find a target and take a step based on its position. Return true if
     * a target was found, false otherwise.
     */
    public boolean seekAndMoveToTarget(Level2 world, RouteFinder pathfinder,
                                       TurnManager fight, Creature thiscred) {
        // Looks only for threats, counting those of the given ally too, then steps one tile toward
        // the chosen target.
        Creature mover = findTarget(world, pathfinder, false, true, thiscred);
        if (mover != null) {
            final Point target = scratchFrom;
            target.copyFrom(this.position);
            target.set(mover.getPosition());
            moveToAnyFreeNeighbor(target, world, fight);
            return true;
        }

        return false;
    }

    /**
     * Example: 15 of 20 hit points gives 0.75.
     */
    public float getHealthFraction() {
        return getHealth() / (float) getMaxHealth();
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    /**
     * Returns false when no controller is attached, so the caller falls back to its own handling.
     */
    public boolean tryControllerAction(TurnManager turnManager) {
        if (this.controller != null) {
            return this.controller.shouldAct(turnManager, this);
        }
        return false;
    }

    public Controller getController() {
        return controller;
    }

    public void setSkinColor(Color c, SaveSlot slot) {
        this.skinColor = c;
        rebuildLayers(slot);
    }

    /**
     * Returns 0 without talents; otherwise the level of the given talent.
     */
    public int getModifierBonus(int value) {
        if (statModifiers == null) return 0;
        return statModifiers.getLevel(value);
    }

    public void setTint(Color color) {
        this.tint = color;
    }

    /**
     * Creates the talent record on first access so callers can change it directly.
     */
    public Talents getStatModifiers() {
        if (statModifiers == null) statModifiers = new Talents();
        return statModifiers;
    }

    /**
     * Fires the ranged weapon in slot -3 at the target: consumes one unit of its ammo, resolves
     * the hit with getRangedDefense as accuracy, grants the target's threat level as experience on
     * a kill, faces the target, starts the shooting action and spawns a projectile particle.
     */
    public void shootAt(Creature target,
                        Level2 world, TurnManager turnManager) {
        ItemStack s = getItemInSlot(-3);

        // removeItemsNamed throws when no ammo is held, so callers check canShoot first, which
        // reports NO_AMMO.
        removeItemsNamed(s.getType().getAmmo(), 1, turnManager.getGame());

        if (target.receiveAttack(rollRangedDamage(turnManager.getGame().getRandom()), getRangedDefense(), this, s, world, turnManager, AttackType.RANGED)) {
            addExperience(target.getThreatLevel(), world, true);
        }
        // the ammunition is sometimes left on the ground at the target
        if (turnManager.getGame().getRandom().nextFloat() < 0.75f) {
            world.addItem(new ItemStack((Item) turnManager.getGame().loadAsset(s.getType().getAmmo(), Item.class),
                Pools.POINTS.obtainCopy(target.getPosition())));
        }
        // Only the horizontal offset changes facing; a target straight above or below keeps it.
        int dx = target.getPosition().x - position.x;
        if (dx < 0) {
            facingRight = false;
        } else if (dx > 0) {
            facingRight = true;
        }
        busy = true;
        action.state = ActionState.SHOOTING;
        com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion region = s.getType().getProjectileTexture();
        world.addTrigger(new TrackedParticle(region, position.x, position.y, target));
        // Switches the drawn weapon to the ranged one and rebuilds layers only when that changes.
        if (!rangedOnly) {
            rangedOnly = true;
            rebuildLayers(turnManager.getGame());
        }
    }

    /**
     * An equal x keeps the current facing.
     */
    public void faceTowards(Point target) {
        if (target.x > position.x) {
            facingRight = true;
        } else if (target.x < position.x) {
            facingRight = false;
        }
    }

    /**
     * Gathers the creatures this one can see and keeps only those isAttackTarget accepts,
     * filtering out in place.
     */
    public void collectAttackTargets(Array<Creature> out, Level2 world) {
        collectVisibleCreatures(out, world, getSightRange());
        int i = 0;
        while (i < out.size) {
            if (isAttackTarget(out.get(i))) {
                i++;
                continue;
            }
            out.removeIndex(i);
        }
    }

    /**
     * Emits this frame's particles at the interpolated draw position. Continuous emitters keep
     * their running frame in Layer.frame; queued bursts fire once and the queue is then dropped.
     */
    public void emitParticles(ParticleEffect effect, float delta, float progress, Random random) {
        if (sprites == null && effects == null) {
            return;
        }
        float drawX = getDrawX(progress);
        float drawY = getDrawY(progress);
        String animation = currentAnimation();
        // A frozen creature standing still emits from the first frame, matching how draw freezes
        // its sprite.
        if (isFrozen() && "stand".equals(animation)) {
            progress = 0f;
        }
        if (sprites != null) {
            for (Layer layer : sprites) {
                byte[] mask = species.getEmitterMask(animation, layer.layerName, progress);
                if (mask != null) {
                    // A null mask means the layer does not emit for this animation at this point;
                    // facing left flips the mask.
                    layer.frame = layer.sprite.emit(effect, random, drawX, drawY, layer.frame, delta, mask, !facingRight);
                }
            }
        }
        if (effects != null) {
            for (PendingEffect pending : effects) {
                byte[] mask = species.getEmitterMask(animation, pending.layerName, progress);
                if (mask != null) {
                    // The burst index is the stored position scaled by the mask length, so 0.5 on
                    // an 8-entry mask gives index 4.
                    pending.emitter.burst(effect, random, drawX, drawY,
                        (int) (pending.position * mask.length), pending.strength, mask, !facingRight);
                }
            }
            effects = null;
        }
    }

    /**
     * Wakes the AI; a guarding creature also turns aggressive.
     */
    public void alert() {
        if (ai != null) {
            ai.alert();
            if (ai.getBehavior() == game.world.CreatureDefinition.Mind.GUARD) {
                ai.setBehavior(game.world.CreatureDefinition.Mind.AGGRESSIVE, null);
            }
        }
    }

    /**
     * Example: level 3 with 50 experience gives 50 + 1000 + 1212 = 2262.
     */
    public int getTotalExperience() {
        int total = experience;
        for (int lvl = 1; lvl < level; lvl++) {
            total += experienceForLevel(lvl);
        }
        return total;
    }

    /**
     * Moves one unit off a stack into another backpack place, excluding the source slot so it does
     * not merge back. When no room exists the unit is added back and NO_SPACE returned; single
     * items and empty slots give NOT_A_STACK.
     */
    public StackResult splitStack(int index, SaveSlot slot) {
        ItemStack stack = getItemInSlot(index);
        if (stack != null && stack.getCount() != 1) {
            stack.setCount(stack.getCount() - 1);
            if (placeItem(new ItemStack(stack.getType(), null), index, false, slot) != null) {
                stack.setCount(stack.getCount() + 1);
                return StackResult.NO_SPACE;
            }
            rebuildLayers(slot);
            refreshEquipment(slot);
            return StackResult.OK;
        }
        return StackResult.NOT_A_STACK;
    }

    public CreatureAi getAi() {
        return ai;
    }

    public CreatureAi getBrain() { return getAi(); }

    /**
     * Species base, then talent scaling through scaleStat, then each non-sticky buff's modifyStat
     * in list order; getAttack uses the same steps from a different species value.
     */
    public int getDefense() {
        int value = species.getMaxMeleeDamage();
        if (statModifiers != null) {
            value = statModifiers.scaleStat(value);
        }
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    value = buff.modifyStat(value);
                }
            }
        }
        return value;
    }

    /**
     * Advances every non-sticky buff one turn. A buff whose update returns false, or a temporary
     * one that is no longer active, gets onExpire and is removed; permanent slot buffs are never
     * removed here. Sticky buffs are not advanced. Layers are rebuilt after a removal because
     * buffs may carry particles.
     */
    public void updateBuffs(Level2 world, TurnManager turnManager) {
        int i = 0;
        boolean changed = false;
        while (equipment != null && i < equipment.size) {
            Buff buff = equipment.get(i);
            // The index only advances when nothing was removed, since removeIndex shifts the next
            // buff into position i.
            if (!buff.isSticky()) {
                boolean expired = !buff.update(this, world, turnManager);
                if (!expired && !buff.isPermanent()) {
                    expired = !buff.isActive();
                }
                if (expired && !buff.isPermanent()) {
                    buff.onExpire(this);
                    equipment.removeIndex(i);
                    changed = true;
                    continue;
                }
            }
            i++;
        }
        if (changed) {
            rebuildLayers(turnManager.getGame());
        }
    }

    public void dropBrokenEquipment(Level2 world, TurnManager turnManager) { updateBuffs(world, turnManager); }

    /**
     * With an override map, factions absent from it are NEUTRAL rather than the species default.
     */
    public game.world.CreatureDefinition.Attitude getAttitudeTowards(int faction) {
        if (attitudes != null) {
            game.world.CreatureDefinition.Attitude attitude = attitudes.get(faction);
            if (attitude != null) {
                return attitude;
            }
            return game.world.CreatureDefinition.Attitude.NEUTRAL;
        }
        return species.getAttitude(faction);
    }

    public CreatureDefinition.Attitude attitudeTowards(int faction) { return getAttitudeTowards(faction); }

    public int getAttack() {
        int value = species.getMinMeleeDamage();
        if (statModifiers != null) {
            value = statModifiers.scaleStat(value);
        }
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    value = buff.modifyStat(value);
                }
            }
        }
        return value;
    }

    /**
     * Marks what is visible on this creature's map. The 3x3 block around the creature is revealed
     * first, then sight lines are cast to every tile within the circle of radius getSightRange.
     * The map must have been attached through setMap.
     */
    public void updateVisibility(Level terrain) {
        int range = getSightRange();
        int rangeSq = range * range;
        // At exactly 0 health the whole map is revealed instead of casting lines.
        if (health == 0) {
            map.revealAll();
        } else {
            map.resetDirtyFlags();
            // the surrounding tiles are always seen
            for (short dy = -1; dy <= 1; dy++) {
                for (short dx = -1; dx <= 1; dx++) {
                    if (!terrain.isOpaque((short) (position.x + dx), (short) (position.y + dy))) {
                        revealTile(position.x + dx, position.y + dy, terrain);
                    }
                }
            }
            // cast lines to every tile of the sight circle, left half first
            for (int dx = -range; dx <= 0; dx++) {
                int dxSq = dx * dx;
                // extent is the rounded-up half-height of the circle at this column; with range 3
                // and dx = -2 it is ceil(sqrt(5)) = 3, and the test below then drops dy = -3
                // because 4 + 9 > 9.
                int extent = (int) Math.ceil(Math.sqrt(rangeSq - dxSq));
                for (int dy = -extent; dy <= 0; dy++) {
                    if (dy * dy + dxSq <= rangeSq) {
                        revealLine(position.x, position.y, (short) (position.x + dx), (short) (position.y + dy), terrain);
                    }
                }
                for (; extent > 0; extent--) {
                    if (extent * extent + dxSq <= rangeSq) {
                        revealLine(position.x, position.y, (short) (position.x + dx), (short) (position.y + extent), terrain);
                    }
                }
            }
            // Mirrors the left-half loops for the right half, with range reused as a counting-down
            // dx from range to 1.
            for (; range > 0; range--) {
                int dxSq = range * range;
                int extent = (int) Math.ceil(Math.sqrt(rangeSq - dxSq));
                for (int dy = -extent; dy <= 0; dy++) {
                    if (dy * dy + dxSq <= rangeSq) {
                        revealLine(position.x, position.y, (short) (position.x + range), (short) (position.y + dy), terrain);
                    }
                }
                for (; extent > 0; extent--) {
                    if (extent * extent + dxSq <= rangeSq) {
                        revealLine(position.x, position.y, (short) (position.x + range), (short) (position.y + extent), terrain);
                    }
                }
            }
        }
    }

    public void revealSurroundings(Level terrain) { updateVisibility(terrain); }

    /**
     * Backpack capacity: the species size plus any slots granted by talents.
     */
    public int getInventorySize() {
        int size = species.getInventorySize();
        return statModifiers != null ? statModifiers.addInventorySlots(size) : size;
    }

    /**
     * Unarmed hit value scaled and raised by talents, then modified by each equipped item and then
     * by non-sticky buffs.
     */
    public int getBaseAccuracy() {
        int value = species.getUnarmedHit();
        if (statModifiers != null) {
            int scaled = statModifiers.scaleMeleeAccuracy(value);
            value = statModifiers.addUnarmedHit(scaled);
        }
        ItemStack weapon = getItemInSlot(-1);
        ItemStack armor = getItemInSlot(-2);
        ItemStack ranged = getItemInSlot(-3);
        if (weapon != null) {
            value = weapon.getType().modifyAccuracy(value);
        }
        if (armor != null) {
            value = armor.getType().modifyAccuracy(value);
        }
        if (ranged != null) {
            value = ranged.getType().modifyAccuracy(value);
        }
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    value = buff.modifyAccuracy(value);
                }
            }
        }
        return value;
    }

    /**
     * Matches by registered name; skipPermanent lets callers look only at temporary buffs, for
     * example to find one that duplicates a slot buff.
     */
    public Buff findBuff(String name, boolean skipPermanent) {
        if (equipment != null) {
            for (Buff buff : equipment) {
                if ((!skipPermanent || !buff.isPermanent()) && buff.getRegisteredName().equals(name)) {
                    return buff;
                }
            }
        }
        return null;
    }

    public Buff findEquipmentByName(String name, boolean skipPermanent) { return findBuff(name, skipPermanent); }

    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * Uses the item in a slot on this creature. When used, its use sound plays and the camera
     * follows the player if the item moved them. A consumed item loses one unit. Layers and slot
     * buffs are always refreshed because the use may change equipment.
     */
    public boolean useItem(int index, TurnManager turnManager, MapRenderer renderer) {
        Creature player = turnManager.getGame().getPlayer();
        // The player's position is copied before use so a move done by the item can be detected.
        Point playerBefore = Pools.POINTS.obtainCopy(player.getPosition());
        ItemStack stack = getItemInSlot(index);
        ItemStack.ItemUseResult result = stack.useOn(this, turnManager);
        if (result != ItemStack.ItemUseResult.NOT_USED) {
            Sound sound = stack.getType().getSound("use", turnManager.getGame().getRandom());
            if (sound != null) {
                turnManager.getGame().playSoundDefault(sound, position, SaveSlot.SoundMode.NO);
            }
            // follow the player if the item moved them
            if (renderer != null && !player.getPosition().equals(playerBefore)) {
                renderer.setCameraPosition(player.getDrawX(0f) + 0.5f, player.getDrawY(0f) + 0.5f);
            }
        }
        if (result == ItemStack.ItemUseResult.CONSUMED) {
            if (stack.getCount() > 1) {
                stack.setCount(stack.getCount() - 1);
            } else {
                inventory.set(index + 3, null);
            }
        }
        rebuildLayers(turnManager.getGame());
        refreshEquipment(turnManager.getGame());
        return result != ItemStack.ItemUseResult.NOT_USED;
    }

    /**
     * Without sticky buffs a new filtered list is returned; otherwise the live list itself, or
     * null when there are no buffs, so changes to it affect the creature.
     */
    public Array<Buff> getBuffs(boolean includeSticky) {
        if (!includeSticky && equipment != null) {
            Array<Buff> result = new Array<>();
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    result.add(buff);
                }
            }
            return result;
        }
        return equipment;
    }

    public Array<Buff> getEquipment(boolean includeSticky) { return getBuffs(includeSticky); }

    /**
     * Species view distance plus talents and buffs, never less than 1.
     */
    public int getSightRange() {
        int value = species.getViewDistance();
        if (statModifiers != null) {
            value = statModifiers.addSight(value);
        }
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    value = buff.modifySightRange(value);
                }
            }
        }
        return Math.max(1, value);
    }

    /**
     * North and south keep the current facing. The tile being left fires its trigger before the
     * move, and the entered tile fires only if tryExtractObject accepts it.
     */
    public void moveInDirection(Direction direction, Level2 world, TurnManager turnManager,
                                boolean pushOthers, boolean playStepSound) {
        Level terrain = world.getLevel();
        // Direction.NOTHING has no offset, so it is rejected.
        if (direction == Direction.NOTHING) {
            throw new RuntimeException("Invalid walking direction!");
        }
        // East-side directions face right, west-side ones face left, and north or south keep the
        // facing.
        if (direction != Direction.NORTHEAST && direction != Direction.EAST && direction != Direction.SOUTHEAST) {
            if (direction == Direction.SOUTHWEST || direction == Direction.WEST || direction == Direction.NORTHWEST) {
                facingRight = false;
            }
        } else {
            facingRight = true;
        }
        short x = (short) (position.x + DirectionHelper.dx(direction));
        short y = (short) (position.y + DirectionHelper.dy(direction));
        busy = true;
        action.state = ActionState.WALKING;
        // The origin and direction are kept so getDrawX and getDrawY can interpolate from the old
        // tile while position already holds the new one.
        action.origin.copyFrom(position);
        action.direction = direction;
        if (terrain.tryRemoveObject(position)) {
            world.triggerAt(turnManager, position, this);
        }
        // With pushOthers, an occupant of the target tile walks the opposite way into the tile
        // being left and the grid swaps both; the pushed creature is moved with pushOthers false
        // so it does not push again and leaves the grid to this call. Without pushOthers the
        // creature grid is not touched here.
        if (pushOthers) {
            Creature other = world.getCreatureAt(x, y);
            if (other != null) {
                other.moveInDirection(DirectionHelper.opposite(direction), world, turnManager, false, false);
                world.swapGridCreatures(position.x, position.y, x, y);
            } else {
                world.moveGridCreature(position.x, position.y, x, y);
            }
        }
        position.set(x, y);
        if (terrain.tryExtractObject(position, turnManager.getGame())) {
            world.triggerAt(turnManager, position, this);
        }
        // Flying creatures make no step sound.
        if (playStepSound && !species.isFlying()) {
            Sound sound = terrain.tileAt(position).getWalkSound();
            if (sound != null) {
                turnManager.getGame().playSound(sound, 1.0f, position, SaveSlot.SoundMode.NO);
            }
        }
    }

    /**
     * Builds a new list of sprite layers for an animation frame, with the base tint multiplied by
     * each non-sticky buff tint.
     */
    public Array<SpriteLayer> getSpriteLayers(String animation, float frame,
                                                    com.badlogic.gdx.graphics.g2d.TextureAtlas atlas) {
        Array<SpriteLayer> result = new Array<>(true, 0, SpriteLayer.class);
        Color combined = tint;
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    Color buffTint = buff.getTint();
                    if (buffTint != null) {
                        // Components multiply: tint (1, 0.5, 1, 1) with a buff tint (0.5, 1, 1, 1)
                        // gives (0.5, 0.5, 1, 1). The result is written into the shared scratch
                        // color.
                        if (combined != null) {
                            Color mixed = scratchColor;
                            mixed.r = combined.r * buffTint.r;
                            mixed.g = combined.g * buffTint.g;
                            mixed.b = combined.b * buffTint.b;
                            mixed.a = combined.a * buffTint.a;
                            combined = mixed;
                            continue;
                        }
                        combined = buffTint;
                    }
                }
            }
        }
        species.buildSprites(result, layers, animation, frame, combined, equipment, atlas);
        return result;
    }

    public Array<SpriteLayer> buildDrawables(String animation, float frame, com.badlogic.gdx.graphics.g2d.TextureAtlas atlas) { return getSpriteLayers(animation, frame, atlas); }

    public float getVoiceVolume() {
        return voiceVolume;
    }

    /**
     * Adds every other living creature this one perceives. A creature without AI relies on its
     * sight map: the tile must be marked and within range as adjusted by the other's buffs. An AI
     * creature always notices adjacent creatures and otherwise needs canSeeCreature.
     */
    public void collectVisibleCreatures(Array<Creature> out, Level2 world, int range) {
        Array<Creature> creatures = world.getCreatures();
        for (int i = 0; i < creatures.size; i++) {
            Creature other = creatures.get(i);
            if (other != this && other.getHealth() > 0) {
                if (ai == null) {
                    if (map.isMarkedAt(other.getPosition())
                        && other.modifyByEquipment(range) >= position.distanceTo(other.getPosition())) {
                        out.add(other);
                    }
                } else if (position.stepsTo(other.getPosition()) <= 1) {
                    out.add(other);
                } else if (canSeeCreature(other, world.getLevel())) {
                    out.add(other);
                }
            }
        }
    }

    public void collectNearbyCreatures(Array<Creature> out, Level2 world, int range) { collectVisibleCreatures(out, world, range); }

    /**
     * Weapon minimum damage scaled by the melee talent; 0 when no melee weapon is held.
     */
    public int getMeleeMinDamage() {
        ItemStack weapon = getItemInSlot(-1);
        if (weapon != null) {
            int damage = weapon.getType().getDamageMin();
            return statModifiers != null ? statModifiers.scaleMeleeDamage(damage) : damage;
        }
        return 0;
    }

    public int getMeleeMaxDamage() {
        ItemStack weapon = getItemInSlot(-1);
        if (weapon != null) {
            int damage = weapon.getType().getDamageMax();
            return statModifiers != null ? statModifiers.scaleMeleeDamage(damage) : damage;
        }
        return 0;
    }

    /**
     * Species dodge plus talents, then each equipped item, then each non-sticky buff.
     */
    public int getEvasion() {
        int value = species.getDodge();
        if (statModifiers != null) {
            value = statModifiers.addDodge(value);
        }
        ItemStack weapon = getItemInSlot(-1);
        ItemStack armor = getItemInSlot(-2);
        ItemStack ranged = getItemInSlot(-3);
        if (weapon != null) {
            value = weapon.getType().modifyEvasion(value);
        }
        if (armor != null) {
            value = armor.getType().modifyEvasion(value);
        }
        if (ranged != null) {
            value = ranged.getType().modifyEvasion(value);
        }
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    value = buff.modifyEvasion(value);
                }
            }
        }
        return value;
    }

    /**
     * Creatures without AI count no allies here.
     */
    public boolean isAllyOf(Creature other) {
        return ai != null && ai.isAlly(other);
    }

    // position interpolated along the current walk
    public float getDrawX(float progress) {
        // Example: walking east from x = 4 with progress 0.25 draws at 4.25.
        if (busy && action.state == ActionState.WALKING) {
            return action.origin.x + progress * DirectionHelper.dx(action.direction);
        }
        return position.x;
    }

    public float getRenderX(float progress) { return getDrawX(progress); }

    /**
     * Searches every inventory entry, equipment slots included, for a KEY item whose key id equals
     * the given key; a null key matches nothing.
     */
    public boolean hasKey(String key) {
        if (key != null && inventory != null) {
            for (int i = 0; i < inventory.size; i++) {
                ItemStack stack = inventory.get(i);
                if (stack != null && stack.getType().getType() == Item.ItemType.KEY
                    && key.equals(stack.getType().getKeyId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public float getDrawY(float progress) {
        if (busy && action.state == ActionState.WALKING) {
            return action.origin.y + progress * DirectionHelper.dy(action.direction);
        }
        return position.y;
    }

    public float getRenderY(float progress) { return getDrawY(progress); }

    /**
     * True when any non-sticky buff disables the creature.
     */
    public boolean isDisabled() {
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky() && buff.disables()) {
                    return true;
                }
            }
        }
        return false;
    }

    public byte getLevel() {
        return level;
    }

    /**
     * False when a non-sticky buff takes over the creature's turn; runBuffTurn then plays that
     * turn.
     */
    public boolean isFreeToAct() {
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky() && buff.overridesTurn()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isFreeOfRestraints() { return isFreeToAct(); }

    public int getExperience() {
        return experience;
    }

    public boolean isIdle() {
        return !busy;
    }

    /**
     * Attacks the creature on the adjacent tile in a direction and returns whether it was killed.
     * Throws for Direction.NOTHING and when no creature stands there. Uses the melee weapon or
     * unarmed damage with getWeaponRating as accuracy.
     */
    public boolean meleeAttack(Direction direction, Level2 world, TurnManager turnManager) {
        if (direction == Direction.NOTHING) {
            throw new InvalidDirectionException("Direction.NOTHING not allowed!");
        }
        // A copy is offset so position itself is not moved.
        Point targetPos = new Point(position);
        DirectionHelper.offset(targetPos, direction);
        Creature target = world.getCreatureAtPos(targetPos);
        if (target == null) {
            throw new CreatureNotFoundException("Unable to find creature from " + targetPos + "!");
        }
        boolean killed;
        if (target.receiveAttack(rollMeleeDamage(turnManager.getGame().getRandom()), getWeaponRating(), this,
            getItemInSlot(-1), world, turnManager, AttackType.MELEE)) {
            addExperience(target.getThreatLevel(), world, true);
            killed = true;
        } else {
            killed = false;
        }
        byte dx = DirectionHelper.dx(direction);
        if (dx < 0) {
            facingRight = false;
        } else if (dx > 0) {
            facingRight = true;
        }
        busy = true;
        action.state = ActionState.HITTING;
        // Switches drawing back to the melee weapon only when needed.
        if (rangedOnly) {
            rangedOnly = false;
            rebuildLayers(turnManager.getGame());
        }
        return killed;
    }

    public boolean attackInDirection(Direction direction, Level2 world, TurnManager turnManager) { return meleeAttack(direction, world, turnManager); }

    /**
     * Returns the species faction unless an override other than 0 is set.
     */
    public int getFaction() {
        if (factionId != 0) {
            return factionId;
        }
        return species.getFaction();
    }

    public int getFactionId() { return getFaction(); }

    /**
     * Dead creatures are never hostile targets. Faction hostility applies only when the attitude
     * is ENEMY and the creature has no AI or its AI is aggressive, berserk or guarding; in every
     * other case only the AI's own enemy list decides, and a creature without AI then reports
     * false.
     */
    public boolean isHostileTo(Creature other) {
        if (other.getHealth() <= 0) {
            return false;
        }
        game.world.CreatureDefinition.Attitude attitude = getAttitudeTowards(other.getFaction());
        if (ai != null && ai.getBehavior() != game.world.CreatureDefinition.Mind.AGGRESSIVE
            && ai.getBehavior() != game.world.CreatureDefinition.Mind.BERSERK
            && ai.getBehavior() != game.world.CreatureDefinition.Mind.GUARD
            || attitude != game.world.CreatureDefinition.Attitude.ENEMY) {
            return ai != null && ai.isEnemy(other);
        }
        return true;
    }

    public boolean isEnemyOf(Creature other) { return isHostileTo(other); }

    public int getGold() {
        if (goldPile == null) {
            return 0;
        }
        return goldPile.getCount();
    }

    /**
     * Checks run in this order: dead never, personal enemy no, ally in either direction yes, same
     * faction yes, otherwise only a FRIEND attitude.
     */
    public boolean isFriendlyTo(Creature other) {
        if (other.getHealth() <= 0) {
            return false;
        }
        if (ai != null && ai.isEnemy(other)) {
            return false;
        }
        if (ai != null && ai.isAlly(other) || other.getAi() != null && other.getAi().isAlly(this)) {
            return true;
        }
        int faction = other.getFaction();
        if (faction == getFaction()) {
            return true;
        }
        return getAttitudeTowards(faction) == game.world.CreatureDefinition.Attitude.FRIEND;
    }

    public boolean shouldAttack(Creature other) { return isFriendlyTo(other); }

    public ItemStack getGoldPile() {
        return goldPile;
    }

    /**
     * Cowardly creatures are never targets. Otherwise a creature is a target when it is hostile
     * towards this one, or when this creature's AI remembers it.
     */
    public boolean isAttackTarget(Creature other) {
        if (other.getHealth() <= 0) {
            return false;
        }
        CreatureAi otherAi = other.ai;
        if (otherAi != null && (otherAi.getBehavior() == game.world.CreatureDefinition.Mind.COWARD
            || other.ai.getBehavior() == game.world.CreatureDefinition.Mind.FOLLOW_COWARD)) {
            return false;
        }
        if (other.isHostileTo(this)) {
            return true;
        }
        return ai != null && ai.isRemembered(other);
    }

    public boolean isThreatTo(Creature other) { return isAttackTarget(other); }

    /**
     * Creatures with AI take 65% rounded, at least 1: 10 becomes 7 and 1 stays 1. Others use melee
     * talent scaling.
     */
    public int adjustDamage(int amount) {
        if (ai != null) {
            return Math.max(1, Math.round(amount * 0.65f));
        }
        return statModifiers != null ? statModifiers.scaleMeleeDamage(amount) : amount;
    }

    public boolean isWalking() {
        return busy && action.state == ActionState.WALKING;
    }

    @Override
    public void write(Buffer data) {
        //serialization version
        data.writeShort((short) 7);

        // Field order from here on must match the ByteBuffer constructor, which gates later fields
        // on the version written above.
        data.writeString(species.getId());
        data.writeSaveable(position);
        data.writeInt(uniqueId);
        data.writeString(title);
        data.writeString(customName);
        data.writeByte(level);
        data.writeInt(experience);
        data.writeInt(health);
        data.writeInt(satiety);
        data.writeInt(foodTimer);
        data.writeInt(regenTimer);

        // Each optional value is preceded by a flag byte; colors store RGB only and are read back
        // with alpha 1, while the tint also stores alpha.
        if (skinColor != null) {
            data.writeByte((byte) 1);
            data.writeFloat(skinColor.r);
            data.writeFloat(skinColor.g);
            data.writeFloat(skinColor.b);
        } else {
            data.writeByte((byte) 0);
        }

        // 2 marks a bald creature
        if (bald) {
            data.writeByte((byte) 2);
        } else if (hairColor != null) {
            data.writeByte((byte) 1);
            data.writeFloat(hairColor.r);
            data.writeFloat(hairColor.g);
            data.writeFloat(hairColor.b);
        } else {
            data.writeByte((byte) 0);
        }

        if (tint != null) {
            data.writeByte((byte) 1);
            data.writeFloat(tint.r);
            data.writeFloat(tint.g);
            data.writeFloat(tint.b);
            data.writeFloat(tint.a);
        } else {
            data.writeByte((byte) 0);
        }

        if (statModifiers != null) {
            data.writeByte((byte) 1);
            data.writeSaveable(statModifiers);
        } else {
            data.writeByte((byte) 0);
        }

        // The inventory count includes the three equipment entries, and every entry gets a
        // presence byte so empty slots keep their positions.
        if (inventory != null) {
            data.writeInt(inventory.size);
            for (ItemStack stack : inventory) {
                if (stack != null) {
                    data.writeByte((byte) 1);
                    data.writeSaveable(stack);
                    continue;
                }
                data.writeByte((byte) 0);
            }
        } else {
            data.writeInt(0);
        }

        if (goldPile != null) {
            data.writeByte((byte) 1);
            data.writeSaveable(goldPile);
        } else {
            data.writeByte((byte) 0);
        }

        // The current map is snapshotted into savedData first, without detaching it, so the level
        // being played is saved with the others.
        storeMapData(false);
        if (savedData != null) {
            data.writeInt(savedData.size());
            for (Map.Entry<String, byte[]> entry : savedData.entrySet()) {
                String key = entry.getKey();
                byte[] bytes = entry.getValue();
                data.writeString(key);
                data.writeInt(bytes.length);
                data.writeBytes(bytes);
            }
        } else {
            data.writeInt(0);
        }

        // -1 marks no override map, while a count of 0 stores an empty override that the reader
        // keeps from version 7 on, making every faction NEUTRAL.
        data.writeInt(factionId);
        if (attitudes != null) {
            data.writeInt(attitudes.size);
            for (IntMap.Entry<game.world.CreatureDefinition.Attitude> entry : attitudes.entries()) {
                data.writeInt(entry.key);
                data.writeByte(game.world.CreatureDefinition.attitudeToByte(entry.value));
            }
        } else {
            data.writeInt(-1);
        }

        data.writeFloat(voiceVolume);

        // permanent buffs come from equipment and are not stored
        int count;
        // The count is reduced by the permanent buffs so it matches the number of entries actually
        // written.
        if (equipment != null && (count = equipment.size) != 0) {
            for (Buff buff : equipment) {
                if (buff.isPermanent()) {
                    count--;
                }
            }
            data.writeInt(count);
            for (Buff buff : equipment) {
                if (!buff.isPermanent()) {
                    data.writeString(buff.getRegisteredName());
                    data.writeSaveable(buff);
                }
            }
        } else {
            data.writeInt(0);
        }

        // The AI is written last, and the reader takes its faction and attitudes from it when they
        // are set.
        if (ai != null) {
            data.writeByte((byte) 1);
            data.writeSaveable(ai);
        } else {
            data.writeByte((byte) 0);
        }
    }

    public int getHealth() {
        return health;
    }

    /**
     * Raises one talent and throws when no point is unspent. If max health changed, health keeps
     * its fraction: 15 of 20 becoming max 30 gives round(22.5) = 23.
     */
    public void learnTalent(int talent) {
        if (getUnspentTalentPoints() == 0) {
            throw new RuntimeException("Trying to learn talent when it should not be possible!");
        }
        if (statModifiers == null) {
            statModifiers = new Talents();
        }
        int oldMaxHealth = getMaxHealth();
        statModifiers.increment(talent);
        if (getMaxHealth() != oldMaxHealth) {
            float fraction = (float) health / oldMaxHealth;
            health = Math.min(getMaxHealth(), Math.round(fraction * getMaxHealth()));
        }
    }

    public String getTitle() {
        return title;
    }

    public void finishAction() {
        busy = false;
    }

    public void stopActing() { finishAction(); }

    /**
     * Counts backpack entries including empty ones; 0 without an inventory.
     */
    public int getBackpackSize() {
        if (inventory == null) {
            return 0;
        }
        return inventory.size - 3;
    }

    public int getInventoryCount() { return getBackpackSize(); }

    /**
     * Moves a stack between slots in slot numbering, growing the array to reach the target. An
     * empty target takes the stack; an equal stackable type under 100 merges; otherwise the two
     * swap. Items that do not fit an equipment slot are refused with a type-specific result, and
     * an empty or missing source gives FAIL.
     */
    public EquipResult moveItem(int from, int to, SaveSlot slot) {
        boolean toWeapon = to == -1;
        boolean toArmor = to == -2;
        boolean toRanged = to == -3;
        int targetIndex = to + 3;
        int sourceIndex = from + 3;
        if (inventory != null && sourceIndex < inventory.size && inventory.get(sourceIndex) != null) {
            ItemStack moving = inventory.get(sourceIndex);
            if (toWeapon && moving.getType().getType() != Item.ItemType.WEAPON) {
                return EquipResult.NOT_WEAPON;
            }
            if (toArmor && moving.getType().getType() != Item.ItemType.ARMOR) {
                return EquipResult.NOT_ARMOR;
            }
            if (toRanged && moving.getType().getType() != Item.ItemType.RANGED_WEAPON) {
                return EquipResult.NOT_RANGED_WEAPON;
            }
            while (targetIndex >= inventory.size) {
                inventory.add(null);
            }
            if (inventory.get(targetIndex) == null) {
                inventory.set(targetIndex, moving);
                inventory.set(sourceIndex, null);
            } else {
                ItemStack existing = inventory.get(targetIndex);
                Item type = existing.getType();
                // Example merge: 70 in the target and 50 moving gives 100 in the target and 20
                // left in the source slot.
                if (type == moving.getType() && type.isStackable() && existing.getCount() < 100) {
                    int merged = Math.min(100, moving.getCount() + existing.getCount());
                    int rest = existing.getCount() + moving.getCount() - merged;
                    existing.setCount(merged);
                    if (rest > 0) {
                        moving.setCount(rest);
                    } else {
                        inventory.set(sourceIndex, null);
                    }
                } else {
                    // swapping puts the other item into the source slot
                    int sourceSlot = sourceIndex - 3;
                    if (sourceSlot == -1 && existing.getType().getType() != Item.ItemType.WEAPON) {
                        return EquipResult.NOT_WEAPON;
                    }
                    if (sourceSlot == -2 && existing.getType().getType() != Item.ItemType.ARMOR) {
                        return EquipResult.NOT_ARMOR;
                    }
                    if (sourceSlot == -3 && existing.getType().getType() != Item.ItemType.RANGED_WEAPON) {
                        return EquipResult.NOT_RANGED_WEAPON;
                    }
                    // The type checks above run before any write, so a refused swap leaves the
                    // inventory unchanged.
                    inventory.set(targetIndex, moving);
                    inventory.set(sourceIndex, existing);
                }
            }
            // Both slots may be equipment slots, so slot buffs and layers are refreshed after
            // every successful move.
            rebuildLayers(slot);
            refreshEquipment(slot);
            return EquipResult.OK;
        }
        return EquipResult.FAIL;
    }

    public EquipResult moveItemBetweenSlots(int from, int to, SaveSlot slot) { return moveItem(from, to, slot); }

    /**
     * Adds and applies a buff, then rebuilds layers for any particles it carries; stickiness is
     * only recomputed by refreshEquipment.
     */
    public void addBuff(Buff buff, SaveSlot slot) {
        if (equipment == null) {
            equipment = new Array<>(true, 1, Buff.class);
        }
        equipment.add(buff);
        buff.onApply(this);
        rebuildLayers(slot);
    }

    public void addEquipment(Buff buff, SaveSlot slot) { addBuff(buff, slot); }

    /**
     * Takes slot numbering; -999 is the "nothing" sentinel used by placeItem and is refused, and
     * slots past the end of the array read as empty.
     */
    public ItemStack getItemInSlot(int slot) {
        if (slot == -999) {
            throw new RuntimeException("Trying to get item from slot \"nothing\"!");
        }
        int index = slot + 3;
        if (inventory != null && index < inventory.size) {
            return inventory.get(index);
        }
        return null;
    }

    public ItemStack getEquipped(int slot) { return getItemInSlot(slot); }

    /**
     * Starts a waiting action, so the creature stays busy until finishAction.
     */
    public void setWaiting() {
        busy = true;
        action.state = ActionState.WAITING;
    }

    public void waitTurn() { setWaiting(); }

    /**
     * Adds experience scaled by talents and levels up as often as the total allows, subtracting
     * each level's cost. From level 1 with 900, gaining 300 gives 1200, enough for level 2 with
     * 200 left, and 200 is short of the next 1212. Each level up shows a label and may make the AI
     * act; without a level up a "+N exp" label appears instead.
     */
    public void addExperience(int amount, Level2 world, boolean notifyAi) {
        if (statModifiers != null) {
            amount = statModifiers.scaleExperience(amount);
        }
        if ((experience += amount) >= getExperienceForNextLevel()) {
            while (experience >= getExperienceForNextLevel()) {
                experience -= getExperienceForNextLevel();
                level++;
                if (notifyAi) {
                    if (ai != null) {
                        ai.performRandomAction();
                    }
                }
                if (world != null) {
                    world.addLabel(new FloatingText(Strings.translate("Level up!"), Color.YELLOW,
                        position.x + 0.5f, position.y + 0.5f));
                }
            }
        } else if (world != null) {
            world.addLabel(new FloatingText("+" + amount + " " + Strings.translate("exp"), Color.BLUE,
                position.x + 0.5f, position.y + 0.5f));
        }
    }

    public void gainExperience(int amount, Level2 world, boolean notifyAi) { addExperience(amount, world, notifyAi); }
    public void giveExperience(int amount, Level2 world, boolean notifyAi) { addExperience(amount, world, notifyAi); }
    public void grantReward(int amount, Level2 world, boolean notifyAi) { addExperience(amount, world, notifyAi); }
    public void giveReward(int amount, Level2 world, boolean notifyAi) { addExperience(amount, world, notifyAi); }
    public void addReward(int amount, Level2 world, boolean notifyAi) { addExperience(amount, world, notifyAi); }
    public void advanceTime(int amount, Level2 world, boolean notifyAi) { addExperience(amount, world, notifyAi); }
    public void addGold(int amount, Level2 world, boolean notifyAi) { addExperience(amount, world, notifyAi); }

    public Array<ItemStack> getInventory() {
        return inventory;
    }

    /**
     * Lets the first non-sticky buff that overrides turns play this turn and returns its result;
     * other overriding buffs are not asked.
     */
    public boolean runBuffTurn(Level2 world, TurnManager turnManager) {
        for (Buff buff : equipment) {
            if (!buff.isSticky() && buff.overridesTurn()) {
                return buff.takeTurn(this, world, turnManager);
            }
        }
        return false;
    }

    public boolean triggerEquipmentEffect(Level2 world, TurnManager turnManager) { return runBuffTurn(world, turnManager); }

    /**
     * Changes the gold pile by a signed amount; a negative total throws and a zero total removes
     * the pile. goldType is used only when a new pile is created.
     */
    public void addGold(int amount, Item goldType) {
        int total = getGold() + amount;
        if (total < 0) {
            throw new RuntimeException("Try to reduce too much gold!");
        }
        if (total == 0) {
            goldPile = null;
        } else {
            if (goldPile == null) {
                goldPile = new ItemStack(goldType, null);
            }
            goldPile.setCount(total);
        }
    }

    public void addItems(int amount, Item goldType) { addGold(amount, goldType); }
    public void addItem(int amount, Item goldType) { addGold(amount, goldType); }

    /**
     * Sums stacks with that internal name in every inventory entry, equipment slots included, plus
     * the gold pile if it matches.
     */
    public int countItems(String name) {
        int total = 0;
        if (inventory != null) {
            for (int i = 0; i < inventory.size; i++) {
                ItemStack stack = inventory.get(i);
                if (stack != null && stack.getType().getInternalName().equals(name)) {
                    total += stack.getCount();
                }
            }
        }
        return goldPile != null && goldPile.getType().getInternalName().equals(name)
            ? total + goldPile.getCount() : total;
    }

    public int countItem(String name) { return countItems(name); }
    public int countItemsOfType(String name) { return countItems(name); }
    public int getItemCount(String name) { return countItems(name); }

    /**
     * Heals up to max health and shows the amount when a world is given and the amount is not
     * zero.
     */
    public void heal(int amount, Level2 world) {
        if (health + amount > getMaxHealth()) {
            amount = getMaxHealth() - health;
        }
        if (world != null && amount != 0) {
            world.addLabel(new FloatingText("+" + amount + " " + Strings.translate("hp"), Color.PINK,
                position.x + 0.5f, position.y + 0.5f));
        }
        health += amount;
    }

    public Level getMap() {
        return map;
    }

    public Level getScene() { return getMap(); }

    /**
     * Resolves one incoming attack and returns true when this creature dies. The order is:
     * witnesses react, the miss roll, armor and weapon damage controllers, armor and buff
     * reduction, then block, damage or death. Sounds, labels and the player's death message are
     * produced along the way.
     */
    public boolean receiveAttack(int damage, int accuracy, Creature attacker, ItemStack weapon,
                                 Level2 world, TurnManager turnManager, AttackType source) {
        SaveSlot game = turnManager.getGame();
        // Living AI creatures with line of sight to either the victim or the attacker remember the
        // incident through rememberNeutral.
        if (attacker != null) {
            if (ai != null) {
                ai.noticeAttacker(attacker);
            }
            // creatures that see the attack may react to it
            Array<Creature> creatures = world.getCreatures();
            for (int i = 0; i < creatures.size; i++) {
                Creature witness = creatures.get(i);
                if (witness.getHealth() > 0 && witness != this && witness != attacker && witness.ai != null) {
                    if (GameUtils.hasLineOfSight(witness.getPosition(), position, world.getLevel(), GameUtils.TraceMode.LOOKING)
                        || GameUtils.hasLineOfSight(witness.getPosition(), attacker.getPosition(), world.getLevel(),
                        GameUtils.TraceMode.LOOKING)) {
                        witness.ai.rememberNeutral(this, attacker);
                    }
                }
            }
        }
        boolean canMiss = source.canMiss();
        Sound sound = null;
        // Random.nextInt needs a positive bound, so when the source can miss both accuracy and
        // evasion must be above zero. A miss happens when the accuracy roll is below the evasion
        // roll: accuracy 10 and evasion 5 compare a value in 0..9 with one in 0..4.
        if (canMiss && game.getRandom().nextInt(accuracy) < game.getRandom().nextInt(getEvasion())) {
            world.addLabel(new FloatingText(Strings.translate("miss"), Color.GRAY,
                position.x + 0.5f, position.y + 0.5f));
            // A pitch of -1 means "pick a random pitch"; unarmed voice sounds use the attacker's
            // own voice pitch instead.
            float pitch;
            if (weapon != null) {
                sound = weapon.getType().getSound("miss", game.getRandom());
                pitch = -1f;
            } else if (attacker != null) {
                sound = attacker.getSpecies().getSound("unarmed_miss", game.getRandom());
                if (sound == null) {
                    sound = attacker.getSpecies().getSound("unarmed_voice_miss", game.getRandom());
                    pitch = attacker.voiceVolume;
                } else {
                    pitch = -1f;
                }
            } else {
                pitch = -1f;
            }
            if (sound != null) {
                // Random pitch falls in [0.9, 1.1).
                if (pitch < 0f) {
                    pitch = game.getRandom().nextFloat() * 0.2f + 0.9f;
                }
                if (attacker != null) {
                    game.playSound(sound, pitch, attacker.getPosition(), SaveSlot.SoundMode.SILENCED);
                } else {
                    game.playSound(sound, pitch, position, SaveSlot.SoundMode.SILENCED);
                }
            }
            return false;
        }
        // Controllers on the target's armor and then on the attacker's weapon may rewrite the
        // damage in that order.
        ItemStack armor = getItemInSlot(-2);
        if (armor != null) {
            Controller armorController = armor.getType().getController();
            if (armorController != null) {
                damage = armorController.modifyDamage(turnManager, attacker, this, damage, source);
            }
        }
        if (weapon != null) {
            Controller weaponController = weapon.getType().getController();
            if (weaponController != null) {
                damage = weaponController.modifyDamage(turnManager, attacker, this, damage, source);
            }
            // With a weapon, a target already at zero health or below is reported killed here
            // before any damage is applied.
            if (health <= 0) {
                if (this == game.getPlayer()) {
                    if (source.getDeathMessage() != null) {
                        game.setDeathMessage(source.getDeathMessage());
                    } else if (attacker != null) {
                        game.setDeathMessage(Strings.format("Was killed by %s.", Strings.translate(attacker.getDisplayName())));
                    } else {
                        game.setDeathMessage(null);
                    }
                }
                return true;
            }
        } else if (attacker != null) {
            attacker.species.applyNaturalBuffs(CreatureDefinition.BuffTrigger.ATTACK_HIT, attacker, this, game);
        }
        // Armor only reduces damage from sources that can miss, and never below 0.
        if (source.canMiss()) {
            damage = Math.max(0, damage - getArmor());
        }
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    damage = buff.modifyDamageTaken(damage, source);
                }
            }
        }
        // Damage of zero or less counts as a block: a label, a block sound and no health change.
        if (damage <= 0) {
            world.addLabel(new FloatingText(Strings.translate("block"), Color.GRAY,
                position.x + 0.5f, position.y + 0.5f));
            float pitch;
            if (weapon != null) {
                sound = weapon.getType().getSound("block", game.getRandom());
                pitch = -1f;
            } else if (attacker != null) {
                sound = attacker.getSpecies().getSound("unarmed_block", game.getRandom());
                if (sound == null) {
                    sound = attacker.getSpecies().getSound("unarmed_voice_block", game.getRandom());
                    pitch = attacker.voiceVolume;
                } else {
                    pitch = -1f;
                }
            } else {
                pitch = -1f;
            }
            if (sound != null) {
                if (pitch < 0f) {
                    pitch = game.getRandom().nextFloat() * 0.2f + 0.9f;
                }
                if (attacker != null) {
                    game.playSound(sound, pitch, attacker.getPosition(), SaveSlot.SoundMode.SILENCED);
                } else {
                    game.playSound(sound, pitch, position, SaveSlot.SoundMode.SILENCED);
                }
            }
            return false;
        }
        health -= damage;
        world.addLabel(new FloatingText("" + damage, Color.RED, position.x + 0.5f, position.y + 0.5f));
        Sound hitSound;
        float pitch;
        if (weapon != null) {
            hitSound = weapon.getType().getSound("hit", game.getRandom());
            pitch = -1f;
        } else if (attacker != null) {
            hitSound = attacker.getSpecies().getSound("unarmed_hit", game.getRandom());
            if (hitSound == null) {
                hitSound = attacker.getSpecies().getSound("unarmed_voice_hit", game.getRandom());
                pitch = attacker.voiceVolume;
            } else {
                pitch = -1f;
            }
        } else {
            hitSound = null;
            pitch = -1f;
        }
        if (hitSound != null) {
            // Sounds are placed at the attacker's position when there is one, otherwise at the
            // victim's.
            float hitPitch = pitch < 0f ? game.getRandom().nextFloat() * 0.2f + 0.9f : pitch;
            if (attacker != null) {
                game.playSound(hitSound, hitPitch, attacker.getPosition(), SaveSlot.SoundMode.SILENCED);
            } else {
                game.playSound(hitSound, hitPitch, position, SaveSlot.SoundMode.SILENCED);
            }
        }
        // At zero health or below, non-sticky buffs get onDeath first, because one may restore
        // health.
        if (health <= 0) {
            if (equipment != null) {
                for (Buff buff : equipment) {
                    if (!buff.isSticky()) {
                        buff.onDeath(this, game);
                    }
                }
            }
            // a buff may have saved the creature
            if (health <= 0) {
                health = 0;
                // An idle creature starts a dying action; a busy one keeps its current action and
                // the dead flag makes it show "die".
                if (!busy) {
                    busy = true;
                    action.state = ActionState.DYING;
                }
                action.dead = true;
                // Species loot goes into this creature's inventory with createPile set so nothing
                // is lost. Weapons and armor pass their own slot as excluded, so they are stored
                // in the backpack instead of being equipped, and every other drop excludes the
                // ranged slot.
                Array<ItemStack> loot = new Array<>(false, 0, ItemStack.class);
                species.dropLoot(loot, game);
                for (ItemStack drop : loot) {
                    if (drop.getType().getType() == Item.ItemType.WEAPON) {
                        placeItem(drop, -1, true, turnManager.getGame());
                        continue;
                    }
                    if (drop.getType().getType() == Item.ItemType.ARMOR) {
                        placeItem(drop, -2, true, turnManager.getGame());
                        continue;
                    }
                    placeItem(drop, -3, true, turnManager.getGame());
                }
                // The creature leaves the occupancy grid at once, so the tile becomes free.
                world.clearCreatureAt(position);
                Sound deathSound = species.getSound("death", game.getRandom());
                if (deathSound != null) {
                    game.playSound(deathSound, voiceVolume, position, SaveSlot.SoundMode.SILENCED);
                }
                if (controller != null) {
                    controller.onDeath(turnManager, this);
                }
                if (this == game.getPlayer()) {
                    if (source.getDeathMessage() != null) {
                        game.setDeathMessage(source.getDeathMessage());
                    } else if (attacker != null) {
                        game.setDeathMessage(Strings.format("Was killed by %s.", Strings.translate(attacker.getDisplayName())));
                    } else {
                        game.setDeathMessage(null);
                    }
                }
                return true;
            }
        }
        // A survivor plays its hurt sound at its voice pitch and its AI notices the attacker.
        Sound hurtSound = species.getSound("hurt", game.getRandom());
        if (hurtSound != null) {
            game.playSound(hurtSound, voiceVolume, position, SaveSlot.SoundMode.SILENCED);
        }
        if (ai != null && attacker != null) {
            ai.noticeAttacker(attacker);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The random unique id doubles as the hash.
        return uniqueId;
    }

    /**
     * Stores a stack with no excluded slot, so it may be equipped into an empty matching slot;
     * force lets the backpack grow past capacity. Returns what did not fit, or null.
     */
    public ItemStack addItem(ItemStack stack, boolean force, SaveSlot slot) {
        return placeItem(stack, -999, force, slot);
    }

    public ItemStack pickUpItem(ItemStack stack, boolean force, SaveSlot slot) { return addItem(stack, force, slot); }
    public ItemStack equip(ItemStack stack, boolean force, SaveSlot slot) { return addItem(stack, force, slot); }

    /**
     * Species base health plus talents, then each non-sticky buff's modifyMaxHealth.
     */
    public int getMaxHealth() {
        int value = species.getBaseHp();
        if (statModifiers != null) {
            value = statModifiers.addHitpoints(value);
        }
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    value = buff.modifyMaxHealth(value);
                }
            }
        }
        return value;
    }

    /**
     * onExpire runs only when the buff was actually in the list, matched by identity.
     */
    public void removeBuff(Buff buff) {
        if (equipment != null && equipment.removeValue(buff, true)) {
            buff.onExpire(this);
        }
    }

    /**
     * With equip false, weapons, armor and ranged weapons pass their own slot as excluded so they
     * go to the backpack rather than being equipped; everything else, and every item with equip
     * true, may be equipped.
     */
    public ItemStack pickUpItem(ItemStack stack, boolean force, boolean equip, SaveSlot slot) {
        if (!equip) {
            if (stack.getType().getType() == Item.ItemType.WEAPON) {
                return placeItem(stack, -1, force, slot);
            }
            if (stack.getType().getType() == Item.ItemType.ARMOR) {
                return placeItem(stack, -2, force, slot);
            }
            if (stack.getType().getType() == Item.ItemType.RANGED_WEAPON) {
                return placeItem(stack, -3, force, slot);
            }
        }
        return placeItem(stack, -999, force, slot);
    }

    public ItemStack equipItem(ItemStack stack, boolean force, boolean equip, SaveSlot slot) { return pickUpItem(stack, force, equip, slot); }

    /**
     * With a melee weapon the weapon's roll is scaled by the melee talent; unarmed damage comes
     * from the species roll, scaled by scaleStat and then by buffs.
     */
    public int rollMeleeDamage(Random random) {
        ItemStack weapon = getItemInSlot(-1);
        if (weapon != null) {
            int damage = weapon.getType().rollDamage(random);
            return statModifiers != null ? statModifiers.scaleMeleeDamage(damage) : damage;
        }
        int damage = species.rollMeleeDamage(random);
        if (statModifiers != null) {
            damage = statModifiers.scaleStat(damage);
        }
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    damage = buff.modifyStat(damage);
                }
            }
        }
        return damage;
    }

    /**
     * Removes and expires every temporary buff; permanent slot buffs stay. The index only advances
     * past kept buffs because removal shifts the list.
     */
    public void clearBuffs() {
        if (equipment != null) {
            int i = 0;
            while (i < equipment.size) {
                Buff buff = equipment.get(i);
                if (buff.isPermanent()) {
                    i++;
                    continue;
                }
                buff.onExpire(this);
                equipment.removeIndex(i);
            }
            if (equipment.size == 0) {
                equipment = null;
            }
        }
    }

    /**
     * Anything that does not fit is placed on the ground at the creature's position instead of
     * being lost.
     */
    public void giveItem(ItemStack stack, SaveSlot slot) {
        ItemStack leftOver = addItem(stack, false, slot);
        if (leftOver != null) {
            leftOver.setLocation(new Point(position));
            slot.getLevelState().addItem(leftOver);
        }
    }

    public void addItem(ItemStack stack, SaveSlot slot) { giveItem(stack, slot); }

    /**
     * With a melee weapon its accuracy, scaled by talents, passes through each equipped item and
     * then non-sticky buffs; without one the unarmed base accuracy is used.
     */
    public int getWeaponRating() {
        ItemStack weapon = getItemInSlot(-1);
        ItemStack armor = getItemInSlot(-2);
        ItemStack ranged = getItemInSlot(-3);
        if (weapon != null) {
            int accuracy = weapon.getType().getAccuracy();
            int scaled = statModifiers != null ? statModifiers.scaleMeleeAccuracy(accuracy) : accuracy;
            int value = weapon.getType().modifyAccuracy(scaled);
            if (armor != null) {
                value = armor.getType().modifyAccuracy(value);
            }
            if (ranged != null) {
                value = ranged.getType().modifyAccuracy(value);
            }
            if (equipment != null) {
                for (Buff buff : equipment) {
                    if (!buff.isSticky()) {
                        value = buff.modifyAccuracy(value);
                    }
                }
            }
            return value;
        }
        return getBaseAccuracy();
    }

    /**
     * Removes count units with that internal name, starting with the lowest inventory index and
     * finishing with the gold pile. Removing 5 from stacks of 3 and 4 clears the first and leaves
     * 2 in the second. A negative count throws, and so does a shortfall; in that case the stacks
     * already found stay removed.
     */
    public void removeItemsNamed(String name, int count, SaveSlot slot) {
        if (count < 0) {
            throw new RuntimeException("Unable to remove negative amount of \"" + name + "\" from creature!");
        }
        int missing = 0;
        if (inventory != null) {
            for (int i = 0; i < inventory.size; i++) {
                ItemStack stack = inventory.get(i);
                if (stack != null && stack.getType().getInternalName().equals(name)) {
                    if (stack.getCount() > count) {
                        stack.setCount(stack.getCount() - count);
                        count = 0;
                        break;
                    }
                    count -= stack.getCount();
                    inventory.set(i, null);
                }
            }
        }
        // When the gold pile does not carry the name, any count still left counts as missing.
        if (goldPile != null && goldPile.getType().getInternalName().equals(name)) {
            if (goldPile.getCount() > count) {
                goldPile.setCount(goldPile.getCount() - count);
            } else {
                missing = count - goldPile.getCount();
                goldPile = null;
            }
        } else {
            missing = count;
        }
        if (missing > 0) {
            throw new RuntimeException("Unable to find enough \"" + name + "\" from creature for removing!");
        }
        rebuildLayers(slot);
        refreshEquipment(slot);
    }

    public void removeItems(String name, int count, SaveSlot slot) { removeItemsNamed(name, count, slot); }
    public void removeItem(String name, int count, SaveSlot slot) { removeItemsNamed(name, count, slot); }
    public void giveItem(String name, int count, SaveSlot slot) { removeItemsNamed(name, count, slot); }

    /**
     * Queues a one-shot particle burst on a named layer; it fires on the next emitParticles call
     * and is then discarded.
     */
    public void addPendingEffect(String layerName, ParticleEmitter emitter, float position, float strength) {
        if (effects == null) {
            effects = new Array<>(false, 0, PendingEffect.class);
        }
        effects.add(new PendingEffect(layerName, emitter, position, strength));
    }

    public void addSprite(String layerName, ParticleEmitter emitter, float position, float strength) { addPendingEffect(layerName, emitter, position, strength); }

    public game.world.CreatureDefinition getSpecies() {
        return species;
    }

    /**
     * Clears the entry holding exactly this stack by identity; the gold pile is also checked, but
     * removing it refreshes no layers.
     */
    public boolean removeItem(ItemStack stack, SaveSlot slot) {
        if (inventory != null) {
            for (int i = 0; i < inventory.size; i++) {
                if (inventory.get(i) == stack) {
                    inventory.set(i, null);
                    rebuildLayers(slot);
                    refreshEquipment(slot);
                    return true;
                }
            }
        }
        if (stack == goldPile) {
            goldPile = null;
            return true;
        }
        return false;
    }

    /**
     * True when any non-sticky buff freezes animation; draw and emitParticles then hold the
     * standing frame at 0.
     */
    public boolean isFrozen() {
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky() && buff.freezesAnimation()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the remaining stack size, 0 when the last item was bought,
     * -1 when gold is short and -2 when there is no room.
     */
    public int buyItem(Creature seller, int index, SaveSlot slot) {
        // The seller slot must hold an item or this throws. The buyer takes one unit for its
        // effective price, paid from the buyer's gold to the seller in the buyer's gold type.
        ItemStack stack = seller.getItemInSlot(index);
        if (stack == null) {
            throw new RuntimeException("Unable to buy item that is null!");
        }
        int price = stack.getEffectiveValue(this, seller);
        if (price <= getGold()) {
            // The unit is placed before any gold moves, so a buyer without room pays nothing.
            if (addItem(new ItemStack(stack.getType(), null), false, slot) == null) {
                Item gold = goldPile.getType();
                addGold(-price, gold);
                seller.addGold(price, gold);
                int count = stack.getCount();
                // The seller's last unit is removed through setItem, which also refreshes the
                // seller's layers and slot buffs.
                if (count == 1) {
                    seller.setItem(index, null, slot);
                    return 0;
                }
                stack.setCount(count - 1);
                return stack.getCount();
            }
            return -2;
        }
        return -1;
    }

    /**
     * Returns a muttering sound when the timer runs out and rolls a new interval; otherwise null.
     */
    public Sound updateMutter(float delta, Random random) {
        if ((mutterTimer -= delta) < 0f) {
            rollMutterTimer(random, false);
            return getSpecies().getSound("muttering", random);
        }
        return null;
    }

    /**
     * Species with no inventory space pick up nothing, not even gold. Otherwise gold, an item for
     * an empty matching equipment slot, a missing or not yet full inventory, an empty backpack
     * entry or a same-type stack below 100 each allow it.
     */
    public boolean canPickUp(ItemStack stack) {
        if (species.getInventorySize() <= 0) {
            return false;
        }
        if (stack.getType().getType() == Item.ItemType.GOLD) {
            return true;
        }
        if (stack.getType().getType() == Item.ItemType.WEAPON && getItemInSlot(-1) == null) {
            return true;
        }
        if (stack.getType().getType() == Item.ItemType.ARMOR && getItemInSlot(-2) == null) {
            return true;
        }
        if (stack.getType().getType() == Item.ItemType.RANGED_WEAPON && getItemInSlot(-3) == null) {
            return true;
        }
        if (inventory == null) {
            return true;
        }
        // This compares with the species size, without talent slots, unlike getInventorySize.
        if (inventory.size < species.getInventorySize() + 3) {
            return true;
        }
        for (int i = 3; i < inventory.size; i++) {
            ItemStack other = inventory.get(i);
            if (other == null) {
                return true;
            }
            if (stack.getType().isStackable() && stack.getType() == other.getType() && 100 - other.getCount() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean canCarry(ItemStack stack) { return canPickUp(stack); }

    public String getCustomName() {
        return customName;
    }

    /**
     * Serializes the current map into savedData under its key; with detach the creature also lets
     * go of the map, and a later setMap with the same key restores it.
     */
    public void storeMapData(boolean detach) {
        if (map != null) {
            Buffer buffer = new Buffer();
            buffer.writeSaveable(map);
            byte[] bytes = new byte[buffer.size()];
            // Only the used part of the buffer's backing array is copied.
            System.arraycopy(buffer.getData(), 0, bytes, 0, buffer.size());
            if (savedData == null) {
                savedData = new HashMap<>();
            }
            savedData.put(saveKey, bytes);
            if (detach) {
                map = null;
                saveKey = null;
            }
        }
    }

    public void setDetached(boolean detach) { storeMapData(detach); }

    /**
     * False when any non-sticky buff forbids movement.
     */
    public boolean canMove() {
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky() && !buff.allowsMovement()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isEquipmentReady() { return canMove(); }

    /**
     * An empty custom name falls back to the species name, like null.
     */
    public String getDisplayName() {
        if (customName != null && !customName.isEmpty()) {
            return customName;
        }
        return species.getName();
    }

    public String getName() { return getDisplayName(); }

    /**
     * Adjacent creatures are always seen; otherwise only the distance against the sight range
     * adjusted by the other's buffs is checked, with no line of sight test.
     */
    public boolean canSee(Creature other) {
        if (position.stepsTo(other.getPosition()) <= 1) {
            return true;
        }
        return other.modifyByEquipment(getSightRange()) >= position.distanceTo(other.getPosition());
    }

    public boolean canAttackTarget(Creature other) { return canSee(other); }
    public boolean isVisible(Creature other) { return canSee(other); }

    /**
     * Filters the visible creatures by the requested tests, hostility and/or threat, for this
     * creature or the given ally. It then asks the path finder for a route to any candidate within
     * a search limit and returns the one reached; if no route is found it returns the candidate
     * picked by the step heuristic, or null when there are none.
     */
    public Creature findTarget(Level2 world, RouteFinder pathFinder, boolean hostile, boolean threats, Creature ally) {
        Array<Creature> candidates = tmpCreatures;
        candidates.clear();
        collectVisibleCreatures(candidates, world, getSightRange());
        int i = 0;
        // Candidates failing every enabled test are removed in place.
        while (i < candidates.size) {
            Creature candidate = candidates.get(i);
            if (isHostileTo(candidate) && hostile || isAttackTarget(candidate) && threats
                || ally != null && ally.isHostileTo(candidate) && hostile
                || ally != null && ally.isAttackTarget(candidate) && threats) {
                i++;
                continue;
            }
            candidates.removeIndex(i);
        }
        Array<Point> goals = tmpPositions;
        goals.clear();
        Creature closest = null;
        int searchLimit = 0;
        for (int j = 0; j < candidates.size; j++) {
            Creature candidate = candidates.get(j);
            goals.add(candidate.getPosition());
            short steps = position.stepsTo(candidate.getPosition());
            // A candidate replaces the pick when twice its steps are under the current limit, and
            // the limit becomes three times its steps plus 8. With a first candidate at 4 steps
            // the limit is 20; a second at 9 steps has 18 < 20, so it is picked and the limit
            // becomes 35.
            if (closest == null || steps * 2 < searchLimit) {
                searchLimit = steps * 3 + 8;
                closest = candidate;
            }
        }
        Point reached = scratchFrom;
        // The search limit computed above bounds the path search; the goal reached is written into
        // scratchFrom.
        pathFinder.configure(false, null, false, null, searchLimit);
        if (pathFinder.routeTo(null, null, reached, this, goals)) {
            for (int j = 0; j < candidates.size; j++) {
                Creature candidate = candidates.get(j);
                if (candidate.getPosition().equals(reached)) {
                    return candidate;
                }
            }
        }
        return closest;
    }

    public void setBald(boolean bald, SaveSlot slot) {
        this.bald = bald;
        rebuildLayers(slot);
    }

    /**
     * Adjacent creatures are always seen; beyond that the distance must be within the range
     * adjusted by the other's buffs and a clear LOOKING line of sight must exist.
     */
    public boolean canSeeCreature(Creature other, Level terrain) {
        if (position.stepsTo(other.getPosition()) <= 1) {
            return true;
        }
        if (other.modifyByEquipment(getSightRange()) < position.distanceTo(other.getPosition())) {
            return false;
        }
        return GameUtils.hasLineOfSight(position, other.getPosition(), terrain, GameUtils.TraceMode.LOOKING);
    }

    public boolean canSee(Creature other, Level terrain) { return canSeeCreature(other, terrain); }

    public int getExperienceForNextLevel() {
        return experienceForLevel(level);
    }

    public void setAttitudes(IntMap<game.world.CreatureDefinition.Attitude> attitudes) {
        this.attitudes = attitudes;
    }

    public void setFactionRelations(IntMap<CreatureDefinition.Attitude> attitudes) { setAttitudes(attitudes); }

    /**
     * Checks run in the order of AttackStatus. The distance test uses the item's unscaled range,
     * and line of sight uses this creature's own map when it has one.
     */
    public AttackStatus canShoot(Creature target, Level2 world) {
        // Creatures that are neither hostile nor a remembered threat are refused first.
        if (!isHostileTo(target) && !isAttackTarget(target)) {
            return AttackStatus.NOT_ENEMY;
        }
        ItemStack ranged = getItemInSlot(-3);
        if (ranged == null) {
            return AttackStatus.NO_WEAPON;
        }
        if (countItems(ranged.getType().getAmmo()) <= 0) {
            return AttackStatus.NO_AMMO;
        }
        if (position.distanceTo(target.getPosition()) > ranged.getType().getRange()) {
            return AttackStatus.TOO_FAR;
        }
        // Creatures with a sight map test line of sight on it instead of the live level.
        Level terrain = map == null ? world.getLevel() : map;
        if (!GameUtils.hasLineOfSight(position, target.getPosition(), terrain, GameUtils.TraceMode.SHOOTING)) {
            return AttackStatus.BLOCKED_PATH;
        }
        return AttackStatus.YES;
    }

    public AttackStatus checkRangedAttack(Creature target, Level2 world) { return canShoot(target, world); }

    public void setFaction(int factionId) {
        this.factionId = factionId;
    }

    public void setFactionId(int factionId) { setFaction(factionId); }

    @Override
    public int compareTo(Creature other) {
        // Comparisons rather than subtraction keep the order correct for ids across the full int
        // range, where a difference could overflow.
        if (other.uniqueId > uniqueId) {
            return -1;
        }
        if (other.uniqueId < uniqueId) {
            return 1;
        }
        return 0;
    }

    public int getSatiety() {
        return satiety;
    }

    /**
     * Lowering the level removes one random talent level per level dropped and resets experience;
     * talents must exist for this. Raising feeds exactly each next level's cost through
     * addExperience until the level is reached. A target of 0 or less, or the current level,
     * changes nothing.
     */
    public void setLevel(int newLevel, Level2 world, boolean notifyAi) {
        byte current = level;
        if (current > newLevel && newLevel > 0) {
            int difference = current - newLevel;
            for (int i = 0; i < difference; i++) {
                statModifiers.decrementRandom();
            }
            experience = 0;
            level = (byte) newLevel;
        } else {
            while (level < newLevel) {
                addExperience(getExperienceForNextLevel(), world, notifyAi);
            }
        }
    }

    /**
     * One talent point per level above 1: level 4 with 2 spent leaves 1, and overspending is
     * reported as 0.
     */
    public int getUnspentTalentPoints() {
        int spent = statModifiers == null ? 0 : statModifiers.getTotalLevel();
        return Math.max(0, (level - 1) * 1 - spent);
    }

    public int getAvailableTalentPoints() { return getUnspentTalentPoints(); }
    public int getTalentPoints() { return getUnspentTalentPoints(); }

    /**
     * Sets the value at which eatFood refuses and tick charges 6 instead of 1.
     */
    public void fillSatiety() {
        satiety = 250;
    }

    public Point getPosition() {
        return position;
    }

    public void setHairColor(Color color, SaveSlot slot) {
        this.hairColor = color;
        rebuildLayers(slot);
    }

    /**
     * Frees the id for reuse by later creatures.
     */
    public void releaseId() {
        usedIds.remove(uniqueId);
    }

    /**
     * Row-major tile index: x = 3, y = 2 on a map 50 wide gives 2 * 50 + 3 = 103.
     */
    public int getTileIndex(int width) {
        return position.y * width + position.x;
    }

    public int getIndex(int width) { return getTileIndex(width); }

    public void setHealth(int health) {
        this.health = health;
    }

    /**
     * Worn armor's durability replaces the species protection; talents and non-sticky buffs then
     * adjust it. receiveAttack subtracts the result from missable damage.
     */
    public int getArmor() {
        int value = species.getProtection();
        ItemStack armor = getItemInSlot(-2);
        if (armor != null) {
            value = armor.getDurability();
        }
        if (statModifiers != null) {
            value = statModifiers.scaleProtection(value);
        }
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    value = buff.modifyArmor(value);
                }
            }
        }
        return value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Advances one turn of healing and hunger; dead creatures are skipped.
     */
    public void tick() {
        int currentHealth = health;
        if (currentHealth <= 0) {
            return;
        }
        int hungerCost;
        // A full creature, at 250 satiety or more, burns 6 per step instead of 1.
        if (satiety >= 250) {
            hungerCost = 6;
        } else {
            hungerCost = 1;
        }
        // When the food timer runs out a hurt creature heals 1 hp if it has food or has AI; only
        // creatures without AI pay food for it. The timer then resets to 12 turns, scaled by
        // talents.
        if (--foodTimer <= 0) {
            if (currentHealth < getMaxHealth()) {
                int food = satiety;
                if (food > 0 || ai != null) {
                    health++;
                    if (ai == null) {
                        satiety = Math.max(0, food - hungerCost);
                    }
                    int delay = statModifiers != null ? statModifiers.scaleHealTime(12) : 12;
                    foodTimer += delay;
                } else {
                    // A starving or unhurt creature keeps the timer at 0 so the next tick checks
                    // again.
                    foodTimer = 0;
                }
            } else {
                foodTimer = 0;
            }
        }
        // Creatures without AI also get hungrier every 16 turns; at 0 satiety they lose 1 hp
        // instead, but this never drops health below 1.
        if (ai == null && --regenTimer <= 0) {
            int food = satiety;
            if (food > 0) {
                satiety = Math.max(0, food - hungerCost);
            } else {
                int hp = health;
                if (hp > 1) {
                    health = hp - 1;
                }
            }
            regenTimer += 16;
        }
    }

    /**
     * Requires a ranged weapon in slot -3; rolls its damage and scales it by the ranged talent.
     */
    public int rollRangedDamage(Random random) {
        int damage = getItemInSlot(-3).getType().rollDamage(random);
        return statModifiers != null ? statModifiers.scaleRangedDamage(damage) : damage;
    }

    /**
     * Sets a slot directly in slot numbering, growing the array as needed. Indexes at or above the
     * backpack capacity and below -3 throw. Slot buffs and layers are refreshed afterwards.
     */
    public void setItem(int index, ItemStack stack, SaveSlot slot) {
        if (index >= getInventorySize()) {
            throw new RuntimeException("Inventory slot overflow when setting item!");
        }
        int inventoryIndex = index + 3;
        if (inventoryIndex < 0) {
            throw new RuntimeException("Invalid inventory slot when setting item!");
        }
        if (inventory == null) {
            inventory = new Array<>(true, 0, ItemStack.class);
        }
        while (inventoryIndex >= inventory.size) {
            inventory.add(null);
        }
        inventory.set(inventoryIndex, stack);
        rebuildLayers(slot);
        refreshEquipment(slot);
    }

    /**
     * Draws the creature's sprite layers into a square of the given size at x, y with the combined
     * tint, resetting the batch color to white after each layer.
     */
    public void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, int x, int y, int size, float frame,
                     com.badlogic.gdx.graphics.g2d.TextureAtlas atlas) {
        Color combined = tint;
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    Color buffTint = buff.getTint();
                    if (buffTint != null) {
                        if (combined != null) {
                            Color mixed = scratchColor;
                            mixed.r = combined.r * buffTint.r;
                            mixed.g = combined.g * buffTint.g;
                            mixed.b = combined.b * buffTint.b;
                            mixed.a = combined.a * buffTint.a;
                            combined = mixed;
                            continue;
                        }
                        combined = buffTint;
                    }
                }
            }
        }
        String animation = currentAnimation();
        // A frozen creature standing still is drawn on frame 0.
        float animationFrame = isFrozen() && "stand".equals(animation) ? 0f : frame;
        species.buildSprites(drawables, layers, animation, animationFrame, combined, equipment, atlas);
        for (int i = 0; i < drawables.size; i++) {
            SpriteLayer sprite = drawables.get(i);
            Color color = sprite.tint;
            if (color != null) {
                batch.setColor(color);
            }
            if (facingRight) {
                float width = size;
                batch.draw(sprite.region, x, y, width, width);
            } else {
                // mirrored by drawing with a negative width
                batch.draw(sprite.region, x + size, y, -size, size);
            }
            batch.setColor(Color.WHITE);
        }
    }

    /**
     * Requires a ranged weapon in slot -3. Its accuracy plus talent hit chance passes through the
     * melee weapon, armor and ranged weapon modifiers and then non-sticky buffs; shootAt uses the
     * result as the shot's accuracy.
     */
    public int getRangedDefense() {
        ItemStack weapon = getItemInSlot(-1);
        ItemStack armor = getItemInSlot(-2);
        ItemStack ranged = getItemInSlot(-3);
        int value = ranged.getType().getAccuracy();
        if (statModifiers != null) {
            value = statModifiers.addHitChance(value);
        }
        if (weapon != null) {
            value = weapon.getType().modifyAccuracy(value);
        }
        int withArmor = armor != null ? armor.getType().modifyAccuracy(value) : value;
        int result = ranged.getType().modifyAccuracy(withArmor);
        if (equipment != null) {
            for (Buff buff : equipment) {
                if (!buff.isSticky()) {
                    result = buff.modifyAccuracy(result);
                }
            }
        }
        return result;
    }

    /**
     * Attaches a sight map under a key; if savedData holds a snapshot for that key, it is read
     * into the level first and removed, so it is not restored twice.
     */
    public void setMap(Level level, String key) {
        if (savedData != null && savedData.containsKey(key)) {
            level.read(ByteBuffer.wrap(savedData.remove(key)));
        }
        map = level;
        saveKey = key;
    }

    /**
     * Reads the save format version 0 up to 7 in the exact field order that write uses; any other
     * version throws. Each gated field falls back to a default when reading older data.
     */
    public Creature(ByteBuffer data, SaveSlot slot, Random random) {
        short version = data.getShort();
        if (version < 0 || version > 7) {
            throw new RuntimeException("Unsupported serialization of Creature found!");
        }
        species = (game.world.CreatureDefinition) slot.loadAsset(Buffer.readString(data), game.world.CreatureDefinition.class);
        // Version 5 changed the position format; older data is read through LegacyPos.
        if (version >= 5) {
            position = new Point(data);
        } else {
            LegacyPos legacy = new LegacyPos(data);
            position = new Point(legacy.x, legacy.y);
        }
        uniqueId = data.getInt();
        // Titles exist from version 6 on.
        if (version >= 6) {
            title = Buffer.readString(data);
        } else {
            title = null;
        }
        customName = Buffer.readString(data);
        level = data.get();
        experience = data.getInt();
        health = data.getInt();
        satiety = data.getInt();
        foodTimer = data.getInt();
        regenTimer = data.getInt();
        if (data.get() != 0) {
            float r = data.getFloat();
            float g = data.getFloat();
            float b = data.getFloat();
            skinColor = new Color(r, g, b, 1.0f);
        }
        // The hair flag mirrors write: 1 for a color, 2 for bald, 0 for neither.
        byte hairFlag = data.get();
        if (hairFlag == 1) {
            float r = data.getFloat();
            float g = data.getFloat();
            float b = data.getFloat();
            hairColor = new Color(r, g, b, 1.0f);
        } else if (hairFlag == 2) {
            bald = true;
        }
        if (data.get() != 0) {
            float r = data.getFloat();
            float g = data.getFloat();
            float b = data.getFloat();
            float a = data.getFloat();
            tint = new Color(r, g, b, a);
        }
        if (data.get() != 0) {
            statModifiers = new Talents(data);
        }
        inventory = null;
        int itemCount = data.getInt();
        if (itemCount > 0) {
            inventory = new Array<>(false, 0, ItemStack.class);
            // older saves lack the ranged weapon slot
            if (version < 3) {
                // Prepending an empty entry shifts every stored entry up by one index to fit the
                // three-slot layout.
                inventory.add(null);
            }
            for (int i = 0; i < itemCount; i++) {
                if (data.get() != 0) {
                    inventory.add(new ItemStack(data, slot));
                } else {
                    inventory.add(null);
                }
            }
        }
        goldPile = null;
        if (data.get() != 0) {
            goldPile = new ItemStack(data, slot);
        }
        // Map snapshots are kept unread until setMap asks for their key.
        int dataCount = data.getInt();
        if (dataCount > 0) {
            savedData = new HashMap<>();
            for (int i = 0; i < dataCount; i++) {
                String key = Buffer.readString(data);
                byte[] bytes = new byte[data.getInt()];
                data.get(bytes);
                savedData.put(key, bytes);
            }
        } else {
            savedData = null;
        }
        // Data older than version 1 has no faction or attitudes and keeps the defaults.
        if (version >= 1) {
            factionId = data.getInt();
            int attitudeCount = data.getInt();
            // An empty override map is only rebuilt from version 7 on; a -1 count, or 0 in older
            // data, leaves attitudes null.
            if (attitudeCount > 0 || attitudeCount == 0 && version >= 7) {
                attitudes = new IntMap<>();
                for (int i = 0; i < attitudeCount; i++) {
                    int faction = data.getInt();
                    game.world.CreatureDefinition.Attitude attitude = game.world.CreatureDefinition.byteToAttitude(data.get());
                    attitudes.put(faction, attitude);
                }
            }
        }
        if (version >= 2) {
            voiceVolume = data.getFloat();
        } else {
            voiceVolume = species.rollVoicePitch(new Random());
        }
        // Only temporary buffs are stored, so slot buffs start null here and refreshEquipment
        // below recreates them from the loaded items.
        if (version >= 4) {
            int buffCount = data.getInt();
            if (buffCount > 0) {
                equipment = new Array<>(true, buffCount, Buff.class);
                for (int i = 0; i < buffCount; i++) {
                    Buff buff = Buff.load(Buffer.readString(data), data);
                    equipment.add(buff);
                }
            } else {
                equipment = null;
            }
        } else {
            equipment = null;
        }
        if (data.get() != 0) {
            IntMap<game.world.CreatureDefinition.Attitude> aiAttitudes = new IntMap<>();
            ai = new CreatureAi(this, data, aiAttitudes);
            // A faction or attitudes stored by the AI replace the values read earlier.
            if (ai.getFaction() != 0) {
                factionId = ai.getFaction();
            }
            if (aiAttitudes.size > 0) {
                attitudes = aiAttitudes;
            }
            // Satiety of AI creatures is reset to 100 on load rather than kept.
            satiety = 100;
        } else {
            ai = null;
        }
        facingRight = new Random().nextBoolean();
        drawables = new Array<>(true, 0, SpriteLayer.class);
        action = new ActionData();
        rollMutterTimer(random, true);
        // Runtime-only state is rebuilt as in the other constructor, this time with the loaded
        // items.
        rangedOnly = getItemInSlot(-1) == null && getItemInSlot(-3) != null;
        rebuildLayers(slot);
        refreshEquipment(slot);
    }

    /**
     * Per-creature action record; state and direction are meaningful only while busy is set, and
     * dead stays set once the creature has died.
     */
    private class ActionData {
        public ActionState state;
        public Direction direction;
        public boolean dead;
        /**
         * Tile the current walk started from, copied in moveInDirection and read by getDrawX and
         * getDrawY.
         */
        public final Point origin = new Point();

        public ActionData() {}
    }

    private enum ActionState {
        WALKING,
        WAITING,
        HITTING,
        DYING,
        SHOOTING
    }

    /**
     * Continuous particle emitter bound to a tile layer; frame is the emitter state returned by
     * each emit call and fed into the next.
     */
    private class Layer {
        public String layerName;
        public ParticleEmitter sprite;
        public float frame;
    }

    /**
     * One queued particle burst; position is scaled by the mask length to choose the burst index
     * and strength is passed to the emitter.
     */
    private class PendingEffect {
        public final String layerName;
        public final ParticleEmitter emitter;
        public final float position;
        public final float strength;

        public PendingEffect(String layerName, ParticleEmitter emitter, float position, float strength) {
            this.layerName = layerName;
            this.emitter = emitter;
            this.position = position;
            this.strength = strength;
        }
    }

    /**
     * canShoot results, listed in the order its checks run.
     */
    public enum AttackStatus {
        NOT_ENEMY,
        NO_WEAPON,
        NO_AMMO,
        TOO_FAR,
        BLOCKED_PATH,
        YES
    }

    /**
     * moveItem results; the NOT_ values name the slot type the item failed to match.
     */
    public enum EquipResult {
        OK,
        FAIL,
        NOT_WEAPON,
        NOT_ARMOR,
        NOT_RANGED_WEAPON
    }

    /**
     * splitStack results.
     */
    public enum StackResult {
        OK,
        NOT_A_STACK,
        NO_SPACE
    }
}
