package oracle.dbtools.raptor.newscriptrunner;

import java.sql.Connection;

/**
 * Helpers shared by the commands.
 */
public class ScriptUtils {
    private ScriptUtils() {
    }

    /**
     * Applies the WHENEVER action after a command. The runner has no WHENEVER command, so the action
     * is always CONTINUE: a failure is only recorded in the error log.
     */
    public static void doWhenever(ScriptRunnerContext ctx, ISQLCommand cmd, Connection conn, boolean failed) {
        if (failed) {
            ctx.errorLog(ctx.getSourceRef(), "failed", cmd.getSql());
        }
    }
}
