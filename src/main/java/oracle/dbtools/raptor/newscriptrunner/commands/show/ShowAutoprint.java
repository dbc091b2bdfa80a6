/*
 * Reports whether AUTOPRINT is on, as SHOW output and as a SET command for storing. The state
 * comes from the Boolean context property script.runner.context.autoprint. getStatement builds the
 * shared text, and its two callers differ only in writing it out or prefixing set.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.show;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.IStoreCommand;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;
import oracle.jdbc.OracleConnection;

@Restricted(level=Restricted.Level.R4)
public class ShowAutoprint implements IShowCommand, IStoreCommand {

    private final static String[] SHOWAUTOPRINT = {"autop", "autopr", "autopri", "autoprin", "autoprint"}; 

    @Override
    public String[] getShowAliases() {
        return SHOWAUTOPRINT;
    }

    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        if(ctx.getCurrentConnection()!=null && !(ctx.getCurrentConnection() instanceof OracleConnection)){
            // non OracleConnection so not handled by this plugin
            return false;
        }
        return doShowAutoprint(conn, ctx, cmd);

    }

    @Override
    public boolean needsDatabase() {
        return false;
    }

    @Override
    public boolean inShowAll() {
        return true;
    }
    
    private String getStatement(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // A missing property counts as OFF; only an explicit true yields ON.
        Boolean isAutoPrintOn = (Boolean)ctx.getProperty("script.runner.context.autoprint");
        if (isAutoPrintOn != null && isAutoPrintOn.equals(true)) {
           return "autoprint ON\n";
        }
        return "autoprint OFF\n";

    }
    private boolean doShowAutoprint(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        ctx.write(getStatement(conn, ctx, cmd));
        return true;
    }

	@Override
	public String getStoreCommand(ScriptRunnerContext scontext) {
		// conn and cmd are passed as null because getStatement reads only the context. The result
		// keeps its trailing newline, giving set autoprint OFF followed by a line break.
		return "set " + getStatement(null,scontext,null);
	}
}
