package app.screens2;

import app.game.Level;
import app.log.i_2;
import app.log.m_2;
import app.log.p_2;
import com.badlogic.gdx.graphics.g2d.j_2;
import com.badlogic.gdx.math.Matrix4;
import i0.b_2;
import k.e_2;
import k.l_2;

/**
 * Screen with instructions.
 */
public class InstructionsScreen implements p_2, m_2 {

    /** The game. */
    private final Level game;

    /** The textures to display. */
    private final b_2<l_2> slides;

    /** Index of the slide to display. */
    private int slideIndex;

    /** Used to batch draw textures. */
    private j_2 batch;


    /**
     * Creates a new instructions screen.
     * 
     * @param game the game
     */
    public InstructionsScreen(Level game) {
        this.game = game;
        slides = new b_2<>(true, 0, l_2.class);
        slides.c(new l_2(i_2.e.b("screens/instructions/slide1.png")));
        slides.c(new l_2(i_2.e.b("screens/instructions/slide2.png")));
        slides.c(new l_2(i_2.e.b("screens/instructions/slide3.png")));
        slides.c(new l_2(i_2.e.b("screens/instructions/slide4.png")));
        slides.c(new l_2(i_2.e.b("screens/instructions/slide5.png")));
        slides.c(new l_2(i_2.e.b("screens/instructions/slide6.png")));

        // Slides are shown in the order they are added here; slideIndex starts at 0, so slide1
        // comes first.
        batch = new j_2();
    }

    @Override
    public void a() {
        i_2.d.m(this);
    }

    @Override
    public void b() {}

    @Override
    public void c(int width, int height) {
        // orthographic projection in screen pixels
        float[] matrixData = {2.0f / width, 0, 0, 0, //
                0, 2.0f / height, 0, 0, //
                0, 0, -2, 0, //
                -1, -1, -1, 1};
        // Maps pixel x in 0..width to -1..1 as 2x/width - 1, and y likewise, with the origin at
        // the bottom left. For example, width 800 puts x 400 at 0. A width or height of 0 makes
        // these entries infinite.
        batch.K(new Matrix4(matrixData));
    }

    @Override
    public void dispose() {
        batch.dispose();
        batch = null;
    }

    @Override
    public void e() {
        i_2.d.m(this);
    }

    @Override
    public void f(float delta) {
        if (game.getUpdatable() != null) {
            game.getUpdatable().update();
        }

        e_2 gl20 = i_2.b.j();
        gl20.v(0, 0, 0, 0);
        gl20.Q(16384); // color buffer bit
        if (batch != null) {
            batch.t();
            // This is valid only while slideIndex is below the slide count; touchDown pops the
            // screen as soon as the index reaches the count.
            l_2 current = slides.get(slideIndex);
            int screenWidth = i_2.b.b();
            int screenHeight = i_2.b.c();
            float textureWidth = current.d0();
            float textureHeight = current.a0();
            // Fits the slide inside the screen and keeps its aspect ratio: the smaller factor is
            // used and the other axis is centred. For example, a 1920x1080 screen and a 1024x512
            // slide give scaleX 1.875 and scaleY about 2.11, so the slide is drawn 1920x960 at y
            // 60.
            float scaleX = screenWidth / textureWidth;
            float scaleY = screenHeight / textureHeight;
            // scale until image width/height big as screen
            if (scaleX < scaleY) {
                batch.M(current, 0, (screenHeight - textureHeight * scaleX) / 2, textureWidth * scaleX,
                        textureHeight * scaleX);
            } else {
                batch.M(current, (screenWidth - textureWidth * scaleY) / 2, 0, textureWidth * scaleY,
                        textureHeight * scaleY);
            }
            batch.d();
        }
    }

    @Override
    public void g() {}

    @Override
    public boolean keyDown(int keycode) {
        // back key
        if (keycode == 4) {
            game.getScreens().pop();
            return true;
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        slideIndex++;
        if (slideIndex == slides.b) {
            game.getScreens().pop();
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

}
