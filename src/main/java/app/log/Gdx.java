/*
 * Static holders for shared services, read directly by classes such as
 * ForwardingApplicationListener; nothing here assigns them, so each stays null until set.
 */
package app.log;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;

public class Gdx {
	public static GL30 music;
	public static GL20 sound, soundPool;
	public static Input input;
	public static Net net;
	public static Files files;
	public static com.badlogic.gdx.Graphics graphics;
	public static Application app;
	public static AssetLoader assets;
}
