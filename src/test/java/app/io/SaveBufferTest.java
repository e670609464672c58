package app.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import geom.Point;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * Points and strings written by the save writer read back as the game reads them: a ByteBuffer
 * over the written bytes, Point's reading constructor and Buffer.readString.
 */
class SaveBufferTest {

    @Test
    void pointsAndStringsReadBackInWrittenOrder() {
        Buffer out = new Buffer();
        out.writeSaveable(new Point(-3, 300));
        out.writeString("Grëyhaven");
        out.writeString(null);
        // more than the writer's first 64 bytes
        for (int i = 0; i < 40; i++) {
            out.writePoint(new Point(i, -i));
        }

        ByteBuffer in = ByteBuffer.wrap(out.getData(), 0, out.size());
        Point read = new Point(in);
        Map<Point, String> keys = new HashMap<>();
        keys.put(new Point(-3, 300), "start");
        assertEquals("start", keys.get(read), "a read point finds the key it was written from");
        assertEquals("Grëyhaven", Buffer.readString(in));
        assertNull(Buffer.readString(in));
        for (int i = 0; i < 40; i++) {
            assertEquals(new Point(i, -i), new Point(in));
        }
        assertFalse(in.hasRemaining());
    }
}
