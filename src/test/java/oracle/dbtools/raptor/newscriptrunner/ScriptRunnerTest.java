/*
 * Runs short scripts through RunnerTestBase and checks the text written and the properties left on
 * the context. Greedy claims any statement it is given and answers SHOW for two names; Provider
 * offers it as an extension, and some tests add it for all statements. The results show the
 * dispatch order: a command's own listener answers before all-statement listeners, and the first
 * to return true ends the search. Some tests attach an H2 or vendor-driver connection so that
 * handlers needing a session take part.
 */
package oracle.dbtools.raptor.newscriptrunner;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

import oracle.dbtools.extension.SQLCLService;
import oracle.dbtools.extension.SQLCLServices;
import oracle.dbtools.raptor.newscriptrunner.commands.HiddenParameters;
import oracle.dbtools.raptor.newscriptrunner.commands.show.IShowCommand;
import oracle.jdbc.OracleConnection;

class ScriptRunnerTest extends RunnerTestBase {
    /**
     * The text TOSUB prints when it cannot copy a bind, as with an undefined bind or a NUMBER
     * bind.
     */
    private static final String HELP = "TOSUB name=:bind\n"
            + "  Copies the value of a CHAR bind variable into the substitution variable name.\n";

    /** Takes every statement and writes its text. */
    public static class Greedy extends CommandListener implements IShowCommand {
        @Override
        public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
            ctx.write("greedy " + cmd.getSql() + "\n");
            return true;
        }

