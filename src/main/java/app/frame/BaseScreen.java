package app.frame;

import app.log.i_2;
import app.log.p_2;

import com.badlogic.gdx.graphics.g2d.j_2;
import com.badlogic.gdx.math.Matrix4;

import k.e_2;
import ui.Filter;
import ui.Stage;

public abstract class BaseScreen implements p_2 {

    j_2 batch;
    private Stage stage;

    public BaseScreen() {
        this.batch = new j_2();
    }

    /**
     * Builds the stage on first use, so createStage runs exactly once for each stage instance.
     */
    private void ensureStage() {
        if (stage == null) {
            stage = new Stage();
            createStage(stage);
        }
    }

    @Override
    public void a() {
        i_2.d.m(stage);
    }

    @Override
    public void b() {
        i_2.d.m(null);
    }

    @Override
    public void c(int width, int height) {
        ensureStage();
        stage.resize(width, height);
        // Orthographic projection mapping pixel coordinates to the screen
        float[] md = new float[]{2f / (float) width, 0f, 0f, 0f, 0f, 2f / (float) height, 0f, 0f, 0f, 0f, -2f, 0f, -1f, -1f, -1f, 1f};
        // With width 800, x = 0 maps to -1 and x = 800 maps to 800 * 2/800 - 1 = 1; height works
        // the same way.
        batch.K(new Matrix4(md));
    }

    @Override
    public void dispose() {
        stage.destroy();
        batch.dispose();
        batch = null;
    }

    @Override
    public void e() {
        ensureStage();
        i_2.d.m(stage);
    }

    @Override
    public void f(float delta) {
        ensureStage();
        // update runs before the stage updates and renders, so changes it makes show in this same
        // frame.
        clearScreen();
        update(delta);
        e_2 gl = i_2.b.j();
        stage.update();
        stage.render(gl);
    }

    @Override
    public void g() {
        i_2.d.m(null);
    }

    protected void clearScreen() {
        e_2 gl = i_2.b.j();
        gl.v(0f, 0f, 0f, 0f);
        gl.Q(16384);
    }

    protected void endBatch() {
        batch.d();
    }

    public Stage getStage() {
        ensureStage();
        return stage;
    }

    /**
     * Returns null once dispose has run, because dispose clears this field.
     */
    protected j_2 getBatch() {
        if (batch == null) {
            return null;
        }
        if (!batch.P())
            batch.t();
        return batch;
    }

    abstract protected void createStage(Stage stage);

    protected void update(float delta) {
    }

    protected void addActor(int i, Filter actor) {
        // Actors can be added before the first resize because the stage is created on demand.
        ensureStage();
        stage.addActor(i, actor);
    }
}
