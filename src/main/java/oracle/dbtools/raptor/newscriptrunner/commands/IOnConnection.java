package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * Implemented by commands that run when a connection is made or dropped; each method returns true
 * when it handled the command.
 */
public interface IOnConnection {
	/**
	 * runOnConnect the command on connect
	 * @param conn - conn context
	 * @param ctx - sr context
	 * @param cmd - command that was entered
	 * @return true if handled
	 */
	public boolean runOnConnect(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd);
	
	/**
	 * run on disconnect if true else nothing happens.
	 * @param conn - conn context
	 * @param ctx - sr context
	 * @param cmd - command that was entered
	 * @return true if handled
	 */
	public boolean runOnDisconnect(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd);
}
