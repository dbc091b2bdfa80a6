/*
 * Routes SHOW commands to ShowRegistry after removing dash-newline continuations from the
 * statement text. Only text starting with SHO or SHOW and whitespace is passed on, and the
 * registry's result is returned; otherwise the result is false.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLPLUS;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.show.ShowRegistry;

public class Show extends CommandListener {
    public static final String m_lineSeparator = System.getProperty("line.separator");
	
	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {	
	}

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        boolean match = false;
        String removeDash = null;
        try {
        	removeDash = SQLPLUS.removeDashNewline(cmd, cmd.getSql());
        	// The optional w lets the abbreviation SHO match, case-insensitively; a bare SHOW with
        	// nothing after it fails because whitespace is required.
        	match = removeDash.trim().matches("^(?i)show?\\s+.*$");
        } catch (Exception e) {
            ctx.write(e.getLocalizedMessage() + "\n");
        }

        boolean regHandled = false;
		if (match) {
            cmd.setSql(removeDash);
			regHandled = ShowRegistry.processShowCommand(conn, ctx, cmd);
		}
        return regHandled;
	}
}
