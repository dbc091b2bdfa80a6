/*
 * Reports the column separator stored in the context under script.runner.setcolsep, both for SHOW
 * and for a stored command. Both methods read the same String property. SHOW formats it with the
 * COLSEP message and the line ending from Show, while the store path wraps it in quotes.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.show;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.IStoreCommand;
import oracle.dbtools.raptor.newscriptrunner.commands.Show;
import oracle.dbtools.raptor.newscriptrunner.commands.StoreRegistry;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;
import oracle.jdbc.OracleConnection;

@Restricted(level=Restricted.Level.R4)
public class ShowColsep implements IShowCommand, IStoreCommand {

    private final static String[] SHOWCOLSEP = {"colsep"}; 

    @Override
    public String[] getShowAliases() {
        return SHOWCOLSEP;
    }

    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        if(ctx.getCurrentConnection()!=null && !(ctx.getCurrentConnection() instanceof OracleConnection)){
            // non OracleConnection so not handled by this plugin
            return false;
        }
        return doShowColsep(conn, ctx, cmd);
    }

    @Override
    public boolean needsDatabase() {
        return false;
    }

    @Override
    public boolean inShowAll() {
        return true;
    }

    private boolean doShowColsep(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		// The cast needs the property to be a String; MessageFormat accepts a null argument and
		// prints it as null.
		String colsp = (String)ctx.getProperty("script.runner.setcolsep");
        String output = MessageFormat.format(oracle.dbtools.raptor.newscriptrunner.commands.Messages
        		.getString("COLSEP"),colsp)+ Show.m_lineSeparator; 
		ctx.write(output);
        return true;
    }

	@Override
	public String getStoreCommand(ScriptRunnerContext scontext) {
		String colsp = (String)scontext.getProperty("script.runner.setcolsep");
		// String.valueOf turns a missing separator into the text null; a separator of | is stored
		// as "|" with the quotes.
		return StoreRegistry.getCommand("colsep", MessageFormat.format("\"{0}\"", 
				String.valueOf(colsp))); //$NON-NLS-1$
	}
}
