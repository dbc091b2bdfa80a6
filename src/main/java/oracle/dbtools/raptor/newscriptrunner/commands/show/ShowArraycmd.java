/*
 * Reports the ARRAYSIZE setting for SHOW and rebuilds it as a stored command. Both paths read the
 * context property script.runner.arraysize as a String and fall back to the DEFAULTARRAYSIZE
 * message text when it is absent. handleShow first declines when the current connection is not an
 * OracleConnection.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.show;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.IStoreCommand;
import oracle.dbtools.raptor.newscriptrunner.commands.StoreRegistry;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;
import oracle.jdbc.OracleConnection;

@Restricted(level=Restricted.Level.R4)
public class ShowArraycmd implements IShowCommand, IStoreCommand {

    /**
     * Every prefix from array up to arraysize maps to this command, so SHOW ARRAYS and SHOW
     * ARRAYSIZE both arrive here.
     */
    private final static String[] SHOWARRAYCMD = {"array", "arrays", "arraysi", "arraysiz", "arraysize"}; 

    @Override
    public String[] getShowAliases() {
        return SHOWARRAYCMD;
    }

    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // A null current connection passes this check, which fits needsDatabase returning false:
        // the value comes only from the context.
        if(ctx.getCurrentConnection()!=null && !(ctx.getCurrentConnection() instanceof OracleConnection)){
            // non OracleConnection so not handled by this plugin
            return false;
        }
        return doShowArraycmd(conn, ctx, cmd);
    }

    @Override
    public boolean needsDatabase() {
        return false;
    }

    @Override
    public boolean inShowAll() {
        return true;
    }

    private boolean doShowArraycmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        
    	// The cast to String throws ClassCastException if another type was stored under the
    	// property; the catch writes that message instead, and the method still returns true.
    	try{
            if (ctx.getProperty("script.runner.arraysize") != null){
                ctx.write("arraysize " + (String)ctx.getProperty("script.runner.arraysize") + "\n");
            } else {
		    	ctx.write("arraysize " + oracle.dbtools.raptor.newscriptrunner.commands.Messages.getString
						  ("DEFAULTARRAYSIZE") + "\n");
            }
  		 }
         catch(Exception e){
	        	ctx.write(e.getLocalizedMessage());            	
         }
	   
	    return true;
    }

	@Override
	public String getStoreCommand(ScriptRunnerContext scontext) {
		String arraysize = "";
		if (scontext.getProperty("script.runner.arraysize") != null){
			// Same lookup and fallback as doShowArraycmd, but the name and value go to
			// StoreRegistry instead of being written out.
			return StoreRegistry.getCommand("arraysize ", (String)scontext.getProperty("script.runner.arraysize"));
		} else {
			return StoreRegistry.getCommand("arraysize ", oracle.dbtools.raptor.newscriptrunner.commands.Messages.getString
					  ("DEFAULTARRAYSIZE"));
		}
	}
}
