package oracle.dbtools.raptor.newscriptrunner.apex;

/**
 * Signals an argument that the export does not accept.
 */
public class InvalidParameterException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidParameterException(String message) {
		super(message);
	}
}
