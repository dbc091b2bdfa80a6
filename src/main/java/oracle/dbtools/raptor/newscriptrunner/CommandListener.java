package oracle.dbtools.raptor.newscriptrunner;

import java.sql.Connection;

/**
 * A command handler of the script runner. Every listener hears beginEvent and endEvent around each
 * statement; handleEvent returns true when the listener took the statement, which ends the search.
 */
public abstract class CommandListener {
    public abstract boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd);

    public abstract void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd);

    public abstract void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd);
}
