package app.error;

/**
 * Unchecked exception without a cause.
 */
public class GameException extends RuntimeException {
	public GameException() { }
	public GameException(String message) { super(message); }
}
