/*
 * A checked exception that holds only an optional message and adds no fields or behavior.
 */
package oracle.dbtools.raptor.newscriptrunner.apex;

/**
 * A do nothing exception.
 */
public class DoNothingException extends Exception {

	private static final long serialVersionUID = 1L;

	public DoNothingException() {
	}

	public DoNothingException(String message) {
		super(message);
	}
}
