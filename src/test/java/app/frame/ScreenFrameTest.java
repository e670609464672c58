/*
 * Checks ScreenFrame's screen stack by logging each lifecycle call made on the screens it holds,
 * in order. push hides the covered top and shows the new one, and pop hides the top and shows the
 * one beneath. Both pass on the last size given to resize. A screen that is popped or removed is
 * disposed only after the next render, and removing a covered screen makes no call on the top one.
 */
package app.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.badlogic.gdx.ScreenAdapter;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The screen stack shows the screen that comes to the top, hides the one it covers or removes, and
 * disposes removed screens when the frame has rendered.
 */
class ScreenFrameTest {
    /**
     * Shared log of lifecycle calls in call order; each test clears it before the part it checks,
     * so earlier calls do not appear in the expected list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Screen that logs each call as its name followed by the call, so a single list shows the
     * order of calls across several screens.
     */
    private class Recorder extends ScreenAdapter {
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void show() {
            events.add(name + " show");
        }

        @Override
        public void hide() {
            events.add(name + " hide");
        }

        @Override
        public void resize(int width, int height) {
            events.add(name + " resize " + width + "x" + height);
        }

        @Override
        public void render(float delta) {
            events.add(name + " render");
        }

        @Override
        public void dispose() {
            events.add(name + " dispose");
        }
    }

    @Test
    void pushShowsTheNewTopAndPopShowsTheScreenBelow() {
        ScreenFrame frame = new ScreenFrame();
        Recorder menu = new Recorder("menu");
        Recorder dialog = new Recorder("dialog");
        frame.push(menu);
        // The size is given once, while only the menu is on the stack. The expected lists then
        // show each later show followed by "resize 800x600", so the frame keeps the size and
        // passes it to every screen it shows.
        frame.resize(800, 600);
        frame.push(dialog);
        assertSame(dialog, frame.getCurrent());
        assertEquals(List.of("menu show", "menu resize 800x600", "menu hide", "dialog show", "dialog resize 800x600"), events);

        events.clear();
        frame.pop();
        assertSame(menu, frame.getCurrent());
        assertEquals(List.of("dialog hide", "menu show", "menu resize 800x600"), events);

        events.clear();
        frame.render(0.1f);
        assertEquals(List.of("menu render", "dialog dispose"), events, "a popped screen is disposed after the frame");
    }

    @Test
    void removingACoveredScreenLeavesTheTopShown() {
        ScreenFrame frame = new ScreenFrame();
        Recorder game = new Recorder("game");
        Recorder loading = new Recorder("loading");
        frame.push(loading);
        frame.push(game);
        events.clear();
        frame.remove(loading);
        frame.render(0.1f);
        assertEquals(List.of("game render", "loading dispose"), events);
        frame.pop();
        assertNull(frame.getCurrent());
    }
}
