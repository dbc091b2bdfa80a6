/*
 * Drives SET LOAD, SET LOADMETHOD and SET LOADFORMAT through the runner, then reads the stored
 * parameters back with SetLoad.getParmsAPI and SetLoadFormat.getParmsAPI. SET LOAD and SET
 * LOADMETHOD write the same load parameters, so either can change or reset what the other set.
 * Error output is compared with the message bundle text formatted by msg.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import static org.junit.jupiter.api.Assertions.*;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

import oracle.dbtools.data.loadservice.LoadParmsAPI;
import oracle.dbtools.data.readservice.ReadParmsDelimitedAPI;
import oracle.dbtools.raptor.newscriptrunner.RunnerTestBase;

/** SET LOAD, SET LOADFORMAT, SET LOADMETHOD and their SHOW, through the runner. */
class SetLoadTest extends RunnerTestBase {

    private static String msg(String key, Object... args) {
        // Fills the bundle message with the arguments and adds the newline that each runner
        // message line ends with.
        return MessageFormat.format(Messages.getString(key), args) + "\n";
    }

    @Test
    void setLoadIsStoredAndShown() throws Exception {
        // DATE_FORMAT's value holds a space and runs until the next option name. ERRORS unlimited
        // reads back as -1, TRUNCATE on as DELETE_ROWS.TRUE, and the two locale words as one
        // Locale.
        assertEquals("", run("set load batch_rows 20 errors unlimited date_format DD-MON-YYYY HH24:MI"
                + " map_column_names (a=x, b=y) clean_names QUOTE column_size max truncate on locale en US"));
        LoadParmsAPI p = SetLoad.getParmsAPI(ctx);
        assertEquals(20, p.getBatchRows());
        assertEquals(-1, p.getErrorsLimit());
        assertEquals("DD-MON-YYYY HH24:MI", p.getDataFormat());
        assertEquals(Map.of("a", "x", "b", "y"), p.getAliasToColumnMap());
        assertEquals(LoadParmsAPI.CLEAN_NAMES.QUOTE, p.getCleanNames());
        assertEquals(LoadParmsAPI.DDL_COL_SIZE.MAX, p.getDdlColSize());
        assertEquals(LoadParmsAPI.DELETE_ROWS.TRUE, p.getDeleteRows());
        assertEquals(new Locale("en", "US"), p.getLocale());
        String shown = run("show load");
        // SHOW LOAD prints the heading, a blank line, then one option per line.
        assertTrue(shown.startsWith("load\n\nbatch_rows 20\n"), shown);
        assertTrue(shown.contains("\nerrors unlimited\nmap_column_names (a=x, b=y)\n"), shown);
        // The same settings are rendered as SET LOAD lines.
        assertTrue(SetLoad.getParmsAsSet(ctx).startsWith("set load batch_rows 20\n"));

        // Both sides are trimmed so only the message text is compared. DEFAULT brings batch rows
        // back to 50 and clears the column map.
        assertEquals(msg("LOADCLEARED").trim(), run("set load default").trim());
        assertEquals(50, SetLoad.getParmsAPI(ctx).getBatchRows());
        assertNull(SetLoad.getParmsAPI(ctx).getAliasToColumnMap());
    }

    @Test
    void setLoadRejectsBadValuesAndOptions() throws Exception {
        run("set load batch_rows 20 scan_rows 9000");
        // Scan rows read 5000 after asking for 9000.
        assertEquals(5000, SetLoad.getParmsAPI(ctx).getScanRows());
        assertEquals(msg("LOADBADVALUE", "batch_rows x"), run("set load batch_rows x"));
        assertEquals(msg("LOADBADVALUE", "clean_names bad"), run("set load clean_names bad"));
        assertEquals(msg("LOADBADVALUE", "commit maybe"), run("set load commit maybe"));
        assertEquals(msg("LOADBADVALUE", "method dbms_cloud"), run("set load method dbms_cloud"));
        assertEquals(msg("LOADMISSINGVALUE", "errors"), run("set load errors"));
        // Here the next word is an option name, so DATE_FORMAT counts as having no value.
        assertEquals(msg("LOADMISSINGVALUE", "date_format"), run("set load date_format errors 5"));
        assertEquals(msg("LOAD_MAP_ERR"), run("set load map_column_names (a x)"));
        assertEquals(msg("LOADOPTIONINVALID", "bogus"), run("set load bogus 1"));
        // None of the rejected commands changed the batch rows set at the start.
        assertEquals(20, SetLoad.getParmsAPI(ctx).getBatchRows());
    }

