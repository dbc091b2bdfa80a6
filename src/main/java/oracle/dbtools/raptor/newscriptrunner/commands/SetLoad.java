/*
 * Parses set load commands into a load-parameter builder kept in the script runner context, and
 * prints those settings for show load. handleEvent reads the builder and the method from the
 * context properties load.method.insert and load.method. It splits the line into words, then walks
 * them option by option. Each case applies one value to the builder, stores the builder back, and
 * drops the used words with nextBits. handleShow and the static getParms family build a
 * LoadParmsAPI from that same context builder and print it, either as a readable list or as set
 * load lines. The two instance fields are reloaded from the context on every command, so the
 * context carries state between commands.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import oracle.dbtools.data.loadservice.LoadParmsAPI;
import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.show.IShowCommand;
import oracle.dbtools.raptor.newscriptrunner.commands.show.IShowPrefixNameNewline;

/**
 * Sets the load command options
 */
public class SetLoad extends CommandListener implements IShowCommand, IShowPrefixNameNewline {
    /*
     * Identifies the load method
     */
    public static final Integer METHOD_INSERT = 0;
    /**
     * These Integer values are what gets stored under the load.method context property, and
     * _loadMethod is compared against them to choose which option list applies.
     */
    public static final Integer METHOD_DBMS_CLOUD = 1;
    // load methods
    private static final String INSERT = "insert";
    /**
     * Both spellings are listed only in the dbms_cloud option list of isAnyOption, so here they
     * act as words that end a multi-word format. The method option itself accepts insert alone.
     */
    private static final String DBMS_CLOUD = "dbms_cloud";
    private static final String DBMSCLOUD = "dbmscloud";
    // Load options. Include versions with and w/o underscore to allow flexibility for user
    private static final String BATCH_ROWS = "batch_rows";
    private static final String BATCHROWS = "batchrows";
    private static final String BATCHES_PER_COMMIT = "batches_per_commit";
    private static final String BATCHESPERCOMMIT = "batchespercommit";
    private static final String COMMIT = "commit";
    private static final String DATE_FORMAT = "date_format";
    private static final String DATEFORMAT = "dateformat";
    private static final String DATE = "date";
    private static final String ERRORS = "errors";
    private static final String LOCALE = "locale";
    private static final String MAP_COLUMN_NAMES = "map_column_names";
    private static final String MAPCOLUMNNAMES = "mapcolumnnames";
    private static final String MAPNAMES = "mapnames";
    private static final String METHOD = "method";
    private static final String RESPONSE_FORMAT = "response_format"; // placeholder
    private static final String RESPONSEFORMAT = "responseformat"; // placeholder
    private static final String RESPONSE_LOCALES = "response_locales"; // placeholder
    private static final String RESPONSELOCALES = "responselocales"; // placeholder
    private static final String TIMESTAMP = "timestamp";
    private static final String TIMESTAMP_FORMAT = "timestamp_format";
    private static final String TIMESTAMPFORMAT = "timestampformat";
    private static final String TIMESTAMPTZ = "timestamptz";
    private static final String TIMESTAMPTZ_FORMAT = "timestamptz_format";
    private static final String TIMESTAMPTZFORMAT = "timestamptzformat";
    private static final String UNKNOWN_COLUMNS_FAIL = "unknown_columns_fail";
    private static final String UNKNOWNCOLUMNSFAIL = "unknowncolumnsfail";
    private static final String UNKNOWNFAIL = "unknownfail";
    // dbms_cloud options
    private static final String BLANK_COLUMNS_NULL = "blank_columns_null";
    private static final String BLANKCOLUMNSNULL = "blankcolumnsnull";
    private static final String BLANK_LINES = "blank_lines";
    private static final String BLANKLINES = "blanklines";
    private static final String CHARACTER_SET = "character_set";
    private static final String CHARACTERSET = "characterset";
    private static final String COMPRESSION = "compression";
    private static final String CONVERSION_ERRORS = "conversion_errors";
    private static final String CONVERSIONERRORS = "conversionerrors";
    private static final String COPY_BAD = "copy_bad";
    private static final String COPYBAD = "copybad";
    private static final String COPY_LOG = "copy_log";
    private static final String COPYLOG = "copylog";
    private static final String CREDENTIAL = "credential";
    private static final String ESCAPE = "escape";
    private static final String LOCATION = "location";
    private static final String MISSING_END_FIELDS = "missing_end_fields";
    private static final String MISSINGENDFIELDS = "missingendfields";
    private static final String NUMERIC_CHARACTERS = "numeric_characters";
    private static final String NUMERICCHARACTERS = "numericcharacters";
    private static final String NUMBER_FORMAT = "number_format";
    private static final String NUMBERFORMAT = "numberformat";
    private static final String TRIM = "trim";
    private static final String TRIM_SPACES = "trim_spaces";
    private static final String TRIMSPACES = "trimspaces";
    private static final String TRUNCATE_COLUMNS = "truncate_columns";
    private static final String TRUNCATECOLUMNS = "truncatecolumns";
    private static final String CLEANNAMES = "cleannames"; // insert only
    private static final String CLEAN_NAMES = "clean_names";
    private static final String SCAN = "scan";
    private static final String SCAN_ROWS = "scan_rows";
    private static final String SCANROWS = "scanrows";
    private static final String TRUNCATE = "truncate";
    private static final String TRUNCATE_TABLE = "truncate_table";
    private static final String TRUNCATETABLE = "truncatetable";
    private static final String COLSIZE = "colsize";
    private static final String COLUMNSIZE = "columnsize"; 
    private static final String COLUMN_SIZE = "column_size";
    // clean_names values
    private static final String TRANSFORM = "transform";
    private static final String TRANSFORM128 = "transform128";
    private static final String QUOTE = "quote";
    private static final String QUOTE128 = "quote128";
    private static final String UNIQUE = "unique";
    // column_size values
    private static final String ACTUAL = "actual";
    private static final String MAX = "max";
    private static final String MAXIMUM = "maximum";
    private static final String ROUND = "round";
    private static final String ROUNDED = "rounded";
    /**
     * Punctuation that split isolates as words of their own, plus the on, off and unlimited words
     * used both when parsing and when printing.
     */
    private static final String CLOSEP = ")";
    private static final String COMMA = ",";
    private static final String DEFAULT = "default";
    private static final String EQ = "=";
    private static final String UDEFAULT = "DEFAULT";
    private static final String DQUOTE = "\"";
    private static final String ON = "on";
    private static final String UON = "ON";
    private static final String OPENP = "(";
    private static final String OFF = "off";
    private static final String UOFF = "OFF";
    private static final String NL = "\n";
    private static final String SPACE = " ";
    private static final String SQUOTE = "'";
    private static final String UNLIMITED = "unlimited";
    /**
     * The current method. It is re-read from the context at the start of every handleEvent and
     * handleShow, and falls back to insert when the property is absent.
     */
    private Integer _loadMethod = METHOD_INSERT;
    /**
     * The insert builder taken from the context for the command being handled. Every accepted
     * option mutates it and then re-stores it.
     */
    private LoadParmsAPI.Builder _loadParmsBuilder;
    /**
     * Set to false by validateOption whenever an option is rejected for the current method.
     */
    private boolean _isValid = true;

