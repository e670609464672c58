/*
 * Five logging methods, one per level, each taking a tag and a message; error and debug also take
 * a Throwable.
 */
package app.log;

/** Basic logging interface. */
public interface ApplicationLogger {
	public void log (String tag, String message);

	public void error (String tag, String message, Throwable exception);

	public void debug (String tag, String message, Throwable exception);

	public void warn (String tag, String message);

	public void info (String tag, String message);
}
