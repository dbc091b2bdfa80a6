package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.jdbc.OracleConnection;

/**
 * 
 * SQLcl equivalent : SET COPYCOMMIT {0 | n} Controls the number of batches
 * after which a commit is done by the COPY command. Accepts values from 0 to
 * 5000.
 * 
 */

public class SetCopyCommit extends AForAllStmtsCommand {
    private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_COPYCOMMIT;

    public SetCopyCommit() {
        super(m_cmdStmtSubType);
    }

    @Override
    public boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // With no argument, this handler does not claim the command.
        String input = (String) cmd.getProperty("prop_file_string");
        if (input == null) {
            return false;
        }
        // copy to oracle connections only
        if (conn != null && !(conn instanceof OracleConnection)) {
            return false;
        }
        try {
            Integer valueInt = Integer.parseInt(input);
            // Accepts 0 through 5000 inclusive. Any other value only produces a message and leaves
            // the setting unchanged.
            if (valueInt > -1 && valueInt < 5001) {
                // Reads the current value before replacing it, so the property must already be
                // present.
                setProperties(cmd, ctx, ctx.getProperty("script.runner.copycommit").toString(), "copycommit", "script.runner.copycommit");
                // manage user output
                writeShowMode(cmd, ctx, valueInt.toString());
                // finally set real property
                ctx.putProperty("script.runner.copycommit", valueInt.toString());
            } else {
                String nrof = MessageFormat.format(Messages.getString("COPY_ARRAY_RANGE"), valueInt.toString());
                ctx.write(nrof + "\n");
            }
        } catch (NumberFormatException e) {
            ctx.write(Messages.getString("ARRAY_NUMBER_FORMAT_EXCEPTION") + "\n");
        }
        // Errors are reported, but the command still counts as handled.
        return true;
    }

}