        @Override
        public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        }

        @Override
        public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        }

        @Override
        public String[] getShowAliases() {
            return new String[] { "arraysize", "greedy" };
        }

        @Override
        public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
            ctx.write("greedy shows\n");
            return true;
        }

        @Override
        public boolean needsDatabase() {
            // With no connection the runner prints "SHOW greedy needs a connection." instead of
            // calling handleShow.
            return true;
        }

        @Override
        public boolean inShowAll() {
            return false;
        }
    }

    /** An extension, found through META-INF/services. */
    public static class Provider implements SQLCLService {
        @Override
        public Class<? extends CommandListener> getCommandListener() {
            return Greedy.class;
        }

        @Override
        public String getExtensionName() {
            return "greedy";
        }

        @Override
        public String getExtensionDescription() {
            return "takes every statement";
        }

        @Override
        public String getExtensionVersion() {
            return "1";
        }
    }

    @Test
    void extensionListenersJoinTheRegistry() throws Exception {
        SQLCLServices.getInstance().registerServices();
        // Registering the services puts Greedy ahead of the unknown-command reply this line would
        // otherwise get.
        assertEquals("greedy frobnicate\n", run("frobnicate"));
    }

    @Test
    void numericSettingsCheckTheirRangeAndEchoInShowMode() throws Exception {
        // Each rejected value prints one line and leaves the setting alone. "lin" is accepted as
        // an abbreviation and the trailing semicolon is dropped, so LINESIZE ends as 120.
        assertEquals("LINESIZE 0 is out of range (1 to 32767).\nLINESIZE needs a whole number.\n",
                run("set linesize 0\nset lin abc\nset linesize 120;"));
        assertEquals(120, ctx.getProperty("script.runner.setlinesize"));
        // With SHOWMODE on, an accepted SET echoes its old and new values; the rejected NUMWIDTH 1
        // prints only its range error.
        assertEquals("new: showmode BOTH\nold: numwidth 10\nnew: numwidth 20\nNUMWIDTH 1 is out of range (2 to 50).\n",
                run("set showmode on\nset num 20\nset numwidth 1"));
        assertEquals("NEWPAGE value \"x\" is not a number.\nUsage: SET NEWP[AGE] {0 to 999 | NONE}\n",
                run("set newp 0\nset newpage x"));
        assertEquals(0, ctx.getProperty("script.runner.newpage"));
    }

    @Test
    void charactersSettingsAndSubstitution() throws Exception {
        assertEquals("CONCAT takes one character, not \"ab\".\nHEADSEP takes one character, not \"xx\".\n",
                run("set concat ab\nset heads xx\nset heads !"));
        assertEquals("!", ctx.getProperty("script.runner.setheadsepchar"));
        // A VARCHAR2 bind copies silently into S, and SET CON # makes # the concatenation
        // character.
        assertEquals("", run("variable v varchar2(10) = 'abc'\ntosub s=:v\nset con #"));
        assertEquals("abc", ctx.getMap().get("S"));
        CommandRegistry.addForAllStmtsListener(Greedy.class);
        // Greedy echoes the text after substitution. &s.y becomes abc.y because the period is no
        // longer the concatenation character, &s#z becomes abcz with the # consumed, and the
        // undefined &t stays as written.
        assertEquals("greedy x abc.y abcz &t\n", run("x &s.y &s#z &t"));
    }

    @Test
    void onOffSettingsAndTheirShow() throws Exception {
        assertEquals("ERROR:set net on|off|readonly\nUsage: SET EXITC[OMMIT] {ON | OFF}\n"
                + "Usage: SET maxrows {n | DEFAULT} where n is 1 or more.\n",
                run("set net maybe\nset net readonly\nset exitc perhaps\nset exitcommit on\nset maxrows 0\n"
                        + "set maxrows 10\nset maxspoolrowstruncate off\nset ldapcon cn=x"));
        // One SHOW lists several settings in the order named; the abbreviation exitc works but
        // exitcommi is reported unknown.
        assertEquals("exitcommit ON\nnet: READONLY\nmaxrows 10\nmaxspoolrowstruncate OFF\nldapcon cn=x\n"
                + "Unknown SHOW option \"exitcommi\".\n",
                run("sho exitc net maxrows maxspoolrowstruncate ldapcon exitcommi"));
        assertEquals("maxrows 1\n", run("set maxrows 1\nshow maxrows"));
        assertEquals("arraysize 15\nautocommit OFF\nautoprint OFF\nautotrace OFF\nBTitle OFF\ncolsep \" \"\n"
                + "exitcommit ON\n", run("show all"));
    }

    @Test
    void securedColXqueryAndPrePostCommands() throws Exception {
        String note = "Note: SECUREDCOL is kept but not applied outside classic mode (";
        // For each SECUREDCOL command, the rejected one included, the note quoting the command
        // comes first. SHOW then gives ON with the UNKNOWN text from the second command and the
        // default UNAUTHORIZED text.
        assertEquals(note + "set securedcol on bogus).\nUsage: SET SECUREDCOL {OFF | ON [UNAUTH[ORIZED] text] "
                + "[UNK[NOWN] text]} (given ON)\n" + note + "set securedcol on unk \"?\").\n" + note
                + "show securedcol).\nsecuredcol ON unauthorized \"******************************\" unknown \"?\"\n",
                run("set securedcol on bogus\nset securedcol on unk \"?\"\nshow securedcol"));
        assertTrue(run("set xquery ordering sideways").startsWith("Usage: SET XQUERY"));
        // The quoted BASEURI loses its quotes and collapses the doubled quote, NODE is stored in
        // upper case, and PRECOMMAND keeps the rest of the line with its leading space.
        assertEquals("", run("set xquery baseuri 'it''s' node byvalue\nset precommand select 1 from dual"));
        assertEquals("it's", ctx.getProperty("xquery.baseuri"));
        assertEquals("BYVALUE", ctx.getProperty("xquery.node"));
        assertEquals(" select 1 from dual", ctx.getProperty("pre.command"));
    }

    @Test
    void bindsTosubAndPrint() throws Exception {
        // A NUMBER bind makes TOSUB print its help and leave X unset. SHOW BINDS then prints a
        // heading, the bind name N with its underline, the value 42 and a blank line.
        assertEquals(HELP + "binds\nN\n--\n42\n\n", run("var n number = 42\ntosub x=:n\nshow binds"));
        assertNull(ctx.getMap().get("X"));
    }

    @Test
    void unknownCommandsAndSqlWithoutConnection() throws Exception {
        // The trailing - joins the next line to the first command, and SET with an unknown option
        // is an unknown command. The two-line SELECT ending in ; runs as one statement.
        assertEquals("Unknown command: frobnicate now\nUnknown command: set nothing\nNot connected.\n",
                run("frobnicate -\n now\nset nothing\nselect 1\nfrom dual;\n"));
        // a PL/SQL unit runs up to its "/" line, whatever semicolons it holds; comment lines are skipped
        assertEquals("Not connected.\nNot connected.\n",
                run("-- note\ncreate or replace procedure p as\nbegin\n null;\nend;\n/\nrem x\ncreate table x (a int);"));
        // APPINFO needs a session
        assertEquals("", run("set appinfo nightly"));
        assertNull(ctx.getProperty("script.runner.appinfostring"));
    }

    @Test
    void subtypeListenersComeFirstAndFirstAnswerWins() throws Exception {
        CommandRegistry.addForAllStmtsListener(Greedy.class);
        // ToSub takes every statement it is asked about, so it is only asked about TOSUB
        assertEquals(HELP + "greedy frobnicate\n", run("tosub a=:b\nset linesize 90\nfrobnicate"));
        assertEquals(90, ctx.getProperty("script.runner.setlinesize"));
        // the built-in SHOW ARRAYSIZE answers first; GREEDY needs a connection
        assertEquals("arraysize 15\nSHOW greedy needs a connection.\n", run("show arraysize greedy"));
        // on a connection that is not the vendor driver's, SET and SHOW ARRAYSIZE decline and the next handler answers
        try (Connection h2 = DriverManager.getConnection("jdbc:h2:mem:")) {
            ctx.setCurrentConnection(h2);
            assertEquals("greedy shows\ngreedy set arraysize 20\n", run("show arraysize\nset arraysize 20"));
        }
    }

    @Test
    void sqlAndPlsqlOnTheStandIn() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521/runnertest", "hr", "hr")) {
            ctx.setCurrentConnection(conn);
            // The insert ends at its / line and reports 2 rows, and SET NULL replaces the null
            // NAME with (none). SET ARRAYSIZE 100 reaches the connection as its row prefetch,
            // checked below.
            assertEquals("Done, 0 row(s) affected.\nDone, 2 row(s) affected.\nID NAME\n1 (none)\n2 b\n\n2 row(s) selected.\n\n",
                    run("create table t (id number,\n name varchar2(9));\ninsert into t select 1, null from dual union "
                            + "select 2, 'b' from dual\n/\nset null (none)\nset arraysize 100\nselect * from t order by id;"));
            assertEquals(100, ((OracleConnection) conn).getDefaultRowPrefetch());
            // The cross join of two rows with two rows gives 4, cut to 3 by MAXROWS.
            assertTrue(run("set maxrows 3\nselect * from t, t t2;").endsWith("\n3 row(s) selected.\n\n"));
            assertTrue(run("begin\n null;\nend;\n/\nselect 1 from dual;").matches("(?s)Error: .*\n1\n1\n.*"));
            // SET OWA sends its block before each statement until OFF; the stand-in refuses it
            String owa = run("set owa\nselect 1 from dual;\nset owa off\nselect 1 from dual;");
            // The failure text appears once, at the very start, and both SELECTs still print their
            // row.
            assertEquals(0, owa.lastIndexOf("OWA setup failed: "));
            assertTrue(owa.endsWith("]\n1\n1\n\n1 row(s) selected.\n\n1\n1\n\n1 row(s) selected.\n\n"));
            // Fifty characters exceed the 48 allowed. The message shows the first ten followed by
            // ..., and nightly stays.
            assertEquals("APPINFO text 1234567890... is longer than 48 characters; the setting is unchanged.\n",
                    run("set appinfo nightly\nset appinfo " + "1234567890".repeat(5)));
            assertEquals("nightly", ctx.getProperty("script.runner.appinfostring"));
        }
    }

    @Test
    void hiddenParameter() throws Exception {
        // A HIDDEN PARAM given as name = value is stored silently with the value's quotes kept;
        // without = the line is an unknown command.
        assertEquals("Unknown command: set hidden param x\n", run("set hidden param dbms_util_resolve = 'on'\nset hidden param x"));
        assertEquals("'on'", HiddenParameters.parameters.get("dbms_util_resolve"));
    }
}
