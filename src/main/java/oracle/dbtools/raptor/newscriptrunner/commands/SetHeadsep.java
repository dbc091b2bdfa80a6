package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * 
 * SQLcl equivalent : SET HEADS[EP] { ON | OFF | <punct> | "<punct>" }
 * Controls the interpretation of the column "heading break" character. ON
 * restores the default "heading break" character |, OFF turns interpretation
 * off without changing the character, and <punct> sets a new "heading break"
 * character.
 * <punct>
 * is a single punctuation character (for example +, -). Quotation marks around
 * the punctuation character are optional.
 * 
 */

public class SetHeadsep extends AForAllStmtsCommand {
    private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_HEADINGSEP;

    public SetHeadsep() {
        super(m_cmdStmtSubType);
    }

    /**
     * Whole-string match: SET HEAD followed by S, SE or SEP, then ON, OFF, one punctuation mark,
     * or one mark wrapped in quotes (the two quotes need not match). A trailing semicolon or space
     * makes it fail. Quotes are punctuation too, so "set heads '" also matches.
     */
    private static final String HEADSEP_PTRN = "^(?i:set\\s+head)(?i:s|se|sep)\\s+(?i:\\bon\\b|\\boff\\b|\\p{Punct}|['\"]\\p{Punct}['\"])$";

    @Override
    protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Without an argument, only a message is written.
        if (cmd.getProperty("prop_file_string") == null) {
            ctx.write(Messages.getString("SetHeadsep.10"));
        } else if (cmd.getSql().matches(HEADSEP_PTRN)) {
            String str = cmd.getSql().trim().replaceAll("^(?i:set\\s+head)(?i:s|se|sep)\\s+", "").trim();
            // Removes every quote, so '+' becomes + and a lone ' becomes empty.
            str = str.replaceAll("['\"]", "");
            // If on, set panel default heading break
            if (str.equalsIgnoreCase("on")) {
                // ON restores | as the separator character as well as turning the mode on.
                ctx.putProperty("script.runner.setheadsepchar", "|");
                ctx.putProperty("script.runner.setheadsep", str);
            }
            // If off, only set heading separator
            else if (str.equalsIgnoreCase("off")) {
                ctx.putProperty("script.runner.setheadsep", str);
            }
            // If not on or off, warn if headsep is set "on" and length is
            // larger than one or equal zero
            else {
                // Expects the mode property to be set already, as a String. The warning appears
                // only while the mode is on; the character is stored either way, even when empty.
                if (((String) ctx.getProperty("script.runner.setheadsep")).equalsIgnoreCase("on")
                        && (str.length() <= 0 || str.length() >= 2)) {
                    if (str.length() > 1) {
                        ctx.write(MessageFormat.format(Messages.getString("SetHeadsep.7"), str));
                    } else {
                        ctx.write(MessageFormat.format(Messages.getString("SetHeadsep.8"), str));
                    }
                }
                ctx.putProperty("script.runner.setheadsepchar", str);
            }
        } else {
            // Input that fails the pattern is only reported; no property changes.
            String str = cmd.getSql().trim().replaceAll("^(?i:set\\s+head)(?i:s|se|sep)\\s+", "").trim();
            str = str.replaceAll("['\"]", "");
            if (str.length() > 1) {
                ctx.write(MessageFormat.format(Messages.getString("SetHeadsep.7"), str));
            } else {
                ctx.write(MessageFormat.format(Messages.getString("SetHeadsep.8"), str));
            }
        }
        return true;
    }
}
