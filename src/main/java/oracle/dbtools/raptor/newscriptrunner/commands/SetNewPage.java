/*
 * Handles SET NEWPAGE by reducing the text to its argument and storing NONE, an Integer from 0 to
 * 999, or 0 for an empty argument under script.runner.newpage. Invalid input writes a message and
 * leaves the property unchanged, and every path returns true.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class SetNewPage extends AForAllStmtsCommand {
	private final static SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_NEW_PAGE;

	public SetNewPage() {
		super(m_cmdStmtSubType);
	}

	@Override
	protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {
		if (cmd.getProperty("prop_file_string") != null) {
			String str = cmd.getSql();
			// Strips SET NEWP through SET NEWPAGE in any case, then removes all quotes, so 'none'
			// acts as NONE.
			str = str.trim().replaceAll("^(?i:set\\s+newp)(?i:|a|ag|age)\\s+","")
					.trim();
			str = str.replaceAll("['\"]", "");
			if (str.equalsIgnoreCase("NONE")) {
				ctx.putProperty("script.runner.newpage", "NONE");
				return true;
			}
			// The else branch runs only when nothing is left after the quotes are removed, e.g.
			// set newpage ''.
			if (str.length() > 0 && str.split("\\s+").length >= 1) {
				String[] options = str.split("\\s+");
				String option1 = options[0];
				// For "5 x", option1 is 5 and rest is " x", so the number parses but the extra
				// text is reported.
				String rest = str.substring(option1.length(), str.length());
				try {
					int x = new Integer(option1);
					if (rest.trim().length() > 0) {
						//error line has extra stuff
                        String msg = MessageFormat.format(Messages
                                .getString("SetNewPage.6"), rest.trim());
                        ctx.write(msg);
						ctx.write(Messages.getString("SetNewPage.USAGE_HELP"));
						return true;
					}
					// Values such as -1 or 1000 parse but are reported, not stored.
					if (x >= 0 && x <= 999) {
						ctx.putProperty("script.runner.newpage", x);
					} else {
						String msg = MessageFormat.format(
								Messages.getString("SetNewPage.0"), String.valueOf(x));
						ctx.write(msg);
						return true;
					}
				} catch (NumberFormatException e) {
					String errmsg = MessageFormat.format(Messages
							.getString("SetNewPage.3"), option1);
					ctx.write(errmsg);
					ctx.write(Messages.getString("SetNewPage.USAGE_HELP"));
					return true;
				}

			} else {
				// if they just set set newpage, reset the newpage property
				ctx.putProperty("script.runner.newpage", 0);
				return true;
			}
		}
		return true;
	}

}
