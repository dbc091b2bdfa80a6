/*
 * Handles SET NULL by storing the text to display for null values in script.runner.setnull and
 * passing it to NLSUtils for the current connection. Without prop_file_string it instead reports
 * the setting cleared, removes the property and passes null.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.NLSUtils;

public class SetNull extends AForAllStmtsCommand {
	private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_NULL;

	public SetNull() {
		super(m_cmdStmtSubType);
	}

	@Override
	protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {
		if (cmd.getProperty("prop_file_string") != null) {
			String in = cmd.getSql();
			in = in.trim().replaceAll("^[sS][eE][tT]\\s+[nN][uU][lL][lL]\\s+",
					"").trim();
			// Drops one pair of matching outer quotes, so set null 'n/a' stores n/a; the length
			// check keeps a lone quote character as it is.
			if (in.startsWith("\"") && in.endsWith("\"") && in.length() > 1) {
				in = in.substring(1, in.length() - 1);
			} else if (in.startsWith("'") && in.endsWith("'") && in.length() > 1) {
				in = in.substring(1, in.length() - 1);
			}
			// The old value is quoted and read before the property is overwritten below, and
			// defaults to a pair of empty double quotes when unset.
			String oldValue = "\"\"";
			if (ctx.getProperties().containsKey("script.runner.setnull") && ctx.getProperties().get("script.runner.setnull") != null) {
				oldValue = "\"" + (String)ctx.getProperties().get("script.runner.setnull") + "\"";
			}
			setProperties( cmd, ctx, oldValue, "null", "script.runner.setnull");
			writeShowMode( cmd, ctx, "\"" + in + "\"");
			ctx.putProperty("script.runner.setnull", in);
			NLSUtils.setNullDisplay(ctx.getCurrentConnection(), in);
		} else {
			ctx.write(Messages.getString("NULLCLEARED"));
			ctx.removeProperty("script.runner.setnull");	
			NLSUtils.setNullDisplay(ctx.getCurrentConnection(), null);
		}
        return true;
	}

}
