/*
 * Runs repeated five-against-five AI battles on this level and logs win rates, either per creature
 * kind (statistics_type 0) or per item type (statistics_type 1). The mode is picked in the dialog
 * from showModeDialog and stored in the flags by onOptionSelected. Each onBattleEnd call first
 * builds a match with setupMatch if none is running. It returns while both sides still have a
 * living creature; otherwise it records the outcome in results, sorts and logs them. It then
 * clears the creature arrays so the next call starts a new match, while results keeps growing
 * across matches.
 */
package game.statistics;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.game.AttackType;
import app.script.Controller;
import app.script.MobActions;
import com.badlogic.gdx.Gdx;
import geom.Point;
import game.world.CreatureDefinition;
import game.world.Item;
import game.world.LootTables;
import game.world.SpawnManager;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import world.Creature;
import world.ItemStack;

public class StatisticsLevel extends Controller {
    private final int noneId = 0;
    private final int friendId = 1;
    private final int enemyId = 1;
    private final int bothId = 2;

    /**
     * Attitude maps handed to each side's creatures, keyed by faction id. Left creatures carry
     * faction 1 with leftTeams, where 1 is FRIEND and 2 is ENEMY. Right creatures carry faction 2
     * with rightTeams, where 2 is FRIEND and 1 is ENEMY.
     */
    private final IntMap<CreatureDefinition.Attitude> leftTeams = new IntMap<CreatureDefinition.Attitude>();
    private final IntMap<CreatureDefinition.Attitude> rightTeams = new IntMap<CreatureDefinition.Attitude>();
    {
        leftTeams.put(friendId, CreatureDefinition.Attitude.FRIEND);
        leftTeams.put(bothId, CreatureDefinition.Attitude.ENEMY);
        rightTeams.put(enemyId, CreatureDefinition.Attitude.ENEMY);
        rightTeams.put(bothId, CreatureDefinition.Attitude.FRIEND);
    }

    /**
     * Running tallies looked up by name and kept across matches; sorted with Tally.compareTo
     * before each log.
     */
    private final Array<Tally> results = new Array<Tally>(true, 0, Tally.class);

    private Array<Creature> leftCreatures;
    private Array<Creature> rightCreatures;
    private Array<ItemStack> leftItems;
    private Array<ItemStack> rightItems;

    private String leftName;
    private String rightName;

    private class Tally implements Comparable<Tally> {
        public String name;
        public int total;
        public int wins;

        @Override
        public int compareTo(Tally tally) {
            // Orders by win ratio, highest first, by cross-multiplying instead of dividing. For 3
            // of 4 against 1 of 2 it gives 1*4 - 3*2 = -2, so the 75% tally sorts before the 50%
            // one.
            return tally.wins * total - wins * tally.total;
        }
    }

    /**
     * Removes every creature except the player, and every item. Each loop walks a new Array built
     * from the world's list rather than the list that the body removes from.
     */
    private void clearBoard() {
        for (Creature c : new Array<Creature>(level.getCreatures()))
            if (c != player)
                MobActions.removeFromWorld(c, turnManager);

        for (ItemStack i : new Array<ItemStack>(level.getItems()))
            level.removeItem(i, context);
    }

