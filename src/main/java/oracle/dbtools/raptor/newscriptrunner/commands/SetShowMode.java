/*
 * Handles SET SHOWMODE, accepting ON, OFF or BOTH in any case and storing the value uppercased in
 * script.runner.setshowmode. showModeForShowMode reports the change from the previous value, so it
 * must run before the property is overwritten.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class SetShowMode extends AForAllStmtsCommand {
	private final static SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_SHOWMODE;

	public SetShowMode() {
		super(m_cmdStmtSubType);
	}

	@Override
	protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {
		if (cmd.getProperty("prop_file_string") != null) {
			String str = cmd.getSql();
			str = str
					.trim()
					.replaceAll("^(?i:set\\s+showmode)\\s+","")
					.trim();
			// Any other word writes the unknown-option message with the third word of the original
			// text, e.g. x for set showmode x, and stores nothing.
			if (str.matches("(?i:on|off|both)")) {
				showModeForShowMode(ctx, cmd, str);
				ctx.putProperty("script.runner.setshowmode", str.toUpperCase());
			} else {
				ctx.write( MessageFormat
						.format( Messages
								.getString("SETSHOWMODE_UKNOWNOPTION")
										+ Show.m_lineSeparator,
								cmd.getSQLOrig().split( "\\s+" )[2] ) );
			}
		} else {
			// This is the only path that returns false.
			ctx.write( Messages.getString("SETSHOWMODE_MISSING_OPTION")
					+ Show.m_lineSeparator);
			return false;
		}
		return true;
	}

	private void showModeForShowMode(ScriptRunnerContext ctx,
			ISQLCommand cmd, String cmode) {
		// get the last set showMode requested in show command
		String bmode = null;
		if (ctx.getProperty("script.runner.setshowmode") != null) {
			bmode = ctx.getProperty("script.runner.setshowmode").toString();
			// A stored ON is reported as BOTH, so the messages below only name BOTH or OFF.
			if (bmode.equalsIgnoreCase("on"))
				bmode = "BOTH";
			setProperties( cmd, ctx, bmode, "showmode",
					"script.runner.setshowmode");
			// With no stored value nothing is written. ON or BOTH to ON or BOTH writes BOTH, OFF
			// to ON or BOTH writes the new line, and ON or BOTH to OFF writes the old line; e.g. a
			// stored OFF followed by set showmode on writes new: showmode BOTH.
			if ((bmode.equalsIgnoreCase("on") || bmode.equalsIgnoreCase( "both" ))
					&& (cmode.equalsIgnoreCase("on") || cmode
							.equalsIgnoreCase( "both" ))) {
				writeShowMode( cmd, ctx, "BOTH");
			} else if (bmode.equalsIgnoreCase("off")
					&& (cmode.equalsIgnoreCase("on") || cmode
							.equalsIgnoreCase( "both" ))) {
				ctx.write( "new: showmode BOTH"
						+ "\n");
			} else if ((bmode.equalsIgnoreCase("on") || bmode
					.equalsIgnoreCase( "both" ))
					&& cmode.equalsIgnoreCase("off")) {
				ctx.write( "old: showmode "
						+ bmode + "\n");
			}
		}
	}
}
