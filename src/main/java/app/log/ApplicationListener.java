/*
 * Lifecycle callbacks for the app, from create through render, pause and resume to dispose.
 */
package app.log;

public interface ApplicationListener {
	public void create();

	public void resize(int width, int height);

	public void render();

	public void pause();

	public void resume();

	public void dispose();
}
