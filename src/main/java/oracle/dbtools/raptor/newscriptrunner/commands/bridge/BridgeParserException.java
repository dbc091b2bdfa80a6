/*
 * Checked exception whose only constructor wraps another exception as cause.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.bridge;

@SuppressWarnings("serial")
public class BridgeParserException extends Exception {

	public BridgeParserException(Exception e) {
		super(e);
	}
 
}
