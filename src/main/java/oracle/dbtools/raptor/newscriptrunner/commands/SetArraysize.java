/*
 * Implements SET ARRAYSIZE. A value from 1 to 5000 is stored as a string in the context and
 * reported through the show-mode helpers; on an Oracle connection it also becomes the default row
 * prefetch.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.jdbc.OracleConnection;

public class SetArraysize extends AForAllStmtsCommand {
	private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_ARRAYSIZE;

	public SetArraysize() {
		super(m_cmdStmtSubType);
	}

	@Override
	public boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx,	ISQLCommand cmd) {
		// Accepted while disconnected too; the row prefetch is only set on an Oracle connection
		String input = (String) cmd.getProperty("prop_file_string");
		// Handled with no connection or with an Oracle connection; another connection type or a
		// missing value returns false.
		if(input!=null && ((conn==null) || (conn instanceof OracleConnection))) {
			try {
				Integer valueInt = Integer.parseInt(input);
				if((valueInt > 0) && (valueInt < 5001)) {
					Object oldVal = ctx.getProperty("script.runner.arraysize");
					String reportOldVal = "";
					if(oldVal!=null) reportOldVal = oldVal.toString();
					// The previous value, or an empty string when unset, is captured before the
					// new value is stored.
					setProperties(cmd, ctx, reportOldVal, "arraysize", "script.runner.arraysize");
					writeShowMode(cmd, ctx, valueInt.toString());
					ctx.putProperty("script.runner.arraysize", valueInt.toString());
					// The prefetch never goes below 50: ARRAYSIZE 15 gives 50 and 200 gives 200. A
					// failure here is only logged and the setting stays stored.
					if(conn instanceof OracleConnection) {
						try {
							((OracleConnection)conn).setDefaultRowPrefetch(Math.max(valueInt, 50));
						} catch (Exception e) {
							Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
						}
					}
				} else {
					// Out-of-range numbers such as 0 or 5001 print ARRAY_RANGE, and non-numeric
					// input prints a format message; both still return true.
					ctx.write(MessageFormat.format(Messages.getString("ARRAY_RANGE"), valueInt.toString()) + "\n");
				}
			} catch (NumberFormatException e) {
				ctx.write(  Messages.getString("ARRAY_NUMBER_FORMAT_EXCEPTION") + "\n");
			}
			return true;
		} else {
			return false;
		}
	}
}
