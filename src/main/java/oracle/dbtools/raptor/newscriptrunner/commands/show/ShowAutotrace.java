/*
 * Describes the AUTOTRACE state kept in the context, both for SHOW and for a stored SET command.
 * getWriteString combines the Boolean AUTOTRACE_STATE with the String AUTOTRACE_TYPE. Both public
 * paths share that text, and only the SHOW path adds a newline.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.show;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.IStoreCommand;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;
import oracle.jdbc.OracleConnection;

@Restricted(level=Restricted.Level.NONE)
public class ShowAutotrace implements IShowCommand, IStoreCommand {

    private final static String[] SHOWAUTOTRACE = {"autot", "autotr", "autotra", "autotrac", "autotrace"}; 

    @Override
    public String[] getShowAliases() {
        return SHOWAUTOTRACE;
    }

    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        if(ctx.getCurrentConnection()!=null && !(ctx.getCurrentConnection() instanceof OracleConnection)){
            // non OracleConnection so not handled by this plugin
            return false;
        }
        return doShowAutotrace(conn, ctx, cmd);
    }

    @Override
    public boolean needsDatabase() {
        return false;
    }

    @Override
    public boolean inShowAll() {
        return true;
    }
    
    private String getWriteString(ScriptRunnerContext ctx) {
    	String writeOut = "autotrace ON";
    	Boolean state = (Boolean)ctx.getProperty("AUTOTRACE_STATE");
    	// A missing state counts as off, and in that case the type is not read at all.
    	if (state == null || state.equals(false)) {
    		writeOut = "autotrace OFF";
    	} else {
    		String type = (String)ctx.getProperty("AUTOTRACE_TYPE");
    		// Type ALL maps to EXPLAIN STATISTICS, so a state of true with type ALL gives
    		// autotrace ON EXPLAIN STATISTICS. A null or unrecognised type leaves plain autotrace
    		// ON.
    		if (type != null) {
    			if (type.equals("EXPLAIN")) {
    				writeOut += " EXPLAIN";
    			} else if (type.equals("ALL")) {
    				writeOut += " EXPLAIN STATISTICS";
    			} else if (type.equals("STATISTICS")) {
    				writeOut += " STATISTICS";
    			}
    		}
    	}
    	return writeOut;
    }

    private boolean doShowAutotrace(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    	String writeOut = getWriteString(ctx);
    	ctx.write(writeOut + "\n");
        return true;
    }
    
	@Override
	public String getStoreCommand(ScriptRunnerContext ctx) {
		// Prepends set with no trailing newline, for example set autotrace ON STATISTICS; the
		// newline is added only in doShowAutotrace.
		return "set " + getWriteString(ctx);
	}
}
