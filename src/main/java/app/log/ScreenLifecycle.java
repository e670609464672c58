/*
 * Screen lifecycle with a frame delta for render; ForwardingApplicationListener drives it and
 * calls hide on swap or dispose.
 */
package app.log;

public interface ScreenLifecycle {
	public void create ();
	public void resize (int width, int height);
	public void render (float delta);
	public void pause ();
	public void resume ();
	public void hide ();
	public void dispose ();
}
