package screens;

import app.frame.ScreenFrame;
import app.game.Level;
import app.screens2.IntroScreen;
import com.badlogic.gdx.Screen;

/**
 * The first screen of the game: it puts the intro on the game's screen stack and forwards every
 * call to that stack, so the game renders whatever screen is on top of it.
 */
public class StartScreen implements Screen {
    private final Level game;

    public StartScreen(Level game) {
        this.game = game;
    }

    private ScreenFrame getFrame() {
        return game.getScreens();
    }

    @Override
    public void show() {
        getFrame().push(new IntroScreen(game));
        getFrame().show();
    }

    @Override
    public void render(float delta) {
        getFrame().render(delta);
    }

    @Override
    public void resize(int width, int height) {
        getFrame().resize(width, height);
    }

    @Override
    public void pause() {
        getFrame().pause();
    }

    @Override
    public void resume() {
        getFrame().resume();
    }

    @Override
    public void hide() {
        getFrame().hide();
    }

    @Override
    public void dispose() {
        getFrame().dispose();
    }
}
