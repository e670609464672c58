/*
 * Holds creature templates and named, weighted spawn lists in a lazily created singleton, and
 * creates creatures from them. Templates must be registered with addTemplate first, because
 * addSpawnEntry and its shorthands throw on an unknown template id. spawnFromList makes a weighted
 * pick among entries whose condition currently holds, loads the creature definition from the save
 * slot, equips it from the template's aliases and sets its level. spawnEntry does the same for a
 * given entry and level.
 */
package game.world;

import app.condition.Conditions;
import app.game.SaveSlot;
import geom.Point;
import world.Creature;
import world.ItemStack;
import com.badlogic.gdx.utils.Array;
import java.util.HashMap;
import java.util.Random;

public class SpawnManager {
   private final HashMap<String, NameBuilder> templates = new HashMap<>();
   private final HashMap<String, SpawnManager.CreatureList> creatureLists = new HashMap<>();
   private final HashMap<String, SpawnManager.SpawnEntry> spawnEntries = new HashMap<>();
   private static SpawnManager instance;

   /**
    * Entries count as the same when their templates share both id and aliases, regardless of
    * weight, level range or condition.
    */
   private void addIfAbsent(Array<SpawnManager.SpawnEntry> list, SpawnManager.SpawnEntry entry) {
      for(SpawnManager.SpawnEntry existing : list) {
         if (entry.instance.getId().equals(existing.instance.getId()) && entry.instance.getAliases().equals(existing.instance.getAliases())) {
            return;
         }
      }

      list.add(entry);
   }

   /**
    * Each alias is either a loot table name, which yields at most one rolled stack, or an item
    * asset name. An item name may carry a count before a space, so "3 Arrow" loads Arrow as a
    * stack of 3.
    */
   private void addCreatures(Creature creature, SpawnManager.SpawnEntry entry, SaveSlot save) {
      for(String name : entry.instance.getAliases()) {
         if (LootTables.getInstance().hasList(name)) {
            ItemStack stack = LootTables.getInstance().rollItem(name, null, save);
            if (stack != null) {
               creature.pickUpItem(stack, true, save);
            }
         } else {
            // An optional leading "<count> " prefix sets the stack size
            int count = 1;
            if (name.matches("^\\d+ .*")) {
               int index = name.indexOf(32);
               count = Integer.parseInt(name.substring(0, index));
               name = name.substring(index + 1);
            }

            Item item = (Item)save.loadAsset(name, Item.class);
            ItemStack stack = new ItemStack(item, null);
            stack.setCount(count);
            creature.pickUpItem(stack, true, save);
         }
      }
   }

   private SpawnManager() {
   }

   public static SpawnManager getInstance() {
      if (instance == null) {
         instance = new SpawnManager();
      }

      return instance;
   }

   /**
    * Appends references to the same SpawnEntry objects and creates the output list when it is
    * missing, so later edits to an entry show in both lists. Throws when input is unknown.
    */
   public void copyCreatureList(String output, String input) {
      SpawnManager.CreatureList inputList = (SpawnManager.CreatureList)this.creatureLists.get(input);
      if (inputList == null) {
         throw new RuntimeException("Creature list \"" + input + "\" does not exist!");
      } else {
         if (!this.creatureLists.containsKey(output)) {
            SpawnManager.CreatureList outputList = this.new CreatureList();
            this.creatureLists.put(output, outputList);
         }

         SpawnManager.CreatureList outputList = (SpawnManager.CreatureList)this.creatureLists.get(output);

         for(SpawnManager.SpawnEntry entry : inputList.entries) {
            outputList.entries.add(entry);
         }

      }
   }

   /**
    * Shorthand with level range 1 to 1 and no condition.
    */
   public void addSpawn(String output, String template, int weightCreature) {
      this.addSpawnEntry(output, template, weightCreature, null, 1, 1);
   }

   public void addSpawnRange(String output, String template, int weightCreature, int minLevel, int maxLevel) {
      this.addSpawnEntry(output, template, weightCreature, null, minLevel, maxLevel);
   }

   public void addNamedSpawn(String output, String template, int weightCreature, String titleCondition) {
      this.addSpawnEntry(output, template, weightCreature, titleCondition, 1, 1);
   }

   /**
    * Each call appends a new entry even when an equal one exists, so repeats raise that template's
    * share of the list's weight.
    */
   public void addSpawnEntry(String output, String template, int weightCreature, String condition, int minLevel, int maxLevel) {
      NameBuilder nameBuilder = (NameBuilder)this.templates.get(template);
      if (nameBuilder == null) {
         throw new RuntimeException("Unable to find creature template \"" + template + "\"!");
      } else {
         SpawnManager.CreatureList list = (SpawnManager.CreatureList)this.creatureLists.get(output);
         if (list == null) {
            list = this.new CreatureList();
            this.creatureLists.put(output, list);
         }

         SpawnManager.SpawnEntry entry = this.new SpawnEntry();
         entry.instance = nameBuilder;
         entry.weightCreature = weightCreature;
         entry.minCreatureLevel = minLevel;
         entry.maxCreatureLevel = maxLevel;
         entry.condition = condition;
         list.entries.add(entry);
      }
   }

