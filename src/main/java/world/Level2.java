/*
 * Holds the live contents of one map: its creatures, the item stacks lying on the ground, tracked
 * particles, floating texts and an optional script controller. Every creature is kept in a list.
 * Each living one (health above zero) is also kept in a flat grid indexed by y * width + x, so
 * looking up a tile is a single array read. Dead creatures stay only in the list and act as
 * containers whose carried items count as lying on their tile. Stackable items are merged when
 * added, and creatures and items can be rebuilt from buffers only while the world still holds
 * none.
 */
package world;

import com.badlogic.gdx.audio.Sound;
import app.io.Buffer;
import geom.Point;
import app.core.Direction;
import app.core.DirectionHelper;
import app.game.SaveSlot;
import app.particle.TrackedParticle;
import app.pool.Pools;
import app.script.Controller;
import app.script.ResourceRegistry;
import com.badlogic.gdx.utils.Array;
import game.world.Item;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Random;

public class Level2 {

    private final ResourceRegistry assets;
    private final Level map;
    private final int width, height;
    private final String name;
    /**
     * Unordered libgdx array: removing an element moves the last one into the gap, so list order
     * is not stable across removals.
     */
    private final Array<Creature> creatures;
    /**
     * Holds only living creatures, one cell per tile; e.g. with width 10, tile (3,2) is cell 23.
     */
    private final Creature[] creatureGrid;
    private final Array<ItemStack> items;
    /**
     * Ordered array, so triggers keep their insertion order when iterated.
     */
    private final Array<TrackedParticle> triggers;
    private final Array<FloatingText> effects;
    private Controller script;

    public Level2(ResourceRegistry assets, Level map, String name) {
        this.assets = assets;
        this.map = map;
        width = map.getWidth();
        height = map.getHeight();
        this.name = name;
        creatures = new Array<>(false, 0, Creature.class);
        creatureGrid = new Creature[width * height];
        items = new Array<>(false, 0, ItemStack.class);
        effects = new Array<>(false, 0, FloatingText.class);

        map.markAllDirty();

        triggers = new Array<>(true, 0, TrackedParticle.class);
    }

    public Controller getScript() { return script; }

    public Array<FloatingText> getEffects() {
        return this.effects;
    }

    public void setScript(Controller script) {
        this.script = script;
    }

    public boolean containsCreature(Creature c) {
        return creatures.contains(c, true);
    }

    /**
     * Tiles outside the map count as free. So does any tile the given preview level has not
     * marked, and the grid is not consulted for it. Only living creatures block, because dead ones
     * are never put in the grid.
     */
    public boolean isFreeAt(int x, int y, Level preview) {
        if(preview != null && !preview.isMarked(x, y)) return true;
        if(x < 0 || x >= width || y < 0 || y >= height) return true;
        return creatureGrid[y * width + x] == null;
    }

    public boolean isFree(int x, int y, Level preview) { return isFreeAt(x, y, preview); }

    /**
     * True only when a creature with health zero or below stands on the location; living creatures
     * are not counted.
     */
    public boolean hasCreatureOfType(Point location) {
        for(int i = 0; i < creatures.size; i++) {
            Creature creature = creatures.get(i);
            if(creature.getHealth() <= 0 && creature.getPosition().equals(location))
                return true;
        }
        return false;
    }

    /**
     * Each living creature gets a chance, through updateMutter with the given probability and
     * random source, to return a sound. Any sound returned is played at the creature's position
     * and voice volume. No items are created or moved here.
     */
    public void dropLoot(float probability, SaveSlot saveSlot, Random random) {
        for (Creature creature : creatures) {
            if (creature.getHealth() > 0) {
                Sound voice = creature.updateMutter(probability, random);
                if (voice != null)
                    saveSlot.playSound(voice, creature.getVoiceVolume(), creature.getPosition(), SaveSlot.SoundMode.NO);
            }
        }
    }

    public void moveCreature(Creature creature, Point target) {
        // The early return is needed because the creature's own grid cell would otherwise make the
        // target look occupied and trigger the exception below.
        if(creature.getPosition().x == target.x && creature.getPosition().y == target.y)
            return;
        // Only a living creature on the target blocks the move; a dead one there does not.
        if(!isFreeAt(target.x, target.y, null))
            throw new RuntimeException("Target position is not empty!");
        // The old index must be read before setPosition changes the position it is derived from.
        // Dead creatures are not in the grid, so only their position changes.
        if(creature.getHealth() > 0) {
            int oldIndex = creature.getIndex(width);
            creature.setPosition(target.x, target.y);
            int newIndex = creature.getIndex(width);
            creatureGrid[oldIndex] = null;
            creatureGrid[newIndex] = creature;
        } else
            creature.setPosition(target.x, target.y);
    }

