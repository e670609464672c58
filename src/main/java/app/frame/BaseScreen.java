/*
 * Base for screens that owns one SpriteBatch and a lazily built Stage, and sends input to that
 * stage while the screen is shown. The stage is created by whichever of resize, show, render,
 * getStage or addActor runs first, and the subclass fills it through createStage once. Each frame
 * clears the color buffer, runs the subclass update hook, then updates and renders the stage.
 * After dispose the batch field is null, so getBatch returns null from then on.
 */
package app.frame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.graphics.GL20;
import ui.Filter;
import ui.Stage;

public abstract class BaseScreen implements Screen {

    SpriteBatch batch;
    private Stage stage;

    public BaseScreen() {
        // The batch is created eagerly, unlike the stage, so getBatch works before the first
        // frame.
        this.batch = new SpriteBatch();
    }

    /**
     * Every path that touches the stage goes through this guard, so createStage runs only on the
     * first call.
     */
    private void ensureStage() {
        if (stage == null) {
            stage = new Stage();
            createStage(stage);
        }
    }

    @Override
    public void resume() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void pause() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void resize(int width, int height) {
        ensureStage();
        stage.resize(width, height);
        // Orthographic projection mapping pixel coordinates to the screen
        float[] md = new float[]{2f / (float) width, 0f, 0f, 0f, 0f, 2f / (float) height, 0f, 0f, 0f, 0f, -2f, 0f, -1f, -1f, -1f, 1f};
        // Matrix4 reads the array column-major, so x maps to 2x/width - 1. With width 800, x=0
        // gives -1 and x=400 gives 0, and y maps the same way against height.
        batch.setProjectionMatrix(new Matrix4(md));
    }

    @Override
    public void dispose() {
        if (stage != null) {
            stage.destroy();
        }
        // The stage is destroyed only if it was ever built. Nulling the batch after disposing it
        // makes later getBatch calls return null instead of handing out a disposed batch.
        batch.dispose();
        batch = null;
    }

    @Override
    public void show() {
        ensureStage();
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        ensureStage();
        // Clearing comes before update, so anything the subclass draws in its hook is not wiped
        // for this frame.
        clearScreen();
        update(delta);
        GL20 gl = Gdx.graphics.getGL20();
        // The stage updates after the subclass hook, so changes made in update are seen by the
        // stage in the same frame.
        stage.update();
        stage.render(gl);
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    protected void clearScreen() {
        GL20 gl = Gdx.graphics.getGL20();
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    protected void endBatch() {
        // Pairs with getBatch. SpriteBatch.end throws when the batch is not drawing, so call this
        // only after getBatch has begun the batch.
        batch.end();
    }

    public Stage getStage() {
        ensureStage();
        return stage;
    }

    protected SpriteBatch getBatch() {
        if (batch == null) {
            return null;
        }
        // begin is skipped when the batch is already drawing, because SpriteBatch.begin throws if
        // called twice without end. Repeated getBatch calls in one frame therefore share a single
        // begin.
        if (!batch.isDrawing())
            batch.begin();
        return batch;
    }

    abstract protected void createStage(Stage stage);

    protected void update(float delta) {
    }

    protected void addActor(int i, Filter actor) {
        ensureStage();
        stage.addActor(i, actor);
    }
}
