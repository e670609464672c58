/*
 * Shows a fixed sequence of six full-screen instruction images, one at a time, and leaves by
 * popping itself off the game's screen stack. The constructor loads the textures and the batch.
 * resize gives that batch a pixel projection, and render draws the slide chosen by slideIndex,
 * scaled to fit inside the screen without cropping. Each tap moves to the next slide, and a tap
 * past the last slide or a back key press pops the screen. dispose releases the batch and every
 * slide texture.
 */
package app.screens2;

import app.game.Level;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

/**
 * Screen with instructions.
 */
public class InstructionsScreen implements Screen, InputProcessor {

    /** The game. */
    private final Level game;

    /** The textures to display. */
    private final Array<Texture> slides;

    /** Index of the slide to display. */
    private int slideIndex;

    /** Used to batch draw textures. */
    private SpriteBatch batch;


    /**
     * Creates a new instructions screen.
     * 
     * @param game the game
     */
    public InstructionsScreen(Level game) {
        this.game = game;
        // Ordered array backed by a Texture[] so elements come back typed; the order of the adds
        // below is the order the taps walk through.
        slides = new Array<>(true, 0, Texture.class);
        slides.add(new Texture(Gdx.files.internal("screens/instructions/slide1.png")));
        slides.add(new Texture(Gdx.files.internal("screens/instructions/slide2.png")));
        slides.add(new Texture(Gdx.files.internal("screens/instructions/slide3.png")));
        slides.add(new Texture(Gdx.files.internal("screens/instructions/slide4.png")));
        slides.add(new Texture(Gdx.files.internal("screens/instructions/slide5.png")));
        slides.add(new Texture(Gdx.files.internal("screens/instructions/slide6.png")));

        batch = new SpriteBatch();
    }

    @Override
    public void resume() {
        // Registers this screen as the input receiver again, so taps and keys reach it once the
        // app is running again.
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
        // The matrix maps pixel x in 0..width and y in 0..height onto -1..1; with width 800, x 800
        // gives 2*800/800 - 1 = 1, the right edge, and x 0 gives -1, the left edge.
        batch.setProjectionMatrix(new Matrix4(matrixData));
    }

    @Override
    public void dispose() {
        batch.dispose();
        batch = null;
        // This screen owns the slide textures, so they are released here along with the batch;
        // batch is nulled above so a later render skips drawing.
        for (Texture slide : slides) slide.dispose();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void render(float delta) {
        // Keeps the game's updatable, when there is one, running while the instructions are shown.
        if (game.getUpdatable() != null) {
            game.getUpdatable().update();
        }

        GL20 gl20 = Gdx.graphics.getGL20();
        gl20.glClearColor(0, 0, 0, 0);
        gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (batch != null) {
            batch.begin();
            Texture current = slides.get(slideIndex);
            int screenWidth = Gdx.graphics.getWidth();
            int screenHeight = Gdx.graphics.getHeight();
            float textureWidth = current.getWidth();
            float textureHeight = current.getHeight();
            // The smaller of the two scales is used, so the whole image fits and the other axis is
            // centred. For a 1280x720 screen and a 1024x1024 slide, scaleX is 1.25 and scaleY
            // about 0.70, so the else branch draws a 720x720 image at x 280.
            float scaleX = screenWidth / textureWidth;
            float scaleY = screenHeight / textureHeight;
            // scale until image width/height big as screen
            if (scaleX < scaleY) {
                batch.draw(current, 0, (screenHeight - textureHeight * scaleX) / 2, textureWidth * scaleX,
                        textureHeight * scaleX);
            } else {
                batch.draw(current, (screenWidth - textureWidth * scaleY) / 2, 0, textureWidth * scaleY,
                        textureHeight * scaleY);
            }
            batch.end();
        }
    }

    @Override
    public void hide() {}

    @Override
    public boolean keyDown(int keycode) {
        // back key
        if (keycode == 4 || keycode == 111) {
            // Leaves at once from any slide, without walking through the rest.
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
        // Any touch, whatever the pointer or button, moves to the next slide. With six slides the
        // sixth tap makes slideIndex 6, equal to slides.size, and the screen is popped instead.
        slideIndex++;
        if (slideIndex == slides.size) {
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
