package app.error;

/**
 * A save that cannot be read; a GameException, so the loading code treats the slot as corrupted.
 */
public class DeserializeException extends GameException {

	private final String message;

	public DeserializeException(String message) {
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