    public void removeCreature(Creature creature) {
        // The search compares by identity, so an equal but distinct creature is not found.
        int index = creatures.indexOf(creature, true);
        if(index < 0)
            throw new RuntimeException("Unable to remove creature because it does not exist!");
        creatures.removeIndex(index);
        // The grid cell is found from the creature's current position, so the position must still
        // match the cell it was stored in.
        if(creature.getHealth() > 0) {
            creatureGrid[creature.getIndex(width)] = null;
        }
    }

    public void removeItem(ItemStack item, SaveSlot saveSlot) {
        // Ground stacks are searched first, by identity. After that, the first dead creature whose
        // removeItem accepts the stack ends the search; if none does, an exception is thrown.
        int index = items.indexOf(item, true);
        if(index >= 0) {
            items.removeIndex(index);
            return;
        }
        // not on the ground, so it may be carried by a dead creature
        for(int i = 0; i < creatures.size; i++) {
            Creature creature = creatures.get(i);
            if(creature.getHealth() <= 0 && creature.removeItem(item, saveSlot))
                return;
        }
        throw new RuntimeException("Unable to remove item because it does not exist!");
    }

    public void addCreature(Creature creature, boolean updatePassables, SaveSlot saveSlot) {
        // The creature is appended to the list even if it is already there, so adding it twice
        // leaves a duplicate.
        creatures.add(creature);
        if(creature.getHealth() > 0) {
            creatureGrid[creature.getIndex(width)] = creature;
        }
        // Creatures without an AI receive a new Level built from this map, together with the world
        // name.
        if(creature.getAi() == null)
            creature.setMap(new Level(map), this.name);

        if(updatePassables) {
            // i advances only when a stack stays. removeIndex on this unordered array moves the
            // last stack into slot i, and that stack must be checked too. pickUpItem returns what
            // is left on the ground, and a null result removes the ground stack.
            for (int i = 0; i < items.size; ) {
                ItemStack stack = items.get(i);
                if(stack.getLocation().equals(creature.getPosition())) {
                    stack = creature.pickUpItem(stack, true, saveSlot);
                }
                if(stack == null)
                    items.removeIndex(i);
                else i++;
            }
        }

        // The controller is looked up first by the creature's title, then by its display name. If
        // neither is found, the creature keeps whatever controller it already had.
        Controller ecs = assets.find(creature.getTitle(), ResourceRegistry.ResourceType.CREATURE);

        if(ecs != null) {
            creature.setController(ecs);
        }
        else {
            ecs = assets.find(creature.getDisplayName(), ResourceRegistry.ResourceType.CREATURE);
            if(ecs != null) {
                creature.setController(ecs);
            }
        }
    }

    /**
     * performRandomAction runs after addCreature, so the creature is already in the list and grid. A
     * null list does nothing.
     */
    public void addCreatures(Array<Creature> newCreatures, boolean updatePassables, SaveSlot saveSlot) {
        if(newCreatures != null) {
            for (Creature creature : newCreatures) {
                addCreature(creature, updatePassables, saveSlot);
                CreatureAi ai = creature.getAi();
                if(ai != null) {
                    ai.performRandomAction();
                }
            }
        }
    }

    public void addItem(ItemStack item) {
        // Example: a ground stack of 70 plus an incoming 50 gives 120, which is over the cap of
        // 100. The ground stack becomes 100 and the incoming item keeps 20. The loop then tries
        // later matching stacks before appending the remainder.
        if(item.getType().isStackable()) {
            Array<ItemStack> stacks = getItemsAt(item.getLocation());
            if(stacks != null) {
                for(ItemStack stack : stacks) {
                    if(stack.getType() == item.getType()) {
                        // Gold stacks have no cap, so the whole count is always merged into the
                        // first gold stack of that type.
                        if(stack.getType().getType() == Item.ItemType.GOLD) {
                            stack.setCount(stack.getCount() + item.getCount());
                            return;
                        }
                        // Stacks already at 100 or more are skipped rather than reduced.
                        if(stack.getCount() < 100) {
                            if(item.getCount() + stack.getCount() <= 100) {
                                stack.setCount(stack.getCount() + item.getCount());
                                return;
                            } else {
                                item.setCount(item.getCount() + stack.getCount() - 100);
                                stack.setCount(100);
                            }
                        }
                    }
                }
            }
        }
        // Reached for non-stackable items, when no matching stack has room, or with a remainder
        // left after filling stacks.
        items.add(item);
    }

    public void addItems(Array<ItemStack> newItems) {
        if(newItems != null)
            for (ItemStack newItem : newItems) addItem(newItem);
    }

    public void addTrigger(TrackedParticle trigger) {
        triggers.add(trigger);
    }

    public void addEffect(FloatingText text) {
        effects.add(text);
    }

    public void addLabel(FloatingText text) { addEffect(text); }

