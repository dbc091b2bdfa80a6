/*
 * Parses SET LINESIZE n, checks that n lies between 1 and 32767, and stores it as an Integer in
 * the context property script.runner.setlinesize. The old value is passed to setProperties before
 * the new one is shown and stored. Out-of-range values are reported through writeToMain, which
 * writes straight to the context output stream.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerDbArb;
import oracle.dbtools.raptor.newscriptrunner.WrapListenBufferOutputStream;

/**
 * 
 * SQLcl equivalent : SET LIN[ESIZE] n Sets the total number of characters
 * SQLcl displays on a line before beginning a new line. You may set n to a
 * value from 1 to 32767.
 */
public class SetLinesize extends AForAllStmtsCommand {

    private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_LINESIZE;

    public SetLinesize() {
        super(m_cmdStmtSubType);
    }

    /*
     * Handle setting options
     */
    @Override
    protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        String str;
        String[] tokens;
        int linesize = 0;

        str = cmd.getSql();
        // Split on single spaces, so the number must be the third word; extra words after it are
        // ignored, as 'set linesize 80 x' parses '80'.
        tokens = str.split(" ");
        try {
            if (tokens.length > 3) {
                linesize = Integer.parseInt(tokens[2]);

            } else {
                // Fewer than three words gives the usage message and returns true, unlike the
                // range and number errors below, which return false.
                if (tokens.length != 3) {
                    ctx.write(Messages.getString("SetLinesize.1")); //$NON-NLS-1$
                    return true;
                }
            }
            linesize = Integer.parseInt(tokens[2]);
            // Zero, negatives and values above 32767 are rejected; e.g. 40000 gives the
            // ZERO_LNSIZE message and leaves the setting unchanged.
            if (linesize <= 0 || linesize > 32767) {

                String msg = ScriptRunnerDbArb.format("ZERO_LNSIZE", new Integer(linesize).toString());
                writeToMain(msg + "\n", ctx);
                return false;
            }
        } catch (NumberFormatException e) {
            // A non-numeric or over-large value such as 'abc' or '99999999999' ends here.
            ctx.write(Messages.getString("SetLinesize.3")); //$NON-NLS-1$
            return false;
        }

        // Reads the current value before putProperty replaces it.
        setProperties(cmd, ctx, ctx.getProperty("script.runner.setlinesize").toString(), "linesize",
                "script.runner.setlinesize");
        // manage user output
        writeShowMode(cmd, ctx, new Integer(linesize).toString());

        // finally set real property
        ctx.putProperty("script.runner.setlinesize", linesize);

        return true;
    }

    /**
     * Writes the message as UTF-8 bytes to the context output stream. When that stream is null the
     * message is dropped, and write errors are logged as warnings with the first stack frame as
     * the log text.
     */
    public void writeToMain(String op, ScriptRunnerContext ctx) {
        WrapListenBufferOutputStream existing = ctx.getOutputStream();
        if (existing != null) {
            try {
                existing.write((op).getBytes("UTF8"));
            } catch (UnsupportedEncodingException e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            } catch (IOException e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
        }

    }

}
