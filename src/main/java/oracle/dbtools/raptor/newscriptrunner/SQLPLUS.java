package oracle.dbtools.raptor.newscriptrunner;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.util.Logger;

/**
 * Runs the script commands that the runner itself knows: PRINT [name ...] and
 * VAR[IABLE] name type [= value]. A command of no known kind is reported as unknown; a SET option
 * that its command declined has had its message from that command.
 */
public class SQLPLUS {
    /** The module name given to the session when no APPINFO text is set. */
    public static String PRODUCT_NAME = "ScriptRunner";
    private static final Pattern VARIABLE = Pattern.compile("(?is)\\S+\\s+(\\w+)\\s+(\\w+(?:\\s*\\([^)]*\\))?)(?:\\s*=\\s*(.*))?");

    private final ISQLCommand cmd;
    private final OutputStream out;
    private Connection conn;
    private ScriptRunnerContext ctx;

    public SQLPLUS(ISQLCommand cmd, OutputStream out) {
        this.cmd = cmd;
        this.out = out;
    }

    /** Joins lines continued by a trailing "-" into one line. */
    public static String removeDashNewline(ISQLCommand cmd, String text) {
        return text.replaceAll("\\s*-[ \\t]*\\r?\\n\\s*", " ");
    }

    public void setConn(Connection conn) {
        this.conn = conn;
    }

    public void setScriptRunnerContext(ScriptRunnerContext ctx) {
        this.ctx = ctx;
    }

    public void run() {
        Map<String, Bind> binds = ctx.getVarMap();
        String[] words = cmd.getSql().trim().split("\\s+");
        StringBuilder sb = new StringBuilder();
        if (cmd.getStmtSubType() == SQLCommand.StmtSubType.G_S_PRINT) {
            for (Bind b : new TreeMap<>(binds).values()) {
                if (words.length == 1 || cmd.getSql().toUpperCase().matches(".*\\s:?" + b.getName() + "\\b.*")) {
                    String value = b.getValue() == null ? "" : b.getValue();
                    sb.append(b.getName()).append('\n').append("-".repeat(Math.max(b.getName().length(), value.length())))
                            .append('\n').append(value).append("\n\n");
                }
            }
        } else if (cmd.getStmtSubType() == SQLCommand.StmtSubType.G_S_VARIABLE) {
            Matcher m = VARIABLE.matcher(cmd.getSql().trim());
            if (m.matches()) {
                String value = m.group(3) == null ? null : m.group(3).trim().replaceAll("^'(.*)'$", "$1");
                binds.put(m.group(1).toUpperCase(), new Bind(m.group(1).toUpperCase(), m.group(2).toUpperCase(), value));
            } else {
                sb.append(ScriptRunnerDbArb.getString("VARIABLE_USAGE"));
            }
        } else if (cmd.getStmtSubType() == SQLCommand.StmtSubType.G_S_UNKNOWN
                || cmd.getStmtSubType() == SQLCommand.StmtSubType.G_S_SET
                || cmd.getStmtSubType() == SQLCommand.StmtSubType.G_S_SHOW) {
            sb.append(ScriptRunnerDbArb.format("UNKNOWN_COMMAND", cmd.getSql()));
        }
        try {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.warn(getClass(), e);
        }
    }
}
