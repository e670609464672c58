/*
 * Listener told when the app pauses, resumes or is disposed; Application adds and removes these.
 */
package app.log;

public interface LifecycleListener {
	public void pause ();
	
	public void resume ();

	public void dispose ();
}
