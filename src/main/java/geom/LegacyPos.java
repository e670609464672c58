package geom;

import java.nio.ByteBuffer;

/**
 * Position record of old saves (two ints), also used for a level's world map position and size.
 */
public class LegacyPos {

    public final int x;
    public final int y;

    public LegacyPos(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public LegacyPos(ByteBuffer buffer) {
        this(buffer.getInt(), buffer.getInt());
    }
}
