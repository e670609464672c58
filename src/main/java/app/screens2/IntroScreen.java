package app.screens2;

import app.game.Level;
import app.log.i_2;
import app.log.m_2;
import app.log.p_2;
import com.badlogic.gdx.graphics.g2d.j_2;
import com.badlogic.gdx.math.Matrix4;
import k.e_2;
import k.l_2;

/**
 * Intro screen.
 */
public class IntroScreen implements p_2, m_2 {

    /** The game. */
    private final Level game;

    /** The logo. */
    private final l_2 logo;

    /** Used to batch draw textures. */
    private j_2 batch;

    /** The countdown. */
    private float countdown;

    /**
     * Creates a new intro screen.
     * 
     * @param game the game
     */
    public IntroScreen(Level game) {
        this.game = game;
        batch = new j_2();
        logo = new l_2(i_2.e.b("screens/intro/logo.png"));
        logo.R(l_2.b_2.Linear, l_2.b_2.Linear);
        // Decreased by delta in every f call; the screen moves on once it reaches 0 or below.
        countdown = 5;
    }

    /**
     * Pops before pushing, so the main menu takes the intro screen's place rather than sitting
     * above it.
     */
    private void goToNextScreen() {
        game.getScreens().pop();
        MainMenuScreen mainMenuScreen = new MainMenuScreen(game);
        game.getScreens().push(mainMenuScreen);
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
        batch.K(new Matrix4(matrixData));
    }

    @Override
    public void dispose() {
        batch.dispose();
        // Cleared so that f skips drawing if it is called after disposal.
        batch = null;
    }

    @Override
    public void e() {
        i_2.d.m(this);
    }

    @Override
    public void f(float delta) {
        e_2 gl20 = i_2.b.j();
        gl20.v(1, 1, 1, 1);
        gl20.Q(16384); // color buffer bit
        if (batch != null) {
            batch.t();
            int screenWidth = i_2.b.b();
            int screenHeight = i_2.b.c();
            float textureWidth = logo.d0();
            float textureHeight = logo.a0();
            // Uses the same fit-inside scaling as the instructions screen. For example, an 800x480
            // screen and a 512x512 logo give scaleY 0.9375, so the logo is drawn 480x480 at x 160.
            float scaleX = screenWidth / textureWidth;
            float scaleY = screenHeight / textureHeight;
            // scale until image width/height big as screen
            if (scaleX < scaleY) {
                batch.M(logo, 0, (screenHeight - textureHeight * scaleX) / 2, textureWidth * scaleX,
                        textureHeight * scaleX);
            } else {
                batch.M(logo, (screenWidth - textureWidth * scaleY) / 2, 0, textureWidth * scaleY,
                        textureHeight * scaleY);
            }
            batch.d();
        }
        // Counted down after drawing, so the frame in which the time runs out still shows the
        // logo. The back key and a touch skip the wait through the same goToNextScreen.
        countdown -= delta;
        if (countdown <= 0) {
            goToNextScreen();
        }
    }

    @Override
    public void g() {}

    @Override
    public boolean keyDown(int keycode) {
        // back key
        if (keycode == 4) {
            goToNextScreen();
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
        goToNextScreen();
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
