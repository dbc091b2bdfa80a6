/*
 * Stores the SET EXITCOMMIT choice as the upper-case string ON or OFF under the context property
 * script.runner.exitcommit. handleEvent writes it. handleShow and getStoreCommand read it back to
 * print the setting and to rebuild the command, and an unset property is shown with its own
 * message and stored as OFF.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.show.IShowCommand;

/**
 * 
 * This is a quasi tool command corresponding to sqlplus CL SET EXITCOMMIT {ON
 * OFF} Allow to set / unset committing when sqlcl exit
 */

public class SetExitCommit extends CommandListener implements IShowCommand, IStoreCommand {
    /**
     * Names under which SHOW accepts this setting, returned by getShowAliases.
     */
    String[] aliases = { "exitcommit", "exitcomm", "exitcom", "exitc" };

    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, oracle.dbtools.raptor.newscriptrunner.ISQLCommand cmd) {
        String sql = cmd.getSql();
        // Splitting on runs of whitespace gives exactly three words for 'set exitcommit on'; any
        // other count writes an empty line and changes nothing.
        String[] tokens = sql.split("\\s+");
        String token;

        if (tokens.length != 3) {
            ctx.write("");
        } else {
            token = tokens[2];
            // Case is ignored on input, but the value is stored in upper case, which the exact
            // equals checks in handleShow and getStoreCommand rely on.
            if ((token.toLowerCase().equals("on")) || (token.toLowerCase().equals("off"))) {
                ctx.putProperty("script.runner.exitcommit", token.toUpperCase());
            } else {
                // Any other word is reported both to the output and to the error log, and the
                // property keeps its prior value.
                ctx.write(oracle.dbtools.raptor.newscriptrunner.commands.show.Messages.getString("SetExitCommit.0"));
                ctx.errorLog(ctx.getSourceRef(), oracle.dbtools.raptor.newscriptrunner.commands.show.Messages.getString("SetExitCommit.0"), cmd.getSql());
            }
        }
        // Returns true in every case, bad input included.
        return true;
    }

    public void beginEvent(Connection conn, ScriptRunnerContext ctx, oracle.dbtools.raptor.newscriptrunner.ISQLCommand cmd) {
    }

    public void endEvent(Connection conn, ScriptRunnerContext ctx, oracle.dbtools.raptor.newscriptrunner.ISQLCommand cmd) {
    }

    @Override
    public String[] getShowAliases() {
        return aliases;
    }

    /*
     * Handle Show setting options
     */

    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Only null, OFF and ON have a message; any other stored value prints nothing.
        if (ctx.getProperty("script.runner.exitcommit") == null) {
            ctx.write(oracle.dbtools.raptor.newscriptrunner.commands.show.Messages.getString("SetExitCommit.6"));
        } else if (ctx.getProperty("script.runner.exitcommit").equals("OFF")) {
            ctx.write(oracle.dbtools.raptor.newscriptrunner.commands.show.Messages.getString("SetExitCommit.9"));
        } else if (ctx.getProperty("script.runner.exitcommit").equals("ON")) {
            ctx.write(oracle.dbtools.raptor.newscriptrunner.commands.show.Messages.getString("SetExitCommit.12"));
        }
        return true;
    }

    /**
     * Setting and showing this value use only the context, so no connection is required.
     */
    @Override
    public boolean needsDatabase() {
        return false;
    }

    @Override
    public boolean inShowAll() {
        return true;
    }

    @Override
    public String getStoreCommand(ScriptRunnerContext ctx) {

        // Anything other than a stored ON, including an unset property, is saved as OFF.
        if (ctx.getProperty("script.runner.exitcommit") != null) {
            if (ctx.getProperty("script.runner.exitcommit").equals("ON")) {
                return StoreRegistry.getCommand("exitcommit", "ON");
            }
        }
        return StoreRegistry.getCommand("exitcommit", "OFF");
    }

}
