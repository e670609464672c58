/*
 * Saves the current back buffer as a numbered PNG each time saveFrame is called, after forcing
 * every pixel opaque. The frame duration is only stored and handed back to callers.
 */
package app.frame;

import com.badlogic.gdx.Gdx;

import java.nio.ByteBuffer;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

public class FrameCapture {

    private final float frameDuration;
    private int frameIndex;

    public FrameCapture(float frameDuration) {
        this.frameDuration = frameDuration;
        // Numbering starts at 1, so the first file written is frame_00000001.png.
        this.frameIndex = 1;
    }

    public float getFrameDuration() {
        return frameDuration;
    }

    public void saveFrame() {
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        ByteBuffer buffer = pixmap.getPixels();
        // Make every pixel fully opaque by setting its alpha byte
        for (int i = 3, n = Gdx.graphics.getBackBufferWidth() * Gdx.graphics.getBackBufferHeight() * 4; i < n; i += 4) {
            buffer.put(i, (byte) 0xFF);
        }
        String name = String.format("frame_%08d.png", frameIndex++);
        // Compression -1 selects the default level, and true flips the rows because the frame
        // buffer is read bottom-up.
        PixmapIO.writePNG(Gdx.files.external(name), pixmap, -1, true);
        pixmap.dispose();
    }
}
