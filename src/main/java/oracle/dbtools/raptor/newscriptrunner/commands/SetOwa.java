/*
 * Initialises the database's OWA CGI environment for statements run by the script runner: when the
 * begin watcher sees a SQL or PL/SQL statement, it executes OWA_INIT on the given connection.
 * Nothing runs when the context marks a nolog session. Database errors are not rethrown; their
 * message goes to the context's output stream, and the call is closed in finally.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;

@Restricted(level = Restricted.Level.NONE)
public class SetOwa extends AForAllStmtsCommand {	
    /**
     * Anonymous PL/SQL block that passes one name/value pair, WEB_AUTHENT_PREFIX set to WEB$, to
     * owa.init_cgi_env.
     */
    public static final String OWA_INIT = "declare  nm     owa.vc_arr;    vl     owa.vc_arr;    begin   nm(1) := 'WEB_AUTHENT_PREFIX';  vl(1) := 'WEB$';  owa.init_cgi_env( 1, nm, vl );  end;";
    private static final SQLCommand.StmtSubType s_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_OWA;

    public SetOwa() {
        super(s_cmdStmtSubType);
    }

    @Override
    public void doBeginWatcher(Connection conn, ScriptRunnerContext ctx,
                                      ISQLCommand cmd) {
        // A null context skips this check; only a nolog property equal to Boolean.TRUE stops the
        // call.
        if (ctx != null &&
            (ctx.getProperty("script.runner.sqlplus.nolog") != null &&
            (Boolean.valueOf(ctx.getProperty("script.runner.sqlplus.nolog").equals(Boolean.TRUE)) ))) {
            return;
        }
        // only run script on either plsql or sql
        if ((cmd.getStmtClass() == SQLCommand.StmtType.G_C_PLSQL) ||
            (cmd.getStmtClass() == SQLCommand.StmtType.G_C_SQL)) {
            CallableStatement stmt = null;
            try {
                stmt = conn.prepareCall(OWA_INIT);
                stmt.execute();
            } catch (SQLException e) {
                //suppress any errors but still write to log output
                try {
                  // A failure while writing the error text is ignored too, so SQL and I/O errors
                  // from the call do not leave this method.
                  ctx.getOutputStream().write(ctx.stringToByteArrayForScriptRunnerNonStatic(Messages.getString("SetOwa.0") + e.getMessage() + "\n"));
                } catch (IOException e1) {
                    ;//intentional
                }
            } finally {
                if (stmt != null) {
                    try { stmt.close(); } catch (SQLException e) {;}
                }
            }
        }
    }

}
