/*
 * Shows a logo on a white background, scaled to fit the screen, for about five seconds and then
 * replaces itself with the main menu. Each render call draws the logo and subtracts the frame
 * delta from the countdown. When the countdown runs out, or on a tap or a back key press,
 * goToNextScreen pops this screen and pushes a new MainMenuScreen. resize supplies the pixel
 * projection the batch draws with, and dispose frees the batch and the logo texture.
 */
package app.screens2;

import app.game.Level;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

/**
 * Intro screen.
 */
public class IntroScreen implements Screen, InputProcessor {

    /** The game. */
    private final Level game;

    /** The logo. */
    private final Texture logo;

    /** Used to batch draw textures. */
    private SpriteBatch batch;

    /** The countdown. */
    private float countdown;

    /**
     * Creates a new intro screen.
     * 
     * @param game the game
     */
    public IntroScreen(Level game) {
        this.game = game;
        batch = new SpriteBatch();
        logo = new Texture(Gdx.files.internal("screens/intro/logo.png"));
        // Linear filtering smooths the logo, since render stretches or shrinks it to the screen
        // size rather than drawing it at its pixel size.
        logo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Decreased by delta in every render call; the screen moves on once it reaches 0 or below.
        countdown = 5;
    }

    /**
     * Pops before pushing so the menu takes the intro's place on the stack instead of sitting
     * above it.
     */
    private void goToNextScreen() {
        game.getScreens().pop();
        MainMenuScreen mainMenuScreen = new MainMenuScreen(game);
        game.getScreens().push(mainMenuScreen);
    }

    @Override
    public void resume() {
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void pause() {}

    @Override
    public void resize(int width, int height) {
        // orthographic projection in screen pixels
        float[] matrixData = {2.0f / width, 0, 0, 0, //
                0, 2.0f / height, 0, 0, //
                0, 0, -2, 0, //
                -1, -1, -1, 1};
        // Maps pixels onto -1..1; with height 600, y 300 gives 2*300/600 - 1 = 0, the vertical
        // centre.
        batch.setProjectionMatrix(new Matrix4(matrixData));
    }

    @Override
    public void dispose() {
        batch.dispose();
        logo.dispose();
        // Cleared so that render skips drawing if it is called after disposal.
        batch = null;
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void render(float delta) {
        GL20 gl20 = Gdx.graphics.getGL20();
        // The white clear colour also fills the margins left around a logo whose aspect ratio
        // differs from the screen's.
        gl20.glClearColor(1, 1, 1, 1);
        gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (batch != null) {
            batch.begin();
            int screenWidth = Gdx.graphics.getWidth();
            int screenHeight = Gdx.graphics.getHeight();
            float textureWidth = logo.getWidth();
            float textureHeight = logo.getHeight();
            float scaleX = screenWidth / textureWidth;
            // For a 720x1280 portrait screen and a 512x256 logo, scaleX is about 1.41 and scaleY
            // 5, so the first branch draws a 720x360 logo at y (1280 - 360) / 2 = 460.
            float scaleY = screenHeight / textureHeight;
            // scale until image width/height big as screen
            if (scaleX < scaleY) {
                batch.draw(logo, 0, (screenHeight - textureHeight * scaleX) / 2, textureWidth * scaleX,
                        textureHeight * scaleX);
            } else {
                batch.draw(logo, (screenWidth - textureWidth * scaleY) / 2, 0, textureWidth * scaleY,
                        textureHeight * scaleY);
            }
            batch.end();
        }
        // Counted after drawing, so the frame in which the countdown reaches zero still shows the
        // logo; at 60 frames per second, five seconds take about 300 frames.
        countdown -= delta;
        if (countdown <= 0) {
            goToNextScreen();
        }
    }

    @Override
    public void hide() {}

    @Override
    public boolean keyDown(int keycode) {
        // back key
        if (keycode == 4 || keycode == 111) {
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
        // Any touch skips the rest of the countdown.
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
