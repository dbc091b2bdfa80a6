/*
 * Lets a subclass claim the statements of one subtype while watching all the others. handleEvent
 * passes a command to doHandleCmd only when its subtype matches. The default doHandleCmd stores an
 * on/off flag in the context under a key built from the subtype. beginEvent checks that flag
 * before every statement and, while it is on, calls doBeginWatcher, which does nothing unless
 * overridden. setProperties and writeShowMode share the old and print values through the command's
 * properties.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * Base of the commands that take the statements of one subtype. The default command switches the
 * command's watcher on (or off with OFF); while it is on, doBeginWatcher runs before every statement.
 */
public abstract class AForAllStmtsCommand extends CommandListener implements IShowMode {
    private final SQLCommand.StmtSubType m_cmdStmtSubType;

    protected AForAllStmtsCommand(SQLCommand.StmtSubType stmtSubType) {
        m_cmdStmtSubType = stmtSubType;
    }

    private String watcherKey() {
        // One key per subtype, so each subclass keeps its own flag in the shared context.
        return "script.runner.watcher." + m_cmdStmtSubType;
    }

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        return cmd.getStmtSubType() == m_cmdStmtSubType && doHandleCmd(conn, ctx, cmd);
    }

    protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // prop_status_boolean exists only for "set x on" or "set x off", so any other form, e.g.
        // "set appinfo" alone, switches the watcher on.
        ctx.putProperty(watcherKey(), !Boolean.FALSE.equals(cmd.getProperty("prop_status_boolean")));
        return true;
    }

    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // An unset flag counts as off.
        if (Boolean.TRUE.equals(ctx.getProperty(watcherKey()))) {
            doBeginWatcher(conn, ctx, cmd);
        }
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }

    public void doBeginWatcher(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }

    @Override
    public void setProperties(ISQLCommand cmd, ScriptRunnerContext ctx, String oldvalue, String printValue,
            String ctx_set_string) {
        // writeShowMode reads these back from the command, so without this call it prints null for
        // the old and print values.
        cmd.setProperty(OLDVALUE, oldvalue);
        cmd.setProperty(PRINTVALUE, printValue);
        cmd.setProperty(CTX_SET_STRING, ctx_set_string);
    }

    /** With SET SHOWMODE ON or BOTH, writes the old and the new value. */
    @Override
    public void writeShowMode(ISQLCommand cmd, ScriptRunnerContext ctx, String value) {
        Object mode = ctx.getProperty("script.runner.setshowmode");
        if ("ON".equals(mode) || "BOTH".equals(mode)) {
            ctx.write("old: " + cmd.getProperty(PRINTVALUE) + " " + cmd.getProperty(OLDVALUE) + "\n");
            ctx.write("new: " + cmd.getProperty(PRINTVALUE) + " " + value + "\n");
        }
    }
}
