package app.error;

/**
 * An error the game cannot recover from; not a GameException.
 */
public class FatalError extends RuntimeException {

	public FatalError(String message) {
		super(message);
	}
}
