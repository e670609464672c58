package app.frame;

import app.log.i_2;

import java.nio.ByteBuffer;

import k.j_2;
import k.k_2;

public class FrameCapture {

    private final float frameDuration;
    private int frameIndex;

    public FrameCapture(float frameDuration) {
        this.frameDuration = frameDuration;
        this.frameIndex = 1;
    }

    public float getFrameDuration() {
        return frameDuration;
    }

    public void saveFrame() {
        j_2 pixmap = j_2.o(0, 0, i_2.b.d(), i_2.b.l());
        ByteBuffer buffer = pixmap.U();
        // Make every pixel fully opaque by setting its alpha byte
        for (int i = 3, n = i_2.b.d() * i_2.b.l() * 4; i < n; i += 4) {
            buffer.put(i, (byte) 0xFF);
        }
        // Numbering starts at 1, so the first file is frame_00000001.png; %08d pads to eight
        // digits so the names sort in capture order.
        String name = String.format("frame_%08d.png", frameIndex++);
        k_2.b(i_2.e.g(name), pixmap, -1, true);
        pixmap.dispose();
    }
}
