/*
 * Handles SET HIDDEN PARAM name = value by lexing the command text and storing the pair in a
 * static map that every instance and caller shares. handleEvent returns false for any command
 * whose shape does not match, and the begin and end events do nothing.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.parser.Lexer;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;

/**
 * Holding place for hidden parameters set with SET HIDDEN PARAM.
 */
@Restricted(level = Restricted.Level.R4)
public class HiddenParameters extends CommandListener {
    /**
     * Keys are the name token exactly as lexed, so lookups are case-sensitive; setting the same
     * name again replaces the earlier value.
     */
    public static Map<String, String> parameters = new HashMap<>();

    public HiddenParameters() {
    }

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // The compound set text is preferred, and the original SQL is used only when it is null.
        String input = cmd.getCompoundSetcmd();
        if (!cmd.getLoweredTrimmedNoWhitespaceSQL().startsWith("sethidden")) {
            return false;
        } else {
            if (input == null) {
                input = cmd.getSQLOrig();
            }

            List<LexerToken> src;
            src = Lexer.parse(input);
            if (src == null) {
                return false;
            } else if (src.size() < 6) {
                // "set", "hidden", "param(eter)" param_name "=" string
                return false;
            } else if (!"set".equalsIgnoreCase(src.get(0).content)) {
                return false;
            } else if (!"hidden".equalsIgnoreCase(src.get(1).content)) {
                return false;
            } else if (!(src.get(2).content.toLowerCase().startsWith("param"))) { // support parameter
                return false;
            } else if (!"=".equalsIgnoreCase(src.get(4).content)) {
                return false;
            } else {
                // Token 3 is the name and token 5 the value, as in set hidden param x = y; any
                // tokens after the sixth are ignored.
                HiddenParameters.parameters.put(src.get(3).content, src.get(5).content);
                return true;
            }
        }

    }

    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }
}
