package oracle.dbtools.raptor.newscriptrunner.commands;

/**
 * Implemented by commands that may need a connection.
 *
 */
public interface Connected {

	/**
	 * Needs a connection
	 * 
	 * @return true if a valid connection is needed
	 */
	public boolean needsConnection();

}
