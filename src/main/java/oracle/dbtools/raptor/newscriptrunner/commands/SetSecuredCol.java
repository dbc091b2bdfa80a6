/*
 * Parses SET SECUREDCOL into context properties and reports them for SHOW SECUREDCOL. handleEvent
 * splits the command into tokens, reads ON or OFF and optional UNAUTH[ORIZED] and UNK[NOWN]
 * strings, then stores the flag and both display strings under the script.runner.set_securedcol
 * keys. handleShow reads those same keys back. Both methods first write an unsupported notice
 * unless the context is in SQL*Plus classic mode.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.show.IShowCommand;

public class SetSecuredCol extends CommandListener implements IShowCommand {
	String[] aliases = new String[] { "securedcol" };
	/**
	 * Default display strings, kept when ON gives no replacement and restored by OFF.
	 */
	final String unauth = "******************************";
	final String unknown = "??????????????????????????????";

	@Override
	public String[] getShowAliases() {
		return aliases;
	}

	@Override
	public boolean handleShow(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {

		String unsupported = Messages.getString("SetSecuredCol.0");
		if (!ctx.isSQLPlusClassic()) {
			ctx.write(MessageFormat.format(unsupported, cmd.getSql()));
		}
		// Nothing is shown until a SET SECUREDCOL has stored the flag, and the property must hold
		// a Boolean.
		if (ctx.getProperty("script.runner.set_securedcol") != null) {
			String on = "OFF";
			boolean x = (Boolean) ctx
					.getProperty("script.runner.set_securedcol");
			if (x) {
				on = "ON";
				ctx.write(MessageFormat.format(
						Messages.getString("SetSecuredCol.1"), on,
						ctx.getProperty("script.runner.set_securedcol_unauth"),
						ctx.getProperty("script.runner.set_securedcol_unknown")));
			} else {
				on = "OFF";
				ctx.write(MessageFormat.format(
						Messages.getString("SetSecuredCol.2"), on));
			}
		}
		return true;
	}

	@Override
	public boolean needsDatabase() {

		return false;
	}

	@Override
	public boolean inShowAll() {

		return false;
	}

	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {
		/*
		 * SET SECUREDCOL [ON|OFF 
		 * ]
		 * [UNAUTH[ORIZED] unauth-string] 
		 * [UNK[NOWN] unk-string]
		 */

		String unsupported = Messages.getString("SetSecuredCol.0");
		if (!ctx.isSQLPlusClassic()) {
			ctx.write(MessageFormat.format(unsupported, cmd.getSql()));
		}
		String lunauth = unauth;
		String lunknown = unknown;
		String msg = Messages.getString("SetSecuredCol.3");
		String sql = cmd.getSql();
		// tokens are either double-quoted strings or runs of non-whitespace
		final String SPLIT = "\"([^\"]*)\"|(\\S+)";
		Matcher m = Pattern.compile(SPLIT).matcher(sql);
		ArrayList<String> ltokens = new ArrayList<String>();
		while (m.find()) {
			if (m.group(1) != null) {
				ltokens.add(m.group(1));
			} else {
				ltokens.add(m.group(2));
			}
		}
		final String[] tokens = ltokens.toArray(new String[ltokens.size()]);
		// Tokens 0 and 1 are SET and SECUREDCOL, so fewer than three means no ON/OFF was given and
		// nothing is stored.
		if (tokens.length < 3) { // the set_securedcol alone is an error
			ctx.write("");
		} else { // SET SECUREDCOL [ON|OFF
					// ][UNAUTH[ORIZED]unauth-string][UNK[NOWN]unk-string]
			boolean onoff = false;
			String token = tokens[2]; // parse '[ON|OFF]'
			// Any word other than ON or OFF is treated as OFF.
			if ((!token.toLowerCase().equals("on") && !token.toLowerCase()
					.equals("off"))) {
				ctx.write("");
				// onoff defaults to false
			} else {
				onoff = (token.toLowerCase().equals("on")) ? true : false;
			}
			if (onoff) {

				// parse [unauth[orized]unauth-string]
				// [unk[nown]unk-string]
				msg = MessageFormat.format(msg, (onoff) ? "ON" : "OFF");
				if (tokens.length > 3) {
					// Options come in keyword/value pairs, so only 5 or 7 tokens are valid; e.g.
					// set securedcol on unauth "no access" unk ? gives lunauth no access and
					// lunknown ?. Any other count, or an unknown keyword, writes the usage message
					// and returns without storing anything.
					if (tokens.length == 5 || tokens.length == 7) {
						if (tokens.length == 5) {
							if (tokens[3].equalsIgnoreCase("unauth")
									|| tokens[3].equalsIgnoreCase("unauthorized")) {
								lunauth = tokens[4];
							} else if (tokens[3].equalsIgnoreCase("unk")
									|| tokens[3].equalsIgnoreCase("unknown")) {
								lunknown = tokens[4];
							} else {
								ctx.write(msg);
								return true;
							}
						}
						if (tokens.length == 7) {
							if (tokens[3].equalsIgnoreCase("unauth")
									|| tokens[3].equalsIgnoreCase("unauthorized")) {
								lunauth = tokens[4];
							} else if (tokens[3].equalsIgnoreCase("unk")
									|| tokens[3].equalsIgnoreCase("unknown")) {
								lunknown = tokens[4];
							} else {
								ctx.write(msg);
								return true;
							}
							// If the same keyword appears in both pairs, this second pair wins.
							if (tokens[5].equalsIgnoreCase("unauth")
									|| tokens[5].equalsIgnoreCase("unauthorized")) {
								lunauth = tokens[6];
							} else if (tokens[5].equalsIgnoreCase("unk")
									|| tokens[5].equalsIgnoreCase("unknown")) {
								lunknown = tokens[6];
							} else {
								ctx.write(msg);
								return true;
							}

						}
					} else {
						ctx.write(msg);
						return true;
					}
				}
			} else { // OFF side
				// OFF takes no options; extra tokens write the usage message and leave the
				// properties unchanged.
				if (tokens.length > 3) {
					msg = MessageFormat.format(msg, (onoff) ? "ON" : "OFF");
					ctx.write(msg);
					return true;
				}
			}

			if (onoff) {
				ctx.putProperty("script.runner.set_securedcol", onoff);
				ctx.putProperty("script.runner.set_securedcol_unauth", lunauth);
				ctx.putProperty("script.runner.set_securedcol_unknown",
						lunknown);
			} else {
				// OFF discards any custom strings by storing the defaults.
				ctx.putProperty("script.runner.set_securedcol", onoff);
				ctx.putProperty("script.runner.set_securedcol_unauth", unauth);
				ctx.putProperty("script.runner.set_securedcol_unknown", unknown);
			}
		}
		return true;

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
