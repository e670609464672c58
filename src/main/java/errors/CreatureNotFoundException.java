/*
 * Unchecked exception holding only a caller-supplied message, so methods need not declare it.
 */
package errors;

public class CreatureNotFoundException extends RuntimeException {

    public CreatureNotFoundException(String message) {
        super(message);
    }
}
