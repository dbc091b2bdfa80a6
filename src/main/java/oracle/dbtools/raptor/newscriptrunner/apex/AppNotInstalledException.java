package oracle.dbtools.raptor.newscriptrunner.apex;

/**
 * Signals that the application is not installed.
 */
public class AppNotInstalledException extends Exception {
	/**
	 * Fixed serial version so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	public AppNotInstalledException() {
	}

	public AppNotInstalledException(String message) {
		super(message);

	}
}
