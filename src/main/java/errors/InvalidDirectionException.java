/*
 * Unchecked exception holding only a caller-supplied message, so methods need not declare it.
 */
package errors;

public class InvalidDirectionException extends RuntimeException {

    public InvalidDirectionException(String message) {
        super(message);
    }
}
