/*
 * Copies the value of a character-typed bind variable into a substitution variable for commands of
 * the form TOSUB name=:bind, and records the substitution type as VARCHAR2. For example, TOSUB
 * v=:b stores bind B's value under V. Malformed syntax, an unknown bind or a non-character bind
 * writes the help text instead.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.util.Locale;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.IHelp;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.query.Bind;

public class ToSub extends CommandListener implements IHelp {
	@Override
	public String getCommand() {
		return "TOSUB";		 //$NON-NLS-1$
	}

	@Override
	public String getHelp() {
		return HelpMessages.getString(getCommand());
	}

	@Override
	public boolean isSqlPlus() {
		return false;
	}

	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		// capture tosub data.
		if (cmd.getStmtSubType().equals(SQLCommand.StmtSubType.G_S_TOSUB)) {
			String start = cmd.getSql().trim();
			// The pattern needs a space or tab after TOSUB, then a name, then =: directly followed
			// by a bind name that holds no further colon.
			if (start.length() > "TOSUB".length() && start.toUpperCase(Locale.US).matches("TOSUB[ \t][^=][^=]*=:[^:][^:]*$")) { //$NON-NLS-1$ //$NON-NLS-2$
				String[] subBind = start.substring("TOSUB".length()).trim().split("="); //$NON-NLS-1$ //$NON-NLS-2$
				Bind b = ctx.getVarMap().get(subBind[1].substring(1).toUpperCase(Locale.US));
				// Any type containing CHAR, such as VARCHAR2 or NCHAR, qualifies; a null value is
				// stored as an empty string.
				if (b!=null && b.getType().toUpperCase().indexOf("CHAR")>-1) { //$NON-NLS-1$
					String val=b.getValue();
					if (val==null) { 
						val=""; //$NON-NLS-1$
					} 
					ctx.getMap().put(subBind[0].toUpperCase(Locale.US), val);
					ctx.getSubVarTypeMap().put(subBind[0].toUpperCase(Locale.US), "VARCHAR2"); //$NON-NLS-1$
				} else {
					ctx.write(getHelp());
				}
			} else {
				ctx.write(getHelp());
			} 
			return true;
		}
		return true;
	}

	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

}
