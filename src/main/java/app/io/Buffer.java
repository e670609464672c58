/*
 * Accumulates big-endian values in a byte array that grows on demand: each write calls
 * ensureCapacity first, then stores its bytes at length and advances it. Strings are written as an
 * int byte count followed by UTF-8 bytes, with -1 for null. readString reads that layout back from
 * a ByteBuffer, whose default order is also big-endian. Saveable objects write themselves through
 * writeSaveable.
 */
package app.io;

import geom.Point;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Growable big-endian writer for save files; they are read back with java.nio.ByteBuffer.
 */
public class Buffer {

    private byte[] data;
    private int length;

    public Buffer() {
        data = new byte[64];
    }

    /**
     * Makes room for that many more bytes.
     */
    public void ensureCapacity(int additional) {
        int needed = length + additional;
        if (needed > data.length) {
            // Grows to at least double the old size, so a run of small writes copies the array
            // only rarely. For example, 64 full bytes plus 4 more needed becomes 128, while
            // needing 200 jumps straight to 200.
            data = Arrays.copyOf(data, Math.max(needed, data.length * 2));
        }
    }

    public void writeByte(byte value) {
        ensureCapacity(1);
        data[length++] = value;
    }

    public void writeShort(short value) {
        ensureCapacity(2);
        // High byte first: 0x1234 is written as 0x12, then 0x34.
        data[length++] = (byte) (value >> 8);
        data[length++] = (byte) value;
    }

    public void writeInt(int value) {
        ensureCapacity(4);
        data[length++] = (byte) (value >> 24);
        data[length++] = (byte) (value >> 16);
        data[length++] = (byte) (value >> 8);
        data[length++] = (byte) value;
    }

    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    public void writeBytes(byte[] bytes) {
        ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, data, length, bytes.length);
        length += bytes.length;
    }

    /**
     * An int byte count, -1 for null, then the UTF-8 bytes.
     */
    public void writeString(String value) {
        if (value == null) {
            writeInt(-1);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        writeBytes(bytes);
    }

    public static String readString(ByteBuffer buffer) {
        int count = buffer.getInt();
        // Any negative count reads as null, not only -1.
        if (count < 0) {
            return null;
        }
        byte[] bytes = new byte[count];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public void writeSaveable(Saveable value) {
        value.write(this);
    }

    public void writePoint(Point point) { writeSaveable(point); }

    /**
     * The backing array; only the first size() bytes are written data.
     */
    public byte[] getData() {
        return data;
    }

    public int size() {
        return length;
    }

    public int getLength() { return size(); }
}
