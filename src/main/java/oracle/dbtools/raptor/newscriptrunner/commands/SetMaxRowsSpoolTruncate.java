/*
 * Handles "set maxspoolrowstruncate" and its show form through one context property that holds a
 * Boolean. handleEvent accepts exactly one value word: "default" stores null, and on or off stores
 * TRUE or FALSE. Anything else, or a wrong word count, prints usage and passes the command to
 * ScriptUtils.doWhenever with true. Messages and the show alias take the option name from
 * SetMaxRows.S_MAXROWSSPOOLTRUNCATE, and handleShow prints ON, OFF or Default.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.ScriptUtils;
import oracle.dbtools.raptor.newscriptrunner.commands.show.IShowCommand;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;

/**
 * Implements CommandListener. Used to do "setmaxspoolrowstruncate" commands
 */
@Restricted(level = Restricted.Level.R4)
public class SetMaxRowsSpoolTruncate extends CommandListener implements IShowCommand {
    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        String lowertrim = cmd.getLoweredTrimmedNoWhitespaceSQL();
        if (lowertrim.startsWith("setmaxspoolrowstruncate")) {
            // The text is lowered before splitting, so "set maxspoolrowstruncate ON" gives the
            // part on, and the exact equals tests below match it.
            String[] parts = cmd.getLoweredTrimmedSQL().split("\\s+");
            if (parts.length==3 && parts[2].equalsIgnoreCase("default")) {
                ctx.write(MessageFormat.format(Messages.getString("MAXROWSSPOOLTRUNCATECLEARED"), SetMaxRows.S_MAXROWSSPOOLTRUNCATE));
                ctx.putProperty("sqlcl.script.maxrowsspooltruncate", null);
                return true;
            } else if (parts.length==3) {
                if (parts[2].equals("on")) {
                    ctx.putProperty("sqlcl.script.maxrowsspooltruncate", Boolean.TRUE);
                } else if (parts[2].equals("off")) {
                    ctx.putProperty("sqlcl.script.maxrowsspooltruncate", Boolean.FALSE);
                } else { 
                    usage(ctx, cmd, conn);
                }
            } else {
                // Both a missing value and extra words, e.g. "set maxspoolrowstruncate on off",
                // lead to usage and leave the setting unchanged.
                usage(ctx, cmd, conn);
            }
            // Returning true marks the command handled even when usage was printed.
            return true;
        }
        return false;
    }

    public void usage(ScriptRunnerContext ctx, ISQLCommand cmd, Connection conn) {
        ctx.write(MessageFormat.format(Messages.getString("MAXROWSSPOOLTRUNCATEUSAGE"), SetMaxRows.S_MAXROWSSPOOLTRUNCATE));
        ScriptUtils.doWhenever(ctx, cmd, conn, true);
    }
    
    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {        
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {        
    }
    
    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        String format = null;
        if (ctx.getProperties().containsKey("sqlcl.script.maxrowsspooltruncate") &&
                ctx.getProperties().get("sqlcl.script.maxrowsspooltruncate") != null) {
            Boolean setting = ((Boolean) ctx.getProperties().get("sqlcl.script.maxrowsspooltruncate"));
            // A present, non-null value is unboxed here; a null left by the default form, or no
            // key at all, shows Default.
            if ( setting) {
                format = "ON";
            } else {
                format = "OFF";
            }
        } else {
            format = "Default";
        }
        ctx.write("");
        ctx.write(MessageFormat.format(Messages.getString("MAXROWSSPOOLTRUNCATE"), SetMaxRows.S_MAXROWSSPOOLTRUNCATE, format) + "\n");
        return true;
    }

    @Override
    public String[] getShowAliases() {
        return new String[]{SetMaxRows.S_MAXROWSSPOOLTRUNCATE};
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
