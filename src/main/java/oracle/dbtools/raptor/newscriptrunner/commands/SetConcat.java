/*
 * Handles SET CON[CAT]. It takes the last word of the command and turns it into the character that
 * ends a substitution variable name, or into null for OFF, then stores it in the runner context.
 * doHandleCmd picks the case, and validString and removeQuotesString check a character the user
 * supplies. showModeForConcat reports the old and new settings before the context is changed.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * 
 * SQLcl equivalent : SET CON[CAT] { ON | OFF | c } sets the character that
 * terminates a substitution variable name
 */

public class SetConcat extends AForAllStmtsCommand {
    /**
     * Bare prefix, checked only after the ON or character branch fails; any lowered command
     * starting with it that reaches that check takes the OFF path.
     */
    private static final String CONCAT = "set con";
    private static final String CONCAT_ON = "on";
    private static final String CONCAT_OFF = "off";
    private static final String[] aliases = { "concat", "conca", "conc", "con" };

    /**
     * Statement subtype handed to the superclass constructor.
     */
    private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_CONCAT;

    public SetConcat() {
        super(m_cmdStmtSubType);
    }

    @Override
    public boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Lowercasing makes the on and off comparisons case-insensitive and sends any letter to
        // validString in lower case; only one trailing semicolon is removed.
        String sql = cmd.getSql().trim().toLowerCase();
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }
        // Only the last space-separated word counts: 'set concat #' sets '#', while 'set concat
        // off' skips this branch and ends on the OFF path at the bottom.
        if ((sql.startsWith("set con ") || sql.startsWith("set conc ") || sql.startsWith("set conca ") || sql.startsWith("set concat "))
                && !sql.substring(sql.lastIndexOf(" ")).trim().equals(CONCAT_OFF)) {
            String toggle = sql.substring(sql.lastIndexOf(" ")).trim();

            // A command like 'set concat ;' becomes 'set concat ' once the semicolon is cut. It
            // passes the prefix test but leaves nothing after the keyword, so it gets the
            // missing-value message.
            if ((sql.replaceFirst("set con[^\\s]*", "").trim()).equals("")) {
                ctx.write(Messages.getString("NO_ESCAPE_VAL"));
                return true;
            }
            Character escapeChar = null;
            if (!toggle.equals(CONCAT_ON)) {
                String checkValue = validString(toggle, ctx);
                if (checkValue == null) {
                    return true;
                }
                escapeChar = checkValue.charAt(0);
            } else {
                escapeChar = '.';
            }
            // Must run before the context is updated, since showModeForConcat reads the current
            // character as the old value.
            showModeForConcat(ctx, cmd, CONCAT_ON, escapeChar);
            ctx.setSubstitutionTerminateChar(escapeChar);
            return true;
        } else if (sql.startsWith((CONCAT)) == false) {
            return false;
        }
        // Reached for a last word of 'off' or for other text beginning 'set con'; null disables
        // the terminator.
        showModeForConcat(ctx, cmd, CONCAT_OFF, null);
        ctx.setSubstitutionTerminateChar(null);
        return true;
    }

    /**
     * 
     * @param toTestIn
     * @param ctx
     * @return String or null
     * 
     *         toTestIn is String or null : if null or empty is passed then null
     *         will be returned. This permits any legal char and handles quoted
     *         input : single quoted double quoted and quoted quotes. Only the
     *         first char of the resultant string is used.
     */
    public String validString(String toTestIn, ScriptRunnerContext ctx) {
        String toTest = toTestIn;
        if (toTest == null || toTest.equals("")) {
            ctx.write(Messages.getString("NO_ESCAPE_VAL"));
            return null;
        }
        // Quoted quote characters are matched whole before stripping, because '"' would otherwise
        // strip to a lone quote that the check below rejects.
        if (toTest.equals("\"\"\"\"") || toTest.equals("'\"'")) {
            return "\"";
        }
        if (toTest.equals("''''") || toTest.equals("\"'\"")) {
            return "\'";
        }
        toTest = removeQuotesString(toTest);
        if (toTest.length() > 1) {
            ctx.write(MessageFormat.format(Messages.getString("ONE_CHARACTER"), toTest));
            return null;
        }
        // '' strips to empty, and removeQuotesString leaves a lone quote unchanged because it is
        // only one character long, so both cases end here.
        if (toTest.equals("") || toTest.equals("\"") || toTest.equals("'")) {
            ctx.write(Messages.getString("INVALID_ESCAPE"));
            return null;
        }
        // String.matches needs the whole one-character string to match, so this rejects a single
        // whitespace, letter or digit; underscore is a word character but is let through.
        if (toTest.matches("^\\s") || ((toTest.matches("^\\w") && !toTest.startsWith("_")) || toTest.matches("^\\d"))) {
            ctx.write(Messages.getString("NOT_ALHA_OR_WHITE"));
            return null;
        }
        return toTest.substring(0, 1);
    }

    /**
     * Remove the most 'outer' ' or " strings
     * 
     * @param toBeStripped
     * @return toBeStripped minus the string markers
     */

    public String removeQuotesString(String toBeStripped) {
        // The length check stops a lone quote, which both starts and ends with itself, from being
        // cut to empty. Only one matching outer pair is removed, so mismatched quotes stay.
        if (toBeStripped.startsWith("\'") && toBeStripped.endsWith("\'") && toBeStripped.length() >= 2) {
            return toBeStripped.substring(1, toBeStripped.length() - 1);
        }
        if (toBeStripped.startsWith("\"") && toBeStripped.endsWith("\"") && toBeStripped.length() >= 2) {
            return toBeStripped.substring(1, toBeStripped.length() - 1);
        }
        return toBeStripped;

    }

    private void showModeForConcat(ScriptRunnerContext ctx, ISQLCommand cmd, String onoff, Character newConcatchar) {
        String btermin = null;
        String termin = null;
        if (ctx.getSubstitutionTerminateChar() != null) {
            // The hex form is the character code in two lowercase digits, e.g. '#' gives "#" (hex
            // 23).
            btermin = "\"" + ctx.getSubstitutionTerminateChar() + "\" " + "(hex " + String.format("%02x", (int) ctx.getSubstitutionTerminateChar()) + ")";
        } else {
            btermin = "OFF";
        }
        // The old value goes to setProperties first; the new one goes to writeShowMode below.
        setProperties(cmd, ctx, btermin, "concat", "concat");
        if (newConcatchar != null) {
            if (onoff.equalsIgnoreCase("on")) {
                termin = "\"" + newConcatchar + "\" " + "(hex " + String.format("%02x", (int) newConcatchar) + ")";
            } else if (onoff.equalsIgnoreCase("off")) {
                termin = "OFF";
            }
        } else {
            // With no character given, ON shows the default, written as "." (hex 2e).
            if (onoff.equalsIgnoreCase("on")) {
                termin = "\".\" " + "(hex " + String.format("%02x", (int) '.') + ")";
            } else if (onoff.equalsIgnoreCase("off")) {
                termin = "OFF";
            }
        }

        writeShowMode(cmd, ctx, termin);
    }

}
