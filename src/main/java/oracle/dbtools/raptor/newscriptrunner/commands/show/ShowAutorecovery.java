/*
 * Answers SHOW AUTORECOVERY and its abbreviations, and declines when the current connection is not
 * an OracleConnection. The IShowAllNeither marker and inShowAll returning false keep it out of
 * SHOW ALL.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.show;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;
import oracle.jdbc.OracleConnection;

@Restricted(level=Restricted.Level.R4)
public class ShowAutorecovery implements IShowCommand, IShowAllNeither {

    /**
     * The shortest alias is autor, because auto, autop and autot are taken by the autocommit,
     * autoprint and autotrace commands in this package.
     */
    private final static String[] SHOWAUTORECOVERY = {"autor", "autore", "autorec", "autoreco", "autorecov", "autorecove", "autorecover", "autorecovery"}; 

    @Override
    public String[] getShowAliases() {
        return SHOWAUTORECOVERY;
    }

    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // TO DO implement 
    	 if(ctx.getCurrentConnection()!=null && !(ctx.getCurrentConnection() instanceof OracleConnection)){
         	// non OracleConnection so not handled by this plugin
             return false;
     	}
        ctx.write("Autorecovery not yet implemented\n");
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
