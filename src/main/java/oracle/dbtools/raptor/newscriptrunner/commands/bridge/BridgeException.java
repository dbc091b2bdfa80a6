/*
 * Checked exception that carries a message and, optionally, an underlying cause.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.bridge;

public class BridgeException extends Exception {

	public BridgeException(String msg) {
		super(msg);
	}

	public BridgeException(String msg, Throwable t) {
		super(msg, t);
	}

}
