package app.error;

/**
 * Unchecked exception with no message or cause. Only the no-argument constructor exists.
 */
public class GameException extends RuntimeException {
	public GameException() { }
}
