/*
 * Shows the bind variables held in the context by running a PRINT command through the SQLPLUS
 * command runner. When the context has bind variables, it writes an optional header from
 * script.runner.optional_show_header. It then builds a G_S_PRINT SQLCommand that writes to the
 * context's output stream. With no binds it writes nothing.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.show;

import java.sql.Connection;
import java.util.Map;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLPLUS;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;
import oracle.dbtools.raptor.query.Bind;

/**
 * The marker interfaces ask the SHOW framework to print the name on its own line and not to use
 * rows from the command run.
 */
@Restricted(level=Restricted.Level.NONE)
public class ShowBinds implements IShowCommand, IShowPrefixNameNewline, IShowNoRows {

    private final static String[] SHOWBINDS = {"binds"}; 

    @Override
    public String[] getShowAliases() {
        return SHOWBINDS;
    }

    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        
        Map<String,Bind> varMap = ctx.getVarMap();
        if (varMap.size() != 0) {
            String optionalHeader = (String)ctx.getProperty("script.runner.optional_show_header");
            if (optionalHeader != null && !optionalHeader.equals("")){
                ctx.write(optionalHeader);
            }
            SQLCommand printSql = new SQLCommand(SQLCommand.StmtType.G_C_SQLPLUS, SQLCommand.StmtSubType.G_S_PRINT, SQLCommand.StmtResultType.G_R_NONE, true, Restricted.Level.NONE);
            printSql.setOrigSQL("print");
            printSql.setSql("print");
            SQLPLUS sp = new SQLPLUS(printSql, ctx.getOutputStream());
            sp.setConn(conn);
            sp.setScriptRunnerContext(ctx);
            // The print runs with the given connection and this context, so its output goes
            // straight to the context's output stream instead of being returned.
            sp.run();

        }
        // True even when there were no binds and nothing was written.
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