    /**
     * Handles a set load line. Short forms first reset the stored settings. Otherwise each option
     * word and its value is applied to the context builder in order. Every applied option is
     * stored at once, so when a later word fails, a message is written, the method returns, and
     * the options before it stay in effect. It returns true for any set load line, errors
     * included, and false only for other commands.
     */
    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // The lowered, whitespace-free SQL must start with setload. Anything starting with
        // setloadformat is excluded and gets false from this method.
        if (cmd.getLoweredTrimmedNoWhitespaceSQL().startsWith("setload")
                && ! cmd.getLoweredTrimmedNoWhitespaceSQL().startsWith("setloadformat")) {
            // These words, split on single spaces of the original SQL, are used only to spot the
            // short forms: set load with nothing after it, set load default, and set load insert
            // default.
            String[] args = cmd.getSQLOrig().split(" ");
            if (args.length < 3) {
                return true;
            } else if ((args.length == 3) &&  args[2].equalsIgnoreCase(DEFAULT)) {
                // cleans all properties
                ctx.write(Messages.getString("LOADCLEARED"));
                // Putting null removes both stored builders. The next set load or show load then
                // builds a fresh default, and the method goes back to insert.
                ctx.putProperty("load.method.insert", null);
                ctx.putProperty( "load.method.dbms_cloud", null);
                ctx.putProperty( "load.method", METHOD_INSERT);
                return true;
            } else if ((args.length == 4) && args[2].equalsIgnoreCase(INSERT)  
                    &&  args[3].equalsIgnoreCase(DEFAULT)) {
                // Clears INSERT properties back to defaults
                ctx.write(Messages.getString("LOADCLEARED"));
                // Only the insert builder is cleared here; the dbms_cloud entry is left as it is.
                ctx.putProperty("load.method.insert", null);
                ctx.putProperty( "load.method", METHOD_INSERT);
                return true;
            }
            // The same defaults are created in handleShow and getParmsAPI: JDBC batch, commit on,
            // names transformed. A change to the defaults has to be made in all three places.
            _loadParmsBuilder = (LoadParmsAPI.Builder) ctx.getProperty("load.method.insert");
            if (_loadParmsBuilder == null) {
                // Default insert builder
                _loadParmsBuilder = new LoadParmsAPI.Builder(LoadParmsAPI.SERVICE_METHOD.JDBC_BATCH);
                _loadParmsBuilder.doCommit(true);
                _loadParmsBuilder.cleanNames(LoadParmsAPI.CLEAN_NAMES.TRANSFORM);
                ctx.putProperty("load.method.insert", _loadParmsBuilder);
            }
            _loadMethod = (Integer) ctx.getProperty("load.method");
            if (_loadMethod == null) {
                _loadMethod = METHOD_INSERT;
            }
            // When the command carries its ORIG_LINE property, that text is parsed in place of the
            // original SQL.
            String line = (String) cmd.getProperty("ORIG_LINE");
            String[] bits = split(line != null ? line : cmd.getSQLOrig());

            // On the first pass skip is 2, which steps over set and load. After each option, bits
            // is re-sliced to start at the next word, and skip is reset to 0 at the end of the
            // pass.
            int skip = 2;
            // The loop ends when nextBits returns null because no words are left.
            while ((bits != null) && (bits.length > 0)) {
                String str = "";

                int i = skip;
                // The lowered word is passed to validateOption, which compares it against the
                // lower-case option constants.
                String opt = bits[skip].toLowerCase();
                try {
                    switch (bits[skip].toLowerCase()) {
                    case BATCH_ROWS:
                    case BATCHROWS:
                        // Each option needs a value word. Without one, a missing-value message is
                        // written and processing of the whole line stops.
                        if (bits.length < (skip + 2)) {
                            writeMethodMissing(ctx, bits[skip]);
                            return true;
                        }
                        if (validateOption(ctx, opt)) {
                            try {
                                // A value that is not an integer throws here, and the message
                                // quotes both words. For example, batch_rows abc reports
                                // "batch_rows abc".
                                getBuilder().batchRows(new Integer(bits[skip + 1]));
                                putBuilder(ctx);
                            } catch (Exception e) {
                                writeMethodBad(ctx, bits[skip] + SPACE + bits[skip + 1]);
                                return true;
                            }
                        }
                        bits = nextBits(bits, skip + 2);
                        break;
                    case BATCHES_PER_COMMIT:
                    case BATCHESPERCOMMIT:
                        if (bits.length < (skip + 2)) {
                            writeMethodMissing(ctx, bits[skip]);
                            return true;
                        }
                        if (validateOption(ctx, opt)) {
                            try {
                                // For example, batches_per_commit 10 keeps commit on, while
                                // batches_per_commit -1 turns commit off. Since options apply in
                                // order, "commit off batches_per_commit 5" ends with commit on.
                                int batches = new Integer(bits[skip + 1]);
                                getBuilder().batchesPerCommit(batches);
                                // Negative means don't commit
                                getBuilder().doCommit(batches >= 0);
                                putBuilder(ctx);
                            } catch (Exception e) {
                                writeMethodBad(ctx, bits[skip] + SPACE + bits[skip + 1]);
                                return true;
                            }
                        }
                        bits = nextBits(bits, skip + 2);
                        break;
                    case CLEANNAMES:
                    case CLEAN_NAMES:
                        if (bits.length < (skip + 2)) {
                            writeMethodMissing(ctx, bits[skip]);
                            return true;
                        }
                        if (validateOption(ctx, opt)) {
                            LoadParmsAPI.CLEAN_NAMES cleanNames = null;
                            // The clean_names value is matched ignoring case. Any other word gives
                            // a bad-value message and stops the line.
                            if (bits[skip + 1].equalsIgnoreCase(TRANSFORM)) {
                                cleanNames = LoadParmsAPI.CLEAN_NAMES.TRANSFORM;
                            } else if (bits[skip + 1].equalsIgnoreCase(TRANSFORM128)) {
                                cleanNames = LoadParmsAPI.CLEAN_NAMES.TRANSFORM128;
                            } else if (bits[skip + 1].equalsIgnoreCase(QUOTE)) {
                                cleanNames = LoadParmsAPI.CLEAN_NAMES.QUOTE;
                            } else if (bits[skip + 1].equalsIgnoreCase(QUOTE128)) {
                                cleanNames = LoadParmsAPI.CLEAN_NAMES.QUOTE128;
                            } else if (bits[skip + 1].equalsIgnoreCase(UNIQUE)) {
                                cleanNames = LoadParmsAPI.CLEAN_NAMES.UNIQUE;
                            } else {
                                writeMethodBad(ctx, bits[skip] + SPACE + bits[skip + 1]);
                                return true;
                            }
                            try {
                                getBuilder().cleanNames(cleanNames);
                                putBuilder(ctx);
                            } catch (Exception e) {
                                writeMethodBad(ctx, bits[skip] + SPACE + bits[skip + 1]);
                                return true;
                            }
                        }
                        bits = nextBits(bits, skip + 2);
                        break;
                    case COLUMNSIZE:
                    case COLSIZE:
                    case COLUMN_SIZE:
                        if (bits.length < (skip + 2)) {
                            writeMethodMissing(ctx, bits[skip]);
                            return true;
                        }
                        if (validateOption(ctx, opt)) {
                            LoadParmsAPI.DDL_COL_SIZE ddlColSize = null;
                            // Both round and rounded map to ROUNDED, and both max and maximum map
                            // to MAX.
                            if (bits[skip + 1].equals(ACTUAL)) {
                                ddlColSize = LoadParmsAPI.DDL_COL_SIZE.ACTUAL;
                            } else if (bits[skip + 1].equals(ROUNDED)
                                    || bits[skip + 1].equals(ROUND)) {
                                ddlColSize = LoadParmsAPI.DDL_COL_SIZE.ROUNDED;
                            } else if (bits[skip + 1].equals(MAX)
                                    || bits[skip + 1].equals(MAXIMUM)) {
                                ddlColSize = LoadParmsAPI.DDL_COL_SIZE.MAX;
                            } else {
                                writeMethodBad(ctx, bits[skip] + SPACE + bits[skip + 1]);
                                return true;
                            }
                            try {
                                getBuilder().ddlColSize(ddlColSize);
                                putBuilder(ctx);
                            } catch (Exception e) {
                                writeMethodBad(ctx, bits[skip] + SPACE + bits[skip + 1]);
                                return true;
                            }
                        }
                        bits = nextBits(bits, skip + 2);
                        break;
                    case COMMIT:
                        if (bits.length < (skip + 2)) {
                            writeMethodMissing(ctx, bits[skip]);
                            return true;
                        }
                        // The on or off value is checked before the option is checked against the
                        // method, so a bad value is reported even for an option the method would
                        // reject.
                        if (bits[skip + 1].equalsIgnoreCase(ON) || bits[skip + 1].equalsIgnoreCase(OFF)) {
                            if (validateOption(ctx, opt)) {
                                getBuilder().doCommit(bits[skip + 1].equalsIgnoreCase(ON));
                                putBuilder(ctx);
                            }
                        } else {
                            writeMethodBad(ctx, bits[skip] + SPACE + bits[skip + 1]);
                            return true;
                        }
                        bits = nextBits(bits, skip + 2);
                        break;
                    case DATE:
                    case DATEFORMAT:
                    case DATE_FORMAT: {
                        // The second test runs only when a value word exists, so it cannot index
                        // past the end. Default, or no value at all, sets the format to the empty
                        // string and returns. Any options after it are not processed: "date_format
                        // default errors 5" leaves errors unchanged.
                        if ( bits.length < skip + 2 || bits[i+1].equalsIgnoreCase(DEFAULT)) {
                            getBuilder().dateFormat("");
                            putBuilder(ctx);
                            return true;
                        }
                        // i starts at the option word, so this step moves it onto the first word
                        // of the format.
                        i++;
                        String space = "";
                        // The format may span several words. They are joined with single spaces
                        // until a word that is an option name for either method. For example,
                        // "date_format DD MON YYYY errors 10" stores "DD MON YYYY" and then
                        // handles errors. The check ignores case, as the option names do.
                        for ( ; i < bits.length && !isOption(bits[i]); i++) {
                            str += ( space + bits[i]);
                            space = SPACE;
                        }
                        // This is empty when the word right after the option is itself an option
                        // name, as in "date_format errors 5".
                        if (str.isEmpty()) {
                            writeMethodMissing(ctx, bits[skip]);
                            return true;
                        }
                        if (validateOption(ctx, opt)) {
                            // Quotes around the whole format are removed. With split keeping
                            // quoted text together, 'DD MON YYYY' becomes DD MON YYYY.
                            getBuilder().dateFormat(unQuote(str));
                            putBuilder(ctx);
                        }
                        // i now points at the option word that ended the format, or past the end,
                        // in which case nextBits returns null.
                        bits = nextBits(bits, i);
                        break;
                    }
                    case ERRORS:
                        if (bits.length < (skip + 2)) {
                            writeMethodMissing(ctx, bits[skip]);
                            return true;
                        }
                        if (validateOption(ctx, opt)) {
                            try {
                                // Unlimited is stored as -1, and getParms prints -1 back as
                                // unlimited.
                                if (bits[skip + 1].equalsIgnoreCase(UNLIMITED)) {
                                    getBuilder().errors(-1);
                                } else {
                                    getBuilder().errors(new Integer(bits[skip + 1]));
                                }
                                putBuilder(ctx);
                            } catch (Exception e) {
                                writeMethodBad(ctx, bits[skip] + SPACE + bits[skip + 1]);
                                return true;
                            }
                        }
                        bits = nextBits(bits, skip + 2);
                        break;
                    // No value resets the locale to null. "locale en US" builds language plus
                    // country when the word after the language is no option name. Otherwise only
                    // the language is read, and the next word is parsed as an option.
                    case LOCALE:
                        Locale locale = null;
                        if (bits.length < (skip + 2)) {
                            locale = null; //will reset anyway
                            bits = nextBits(bits, skip + 2);
                        } else if (bits.length >= (skip + 3) && !isOption(bits[skip + 2])) {
                            locale = new Locale(bits[skip + 1], bits[skip + 2]);
                            bits = nextBits(bits, skip + 3);
                        } else if (bits[skip + 1].equals("\"\"") || bits[skip + 1].equals(DEFAULT)) {
                            locale = null;
                            bits = nextBits(bits, skip + 2);
                        } else {
                            locale = new Locale(bits[skip + 1]);
                            bits = nextBits(bits, skip + 2);
                        }
                        // The locale words are always consumed above. Only applying the locale
                        // depends on the option being valid for the method.
                        if (validateOption(ctx, opt)) {
                            getBuilder().locale(locale);
                            putBuilder(ctx);
                        }
                        break;
                    case MAPNAMES:
                    case MAPCOLUMNNAMES:
                    case MAP_COLUMN_NAMES:
                        HashMap<String, String> aliasMap = null;
                        // Off is accepted only when it is the last word of the line.
                        // "map_column_names off errors 5" reaches the bracket check below and
                        // fails with the map error.
                        if (bits.length == (skip + 2) && bits[skip + 1].equalsIgnoreCase(OFF)) {
                            skip += 2;
                        } else {
                            if (bits.length < (skip + 3)) {
                                ctx.write(Messages.getString("LOAD_MAP_ERR") + "\n");
                                return true; //skip to the end
                            }
                            if (!bits[skip + 1].equalsIgnoreCase(OPENP)) {
                                ctx.write(Messages.getString("LOAD_MAP_ERR") + "\n");
                                return true; //skip to the end
                            }
                            // Trace of "map_column_names ( a = b , c = d )" with skip 0: skip goes
                            // to 2 at a. Pair a to b is read, skip moves to 5 (the comma) and then
                            // 6. Pair c to d is read, skip reaches 9 at the ")".
                            skip += 2; // now at first alias
                            aliasMap = new HashMap<String, String>();
                            while (bits.length > (skip + 1) && !bits[skip].equals(CLOSEP)) {
                                // Loop until terminal ')'
                                if (bits.length < (skip + 4)) {
                                    ctx.write(Messages.getString("LOAD_MAP_ERR") + "\n");
                                    return true; //skip to the end
                                }
                                if (!bits[skip + 1].equals(EQ)) {
                                    ctx.write(Messages.getString("LOAD_MAP_ERR") + "\n");
                                    return true; //skip to the end
                                }
                                // Alias and column are stored as split produced them, quotes
                                // included. A repeated alias replaces the earlier entry in the
                                // map.
                                aliasMap.put(bits[skip], bits[skip + 2]);
                                // either terminal ')'
                                // or ','
                                skip += 3;
                                // now at next alias, if NOT at terminal ')' now skip past the comma
                                if (bits[skip].equals(COMMA)) {
                                    skip++;
                                }
                            }
                            // The list must end with ")". Otherwise a bad-value message is written
                            // and the line stops.
                            if (!bits[skip].equals(CLOSEP)) {
                                writeMethodBad(ctx, bits[skip] + SPACE + bits[skip + 1]);
                                return true; //skip to the end
                            }
                            skip++;
                        }
                        // This option is applied without the method check. A null map, from off,
                        // clears any earlier mapping.
                        getBuilder().mapColumnNames(aliasMap);
                        putBuilder(ctx);
                        bits = nextBits(bits, skip);
                        break;
                    case METHOD:
                        if (bits.length < (skip + 2)) {
                            writeMethodMissing(ctx, bits[skip]);
                            return true;
                        }
                        // Insert is the only method value accepted. Any other value, dbms_cloud
                        // included, gives a bad-value message and stops the line.
                        if (!bits[skip + 1].equalsIgnoreCase(INSERT)) {
                            writeMethodBad(ctx, bits[skip] + SPACE + bits[skip + 1]);
                            return true;
                        }
                        ctx.putProperty("load.method.insert", _loadParmsBuilder);
                        _loadMethod = METHOD_INSERT;
                        ctx.putProperty("load.method", METHOD_INSERT);
                        bits = nextBits(bits, skip + 2);
                        break;
                    case SCAN:
                    case SCAN_ROWS:
                    case SCANROWS:
                        if (bits.length < (skip + 2)) {
                            writeMethodMissing(ctx, bits[skip]);
                            return true;
                        }
                        if (validateOption(ctx, opt)) {
                            try {
                                Integer scanRows = new Integer(bits[skip + 1]);
                                // Values above 5000 are capped with a warning. For example,
                                // scan_rows 9000 writes the message naming 9000 and stores 5000.
                                if (scanRows > 5000) {
                                    ctx.write(MessageFormat.format(Messages.getString("SCAN_ROWS_ERR"), scanRows.toString()) + "\n");
                                    scanRows = 5000;
                                }
                                getBuilder().scanRows(scanRows);
                                putBuilder(ctx);
                            } catch (Exception e) {
                                writeMethodBad(ctx, bits[skip] + SPACE + bits[skip + 1]);
                                return true;
                            }
                        }
                        bits = nextBits(bits, skip + 2);
                        break;
                    case RESPONSE_FORMAT:
                    case RESPONSEFORMAT:
                    case RESPONSE_LOCALES:
                    case RESPONSELOCALES:
                        // placeholder options: skip the option and its value
                        bits = nextBits(bits, skip + 2);
                        break;
                    case TIMESTAMP:
                    case TIMESTAMP_FORMAT:
                    case TIMESTAMPFORMAT: {
                        // Follows the date_format case exactly: default or no value resets to the
                        // empty string and stops the line, and the format may span several words
                        // up to the next option name.
                        if ( bits.length < skip + 2 || bits[i+1].equalsIgnoreCase(DEFAULT)) {
                            getBuilder().timestampFormat("");
                            putBuilder(ctx);
                            return true;
                        }
                        i++;
                        String space = "";
                        for ( ; i < bits.length && !isOption(bits[i]); i++) {
                            str += ( space + bits[i]);
                            space = SPACE;
                        }
                        if (str.isEmpty()) {
                            writeMethodMissing(ctx, bits[skip]);
                            return true;
                        }
                        if (validateOption(ctx, opt)) {
                            getBuilder().timestampFormat(unQuote(str));
                            putBuilder(ctx);
                        }
                        bits = nextBits(bits, i);
                        break;
                    }
                    case TIMESTAMPTZ:
                    case TIMESTAMPTZ_FORMAT:
                    case TIMESTAMPTZFORMAT: {
                        // Same pattern as the timestamp and date formats, for timestamp with time
                        // zone.
                        if ( bits.length < skip + 2 || bits[i+1].equalsIgnoreCase(DEFAULT)) {
                            getBuilder().timestampTZFormat("");
                            putBuilder(ctx);
                            return true;
                        }
                        i++;
                        String space = "";
                        for ( ; i < bits.length && !isOption(bits[i]); i++) {
                            str += ( space + bits[i]);
                            space = SPACE;
                        }
                        if (str.isEmpty()) {
                            writeMethodMissing(ctx, bits[skip]);
                            return true;
                        }
                        if (validateOption(ctx, opt)) {
                            getBuilder().timestampTZFormat(unQuote(str));
                            putBuilder(ctx);
                        }
                        bits = nextBits(bits, i);
                        break;
                    }
                    case TRUNCATE:
                    case TRUNCATE_TABLE:
                    case TRUNCATETABLE:
                        if (bits.length < (skip + 2)) {
                            writeMethodMissing(ctx, bits[skip]);
                            return true;
                        }
                        // On maps to DELETE_ROWS.TRUE and off to FALSE. This option is applied
                        // without the method check.
                        if (bits[skip + 1].equalsIgnoreCase(ON) || bits[skip + 1].equalsIgnoreCase(OFF)) {
                            getBuilder().deleteRows(
                                    bits[skip + 1].equalsIgnoreCase(ON) ? LoadParmsAPI.DELETE_ROWS.TRUE : LoadParmsAPI.DELETE_ROWS.FALSE);
                            putBuilder(ctx);
                        } else {
                            writeMethodBad(ctx, bits[skip] + SPACE + bits[skip + 1]);
                            return true;
                        }
                        bits = nextBits(bits, skip + 2);
                        break;
                    case UNKNOWN_COLUMNS_FAIL:
                    case UNKNOWNCOLUMNSFAIL:
                    case UNKNOWNFAIL:
                        if (bits.length < (skip + 2)) {
                            writeMethodMissing(ctx, bits[skip]);
                            return true;
                        }
                        if (bits[skip + 1].equalsIgnoreCase(ON) || bits[skip + 1].equalsIgnoreCase(OFF)) {
                            if (validateOption(ctx, opt)) {
                                getBuilder().unknownColumnsFail(bits[skip + 1].equalsIgnoreCase(ON));
                                putBuilder(ctx);
                            }
                            bits = nextBits(bits, skip + 2);
                        } else {
                            writeMethodBad(ctx, bits[skip] + SPACE + bits[skip + 1]);
                            return true;
                        }
                        break;
                    // A word that is no known option writes the invalid-option message, in lower
                    // case, and stops the line.
                    default:
                        // some other keyword
                        ctx.write(MessageFormat.format(Messages.getString("LOADOPTIONINVALID"),
                                new String[] { bits[skip].toLowerCase() }) + "\n");
                        return true;
                    }
                } catch (Exception e) {
                    // Catches anything the cases throw, such as an index past the end of bits. The
                    // message names the current word when one exists, or is empty otherwise.
                    writeMethodBad(ctx, bits.length > skip ? bits[skip] : "");
                    return true;
                }
                // bits now starts at the next option, so later passes read the option at index 0.
                skip = 0;
            }
            return true;
        }
        return (false);
    }

    /**
     * Returns the builder loaded by the current handleEvent. It is only meaningful after
     * handleEvent has set _loadParmsBuilder.
     */
    private LoadParmsAPI.Builder getBuilder() {
        return _loadParmsBuilder;
    }

    /**
     * Refresh the cached builder in ScriptRunnerContext props
     * 
     * @param ctx
     */
    private void putBuilder(ScriptRunnerContext ctx) {
        // Called after every accepted change, so the context property always holds the builder
        // with the latest values.
        ctx.putProperty("load.method.insert", _loadParmsBuilder);
    }

    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }

    /**
     * Splits the command into words, keeping quoted text together and the
     * delimiters , ( ) = as separate words
     * 
     * @param cmd
     * @return the words of the command
     */
    private String[] split(String cmd) {
        // Only lines with quotes or brackets go through the character scan. Other lines are split
        // on runs of whitespace, which keeps words such as a=b together.
        if (cmd.contains(SQUOTE) || cmd.contains(DQUOTE) || cmd.contains(OPENP) || cmd.contains(CLOSEP)) {
            // build from scratch
            String c = null;
            String word = "";
            ArrayList<String> words = new ArrayList<String>();
            for (int i = 0; i < cmd.length(); i++) {
                word = "";
                c = cmd.substring(i, i + 1);
                // Quoted text, quotes included, becomes one word even if it holds spaces. Setting
                // i to end, followed by the loop increment, resumes right after the closing quote,
                // so a "," ")" or "=" there is a word of its own.
                // With no closing quote, the word runs from the quote to the next space. A quote
                // as the last character falls through to the plain-word branch.
                if (c.equals(DQUOTE) && (i + 1) < cmd.length()) {
                    // The closing quote is searched from the next character on, so an opening
                    // quote never matches itself.
                    int end = cmd.indexOf(DQUOTE, i + 1);
                    if (end == -1) {
                        word += c;
                        i++;
                        for (; i < cmd.length() && cmd.substring(i, i + 1).equals(SPACE) == false; i++) {
                            word += cmd.substring(i, i + 1);
                        }
                        words.add(word);
                    } else {
                        words.add(cmd.substring(i, end + 1));
                        i = end;
                    }
                    // add word inside double quotes, skip past it
                } else if (c.equals(SQUOTE) && (i + 1) < cmd.length()) {
                    int end = cmd.indexOf(SQUOTE, i + 1);
                    if (end == -1) {
                        word += c;
                        i++;
                        for (; i < cmd.length() && cmd.substring(i, i + 1).equals(SPACE) == false; i++) {
                            word += cmd.substring(i, i + 1);
                        }
                        words.add(word);
                    } else {
                        words.add(cmd.substring(i, end + 1));
                        i = end;
                    }
                    // add word inside single quotes, skip past it
                } else if (c.equals(COMMA) | c.equals(OPENP) || c.equals(CLOSEP) || c.equals(EQ)) {
                    // Isolate on same delimiter w/o surrounding space
                    word += c;
                    words.add(word);
                } else if (c.equals(SPACE) == false) {
                    // Skip whitepace that isn't quoted
                    // Start a word. Stop building word on next white space
                    word += c;
                    // A plain word runs until a space, comma, ")" or "=". For example, "(a=b)"
                    // yields "(", "a", "=", "b" and ")". The "(" does not end a word.
                    for (i++; i< cmd.length() && cmd.substring(i, i + 1).equals(SPACE) == false; i++) {
                        if (cmd.substring(i, i + 1).equals(COMMA) || cmd.substring(i, i + 1).equals(CLOSEP) || cmd.substring(i, i + 1).equals(EQ)) {
                            // Stepping back lets the outer loop's increment land on the delimiter
                            // again, which then becomes its own word.
                            i--; // fake reverse whitespace to get separate
                            break;
                        } else {
                            word += cmd.substring(i, i + 1);
                        }
                    }
                    words.add(word);
                }
            }
            return words.toArray(new String[words.size()]);
        } else {
            // The pattern treats tabs and runs of spaces alike. The character scan above splits
            // only on single space characters.
            return cmd.split("\\s+");
        }
    }

    /**
     * Writes the missing-value message with the option word as typed, followed by a newline.
     */
    private void writeMethodMissing(ScriptRunnerContext ctx, String option) {
        ctx.write(MessageFormat.format(Messages.getString("LOADMISSINGVALUE"), new String[] { option }) + "\n");
    }

    /**
     * Writes the bad-value message. Callers pass the option and its value joined by a space, or
     * just the option word.
     */
    private void writeMethodBad(ScriptRunnerContext ctx, String option) {
        ctx.write(MessageFormat.format(Messages.getString("LOADBADVALUE"), new String[] { option }) + "\n");
    }

    /**
     * Checks the word against the list for the current method only. A rejection writes a message
     * naming the word and the method, and returns false. The caller still consumes the value and
     * carries on with the next option.
     */
    private boolean validateOption(ScriptRunnerContext ctx, String word) {
        if (isAnyOption(word, true)) {
            return true;
        }
        ctx.write(MessageFormat.format(Messages.getString("LOADBADOPTION"), new String[] { word, getMethodName() }) + "\n");
        _isValid = false;
        return false;
    }

    /**
     * Lowers the word and checks it against both method lists. This decides where multi-word
     * formats and two-word locales end.
     */
    private boolean isOption(String word) {
        return isAnyOption(word.toLowerCase(), false);
    }

    /**
     * With the flag false, both switches are tried, so a word is an option if either method knows
     * it. With the flag true, only the list of the current method is tried. A null word throws
     * inside a String switch, and the catch reports it as not an option.
     */
    private boolean isAnyOption(String word, boolean isLoadMethodOption) {
        if (!isLoadMethodOption || _loadMethod == METHOD_INSERT) {
            try {
                switch (word) {
                case INSERT:
                case BATCH_ROWS:
                case BATCHROWS:
                case BATCHES_PER_COMMIT:
                case BATCHESPERCOMMIT:
                case COMMIT:
                case DATE:
                case DATEFORMAT:
                case DATE_FORMAT:
                case ERRORS:
                case LOCALE:
                case MAP_COLUMN_NAMES:
                case MAPCOLUMNNAMES:
                case MAPNAMES:
                case RESPONSE_FORMAT: // preempt
                case RESPONSEFORMAT: // preempt
                case RESPONSE_LOCALES: // preempt
                case RESPONSELOCALES: // preempt
                case SCAN:
                case SCAN_ROWS:
                case SCANROWS:
                case TIMESTAMP:
                case TIMESTAMP_FORMAT:
                case TIMESTAMPFORMAT:
                case TIMESTAMPTZ:
                case TIMESTAMPTZ_FORMAT:
                case TIMESTAMPTZFORMAT:
                case TRUNCATE:
                case TRUNCATE_TABLE:
                case TRUNCATETABLE:
                case METHOD:
                case UNKNOWN_COLUMNS_FAIL:
                case UNKNOWNCOLUMNSFAIL:
                case UNKNOWNFAIL:
                case CLEANNAMES: // insert only
                case CLEAN_NAMES: // insert only
                case COLSIZE:
                case COLUMNSIZE:
                case COLUMN_SIZE:
                    return true;
                default:
                    break;
                }
            } catch (Exception e) {
                return false;
            }
        }

        // Reached with the flag false, or with dbms_cloud as the current method. The insert switch
        // breaks out on a miss, so it falls through to here.
        if (!isLoadMethodOption || _loadMethod == METHOD_DBMS_CLOUD) {
            try {
                switch (word) {
                case BLANK_COLUMNS_NULL:
                case BLANKCOLUMNSNULL:
                case BLANK_LINES:
                case BLANKLINES:
                case CHARACTER_SET:
                case CHARACTERSET:
                case COLSIZE:
                case COLUMNSIZE:
                case COLUMN_SIZE:
                case COMPRESSION:
                case CONVERSION_ERRORS:
                case CONVERSIONERRORS:
                case COPY_BAD:
                case COPYBAD:
                case COPY_LOG:
                case COPYLOG:
                case CREDENTIAL:
                case DBMS_CLOUD:
                case DBMSCLOUD:
                case ESCAPE:
                case DATE:
                case DATE_FORMAT:
                case DATEFORMAT:
                case TIMESTAMP:
                case TIMESTAMP_FORMAT:
                case TIMESTAMPFORMAT:
                case TIMESTAMPTZ:
                case TIMESTAMPTZ_FORMAT:
                case TIMESTAMPTZFORMAT:
                case ERRORS:
                case LOCALE:
                case LOCATION:
                case MAP_COLUMN_NAMES:
                case MAPCOLUMNNAMES:
                case MAPNAMES:
                case MISSING_END_FIELDS:
                case MISSINGENDFIELDS:
                case NUMERIC_CHARACTERS:
                case NUMERICCHARACTERS:
                case NUMBER_FORMAT:
                case NUMBERFORMAT:
                case RESPONSE_FORMAT: // preempt
                case RESPONSEFORMAT: // preempt
                case RESPONSE_LOCALES: // preempt
                case RESPONSELOCALES: // preempt
                case SCAN:
                case SCAN_ROWS:
                case SCANROWS:
                case TRIM_SPACES:
                case TRIMSPACES:
                case TRUNCATE:
                case TRUNCATE_COLUMNS:
                case TRUNCATECOLUMNS:
                case UNKNOWN_COLUMNS_FAIL:
                case UNKNOWNCOLUMNSFAIL:
                case UNKNOWNFAIL:
                    return true;
                default:
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Any method other than insert is named dbms_cloud in messages.
     */
    private String getMethodName() {
        return _loadMethod == METHOD_INSERT ? INSERT : DBMS_CLOUD;
    }

    private boolean isMethodName(String word) {
        return word == INSERT || word == DBMS_CLOUD;
    }

    /**
     * Removes one matching pair of quotes around the whole word. For example, 'DD-MON' becomes
     * DD-MON, while a word opened with one kind of quote and closed with the other stays
     * unchanged.
     */
    private String unQuote(String word) {
        if (word.startsWith(SQUOTE) && word.endsWith(SQUOTE)) {
            return word.substring(1, word.length() - 1);
        } else if (word.startsWith(DQUOTE) && word.endsWith(DQUOTE)) {
            return word.substring(1, word.length() - 1);
        }
        return word;
    }

    /**
     * Returns the words from index skip onward. For example, four words with skip 2 give the last
     * two. It returns null when nothing is left, which is what ends handleEvent's loop.
     */
    private String[] nextBits(String[] bits, int skip) {
        if (bits.length > skip) {
            String[] rtn = new String[bits.length - skip];
            for (int j = 0; rtn.length > j; j++) {
                rtn[j] = bits[j + skip];
            }
            return rtn;
        }
        return null;
    }
    
    /**
     * Answers show load, but not show loadformat. It prints the stored insert settings, creating
     * and storing the default builder when none exists yet.
     */
    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        boolean fired = false;
        if (cmd.getLoweredTrimmedNoWhitespaceSQL().startsWith("show")) {
            // Only space characters are removed here before the prefix test, unlike the
            // whitespace-free form used for the first check.
            String theLower = cmd.getSql().trim().toLowerCase().replaceAll(SPACE, "");
            if ( theLower.startsWith("showload") && ! theLower.startsWith("showloadformat") ) {
                fired = true;
            }
        }
        if (fired) {
             _loadMethod = METHOD_INSERT;
            // _loadMethod is set here but does not change the output, since getParms prints the
            // insert settings.
            if (ctx.getProperties().containsKey(("load.method"))
                    && ctx.getProperties().get("load.method") != null) {
                _loadMethod = (Integer) ctx.getProperty(("load.method"));
                if (_loadMethod == null) {
                    _loadMethod = METHOD_INSERT;
                }
            }
            LoadParmsAPI.Builder  loadParmsBuilder = null;
            if (ctx.getProperties().containsKey("load.method.insert")
                    && ctx.getProperties().get("load.method.insert") != null) {
                loadParmsBuilder = (LoadParmsAPI.Builder) ctx.getProperty("load.method.insert");
            } else {
                loadParmsBuilder = new LoadParmsAPI.Builder(LoadParmsAPI.SERVICE_METHOD.JDBC_BATCH);
                loadParmsBuilder.doCommit(true);
                loadParmsBuilder.cleanNames(LoadParmsAPI.CLEAN_NAMES.TRANSFORM);
                ctx.putProperty("load.method.insert", loadParmsBuilder);
            }
            // The builder is turned into a LoadParmsAPI for printing, and the builder kept in the
            // context is not changed.
            LoadParmsAPI loadParms = loadParmsBuilder.build();
            showParms(ctx, loadParms);
            return true;
        }
        return false;
    }

    /**
     * Prints the stored settings in the readable form, using the empty prefix.
     */
    public static void showParms(ScriptRunnerContext ctx) {
        showParms(ctx, getParmsAPI(ctx), "");
    }

    /**
     * Prints the given parameters in the readable form.
     */
    public static void showParms(ScriptRunnerContext ctx, LoadParmsAPI loadParms) {
        showParms(ctx, loadParms, "");
    }

    /**
     * Writes the settings text, then an empty write.
     */
    public static void showParms(ScriptRunnerContext ctx, LoadParmsAPI loadParms, String cmdPrefix) {
        ctx.write(getParms(ctx, loadParms, cmdPrefix));
        ctx.write("");
    }

    /**
     * Returns the settings as lines each starting with "set load ", one per option, such as "set
     * load errors 50".
     */
    public static String getParmsAsSet(ScriptRunnerContext ctx) {
        return getParms(ctx, getParmsAPI(ctx), "set load ");
    }

    /**
     * Only an empty prefix adds the leading newline. Every option is printed on its own line, in a
     * fixed order. Method is always printed as insert, whatever was stored.
     */
    public static String getParms(ScriptRunnerContext ctx, LoadParmsAPI loadParms, String cmdPrefix) {
        boolean isPretty = cmdPrefix != null && cmdPrefix.isEmpty();
        String method = (isPretty ? NL : "");
        method += cmdPrefix + (BATCH_ROWS) + SPACE + new Integer(loadParms.getBatchRows()).toString() + NL;
        method += cmdPrefix + (BATCHES_PER_COMMIT) + SPACE + new Integer(loadParms.getBatchesPerCommit()).toString()
                + NL;
        method += cmdPrefix + (CLEAN_NAMES) + SPACE + loadParms.getCleanNames().toString().toLowerCase() + NL;
        method += cmdPrefix + (COLUMN_SIZE) + SPACE + loadParms.getDdlColSize().toString().toLowerCase() + NL;
        method += cmdPrefix + (COMMIT) + SPACE + ((loadParms.isDoCommit()) ? ON : OFF) + NL;
        method += cmdPrefix + (DATE_FORMAT) + SPACE + loadParms.getDataFormat() + NL;
        // -1 is printed as unlimited, the same word handleEvent turns into -1.
        method += cmdPrefix + (ERRORS) + SPACE + ((loadParms.getErrorsLimit() == -1) ? UNLIMITED : new Integer(loadParms.getErrorsLimit()).toString())
                + NL;
        if (loadParms.getAliasToColumnMap() == null) {
            method += cmdPrefix + (MAP_COLUMN_NAMES) + SPACE + OFF + NL;
        } else {
            // The map's text form is printed without its braces inside brackets. With a to b, the
            // line reads "map_column_names (a=b)".
            String aliases = loadParms.getAliasToColumnMap().toString();
            method += cmdPrefix + (MAP_COLUMN_NAMES) + SPACE + OPENP
                    + aliases.substring(1, aliases.length() - 1) + CLOSEP + NL;
        }
        method += cmdPrefix + (METHOD) + SPACE + INSERT + NL;
        method += cmdPrefix + (TIMESTAMP_FORMAT) + SPACE + loadParms.getTimestampFormat() + NL;
        method += cmdPrefix + (TIMESTAMPTZ_FORMAT) + SPACE + loadParms.getTimestampTZFormat() + NL;
        if (loadParms.getLocale() != null) {
            Locale locale = loadParms.getLocale();
            // The locale is printed by display names rather than codes, so en_US prints its
            // language and country names in the JVM's default locale.
            method += cmdPrefix + (LOCALE) + SPACE + locale.getDisplayLanguage() + SPACE
                    + locale.getDisplayCountry() + NL;
        } else {
            // With no locale, the option word is printed alone.
            method += cmdPrefix + (LOCALE) + NL;
        }
        method += cmdPrefix + (SCAN_ROWS) + SPACE + new Integer(loadParms.getScanRows()).toString() + NL;
        method += cmdPrefix + (TRUNCATE) + SPACE
                + ((loadParms.getDeleteRows() == LoadParmsAPI.DELETE_ROWS.TRUE) ? ON : OFF) + NL;
        method += cmdPrefix + (UNKNOWN_COLUMNS_FAIL) + SPACE + ((loadParms.isUnknownColumnsFail()) ? ON : OFF)
                + NL;

        return method;
    }

    /**
     * Builds parameters from the stored insert builder. When none exists, the same default that
     * handleEvent creates is stored first.
     */
    public static LoadParmsAPI getParmsAPI(ScriptRunnerContext ctx) {
        LoadParmsAPI.Builder  loadParmsBuilder =
                (LoadParmsAPI.Builder) ctx.getProperty("load.method.insert");
        if (loadParmsBuilder == null) {
            loadParmsBuilder = new LoadParmsAPI.Builder(LoadParmsAPI.SERVICE_METHOD.JDBC_BATCH);
            loadParmsBuilder.doCommit(true);
            ctx.putProperty("load.method.insert", loadParmsBuilder);
            loadParmsBuilder.cleanNames(LoadParmsAPI.CLEAN_NAMES.TRANSFORM);
        }
        LoadParmsAPI loadParms = loadParmsBuilder.build();
        return loadParms;
    }

    /**
     * The single alias is load, the same word handleShow checks for after show.
     */
    @Override
    public String[] getShowAliases() {
        return new String[] { "load" };
    }

    /**
     * Returns false, since printing the settings only reads context properties and never uses the
     * connection.
     */
    @Override
    public boolean needsDatabase() {
        return false;
    }

    /**
     * Returns false for show all.
     */
    @Override
    public boolean inShowAll() {
        return false;
    }
}
