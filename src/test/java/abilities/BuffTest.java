package abilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.io.Buffer;
import java.nio.ByteBuffer;
import app.content.StatusEffectRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class BuffTest {

    @BeforeAll
    static void registerBuffs() {
        StatusEffectRegistry.registerAll();
    }

    @Test
    public void createdByNameAndRoundTripKeepsRemainingTurns() {
        assertTrue(Buff.getNames().contains("poisoned", false));
        Buff buff = Buff.create("poisoned");
        assertInstanceOf(PoisonedBuff.class, buff);
        buff.setRemaining(7);

        Buffer out = new Buffer();
        out.writeString(buff.getRegisteredName());
        out.writeSaveable(buff);
        ByteBuffer in = ByteBuffer.wrap(out.getData(), 0, out.size());
        Buff loaded = Buff.load(Buffer.readString(in), in);

        assertInstanceOf(PoisonedBuff.class, loaded);
        assertEquals("poisoned", loaded.getRegisteredName());
        assertEquals(7, loaded.getRemaining());
    }

    @Test
    public void constructedBuffKnowsItsRegisteredName() {
        assertEquals("burning", new BurningBuff().getRegisteredName());
        assertEquals("frightened", Buff.create("frightened").getRegisteredName());
    }

    @Test
    public void frozenDisablesUntilItsTurnsRunOut() {
        Buff frozen = Buff.create("frozen");
        assertTrue(frozen.disables());
        assertTrue(frozen.overridesTurn());
        assertFalse(frozen.allowsMovement());
        int turns = frozen.getRemaining();
        for (int i = 0; i < turns; i++) {
            assertTrue(frozen.isActive());
            assertTrue(frozen.update(null, null, null));
        }
        assertFalse(frozen.isActive());
    }

    @Test
    public void stoneskinTintsAndAddsToDamage() {
        Buff stoneskin = Buff.create("stoneskin");
        assertEquals(stoneskin.getColor(), stoneskin.getTint());
        assertEquals(7, stoneskin.modifyStat(3));
        assertEquals("stoneskin", stoneskin.getName());
    }
}
