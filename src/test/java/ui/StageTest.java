/*
 * Drives Stage through its input methods. One test lays out two Pads side by side in a 200 by 100
 * stage and checks that a touch reaches the Pad under it and that touch focus clears on release.
 * The other test checks that a key press reaches the filter as a KEY_PRESS event.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.math.Vector2;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import world.TestWorld;

@ExtendWith(TestWorld.Headless.class)
class StageTest {
    /** Counts presses and releases; the press takes the touch focus. */
    static class Pad extends Widget {
        /**
         * Counters the tests read after sending input.
         */
        int presses, releases;

        Pad() {
            // Both axes fill while the preferred sizes are zero; the test expects each Pad to get
            // half of the 200 width.
            setFillX(1);
            setFillY(1);
        }

        @Override
        public boolean touchDown(int pointer, Vector2 coords) {
            presses++;
            return true;
        }

        @Override
        public void touchUp(int pointer, Vector2 coords) {
            // A release counts only while this Pad holds the pointer's focus.
            if (hasTouchFocus(pointer)) releases++;
        }

        @Override
        protected float computePrefHeight(float width) {
            return 0;
        }

        @Override
        protected float computePrefWidth() {
            return 0;
        }
    }

    @Test
    void tapReachesTheWidgetUnderIt() {
        Stage stage = new Stage();
        LinearGroup row = new LinearGroup();
        row.setFillX(1);
        row.setFillY(1);
        Pad left = new Pad();
        Pad right = new Pad();
        row.addActor(left);
        row.addActor(right);
        stage.setRoot(row);
        stage.resize(200, 100);
        stage.update();

        // Screen y points down: (150, 20) is in the right half, near the top.
        stage.touchDown(150, 20, 0, 0);
        // The press made the right Pad the focus holder for pointer 0.
        assertSame(right, stage.getTouchFocus(0));
        stage.touchUp(150, 20, 0, 0);

        assertEquals(1, right.presses);
        assertEquals(1, right.releases);
        assertEquals(0, left.presses);
        // The release cleared the focus.
        assertEquals(null, stage.getTouchFocus(0));
    }

    @Test
    void backKeyGoesToTheFilter() {
        Stage stage = new Stage();
        // A one-element array lets the lambda store the event it receives.
        InputEvent[] seen = new InputEvent[1];
        stage.setFilter(event -> {
            seen[0] = event;
            return true;
        });

        assertTrue(stage.keyDown(4));
        assertEquals(InputEvent.InputEventType.KEY_PRESS, seen[0].getType());
        assertEquals(4, seen[0].getKeyCode());
    }
}