    /**
     * Only the grid cell is cleared. The creature stays in the list and keeps its position, and
     * the location is not bounds-checked.
     */
    public void clearCreatureAt(Point location) {
        int index = location.y * width + location.x;
        Creature creature = creatureGrid[index];
        creatureGrid[index] = null;
    }

    public void clearTriggers() { triggers.clear(); }

    /**
     * Only grid cells move; the creature's own position must be updated separately to keep it
     * matching its cell. Anything in the destination cell is overwritten.
     */
    public void moveGridCreature(int x1, int y1, int x2, int y2) {
        int i1 = y1 * width + x1;
        int i2 = y2 * width + x2;
        Creature creature = creatureGrid[i1];
        creatureGrid[i1] = null;
        creatureGrid[i2] = creature;
    }

    /**
     * Swaps the two grid cells, including null ones. Creature positions are left unchanged.
     */
    public void swapGridCreatures(int x1, int y1, int x2, int y2) {
        int i1 = y1 * width + x1;
        int i2 = y2 * width + x2;
        Creature creature = creatureGrid[i1];
        creatureGrid[i1] = creatureGrid[i2];
        creatureGrid[i2] = creature;
    }

    public void readCreatures(ByteBuffer buff, SaveSlot saveSlot) {
        // Loaded creatures are added with updatePassables false, so they do not pick up ground
        // items while loading.
        if(creatures.size != 0)
            throw new RuntimeException("Unable to deserialize creatures, because there are old creatures in the world already!");
        Array<Creature> list = Creature.readCreatures(buff, saveSlot);
        for(int i = 0; i < list.size; i++)
            addCreature(list.get(i), false, saveSlot);
    }

    /**
     * Expects an int count followed by that many stacks, the layout getItemStats writes. Each
     * stack goes through addItem, so stackable stacks on the same tile may merge during loading.
     */
    public void readItems(ByteBuffer buff, SaveSlot saveSlot) {
        if(items.size != 0)
            throw new RuntimeException("Unable to deserialize items, because there are old items in the world already!");
        int num = buff.getInt();
        for(int i = 0; i < num; i++)
            addItem(new ItemStack(buff, saveSlot));
    }

    public void triggerTileEvents(TurnManager invoker, Point p, Creature instance) {
        // Without a script nothing runs, even if the tile has change events. Otherwise the events
        // run in list order.
        if(script == null) return;
        Array<String> events = map.getTileChangeEvents(p);
        if(events != null) {
            for(int i = 0; i < events.size; i++) {
                String e = events.get(i);
                script.runEvent(invoker, e, p, instance);
            }
        }
    }

    public void triggerAt(TurnManager invoker, Point p, Creature instance) { triggerTileEvents(invoker, p, instance); }

    /**
     * Always returns a new array, possibly empty, unlike getItemsAt, which returns null when
     * nothing is found. Besides ground stacks, it collects every dead creature's inventory slots 0
     * to count - 1, its slots -1, -2 and -3, and its gold pile.
     */
    public Array<ItemStack> getAllItemsAt(Point p) {
        Array<ItemStack> item_list = new Array<>(false, 0, ItemStack.class);
        for(int i = 0; i < items.size; i++) {
            ItemStack stack = items.get(i);
            if(stack.getLocation().equals(p)) {
                item_list.add(stack);
            }
        }
        for(int i = 0; i < creatures.size; i++) {
            Creature creature = creatures.get(i);
            if (creature.getHealth() <= 0 && creature.getPosition().equals(p)) {
                for(int c = 0; c < creature.getInventoryCount(); c++) {
                    ItemStack item = creature.getItemInSlot(c);
                    if(item != null)
                        item_list.add(item);
                }
                ItemStack item = creature.getItemInSlot(-1);
                if(item != null) item_list.add(item);
                item = creature.getItemInSlot(-2);
                if(item != null) item_list.add(item);
                item = creature.getItemInSlot(-3);
                if(item != null) item_list.add(item);
                item = creature.getGoldPile();
                if(item != null) item_list.add(item);
            }
        }
        return item_list;
    }

    public Creature getCreatureAt(int x, int y) {
        return getCreatureAtChecked(x, y, null);
    }

    /**
     * Returns null for tiles the preview has not marked and for tiles outside the map. Dead
     * creatures are never found here.
     */
    public Creature getCreatureAtChecked(int x, int y, Level preview) {
        if(preview != null && !preview.isMarked(x, y)) return null;
        if(x < 0 || x >= width || y < 0 || y >= height) return null;
        return creatureGrid[y * width + x];
    }

    public Creature getCreatureAtPos(Point p) {
        return getCreatureAtChecked(p.x, p.y, null);
    }