    /**
     * Replaces the board with a new match for the current statistics_type. leftItems and
     * rightItems are rebuilt only in mode 1, the only mode that reads them.
     */
    private void setupMatch() {
        clearBoard();

        if (flags.get("statistics_type").equals(0)) {
            // Each side takes one spawn entry and is named after it; if both names are equal,
            // onBattleEnd makes the two sides share one Tally.
            SpawnManager.SpawnEntry leftEntry = SpawnManager.getInstance().collectEntries();
            SpawnManager.SpawnEntry rightEntry = SpawnManager.getInstance().collectEntries();

            leftName = leftEntry.instance.getName();
            rightName = rightEntry.instance.getName();

            leftCreatures = new Array<Creature>(true, 0, Creature.class);
            for (int i = 0; i < 5; i++) {
                // Spawn points are the map's named points left0 to left4 and right0 to right4, one
                // per creature.
                Point p = level.getMap().getPoint("left" + i);
                Creature creature = SpawnManager.getInstance().spawnEntry(leftEntry, p, 5, context);

                creature.setFactionId(friendId);
                creature.setAttitudes(leftTeams);
                creature.getAi().setMind(CreatureDefinition.Mind.AGGRESSIVE, null);
                level.addCreature(creature, false, context);

                leftCreatures.add(creature);
            }

            rightCreatures = new Array<Creature>(true, 0, Creature.class);
            for (int i = 0; i < 5; i++) {
                Point p = level.getMap().getPoint("right" + i);
                Creature creature = SpawnManager.getInstance().spawnEntry(rightEntry, p, 5, context);

                creature.setFactionId(bothId);
                creature.setAttitudes(rightTeams);
                creature.getAi().setMind(CreatureDefinition.Mind.AGGRESSIVE, null);
                level.addCreature(creature, false, context);

                rightCreatures.add(creature);
            }
        } else if (flags.get("statistics_type").equals(1)) {
            // Both sides use the same creature definition, so only the equipment rolled below sets
            // them apart.
            CreatureDefinition leftRight = (CreatureDefinition) context.loadAsset("creatures/strong_human/strong_human.json", CreatureDefinition.class);

            leftCreatures = new Array<Creature>(true, 0, Creature.class);
            for (int i = 0; i < 5; i++) {
                Point p = level.getMap().getPoint("left" + i);
                Creature creature = new Creature(leftRight, p.x, p.y, true, null, context);

                creature.setFactionId(friendId);
                creature.setAttitudes(leftTeams);
                creature.getAi().setMind(CreatureDefinition.Mind.AGGRESSIVE, null);
                level.addCreature(creature, false, context);

                leftCreatures.add(creature);
            }

            rightCreatures = new Array<Creature>(true, 0, Creature.class);
            for (int i = 0; i < 5; i++) {
                Point p = level.getMap().getPoint("right" + i);
                Creature creature = new Creature(leftRight, p.x, p.y, true, null, context);

                creature.setFactionId(bothId);
                creature.setAttitudes(rightTeams);
                creature.getAi().setMind(CreatureDefinition.Mind.AGGRESSIVE, null);
                level.addCreature(creature, false, context);

                rightCreatures.add(creature);
            }

            Array<ItemStack> leftWeapons = new Array<ItemStack>(true, 5, ItemStack.class);
            Array<ItemStack> leftArmors = new Array<ItemStack>(true, 5, ItemStack.class);
            Array<ItemStack> rightWeapons = new Array<ItemStack>(true, 5, ItemStack.class);
            Array<ItemStack> rightArmors = new Array<ItemStack>(true, 5, ItemStack.class);

            // Re-roll until both sides' equipment values are within 5% of each other.
            while (true) {
                leftWeapons.clear();
                leftArmors.clear();
                rightWeapons.clear();
                rightArmors.clear();

                for (int i = 0; i < 5; i++) {
                    ItemStack leftW = LootTables.getInstance().pickItemOfType(Item.ItemType.WEAPON, context);
                    ItemStack leftA = LootTables.getInstance().pickItemOfType(Item.ItemType.ARMOR, context);

                    ItemStack rightW = LootTables.getInstance().pickItemOfType(Item.ItemType.WEAPON, context);
                    ItemStack rightA = LootTables.getInstance().pickItemOfType(Item.ItemType.ARMOR, context);

                    leftWeapons.add(leftW);
                    leftArmors.add(leftA);
                    rightWeapons.add(rightW);
                    rightArmors.add(rightA);
                }

                int leftTotal = totalStrength(leftWeapons) + totalStrength(leftArmors);
                int rightTotal = totalStrength(rightWeapons) + totalStrength(rightArmors);

                // A zero total would make the ratio test divide by zero, so such a roll is drawn
                // again.
                if (leftTotal == 0 || rightTotal == 0)
                    continue;

                // Example: totals 100 and 104 give 0.96 and 1.04, both above 0.95, so the roll is
                // kept; totals 100 and 110 give 0.91, so the loop rolls again.
                if ((float) leftTotal / rightTotal > 0.95f && (float) rightTotal / leftTotal > 0.95f)
                    break;
            }

            leftItems = new Array<ItemStack>(false, 0, ItemStack.class);
            rightItems = new Array<ItemStack>(false, 0, ItemStack.class);

            for (int i = 0; i < 5; i++) {
                // The backing items arrays are indexed directly. Each list holds exactly five
                // picks after the last clear, so indexes 0 to 4 are valid, and creature i on each
                // side gets pick i.
                ItemStack lw = leftWeapons.items[i];
                ItemStack la = leftArmors.items[i];
                ItemStack rw = rightWeapons.items[i];
                ItemStack ra = rightArmors.items[i];

                Creature lc = leftCreatures.items[i];
                Creature rc = rightCreatures.items[i];

                // Null picks are skipped, so that creature goes without the slot and the item
                // lists hold only what was really handed out.
                if (lw != null) {
                    lc.pickUpItem(lw, true, context);
                    leftItems.add(lw);
                }

                if (la != null) {
                    lc.pickUpItem(la, true, context);
                    leftItems.add(la);
                }

                if (rw != null) {
                    rc.pickUpItem(rw, true, context);
                    rightItems.add(rw);
                }

                if (ra != null) {
                    rc.pickUpItem(ra, true, context);
                    rightItems.add(ra);
                }
            }
        }
    }

