/*
 * Keeps one byte level for each of 15 talents, indexed 0 to 14, next to raw names, translated
 * names and descriptions at the same indices. Each modifier method reads one fixed index and
 * applies its level to a value the caller passes in. A level of zero leaves every value unchanged.
 * write stores a version short followed by the level bytes, and the ByteBuffer constructor reads
 * that layout back, including older versions that held fewer talents.
 */
package world;

import com.badlogic.gdx.utils.IntArray;
import app.text.Strings;
import java.nio.ByteBuffer;
import app.io.Buffer;
import app.io.Saveable;

public class Talents implements Saveable {
    /**
     * Sizes every array here, so any index passed to the getters must be below 15.
     */
    public static int getTalentCount() {
        return 15;
    }

    private final byte[] levels;
    private String[] localizedNames;
    private String[] names;
    private String[] descriptions;

    /**
     * All three arrays use the same index order, and the modifier methods below rely on that
     * order, for example index 9 for inventory slots.
     */
    private void initNames() {
        localizedNames = new String[getTalentCount()];
        localizedNames[0] = Strings.translate("Healthy");
        localizedNames[1] = Strings.translate("Nimble Limbs");
        localizedNames[2] = Strings.translate("Good Learner");
        localizedNames[3] = Strings.translate("Far Sight");
        localizedNames[4] = Strings.translate("Bullseye");
        localizedNames[5] = Strings.translate("Juggernaut");
        localizedNames[6] = Strings.translate("Master Chef");
        localizedNames[7] = Strings.translate("Haggler");
        localizedNames[8] = Strings.translate("Lust for Life");
        localizedNames[9] = Strings.translate("Hoarder");
        localizedNames[10] = Strings.translate("Knockout");
        localizedNames[11] = Strings.translate("Ninja");
        localizedNames[12] = Strings.translate("Skull Crusher");
        localizedNames[13] = Strings.translate("Marksman");
        localizedNames[14] = Strings.translate("Long shot");
        names = new String[getTalentCount()];
        names[0] = "Healthy";
        names[1] = "Nimble Limbs";
        names[2] = "Good Learner";
        names[3] = "Far Sight";
        names[4] = "Bullseye";
        names[5] = "Juggernaut";
        names[6] = "Master Chef";
        names[7] = "Haggler";
        names[8] = "Lust for Life";
        names[9] = "Hoarder";
        names[10] = "Knockout";
        names[11] = "Ninja";
        names[12] = "Skull Crusher";
        names[13] = "Marksman";
        names[14] = "Long shot";
        descriptions = new String[getTalentCount()];
        descriptions[0] = Strings.translate("Increases hitpoints by five points.");
        descriptions[1] = Strings.translate("Increases dodge by one point.");
        descriptions[2] = Strings.translate("Gives 5 % more experience.");
        descriptions[3] = Strings.translate("See two tiles further.");
        descriptions[4] = Strings.translate("Increases your hit by one point.");
        descriptions[5] = Strings.translate("Increases protection by 10 %.");
        descriptions[6] = Strings.translate("With your master cooking skills, you get 10 % more nourishment from food.");
        descriptions[7] = Strings.translate("When doing business, you are always able to get the goods a little bit cheaper.");
        descriptions[8] = Strings.translate("Your wounds heal 5 % faster.");
        descriptions[9] = Strings.translate("You always find a way to store that one extra item. Gives one extra slot to inventory.");
        descriptions[10] = Strings.translate("When you hit with your fists, you hit hard. Unarmed damage +2.");
        descriptions[11] = Strings.translate("You rarely miss with your fists. Unarmed hit +2.");
        descriptions[12] = Strings.translate("You make 10 % more damage with melee weapons.");
        descriptions[13] = Strings.translate("You make 10 % more damage with ranged weapons.");
        descriptions[14] = Strings.translate("You can shoot one tile farther with ranged weapons.");
    }

    public Talents() {
        initNames();
        levels = new byte[getTalentCount()];
    }

    public int getLevel(int i) {
        return levels[i];
    }

    @Override
    public void write(Buffer buffer) {
        // Version 3 is the only layout read back with all 15 bytes.
        buffer.writeShort((short) 3);
        buffer.writeBytes(levels);
    }

    public int addInventorySlots(int slots) {
        return slots + levels[9];
    }

    public int addDodge(int dodge) {
        return dodge + levels[1];
    }

    public int scaleExperience(int experience) {
        // Adds 5 % per level. For example, level 2 gives a factor of 1.1, so 100 experience
        // becomes 110.
        return Math.round((1 + levels[2] * 0.05f) * experience);
    }

