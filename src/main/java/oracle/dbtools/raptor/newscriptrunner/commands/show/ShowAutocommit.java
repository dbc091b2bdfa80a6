/*
 * Turns the numeric autocommit setting held in the context into SHOW output and into a stored
 * AUTOCOMMIT command. Both methods read script.runner.autocommit.setting as a Long and sort it
 * three ways: on, off, or a commit-every-N count.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.show;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.IStoreCommand;
import oracle.dbtools.raptor.newscriptrunner.commands.StoreRegistry;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;
import oracle.jdbc.OracleConnection;

@Restricted(level=Restricted.Level.R4)
public class ShowAutocommit implements IShowCommand, IStoreCommand {

    private final static String[] SHOWAUTOCOMMIT = {"auto", "autoc", "autoco", "autocom", "autocomm", "autocommi", "autocommit"}; 

    @Override
    public String[] getShowAliases() {
        return SHOWAUTOCOMMIT;
    }

    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    	if(ctx.getCurrentConnection()!=null && !(ctx.getCurrentConnection() instanceof OracleConnection)){
        	// non OracleConnection so not handled by this plugin
            return false;
    	}
        return doShowAutocommit(conn, ctx, cmd);
    }

    @Override
    public boolean needsDatabase() {
        return false;
    }

    @Override
    public boolean inShowAll() {
        return true;
    }

    private boolean doShowAutocommit(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    	// The value is cast to Long and unboxed in the comparisons below, so the property must
    	// hold a Long.
    	Long autocommit = (Long) ctx.getProperty("script.runner.autocommit.setting");
        // A value of 1 or the AUTOCOMMITON constant is shown as IMMEDIATE, while getStoreCommand
        // writes ON for the same cases.
        if (autocommit == 1 || autocommit==ScriptRunnerContext.AUTOCOMMITON) {
        	ctx.write("autocommit IMMEDIATE\n");
        }else {
            if (autocommit==ScriptRunnerContext.AUTOCOMMITOFF || autocommit.equals(new Long(0))){
            	ctx.write("autocommit OFF\n");
            }
            else {
            	// Any other count, for example 10, is formatted into the SHOWAUTOCOMMITEVERYN
            	// message with AUTOCOMMIT ON as the first argument and 10 as the second.
            	ctx.write(MessageFormat.format(oracle.dbtools.raptor.newscriptrunner.commands.Messages.getString("SHOWAUTOCOMMITEVERYN"),"AUTOCOMMIT ON", autocommit));
            }
       	
        }

        return true;
    }

	@Override
	public String getStoreCommand(ScriptRunnerContext scontext) {
		Long autocommit = (Long) scontext.getProperty("script.runner.autocommit.setting");
		if (autocommit == 1 || autocommit==ScriptRunnerContext.AUTOCOMMITON) { 
			return StoreRegistry.getCommand("autocommit", "ON");
        }else {
            if (autocommit==ScriptRunnerContext.AUTOCOMMITOFF || autocommit.equals(new Long(0))){
           	 	return StoreRegistry.getCommand("autocommit", "OFF");
            }
            else {
            	// The count is stored as its decimal text, so a setting of 10 is stored with the
            	// value 10 and restoring keeps the every-N behaviour.
            	return StoreRegistry.getCommand("autocommit", String.valueOf(autocommit));
            }
        }
	}
}
