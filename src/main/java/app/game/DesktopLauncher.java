/*
 * Desktop entry point: it configures an LWJGL3 window with a title and a 960 by 600 windowed size.
 */
package app.game;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import platform.Platform;

/**
 * Opens the game in a desktop window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Pixelance");
        config.setWindowedMode(960, 600);
        // The Lwjgl3Application constructor runs the game loop, so main returns only after the
        // window closes.
        new Lwjgl3Application(new GameScreen(new Platform()), config);
    }
}
