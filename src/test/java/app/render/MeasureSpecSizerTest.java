package app.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The fill resolution strategy measures the full size each spec offers, whatever its mode. */
class MeasureSpecSizerTest {
    // Android's measure-spec layout: the mode in the top two bits, the size in the other 30.
    private static final int EXACTLY = 1 << 30;
    private static final int AT_MOST = 2 << 30;

    @Test
    void measuresTheSizeOfBothSpecs() {
        SizeCalculator.Size size = new MeasureSpecSizer().measure(1280 | EXACTLY, 720 | AT_MOST);
        assertEquals(1280, size.width);
        assertEquals(720, size.height);

        SizeCalculator.Size unspecified = new MeasureSpecSizer().measure(0, 300);
        assertEquals(0, unspecified.width);
        assertEquals(300, unspecified.height);
    }
}
