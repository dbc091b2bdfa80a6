package oracle.dbtools.raptor.newscriptrunner;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.dbtools.raptor.newscriptrunner.commands.show.IShowCommand;

class ScriptRunnerTest {
    private static final String HELP = "TOSUB name=:bind\n"
            + "  Copies the value of a CHAR bind variable into the substitution variable name.\n";
    private ScriptRunnerContext ctx;
    private ByteArrayOutputStream out;

    @BeforeEach
    void setUp() {
        CommandRegistry.registerBuiltIns();
        ctx = new ScriptRunnerContext();
        out = new ByteArrayOutputStream();
        ctx.setOutputStream(new WrapListenBufferOutputStream(new BufferedOutputStream(out)));
    }

    private String run(String script) throws Exception {
        out.reset();
        new ScriptRunner(ctx).run(new StringReader(script));
        return out.toString(StandardCharsets.UTF_8);
    }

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
            return new String[] { "net", "greedy" };
        }

        @Override
        public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
            ctx.write("greedy shows\n");
            return true;
        }

        @Override
        public boolean needsDatabase() {
            return true;
        }

        @Override
        public boolean inShowAll() {
            return false;
        }
    }

    @Test
    void numericSettingsCheckTheirRangeAndEchoInShowMode() throws Exception {
        assertEquals("LINESIZE 0 is out of range (1 to 32767).\nLINESIZE needs a whole number.\n",
                run("set linesize 0\nset lin abc\nset linesize 120;"));
        assertEquals(120, ctx.getProperty("script.runner.setlinesize"));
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
        assertEquals("", run("variable v varchar2(10) = 'abc'\ntosub s=:v\nset con #"));
        assertEquals("abc", ctx.getMap().get("S"));
        CommandRegistry.addForAllStmtsListener(Greedy.class);
        assertEquals("greedy x abc.y abcz &t\n", run("x &s.y &s#z &t"));
    }

    @Test
    void onOffSettingsAndTheirShow() throws Exception {
        assertEquals("ERROR:set net on|off|readonly\nUsage: SET EXITC[OMMIT] {ON | OFF}\n"
                + "Usage: SET maxrows {n | DEFAULT} where n is 2 or more.\n",
                run("set net maybe\nset net readonly\nset exitc perhaps\nset exitcommit on\nset maxrows 1\n"
                        + "set maxrows 10\nset maxspoolrowstruncate off\nset ldapcon cn=x"));
        assertEquals("exitcommit ON\nnet: READONLY\nmaxrows 10\nmaxspoolrowstruncate OFF\nldapcon cn=x\n"
                + "Unknown SHOW option \"exitcommi\".\n",
                run("sho exitc net maxrows maxspoolrowstruncate ldapcon exitcommi"));
        assertEquals("exitcommit ON\n", run("show all"));
    }

    @Test
    void securedColXqueryAndPrePostCommands() throws Exception {
        String note = "Note: SECUREDCOL is kept but not applied outside classic mode (";
        assertEquals(note + "set securedcol on bogus).\nUsage: SET SECUREDCOL {OFF | ON [UNAUTH[ORIZED] text] "
                + "[UNK[NOWN] text]} (given ON)\n" + note + "set securedcol on unk \"?\").\n" + note
                + "show securedcol).\nsecuredcol ON unauthorized \"******************************\" unknown \"?\"\n",
                run("set securedcol on bogus\nset securedcol on unk \"?\"\nshow securedcol"));
        assertTrue(run("set xquery ordering sideways").startsWith("Usage: SET XQUERY"));
        assertEquals("", run("set xquery baseuri 'it''s' node byvalue\nset precommand select 1 from dual"));
        assertEquals("it's", ctx.getProperty("xquery.baseuri"));
        assertEquals("BYVALUE", ctx.getProperty("xquery.node"));
        assertEquals(" select 1 from dual", ctx.getProperty("pre.command"));
    }

    @Test
    void bindsTosubAndPrint() throws Exception {
        assertEquals(HELP + "binds\nN\n--\n42\n\n", run("var n number = 42\ntosub x=:n\nshow binds"));
        assertNull(ctx.getMap().get("X"));
    }

    @Test
    void unknownCommandsAndSqlWithoutConnection() throws Exception {
        assertEquals("Unknown command: frobnicate now\nUnknown command: set nothing\nNot connected.\n",
                run("frobnicate -\n now\nset nothing\nselect 1\nfrom dual;\n"));
    }

    @Test
    void subtypeListenersComeFirstAndFirstAnswerWins() throws Exception {
        CommandRegistry.addForAllStmtsListener(Greedy.class);
        // ToSub takes every statement it is asked about, so it is only asked about TOSUB
        assertEquals(HELP + "greedy frobnicate\n", run("tosub a=:b\nset linesize 90\nfrobnicate"));
        assertEquals(90, ctx.getProperty("script.runner.setlinesize"));
        // the built-in SHOW NET answers first; GREEDY needs a connection
        assertEquals("net: ON\nSHOW greedy needs a connection.\n", run("show net greedy"));
    }
}