   /**
    * Merges every list's entries and spawnEntries, dropping duplicates through addIfAbsent, and
    * returns one at random, or null when there are none.
    */
   public SpawnManager.SpawnEntry collectEntries() {
      Array<SpawnManager.SpawnEntry> entries = new Array(true, 0, SpawnManager.SpawnEntry.class);

      for(SpawnManager.CreatureList list : this.creatureLists.values()) {
         for(SpawnManager.SpawnEntry entry : list.entries) {
            this.addIfAbsent(entries, entry);
         }
      }

      for(SpawnManager.SpawnEntry entry : this.spawnEntries.values()) {
         this.addIfAbsent(entries, entry);
      }

      return entries.random();
   }

   public NameBuilder addTemplate(String id, NameBuilder template) {
      this.templates.put(id, template);
      return template;
   }

   /**
    * Throws when the list is unknown. Returns null when no entry with a holding condition has
    * positive weight.
    */
   public Creature spawnFromList(String id, Point location, SaveSlot save, int minLevel, int maxLevel) {
      SpawnManager.CreatureList list = (SpawnManager.CreatureList)this.creatureLists.get(id);
      if (list == null) {
         throw new RuntimeException("Unable to find creaturelist \"" + id + "\"!");
      } else {
         int totalWeight = list.getTotalWeight();
         if (totalWeight <= 0) {
            return null;
         } else {
            Random random = new Random();
            int rndWeight = random.nextInt(totalWeight);
            int index = 0;

            // Weighted pick: walk the entries whose condition holds until the rolled weight is used up
            while(true) {
               SpawnManager.SpawnEntry entry = (SpawnManager.SpawnEntry)list.entries.get(index);
               // Conditions are checked again here and must give the same answers as in
               // getTotalWeight. With eligible weights 5 and 2 around an entry whose condition
               // fails, total is 7; a roll of 6 gives 6 - 5 = 1, skips the failing entry, and 1 -
               // 2 = -1 picks the third entry.
               if (entry.condition == null || Conditions.check(entry.condition)) {
                  rndWeight -= entry.weightCreature;
                  if (rndWeight < 0) {
                     Creature creature = new Creature((CreatureDefinition)save.loadAsset(entry.instance.getId(), CreatureDefinition.class), location.x, location.y, true, null, save);
                     this.addCreatures(creature, entry, save);
                     int level;
                     // Positive minLevel and maxLevel from the caller replace the entry's own
                     // range. Either range is inclusive, so 2 and 4 give 2 + nextInt(3), one of 2,
                     // 3 or 4.
                     if (minLevel > 0 && maxLevel > 0) {
                        level = minLevel + random.nextInt(maxLevel - minLevel + 1);
                     } else {
                        level = entry.minCreatureLevel;
                        level += random.nextInt(entry.maxCreatureLevel - level + 1);
                     }

                     creature.setLevel(level, null, true);
                     if (entry.instance.getOwner() != null) {
                        entry.instance.getOwner().onSpawn(creature);
                     }

                     // Only this path applies the template's display name; spawnEntry does not set
                     // a custom name.
                     if (entry.instance.getDisplayName() != null) {
                        creature.setCustomName(entry.instance.getDisplayName());
                     }

                     return creature;
                  }
               }

               ++index;
            }
         }
      }
   }

   /**
    * The caller chooses both entry and level, so no condition or weight is consulted.
    */
   public Creature spawnEntry(SpawnManager.SpawnEntry entry, Point location, int level, SaveSlot save) {
      Creature creature = new Creature((CreatureDefinition)save.loadAsset(entry.instance.getId(), CreatureDefinition.class), location.x, location.y, true, null, save);
      this.addCreatures(creature, entry, save);
      creature.setLevel(level, null, true);
      if (entry.instance.getOwner() != null) {
         entry.instance.getOwner().onSpawn(creature);
      }

      return creature;
   }

   private class CreatureList {
      public final Array<SpawnManager.SpawnEntry> entries = new Array();

      public CreatureList() {
      }

      /**
       * Sums the weights only of entries with no condition or whose condition holds now, so the
       * total can change between calls.
       */
      public int getTotalWeight() {
         int totalWeight = 0;

         for(SpawnManager.SpawnEntry entry : this.entries) {
            if (entry.condition == null || Conditions.check(entry.condition)) {
               totalWeight += entry.weightCreature;
            }
         }

         return totalWeight;
      }
   }

   /**
    * weightCreature is the relative chance within a list. minCreatureLevel and maxCreatureLevel
    * bound the random level inclusively when the caller gives no range.
    */
   public class SpawnEntry {
      public NameBuilder instance;
      public int weightCreature;
      public String condition;
      public int minCreatureLevel;
      public int maxCreatureLevel;
   }
}
