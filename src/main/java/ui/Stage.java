package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;

/**
 * Root of one widget tree and its input processor. Stage units are the screen's logical pixels
 * with y pointing up; getScale converts them to back-buffer pixels for the scissor box.
 * A widget's touchDown returning true takes the touch focus of that pointer; touchUp, touchDragged
 * and touchCancelled then go to that widget, and scrolled takes the wheel.
 */
public class Stage implements InputProcessor {

    private Widget root;
    private Filter filter;
    private final IntMap<Filter> keyHandlers = new IntMap<>();
    private Widget focus;
    private final IntMap<Widget> touchFocus = new IntMap<>();
    private final Vector2 point = new Vector2();

    private int width, height;
    private float scale = 1;

    /** Created on first render, so a stage can be built and driven without GL. */
    private SpriteBatch batch;
    private ShapeRenderer renderer;

    /**
     * The stage holds one root; a new one replaces the old, which loses the stage.
     */
    public void setRoot(Widget root) {
        if (this.root != null) {
            this.root.setStage(null);
        }

        this.root = root;
        if (root != null) {
            root.setStage(this);
        }
    }

    public void addActor(Widget root) {
        setRoot(root);
    }

    /**
     * Binds a key press to a handler; the stage filter sees the key first.
     */
    public void addActor(int keyCode, Filter handler) {
        keyHandlers.put(keyCode, handler);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        float backBufferScale = Gdx.graphics.getBackBufferScale();
        scale = backBufferScale > 0 ? backBufferScale : 1;
    }

    /** Lays the root out over the whole stage. */
    public void update() {
        if (root != null) {
            root.layout(0, 0, width, height);
        }
    }

    public void render(GL20 gl) {
        if (root == null) {
            return;
        }

        if (batch == null) {
            batch = new SpriteBatch();
            renderer = new ShapeRenderer();
        }

        batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        batch.begin();
        root.draw(gl, batch, renderer, 0, 0, -1, -1);
        batch.end();
    }

    public void draw(GL20 gl) {
        render(gl);
    }

    public void destroy() {
        if (batch != null) {
            batch.dispose();
            renderer.dispose();
            batch = null;
        }
    }

    public Widget getFocus() {
        return focus;
    }

    /** The focused widget receives typed characters. */
    public void setFocus(Widget focus) {
        this.focus = focus;
    }

    public void setKeyboardFocus(Widget focus) {
        setFocus(focus);
    }

    public Widget getTouchFocus(int pointer) {
        return touchFocus.get(pointer);
    }

    /** Widgets call this from their release and cancel handlers to give up the pointer. */
    public void releaseTouchFocus(int pointer) {
        touchFocus.remove(pointer);
    }

    /**
     * Hands a tap on to a widget inside child, as ScrollPane does with a short touch: the widget
     * under coords is pressed and released at once.
     */
    public void transferTouchFocus(Widget child, int pointer, Vector2 coords, Vector2 offset) {
        Widget target = child.hit(coords.x, coords.y);
        if (target == null) {
            return;
        }

        if (target.touchDown(pointer, offset)) {
            touchFocus.put(pointer, target);
        }
        target.touchUp(pointer, offset);
    }

    /** A widget leaving this stage loses any focus it holds. */
    public void unregister(Widget widget) {
        if (focus == widget) {
            focus = null;
        }

        int pointer;
        while ((pointer = touchFocus.findKey(widget, true, -1)) != -1) {
            touchFocus.remove(pointer);
        }
    }

    public float getScale() {
        return scale;
    }

    public float stageToScreenX(float x) {
        return x;
    }

    public float stageToScreenY(float y) {
        return height - y;
    }

    public Widget findWidget(String name) {
        return root == null ? null : root.findActor(name);
    }

    private Vector2 toStage(int screenX, int screenY) {
        return point.set(screenX, height - screenY);
    }

    /** Leaves the stage coordinates of the screen point in point. */
    private Widget hitAt(int screenX, int screenY) {
        toStage(screenX, screenY);
        return root == null ? null : root.hit(point.x, point.y);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Widget target = hitAt(screenX, screenY);
        if (target == null) {
            return false;
        }

        if (target.touchDown(pointer, point)) {
            touchFocus.put(pointer, target);
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Widget target = touchFocus.get(pointer);
        if (target == null) {
            return false;
        }

        target.touchUp(pointer, toStage(screenX, screenY));
        touchFocus.remove(pointer);
        return true;
    }

    /**
     * A drag that leaves the focused widget's box cancels its touch.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        Widget target = touchFocus.get(pointer);
        if (target == null) {
            return false;
        }

        toStage(screenX, screenY);
        if (point.x < target.getX() || point.x > target.getRight() || point.y < target.getY() || point.y > target.getTop()) {
            return touchCancelled(screenX, screenY, pointer, 0);
        }
        target.touchDragged(pointer, point);
        return true;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        Widget target = touchFocus.remove(pointer);
        if (target == null) {
            return false;
        }

        target.touchCancelled(pointer, toStage(screenX, screenY));
        return true;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    /** The wheel goes to the widget under the mouse. */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        Widget target = hitAt(Gdx.input.getX(), Gdx.input.getY());
        if (target == null) {
            return false;
        }

        target.scrolled(amountX, amountY);
        return true;
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Escape is the desktop's back key.
        if (keyCode == com.badlogic.gdx.Input.Keys.ESCAPE) keyCode = com.badlogic.gdx.Input.Keys.BACK;
        if (filter != null && filter.accept(InputEvent.keyPress(keyCode))) {
            return true;
        }

        Filter handler = keyHandlers.get(keyCode);
        return handler != null && handler.accept(InputEvent.keyPress(keyCode));
    }

    @Override
    public boolean keyUp(int keyCode) {
        if (keyCode == com.badlogic.gdx.Input.Keys.ESCAPE) keyCode = com.badlogic.gdx.Input.Keys.BACK;
        return filter != null && filter.accept(InputEvent.keyRelease(keyCode));
    }

    @Override
    public boolean keyTyped(char character) {
        if (focus == null) {
            return false;
        }

        focus.keyTyped(character);
        return true;
    }
}
