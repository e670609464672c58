/*
 * Checks the colour forms ColorUtils reads: six hex digits give alpha 1, eight carry alpha,
 * comma-separated floats allow free spacing, and a JSON array of three floats gets alpha 1. Three
 * hex digits, two components and an empty string throw.
 */
package app.util.color;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.JsonReader;
import org.junit.jupiter.api.Test;

class ColorUtilsTest {
    @Test
    void parsesTheColourFormsOfMapsAndJson() {
        // 0x80 is 128, so green is 128/255.
        assertEquals(new Color(1f, 128 / 255f, 0f, 1f), ColorUtils.parseColor("#FF8000"));
        assertEquals(new Color(1f, 1f, 1f, 0f), ColorUtils.parseColor("#FFFFFF00"));
        assertEquals(new Color(0.5f, 0.25f, 1f, 0.75f), ColorUtils.parseColor("0.5, 0.25,1,0.75"));
        assertEquals(new Color(0.1f, 0.2f, 0.3f, 1f),
                ColorUtils.parseJsonColor(new JsonReader().parse("[0.1, 0.2, 0.3]")));
    }

    @Test
    void rejectsMalformedColours() {
        assertThrows(RuntimeException.class, () -> ColorUtils.parseColor("#FFF"));
        assertThrows(RuntimeException.class, () -> ColorUtils.parseColor("1,2"));
        assertThrows(RuntimeException.class, () -> ColorUtils.parseColor(""));
    }
}
