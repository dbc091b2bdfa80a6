/*
 * Answers SHOW BUFFER with the fixed text buffer SQL, reading no state and accepting any
 * connection, including a non-Oracle one. Only the full word buffer matches, and it is left out of
 * SHOW ALL.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.show;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;

@Restricted(level=Restricted.Level.R4)
public class ShowBuffer implements IShowCommand {

    @Override
    public String[] getShowAliases() {
        // A new array is built on each call, unlike the static alias arrays of the other commands
        // in this package.
        return new String[] {"buffer"};
    }

    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        ctx.write("buffer SQL\n");
        return true;
    }

    @Override
    public boolean needsDatabase() {
        return false;
    }

    @Override
    public boolean inShowAll() {
        return false;
    }
}
