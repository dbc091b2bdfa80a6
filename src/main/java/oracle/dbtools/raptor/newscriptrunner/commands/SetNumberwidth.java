/*
 * Handles SET NUMWIDTH by stripping the command words and quotes from the text and storing a width
 * from 2 to 50 as an Integer under script.runner.setnumwidth.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerDbArb;

public class SetNumberwidth extends AForAllStmtsCommand {
	private final static SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_NUMBERWIDTH;

	public SetNumberwidth() {
		super(m_cmdStmtSubType);
	}

	@Override
	protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {
		if (cmd.getProperty("prop_file_string") != null) {
			String str = cmd.getSql();
			// Matches SET NUM through SET NUMWIDTH in any case, so set numw '12' leaves 12.
			str = str
					.trim()
					.replaceAll("^(?i:set\\s+nu)(?i:m|mw|mwi|mwid|mwidt|mwidth)\\s+","")
					.trim();
			str = str.replaceAll("['\"]", "");
			try {
				int numwidth = new Integer(str);
				if (numwidth >= 2
						&& numwidth <= 50) {
					// Expects the property to already hold an Integer, whose text is passed on as
					// the old value before the new width replaces it.
					setProperties( cmd, ctx, ((Integer)ctx.getProperty("script.runner.setnumwidth")).toString
									(), "numwidth", "script.runner.setnumwidth");
					writeShowMode( cmd, ctx, str);
					ctx.putProperty("script.runner.setnumwidth", new Integer(str));
				} else {
					// An out-of-range value returns false after the message, while non-numeric
					// text returns true.
					ctx.write(MessageFormat.format(
							ScriptRunnerDbArb.getString("NUMWIDTH_OUTOFRANGE")
									+ "\n", Integer.valueOf(numwidth)));
					return false;
				}
			} catch (NumberFormatException e) {
				ctx.write(Messages.getString("INVALID_NUMWIDTH") + "\n");
				return true;
			}
		}
		return true;
	}

}
