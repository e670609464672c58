package app.log;

import k.e_2;
import k.f_2;

/**
 * Static service holders; each is null until assigned elsewhere.
 */
public class Gdx {
	public static f_2 music;
	public static e_2 sound, soundPool;
	public static Input input;
	public static Net net;
	public static Files files;
	public static Graphics graphics;
	public static Application app;
	public static AssetLoader assets;
}
