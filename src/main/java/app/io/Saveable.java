package app.io;

/**
 * Something that writes itself into a save buffer; its reading constructor takes a ByteBuffer.
 */
public interface Saveable {

    void write(Buffer buffer);
}
