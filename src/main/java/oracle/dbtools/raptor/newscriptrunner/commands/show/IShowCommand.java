package oracle.dbtools.raptor.newscriptrunner.commands.show;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * Implemented when the Show command implements show &lt;name&gt;
 */
public interface IShowCommand {
	 
	/**
	 * Aliases for this command. If we find any of these aliases in the Terminal / REPL or in a script, then treat 
	 * it as this command.
	 * 
	 * @return
	 */
    public String[] getShowAliases();
	
    /**
     * Handle a show command entered by the user.
     * 
     * @param conn
     * @param sctx
     * @param sqlcmd
     * @return
     */
	public boolean handleShow(Connection conn, ScriptRunnerContext sctx, ISQLCommand sqlcmd);
	
	/**
	 * Returns true if needs a database connection, otherwise false.
	 */
	public boolean needsDatabase();
	
	/**
	 * Returns true if the command is suitable to be displayed in a SHOW ALL.
	 */
	public boolean inShowAll();
}
