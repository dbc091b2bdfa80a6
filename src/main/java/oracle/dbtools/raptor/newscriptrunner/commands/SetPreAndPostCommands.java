package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;

/**
 * Stores the commands given by SET PRECOMMAND and SET POSTCOMMAND.
 */
@Restricted(level = Restricted.Level.R4)
public class SetPreAndPostCommands extends CommandListener {

	public SetPreAndPostCommands() {
	}

	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {
        // set precommand myCommand
        // and set postcommand myCommand  
		if ((cmd.getLoweredTrimmedNoWhitespaceSQL().startsWith("setprecommand")
				|| cmd.getLoweredTrimmedNoWhitespaceSQL().startsWith(
						"setpostcommand"))) {
			// Takes the text after the first "command", which is the keyword itself. Original case
			// and any leading whitespace are kept.
			int start = (cmd.getSQLOrig().toLowerCase().indexOf("command")) + "command".length();
			String myCmd = cmd.getSQLOrig().substring(start);
			// Pre or post is chosen from the text with white space removed. Anything else that matched
			// above becomes the post command.
			if (cmd
					.getSql()
					.trim()
					.toLowerCase()
					.replaceAll("\\s", "")
					.startsWith("setprecommand")) {
				ctx.putProperty("pre.command", myCmd);
			} else {
				ctx.putProperty("post.command", myCmd);
			}
			return true;
		}
		// False leaves the command for other listeners.
		return false;
	}

	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {
	}

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {
	}

}
