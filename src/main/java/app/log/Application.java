/*
 * Platform services the app uses: its listener, graphics, a clipboard returned by getPreferences,
 * the platform type, posting runnables, requesting a render, tagged logging at several levels, and
 * adding or removing lifecycle listeners.
 */
package app.log;

import com.badlogic.gdx.utils.Clipboard;

public interface Application {
	public enum ApplicationType {
		Android, Desktop, HeadlessDesktop, Applet, WebGL, iOS
	}

	public ApplicationListener getApplicationListener();

	public com.badlogic.gdx.Graphics getGraphics();

	public Clipboard getPreferences();

	public ApplicationType getType();

	public void postRunnable(Runnable runnable);

    public void requestRendering();

	public void log(String tag, String message);

	public void error(String tag, String message, Throwable exception);

	public void debug(String tag, String message, Throwable exception);

	public void warn(String tag, String message);

	public void info(String tag, String message);

	public void addLifecycleListener(LifecycleListener listener);

	public void removeLifecycleListener(LifecycleListener listener);
}
