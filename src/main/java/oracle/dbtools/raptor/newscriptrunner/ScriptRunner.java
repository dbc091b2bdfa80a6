/*
 * Reads statements from standard input and runs them one at a time, against a database connection
 * when one is given. main builds the context, opens a thin-driver connection from the argument,
 * registers the built-in commands and services, then hands a parser to run. For each statement run
 * fires the begin event and lets the registered listeners claim it. Otherwise script commands go
 * to SQLPLUS and SQL and PL/SQL go to execute, after which the end event fires. Output is flushed
 * after every statement.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.connections.ConnectionConstants;
import oracle.dbtools.connections.db.ora.OracleConnectionCreator;

import oracle.dbtools.extension.SQLCLServices;
import oracle.dbtools.raptor.utils.DataTypesUtil;

/**
 * Runs the statements of standard input: script commands through the command registry, SQL and
 * PL/SQL on the connection. Usage: ScriptRunner [user/password@host:port/service]
 */
public class ScriptRunner {
    private final ScriptRunnerContext ctx;

    public ScriptRunner(ScriptRunnerContext ctx) {
        this.ctx = ctx;
    }

    public static void main(String[] args) throws Exception {
        ScriptRunnerContext ctx = new ScriptRunnerContext();
        ctx.setOutputStream(new WrapListenBufferOutputStream(new BufferedOutputStream(System.out)));
        ctx.setSourceRef("stdin");
        if (args.length > 0) {
            // E.g. "usr/pw@dbhost:1521/svc" gives user usr, password pw, host dbhost, port 1521
            // and service svc; the user ends at the first "/", and the password may itself contain
            // "@".
            Matcher m = Pattern.compile("([^/]+)/(.*)@([^:]+):(\\d+)/(.+)").matcher(args[0]);
            if (!m.matches()) {
                System.err.println(ScriptRunnerDbArb.getString("USAGE"));
                // A malformed argument ends the program with exit code 2 before anything is read.
                System.exit(2);
            }
            Properties props = new Properties();
            props.setProperty(ConnectionConstants.USERNAME_CLASS_REFTYPE, m.group(1));
            props.setProperty(ConnectionConstants.PASSWORD_CLASS_REFTYPE, m.group(2));
            props.setProperty(ConnectionConstants.HOSTNAME_CLASS_REFTYPE, m.group(3));
            props.setProperty(ConnectionConstants.PORT_CLASS_REFTYPE, m.group(4));
            props.setProperty("serviceName", m.group(5));
            props.setProperty(OracleConnectionCreator.ORA_DRIVER_TYPE_CLASS_REFTYPE, OracleConnectionCreator.ORA_DRIVER_THIN);
            ctx.setCurrentConnection(new OracleConnectionCreator().createConnection(props));
        }
        // Registration comes before parsing, so the listeners are in place for the first
        // statement.
        CommandRegistry.registerBuiltIns();
        SQLCLServices.getInstance().registerServices();
        ScriptParser parser = new ScriptParser(new InputStreamReader(System.in, StandardCharsets.UTF_8), ctx);
        // The prompt and the final newline are written only when a console is attached, so piped
        // output holds no prompts.
        if (System.console() != null) {
            parser.setPrompt("SQL> ");
        }
        new ScriptRunner(ctx).run(parser);
        ctx.write(System.console() != null ? "\n" : "");
        ctx.getOutputStream().flush();
    }

    /** Runs the statements of the reader; the registry must hold the listeners. */
    public void run(Reader in) throws Exception {
        // The reader becomes a parser over this runner's context, so substitution uses the same
        // variables and settings as the statements being run.
        run(new ScriptParser(in, ctx));
    }

    private void run(ScriptParser parser) throws Exception {
        for (ISQLCommand cmd : parser) {
            // The connection is fetched for each statement, so a command that changes it affects
            // the statements after it.
            Connection conn = ctx.getCurrentConnection();
            try {
                CommandRegistry.fireBeginEvent(conn, ctx, cmd);
                // A false result leaves the command to the runner: script commands go to SQLPLUS
                // and the rest to the connection.
                if (!CommandRegistry.fireListenerEvent(conn, ctx, cmd)) {
                    if (cmd.getStmtClass() == SQLCommand.StmtType.G_C_SQLPLUS) {
                        SQLPLUS sqlplus = new SQLPLUS(cmd, ctx.getOutputStream());
                        sqlplus.setConn(conn);
                        sqlplus.setScriptRunnerContext(ctx);
                        sqlplus.run();
                    } else if (conn == null) {
                        ctx.write(ScriptRunnerDbArb.getString("NOT_CONNECTED"));
                    } else {
                        execute(conn, cmd);
                    }
                }
                CommandRegistry.fireEndEvent(conn, ctx, cmd);
            } catch (Exception e) {
                ctx.write(ScriptRunnerDbArb.format("ERROR", e.getMessage()));
                ScriptUtils.doWhenever(ctx, cmd, conn, true);
            }
            ctx.getOutputStream().flush();
        }
    }

    /** Runs SQL or PL/SQL; a query prints its column names, then one line per row. */
    private void execute(Connection conn, ISQLCommand cmd) throws SQLException {
        try (Statement stmt = conn.createStatement()) {
            // When set, sqlcl.script.maxrows must hold an Integer; it caps the rows the driver
            // returns.
            if (ctx.getProperty("sqlcl.script.maxrows") != null) {
                stmt.setMaxRows((Integer) ctx.getProperty("sqlcl.script.maxrows"));
            }
            // false means an update count rather than a result set, e.g. DONE with 3 after an
            // update of three rows.
            if (!stmt.execute(cmd.getSql())) {
                ctx.write(ScriptRunnerDbArb.format("DONE", stmt.getUpdateCount()));
                return;
            }
            try (ResultSet rs = stmt.getResultSet()) {
                ResultSetMetaData md = rs.getMetaData();
                // The header and the rows join columns with the SET COLSEP text, a single space by
                // default, so columns A and B give "A B".
                String sep = (String) ctx.getProperty("script.runner.setcolsep");
                StringBuilder line = new StringBuilder();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    line.append(i > 1 ? sep : "").append(md.getColumnLabel(i));
                }
                ctx.write(line + "\n");
                int rows = 0;
                // rows counts the lines written; an empty result prints the header and a count of
                // 0.
                for (; rs.next(); rows++) {
                    line.setLength(0);
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        // Null values come out as the connection's null display text.
                        line.append(i > 1 ? sep : "").append(DataTypesUtil.stringValue(rs.getObject(i), conn));
                    }
                    ctx.write(line + "\n");
                }
                ctx.write(ScriptRunnerDbArb.format("ROWS", rows));
            }
        }
    }
}