    @Test
    void formatsAndLocalesEndAtTheNextOption() throws Exception {
        // Option names end a value whatever their case, and TRUNCATE_TABLE on sets the same
        // delete-rows value as TRUNCATE on.
        assertEquals("", run("set load date_format DD-MON-YYYY truncate_table on\n"
                + "set load timestamp_format YYYY-MM-DD ERRORS 10\nset load locale en US batch_rows 7"));
        LoadParmsAPI p = SetLoad.getParmsAPI(ctx);
        assertEquals("DD-MON-YYYY", p.getDataFormat());
        assertEquals(LoadParmsAPI.DELETE_ROWS.TRUE, p.getDeleteRows());
        assertEquals("YYYY-MM-DD", p.getTimestampFormat());
        assertEquals(10, p.getErrorsLimit());
        assertEquals(new Locale("en", "US"), p.getLocale());
        assertEquals(7, p.getBatchRows());

        // SET LOADMETHOD takes FORMAT_DATE for the date format.
        assertEquals("", run("set loadmethod format_date DD.MM.YYYY ERRORS 5\nset loadmethod locale fr FR batch_rows 9"));
        p = SetLoad.getParmsAPI(ctx);
        assertEquals("DD.MM.YYYY", p.getDataFormat());
        assertEquals(5, p.getErrorsLimit());
        assertEquals(new Locale("fr", "FR"), p.getLocale());
        assertEquals(9, p.getBatchRows());
    }

    @Test
    void loadMethodAndLoadShareOneBuilder() throws Exception {
        assertEquals("", run("set loadmethod batch_rows 7 do_commit off\nset load method insert unknown_columns_fail off"));
        LoadParmsAPI p = SetLoad.getParmsAPI(ctx);
        assertEquals(7, p.getBatchRows());
        assertFalse(p.isDoCommit() || p.isUnknownColumnsFail());
        assertTrue(run("show loadmethod").contains("\nbatch_rows 7\n"));
        // A bad LOADMETHOD option or value prints the LOADMETHOD message followed by the rejected
        // text.
        assertEquals(msg("LOADMETHOD").trim() + " foo\n", run("set loadmethod foo"));
        assertEquals(msg("LOADMETHOD").trim() + " do_commit maybe\n", run("set loadmethod do_commit maybe"));
        run("set loadmethod default");
        // After DEFAULT, SHOW LOADMETHOD starts with default and batch rows return to 50, the same
        // value SET LOAD DEFAULT gives.
        assertTrue(run("show loadmethod").startsWith("default\n"));
        assertEquals(50, SetLoad.getParmsAPI(ctx).getBatchRows());
    }

    @Test
    void setLoadFormatIsStoredAndShown() throws Exception {
        assertEquals("", run("set loadformat delimiter | enclosures ' skip_rows 2 row_terminator CRLF column_names off"));
        ReadParmsDelimitedAPI p = SetLoadFormat.getParmsAPI(ctx);
        assertEquals("|", p.getDelimiter());
        assertEquals("'", p.getEnclosureLeft());
        assertEquals("'", p.getEnclosureRight());
        assertEquals(2, p.getSkipRows());
        // ROW_TERMINATOR CRLF is stored as carriage return plus line feed, and a single enclosure
        // character serves as both left and right.
        assertEquals("\r\n", p.getTerminator());
        assertFalse(p.isHeader());
        String shown = run("show loadformat");
        // Options print one per line after the format, with the enclosure pair joined.
        assertTrue(shown.startsWith("loadformat\n\nformat csv\n\ncolumn_names off\ndelimiter |\nenclosures ''\n"), shown);

        // A two-character enclosure splits into a left [ and a right ].
        run("set loadformat enclosures [] delimiter ;");
        p = SetLoadFormat.getParmsAPI(ctx);
        assertEquals("[]", p.getEnclosureLeft() + p.getEnclosureRight());
        assertEquals(";", p.getDelimiter());
        run("set loadformat json_formatted");
        // The underscore in JSON_FORMATTED becomes a hyphen in the stored format name.
        assertEquals("json-formatted", ctx.getProperty("load.format"));

        assertEquals(msg("LOADFORMATBAD", "row_limit -3"), run("set loadformat row_limit -3"));
        assertEquals(msg("LOADFORMATBAD", "column_names maybe"), run("set loadformat column_names maybe"));
        assertEquals(msg("LOADMISSINGVALUE", "enclosures"), run("set loadformat enclosures"));
        assertEquals(msg("LOADMISSINGVALUE", "delimiter"), run("set loadformat skip_rows 1 delimiter"));
        assertEquals(msg("LOADOPTIONINVALID", "xyz"), run("set loadformat xyz"));

        assertEquals(msg("LOADFORMATCLEARED").trim(), run("set loadformat default").trim());
        // DEFAULT restores csv and a comma delimiter.
        assertEquals("csv", ctx.getProperty("load.format"));
        assertEquals(",", SetLoadFormat.getParmsAPI(ctx).getDelimiter());
    }
}
