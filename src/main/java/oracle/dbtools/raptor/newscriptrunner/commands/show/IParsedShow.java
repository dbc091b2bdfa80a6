package oracle.dbtools.raptor.newscriptrunner.commands.show;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 *  An ISQLCommand and an alternative way of handling the SHOW command. Here we do not 
 *  want to use the generic processing of the remainder of the SHOW command looking for
 *  words that match aliases identified with IShowCommands. 
 *   
 *  If we run into the SHOW command and it is one of the SHOW aliases, then call back to the command
 *  and let it handle the remainder of the processing.
 */
public interface IParsedShow extends IShowAllNeither {
	
	
	/**
	 * Handle the remainder of the Show command clause.
	 * 
	 * @param conn
	 * @param sctx
	 * @param sqlcmd
	 * @return
	 */
	public String handleShowRemainder( Connection conn, ScriptRunnerContext sctx, ISQLCommand sqlcmd );
}
