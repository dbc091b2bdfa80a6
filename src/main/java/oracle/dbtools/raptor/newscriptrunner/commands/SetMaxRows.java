/*
 * Handles "set maxrows" and "show maxrows" through one context property that holds an Integer row
 * limit. handleEvent accepts exactly one value word: "default" stores null, and a positive integer
 * is stored. Anything else, including a wrong word count, goes to usage, which prints the usage
 * message and passes the command to ScriptUtils.doWhenever with true. handleShow prints the stored
 * number, or Default.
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
 * Implements CommandListener. Used to do "setmaxrows" commands
 */
@Restricted(level = Restricted.Level.R4)
public class SetMaxRows extends CommandListener implements IShowCommand {
    public static final String S_MAXROWS = "maxrows";
    /**
     * SetMaxRowsSpoolTruncate uses this name for its messages and its show alias.
     */
    public static final String S_MAXROWSSPOOLTRUNCATE = "maxspoolrowstruncate";
    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        String lowertrim = cmd.getLoweredTrimmedNoWhitespaceSQL();
        if (lowertrim.startsWith("setmaxrows")) {
            int newSetting = 0;
            // Words are split on runs of white space from the lowered text, so "set maxrows 500"
            // gives three parts with the value third.
            String[] parts = cmd.getLoweredTrimmedSQL().split("\\s+");
            if (parts.length==3 && parts[2].equalsIgnoreCase("default")) {
                ctx.write(MessageFormat.format(Messages.getString("MAXROWSCLEARED"), S_MAXROWS));
                ctx.putProperty("sqlcl.script.maxrows", null);
                return true;
            } else if (parts.length==3) {
                try {
                    // parseInt throws NumberFormatException for text such as "ten" or for a value
                    // beyond the int range, e.g. 3000000000; both lead to usage with the old
                    // setting kept.
                    newSetting = Integer.parseInt(parts[2]);
                    // Values below 1 are rejected, so 1 is the smallest limit; e.g. "set maxrows
                    // 0" prints usage and keeps the old setting.
                    if (newSetting < 1) {
                        usage(ctx, cmd, conn);
                    } else {
                        ctx.putProperty("sqlcl.script.maxrows", new Integer(newSetting));
                    }
                } catch (NumberFormatException e) {
                    usage(ctx, cmd, conn);
                }
                
            } else {
                usage(ctx, cmd, conn);
            }
            // true is returned for every maxrows command, including those that print usage, so a
            // bad value still counts as handled.
            return true;
        }
        return false;
    }

    public void usage(ScriptRunnerContext ctx, ISQLCommand cmd, Connection conn) {
        ctx.write(MessageFormat.format(Messages.getString("MAXROWSUSAGE"), S_MAXROWS));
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
        if (ctx.getProperties().containsKey("sqlcl.script.maxrows") && 
                ctx.getProperties().get("sqlcl.script.maxrows") != null) {
            // A null stored by "set maxrows default" shows as Default, the same as never setting
            // the limit.
            format = (((Integer) ctx.getProperties().get("sqlcl.script.maxrows")).toString());
        } else {
            format = "Default";
        }
        ctx.write("");
        ctx.write(MessageFormat.format(Messages.getString("MAXROWS"), S_MAXROWS, format) + "\n");
        return true;
    }

    @Override
    public String[] getShowAliases() {
        return new String[]{S_MAXROWS};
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