    /**
     * Matches the custom name and returns the first match in list order. name must be non-null,
     * since equals is called on it.
     */
    public Creature getCreatureByName(String name) {
        for (Creature creature : creatures) {
            if (name.equals(creature.getCustomName()))
                return creature;
        }
        return null;
    }

    public Creature findCreature(String name) { return getCreatureByName(name); }
    public Creature getShop(String name) { return getCreatureByName(name); }

    /**
     * Linear scan; returns null when no creature has the id.
     */
    public Creature getCreatureById(int id) {
        for(int i = 0; i < creatures.size; i++) {
            Creature creature = creatures.get(i);
            if(creature.getUniqueId() == id)
                return creature;
        }
        return null;
    }

    /**
     * Returns the internal list itself, so adding or removing through it skips the grid
     * bookkeeping of addCreature and removeCreature.
     */
    public Array<Creature> getCreaturesList() { return creatures; }

    public Array<Creature> getCreatures() { return getCreaturesList(); }

    /**
     * Matches the display name and returns a new list, which is empty when nothing matches.
     */
    public Array<Creature> getCreaturesOfSpecies(String str) {
        Array<Creature> list = new Array<>(false, 0, Creature.class);
        for(int i = 0; i < creatures.size; i++) {
            Creature creature = creatures.get(i);
            if(str.equals(creature.getDisplayName()))
                list.add(creature);
        }
        return list;
    }

    public Array<Creature> findCreatures(String str) { return getCreaturesOfSpecies(str); }
    public Array<Creature> findCreaturesByName(String str) { return getCreaturesOfSpecies(str); }

    public Array<ItemStack> getItems() { return items; }

    /**
     * Returns null rather than an empty array when no stack lies on the point; addItem relies on
     * that null check.
     */
    public Array<ItemStack> getItemsAt(Point p) {
        Array<ItemStack> item_list = null;
        for(int i = 0; i < items.size; i++) {
            ItemStack stack = items.get(i);
            if(stack.getLocation().equals(p)) {
                if(item_list == null)
                    item_list = new Array<>(false, 1, ItemStack.class);
                item_list.add(stack);
            }
        }
        return item_list;
    }

    public Buffer getCreatureStats() { return Creature.serializeAll(creatures); }

    /**
     * Writes the item count followed by each stack, the layout readItems consumes.
     */
    public Buffer getItemStats() {
        Buffer stats = new Buffer();
        stats.writeInt(items.size);
        for(int i = 0; i < items.size; i++)
            stats.writeSaveable(items.get(i));
        return stats;
    }

    public Level getMap() { return map; }

    public Level getLevel() { return getMap(); }

    /**
     * Breadth-first search from p over the eight neighbouring directions. It returns the first
     * walkable tile with no living creature on it, so the nearest one in steps is found.
     */
    public Point findFreeNearby(Point p, boolean flying) {
        Array<Point> openSet = new Array<>(true, 0, Point.class);
        HashSet<Point> visited = new HashSet<>();
        openSet.add(Pools.pointPool.obtain(p));
        visited.add(p);
        while(openSet.size > 0) {
            Point n = openSet.removeIndex(0);
            // Non-walkable points are neither returned nor expanded, so the search spreads only
            // through walkable tiles.
            if(!map.isWalkable(n, flying)) continue;
            if(isFreeAt(n.x, n.y, null))
                return n;
            // Directions are taken in random order for each expanded point, so among equally near
            // free tiles the one chosen varies.
            Random r = new Random();
            Array<Direction> dirs = new Array<>(false, 8, Direction.class);
            for(int i = 0; i < 8; i++) {
                dirs.add(DirectionHelper.fromIndex(i));
            }
            while (dirs.size > 0) {
                Direction d = dirs.removeIndex(r.nextInt(dirs.size));
                Point neighbour = Pools.pointPool.obtain(n);
                DirectionHelper.move(neighbour, d);
                // The visited set stops a point from being queued twice. The start point is
                // recorded through p itself, not through its pooled copy.
                if(!visited.contains(neighbour)) {
                    openSet.add(neighbour);
                    visited.add(neighbour);
                }
            }
        }
        // Null once every reachable walkable tile has been checked and all were occupied.
        return null;
    }

    public Point findFreeSpot(Point p, boolean flying) { return findFreeNearby(p, flying); }

    public Array<TrackedParticle> getTriggers() { return triggers; }

    /**
     * Calls updateRotation on each trigger in insertion order.
     */
    public void tickTriggers() {
        for(TrackedParticle part : triggers) {
            part.updateRotation();
        }
    }

    public void updateEffects(float delta) {
        // i is not advanced after a removal, because the unordered removeIndex moves the last
        // effect into slot i, and that effect still needs advancing this frame.
        for(int i = 0; i < effects.size; ) {
            FloatingText it = effects.get(i);
            it.advance(delta);
            if(it.isDone())
                effects.removeIndex(i);
            else
                i++;
        }
    }

}