    public int addHitpoints(int hp) {
        return hp + levels[0] * 5;
    }

    public int addAccuracy(int accuracy) {
        return accuracy + levels[4];
    }

    /**
     * Uses the same talent and result as addAccuracy and addHitChance.
     */
    public int scaleMeleeAccuracy(int accuracy) { return addAccuracy(accuracy); }

    public int scaleMeleeDamage(int damage) {
        return Math.round((1 + levels[12] * 0.1f) * damage);
    }

    public int scaleNourishment(int nourishment) {
        return Math.round((1 + levels[6] * 0.1f) * nourishment);
    }

    public int scaleBuyPrice(int price) {
        // The price factor falls from 1.0 toward 0.65 as the level grows. Level 1 gives 0.65 +
        // 0.35 × 0.7 = 0.895, and level 2 gives about 0.82, so a price of 100 becomes about 82.
        return Math.round((0.65f + (1 - 0.65f) * (float) Math.pow(0.7f, levels[7])) * price);
    }

    public int scaleProtection(int protection) {
        return Math.round((1 + levels[5] * 0.1f) * protection);
    }

    public int scaleRangedDamage(int damage) {
        return Math.round((1 + levels[13] * 0.1f) * damage);
    }

    public int addHitChance(int accuracy) {
        return accuracy + levels[4];
    }

    public int addRange(int range) {
        return range + levels[14];
    }

    public int scaleHealTime(int healTime) {
        // Each level divides the time by 1.05. For example, level 2 gives about 0.907, so 100
        // becomes 91.
        return Math.round(healTime * (float) Math.pow(1.05, -levels[8]));
    }

    public int addUnarmedDamage(int damage) {
        return damage + levels[10] * 2;
    }

    /**
     * Returns the same result as addUnarmedDamage.
     */
    public int scaleStat(int damage) { return addUnarmedDamage(damage); }

    public int addUnarmedHit(int accuracy) {
        return accuracy + levels[11] * 2;
    }

    public int addSight(int sight) {
        // Each level adds two to sight.
        return sight + levels[3] * 2;
    }

    public String getDescription(int i) {
        return descriptions[i];
    }

    @Override
    public String toString() {
        String str = "";
        // Lists only talents with a level above zero, one per line. The result is an empty string
        // when all levels are zero.
        for (int i = 0; i < getTalentCount(); i++) {
            if (levels[i] > 0) {
                str += localizedNames[i] + " (" + Strings.translate("level") + ": " + levels[i] + ")\n";
            }
        }
        return str;
    }

    public String getName(int i) {
        return localizedNames[i];
    }

    public String getRawName(int i) {
        return names[i];
    }

    public int getTotalLevel() {
        int sum = 0;

        for (int i = 0; i < getTalentCount(); i++) {
            sum += levels[i];
        }

        return sum;
    }

    public void increment(int i) {
        // Levels are bytes, so incrementing past 127 wraps around to -128.
        levels[i]++;
    }

    /**
     * Picks uniformly among the talents with a positive level and lowers that one by one. Nothing
     * changes when every level is zero.
     */
    public void decrementRandom() {
        IntArray candidates = new IntArray();
        for (int i = 0; i < getTalentCount(); i++) {
            if (levels[i] > 0) {
                candidates.add(i);
            }
        }

        if (candidates.isEmpty()) {
            return;
        }

        int selected = candidates.random();
        levels[selected]--;
    }

    /**
     * initNames must run here too, since this constructor does not go through the default one.
     */
    public Talents(ByteBuffer other) {
        initNames();
        levels = new byte[getTalentCount()];
        short version = other.getShort();
        // Older versions stored fewer levels: 6, 12 or 13 bytes. The talents they lack keep level
        // zero.
        if (version == 0) {
            byte[] old = new byte[6];
            other.get(old);
            System.arraycopy(old, 0, levels, 0, 6);
        } else if (version == 1) {
            byte[] old = new byte[12];
            other.get(old);
            System.arraycopy(old, 0, levels, 0, 12);
        } else if (version == 2) {
            byte[] old = new byte[13];
            other.get(old);
            System.arraycopy(old, 0, levels, 0, 13);
        } else if (version == 3) {
            other.get(levels);
        } else {
            // An unknown version throws before any level is read, so no partly loaded object is
            // returned.
            throw new RuntimeException("Unsupported serialization of Talents found!");
        }
    }


}