    /**
     * Linear search by name: a matching tally gains one match and, on a win, one win; otherwise a
     * new tally starts at one match. An item type appearing twice on a side is therefore counted
     * twice.
     */
    private void tally(Array<Tally> tallies, String name, boolean won) {
        for (Tally tally : tallies) {
            if (tally.name.equals(name)) {
                tally.total++;

                if (won)
                    tally.wins++;

                return;
            }
        }

        Tally tally = new Tally();
        tally.name = name;
        tally.total = 1;
        tally.wins = won ? 1 : 0;

        tallies.add(tally);
    }

    /**
     * Sums getEffectiveValue over the non-null stacks; used only to balance the two item rolls.
     */
    private int totalStrength(Array<ItemStack> items) {
        int total = 0;
        for (ItemStack item : items)
            if (item != null)
                total += item.getEffectiveValue(null, null);

        return total;
    }

    @Override
    protected void onOptionSelected(Creature target, String option) {
        if (option.equals("creatures"))
            flags.put("statistics_type", 0);
        else if (option.equals("items"))
            flags.put("statistics_type", 1);

        if (player.getHealth() > 0)
            player.receiveAttack(player.getHealth(), 0, null, null, level, turnManager, AttackType.SCRIPTED);
    }

    @Override
    protected void showModeDialog() {
        // Offered only while no mode is stored, so the dialog does not return while the flag stays
        // set.
        if (flags.get("statistics_type") == null) {
            TalkDialog dialog = new TalkDialog(null, "What kind of statistics do you want?", turnManager);
            dialog.addOption("Compare creatures", this, "creatures");
            dialog.addOption("Compare items", this, "items");
            DialogScreen.push(dialog);
        }
    }

    @Override
    protected void onBattleEnd(Creature creature) {
        // No match is running at first or after the previous result was recorded, so a new one is
        // set up here and checked like any other.
        if (leftCreatures == null)
            setupMatch();

        boolean left = false;
        for (Creature c : leftCreatures)
            if (c.getHealth() > 0) {
                left = true;
                break;
            }

        boolean right = false;
        for (Creature c : rightCreatures)
            if (c.getHealth() > 0) {
                right = true;
                break;
            }

        // A side counts as beaten only when all five creatures have health 0 or less; while both
        // have someone alive, nothing is recorded.
        if (left && right)
            return;

        if (flags.get("statistics_type").equals(0)) {
            Tally left2 = null;
            Tally right2 = null;

            // Single pass that stops as soon as both names have been found.
            for (Tally tally : results) {
                if (leftName.equals(tally.name)) {
                    left2 = tally;

                    if (right2 != null)
                        break;
                }

                if (rightName.equals(tally.name)) {
                    right2 = tally;

                    if (left2 != null)
                        break;
                }
            }

            if (left2 == null) {
                left2 = new Tally();
                left2.name = leftName;
                results.add(left2);
            }

            if (right2 == null) {
                // In a mirror match both sides share one Tally, so it gains two matches and at
                // most one win. A left win moves it from 0 of 0 to 1 of 2, which is 50%.
                if (leftName.equals(rightName))
                    right2 = left2;
                else {
                    right2 = new Tally();
                    right2.name = rightName;
                    results.add(right2);
                }
            }

            left2.total++;
            right2.total++;
            // If both sides died at once, each total still rises but neither side gets a win.
            if (left)
                left2.wins++;
            else if (right)
                right2.wins++;
        } else if (flags.get("statistics_type").equals(1)) {
            Array<ItemStack> winners = null;
            Array<ItemStack> losers = null;

            if (left) {
                winners = leftItems;
                losers = rightItems;
            } else if (right) {
                winners = rightItems;
                losers = leftItems;
            }

            // A draw leaves both null, so item results are recorded only when exactly one side
            // survives.
            if (losers != null && winners != null) {
                for (ItemStack item : winners)
                    tally(results, item.getType().getName(), true);

                for (ItemStack item : losers)
                    tally(results, item.getType().getName(), false);
            }
        }

        results.sort();
        Gdx.app.log("DEBUG", "Results");
        // The percentage is truncated to an int: 2 wins of 3 logs 66 %.
        for (Tally tally : results)
            Gdx.app.log("DEBUG", "* " + tally.name + " " + (int) ((float) tally.wins * 100 / tally.total) + " % won");

        // Clearing these makes the next onBattleEnd call set up a fresh match.
        leftCreatures = null;
        rightCreatures = null;
    }
}
