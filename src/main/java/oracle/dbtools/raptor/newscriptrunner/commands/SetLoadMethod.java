/*
 * Turns the options of "set loadmethod" into settings on one load-parameters builder kept in the
 * script context under "load.method.insert", and prints that builder's settings for "show
 * loadmethod". handleEvent splits the command with split, which keeps quoted words whole, and then
 * works in rounds. Each round matches the option at the front of the word array, applies it to the
 * builder, stores the builder and calls nextBits to drop the words it used. isOption marks where a
 * multi-word format or a locale ends, and unQuote strips quotes from a format. handleShow builds
 * the stored builder, or a fresh one when none is stored, and formats the result through the
 * static showParms.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Locale;

import oracle.dbtools.data.loadservice.LoadParmsAPI;
import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.show.IShowCommand;

/**
 * Implements CommandListener. Used to do "setloadmethod" commands
 */
public class SetLoadMethod extends CommandListener implements IShowCommand {

    // used to create the load parms service builder
    private static final String INSERT = "insert";
    /**
     * These names are both the words that handleEvent and isOption match and the labels that
     * showParms prints, so changing one changes input and output together. METHOD is only printed,
     * and DEFAULT is only compared when clearing or printed by handleShow.
     */
    private static final String METHOD = "method";
    private static final String BATCH_ROWS = "batch_rows";
    private static final String BATCHES_PER_COMMIT = "batches_per_commit";
    private static final String DO_COMMIT = "do_commit";
    private static final String FORMAT_DATE = "format_date";
    private static final String FORMAT_TIMESTAMP = "format_timestamp";
    private static final String FORMAT_TIMESTAMPTZ = "format_timestamptz";
    private static final String ERRORS = "errors";
    private static final String LOCALE = "locale";
    private static final String MAP_COLUMN_NAMES = "map_column_names";
    private static final String RESPONSE_FORMAT = "response_format";
    private static final String RESPONSE_LOCALES = "response_locales";
    private static final String TRUNCATE = "do_truncate";
    private static final String UNKNOWN_COLUMNS_FAIL = "unknown_columns_fail";
    private static final String DEFAULT = "default";
    
    /**
     * split and unQuote test for these quote characters, and in split's quoted mode SPACE is the
     * only word separator.
     */
    private static final String DQUOTE = "\"";
    private static final String ON = "on";
    private static final String OFF = "off";
    private static final String NL = "\n";
    private static final String SPACE = " ";
    private static final String SQUOTE = "'";
    
    /**
     * Applies each option of "set loadmethod" in turn to one builder kept under the context
     * property "load.method.insert", the one SET LOAD edits too. Returns false only when the command
     * is not this one; a bad option is reported and ends the command. Options handled before a bad
     * word stay stored, because each case stores the builder before the next word is read.
     */
    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // "set load method insert" is SET LOAD's method option, so the words are tested, not the
        // text without white space.
        if (!cmd.getLoweredTrimmedSQL().matches("(?s)set\\s+loadmethod\\b.*")) {
            return false;
        }
        
        // parts is split on single spaces and only decides whether to clear. "set loadmethod"
        // gives two parts and "set loadmethod default" gives three, and both clear. "set
        // loadmethod default x" has four parts, so "default" goes on to the option loop and is
        // reported as an unknown option.
        String[] parts = cmd.getSQLOrig().split(" ");
        
        if (parts.length < 3 || (parts.length == 3 && parts[2].equalsIgnoreCase(DEFAULT))) {
            ctx.write(Messages.getString("LOADMETHODCLEARED"));
            // Putting null for the key drops the builder, so the next command starts from a fresh
            // one and show loadmethod prints default.
            ctx.putProperty("load.method.insert", null);
            return true;
        }
        
        // Reusing the stored builder makes options add up over several commands: "set loadmethod
        // batch_rows 50" followed by "set loadmethod errors 10" leaves both set.
        oracle.dbtools.data.loadservice.LoadParmsAPI.Builder loadParmsBuilder = 
                (oracle.dbtools.data.loadservice.LoadParmsAPI.Builder) ctx.getProperty("load.method.insert");
        // A fresh builder uses the JDBC batch method with commit on, and it reaches the context
        // only when a case below stores it.
        if (loadParmsBuilder == null) {
            loadParmsBuilder = 
                            new oracle.dbtools.data.loadservice.LoadParmsAPI.Builder(LoadParmsAPI.SERVICE_METHOD.JDBC_BATCH);
            // commit by default
            loadParmsBuilder.doCommit(true);
        }
        
        String line = (String) cmd.getProperty("ORIG_LINE");   
        // The ORIG_LINE property, when present, is split in place of the command's original SQL
        // text.
        String[] bits = split(line == null? cmd.getSQLOrig() : line);
        
        int skip = 2; // start looking for words after "set loadmethod"
        // nextBits returns null once every word is used, which ends the loop; a round that returns
        // stops the command at once.
        while (bits != null && bits.length > 0) {
            // process bits until no more
            String fmt = "";
            // i marks where a multi-word format stops, and so where the next round starts.
            int i = skip;
            try {

                // Option names are matched in any case, here and in isOption.
                switch (bits[skip].toLowerCase()) {
                    // insert only names the method and takes no value, so it consumes one word.
                    case INSERT: {
                        ctx.putProperty("load.method.insert", loadParmsBuilder);
                        bits = nextBits(bits, skip+1);
                        break;
                    }
                    
                    case BATCH_ROWS: {
                        if (bits.length < skip + 2) {
                            writeMethodBad(ctx, bits[skip]);
                            return true;
                        } else {
                            // new Integer parses the value. A word such as "fifty" throws
                            // NumberFormatException, which the catch below reports as
                            // "batch_rows".
                            loadParmsBuilder.batchRows(new Integer(bits[skip+1]));
                            ctx.putProperty("load.method.insert", loadParmsBuilder);
                            bits = nextBits(bits, skip + 2);
                        }
                        break;
                    }
                    
                    case BATCHES_PER_COMMIT: {
                        if (bits.length < skip + 2) {
                            writeMethodBad(ctx, bits[skip]);
                            return true;
                        } else {
                            // The count also sets commit: "batches_per_commit 0" turns commit off
                            // and "batches_per_commit 5" turns it on, overriding an earlier
                            // do_commit in the same builder.
                            int batches = new Integer(bits[skip+1]);
                            loadParmsBuilder.batchesPerCommit(batches);
                            loadParmsBuilder.doCommit(batches > 0);
                            ctx.putProperty("load.method.insert", loadParmsBuilder);
                            bits = nextBits(bits, skip + 2);
                        }
                        break;
                    }
                    
                    case FORMAT_DATE: {
                        if (bits.length < skip + 2) {
                            writeMethodBad(ctx, bits[skip]);
                            return true;
                        } else {

                            // the format may span several words (e.g. 2015-01-01 08:15:00);
                            // join them up to the next option
                            ++i;
                            String space = "";
                            // Example: the words format_date YYYY-MM-DD HH24:MI errors 5 join to
                            // "YYYY-MM-DD HH24:MI" and stop at i = 3 on errors. If the word right
                            // after format_date is itself an option name, the format is the empty
                            // string.
                            for (; i < bits.length; i++) {
                                if (isOption(bits[i])) {
                                    break;
                                }
                                fmt += space + bits[i];
                                space = SPACE;
                            }
                            
                            // unQuote drops one pair of surrounding quotes, so the split word
                            // 'YYYY-MM-DD HH24:MI' becomes YYYY-MM-DD HH24:MI.
                            loadParmsBuilder.dateFormat(unQuote(fmt));
                            ctx.putProperty("load.method.insert", loadParmsBuilder);
                            // The next round starts at the option that stopped the join; when the
                            // join ran to the last word, nextBits returns null and the loop ends.
                            bits = nextBits(bits, i);
                        }
                        break;
                    }
                    
                    case FORMAT_TIMESTAMP: {
                        if (bits.length < skip + 2) {
                            writeMethodBad(ctx, bits[skip]);
                            return true;
                        } else {

                            // the format may span several words (e.g. 2015-01-01 08:15:00);
                            // join them up to the next option
                            ++i;
                            String space = "";
                            // The words are joined and unquoted exactly as for format_date, up to
                            // the next option name, and the result becomes the timestamp format.
                            for (; i < bits.length; i++) {
                                if (isOption(bits[i])) {
                                    break;
                                }
                                fmt += space + bits[i];
                                space = SPACE;
                            }
                            
                            loadParmsBuilder.timestampFormat(unQuote(fmt));
                            ctx.putProperty("load.method.insert", loadParmsBuilder);
                            bits = nextBits(bits, i);
                        }
                        break;
                    }
                    
                    case FORMAT_TIMESTAMPTZ: {
                        if (bits.length < skip + 2) {
                            writeMethodBad(ctx, bits[skip]);
                            return true;
                        } else {

                            // the format may span several words (e.g. 2015-01-01 08:15:00);
                            // join them up to the next option
                            ++i;
                            String space = "";
                            // The join is the same again; the result becomes the
                            // timestamp-with-time-zone format.
                            for (; i < bits.length; i++) {
                                if (isOption(bits[i])) {
                                    break;
                                }
                                fmt += space + bits[i];
                                space = SPACE;
                            }
                            
                            loadParmsBuilder.timestampTZFormat(unQuote(fmt));
                            ctx.putProperty("load.method.insert", loadParmsBuilder);
                            bits = nextBits(bits, i);
                        }
                        break;
                    }
                    
                    case DO_COMMIT: {
                        if (bits.length < skip + 2) {
                            writeMethodBad(ctx, bits[skip]);
                            return true;
                        } else {
                            
                            // Only on or off, in any case, is accepted. Any other value is
                            // reported together with the option name, e.g. "do_commit yes".
                            if (!(bits[skip+1].equalsIgnoreCase(ON) || 
                                    bits[skip+1].equalsIgnoreCase(OFF))) {
                                writeMethodBad(ctx, bits[skip] + SPACE + bits[skip+1]);
                                return true;
                            }
                            // This sets only the commit flag; a later batches_per_commit in the
                            // same builder sets the flag again from its count.
                            loadParmsBuilder.doCommit(bits[skip+1].equalsIgnoreCase(ON));
                            ctx.putProperty("load.method.insert", loadParmsBuilder);
                            bits = nextBits(bits, skip + 2);
                        }
                        break;
                    }
                    
                    case ERRORS: {
                        if (bits.length < skip + 2) {
                            writeMethodBad(ctx, bits[skip]);
                            return true;
                        } else {
                            // The error limit is parsed like batch_rows and is what showParms
                            // prints as errors.
                            loadParmsBuilder.errors(new Integer(bits[skip+1]));
                            ctx.putProperty("load.method.insert", loadParmsBuilder);
                            bits = nextBits(bits, skip + 2);
                        }
                        break;
                    }
                    
                    case LOCALE: {
                        Locale locale = null;
                        if (bits.length < skip + 2) {
                            writeMethodBad(ctx, bits[skip]);
                            return true;
                        } else {
                            // A country is taken when the word after the language is no option
                            // name; e.g. "locale en US" gives language en and country US, while
                            // "locale en errors 5" uses the language alone.
                            if (bits.length >= skip + 3 && !isOption(bits[skip+2])) {
                                locale = new Locale(bits[skip+1], bits[skip+2]);
                                bits = nextBits(bits, skip + 3);
                            } else {
                                locale = new Locale(bits[skip+1]);
                                bits = nextBits(bits, skip + 2);
                            }
                            loadParmsBuilder.locale(locale);
                            ctx.putProperty("load.method.insert", loadParmsBuilder);
                        }
                        break;
                    }
                    
                    // These options do not store the builder. With no value word, nextBits gets an
                    // index past the end and returns null, so the loop ends without an error.
                    case MAP_COLUMN_NAMES:
                    case RESPONSE_FORMAT:
                    case RESPONSE_LOCALES: 
                        // accepted but not applied; skip the option and its value
                        bits = nextBits(bits, skip + 2);
                        break;
                        
                    case TRUNCATE: {
                        if (bits.length < skip + 2) {
                            writeMethodBad(ctx, bits[skip]);
                            return true;
                        } else {
                            
                            if (!(bits[skip+1].equalsIgnoreCase(ON) || 
                                    bits[skip+1].equalsIgnoreCase(OFF))) {
                                writeMethodBad(ctx, bits[skip] + SPACE + bits[skip+1]);
                                return true;
                            }
                            // "do_truncate on" gives DELETE_ROWS.TRUE and "off" gives FALSE;
                            // showParms prints on only for TRUE.
                            loadParmsBuilder.deleteRows((bits[skip+1].equalsIgnoreCase(ON) ? LoadParmsAPI.DELETE_ROWS.TRUE : LoadParmsAPI.DELETE_ROWS.FALSE));
                            ctx.putProperty("load.method.insert", loadParmsBuilder);
                            bits = nextBits(bits, skip + 2);
                        }
                        break;
                    }
                    
                    case UNKNOWN_COLUMNS_FAIL: {
                        if (bits.length < skip + 2) {
                            writeMethodBad(ctx, bits[skip]);
                            return true;
                        } else {
                            
                            if (!(bits[skip+1].equalsIgnoreCase(ON) || 
                                    bits[skip+1].equalsIgnoreCase(OFF))) {
                                writeMethodBad(ctx, bits[skip] + SPACE + bits[skip+1]);
                                return true;
                            }
                            // This is checked for on or off like do_commit; showParms does not
                            // print this flag.
                            loadParmsBuilder.unknownColumnsFail(bits[skip+1].equalsIgnoreCase(ON));
                            ctx.putProperty("load.method.insert", loadParmsBuilder);
                            bits = nextBits(bits, skip + 2);
                        }
                        break;
                    }
                    
                    default:
                            // An unknown word, lowered, follows the LOADMETHOD message and ends
                            // the command. Words after it are not read, and options applied
                            // earlier in this command stay stored.
                            ctx.write(Messages.getString("LOADMETHOD") + " " + bits[skip].toLowerCase() + NL);
                            return true;
                }
   
            } catch (Exception e) {
                // This is reached for a value that new Integer cannot parse, or for a word read
                // past the end of bits. When the option word itself is missing, an empty name is
                // reported.
                writeMethodBad(ctx, bits.length > skip ? bits[skip] : "");
                return true;   
            }
            
            skip = 0; // later rounds start at the first remaining word
            
        }
        
        return true;
    }
    
    // a version of split that keeps quoted words together.
    private String[] split(String cmd) {
        // Without any quote character, the text is split on runs of white space; only the quoted
        // path below walks the text character by character.
        if (cmd.contains(SQUOTE) || cmd.contains(DQUOTE)) {
            String c = null;
            String word = "";
            ArrayList<String> words = new ArrayList<String>();
            
            // In this branch only the space character separates words, so a tab stays inside a
            // word.
            for (int i=0; i<cmd.length(); i++){
                word = "";
                c = cmd.substring(i, i+1);
                
                // A double quote that is not the last character opens a quoted word. With a
                // closing quote, the word keeps both quotes and its spaces, e.g. "a b" stays one
                // word; without a closing quote, the word runs from the quote to the next space.
                if (c.equals(DQUOTE) && i+1<cmd.length()){
                    int end = cmd.indexOf(DQUOTE, i+1);
                    if (end == -1) {
                        word += c;
                        while(++i < cmd.length() && !cmd.substring(i, i+1).equals(SPACE)) {
                            word += cmd.substring(i, i+1);
                        }
                        words.add(word);
                    } else {
                        words.add(cmd.substring(i, end+1));
                        // i is set past the closing quote, and the loop's i++ then also passes the
                        // character after it, which is the separating space when one follows.
                        i = end + 1;
                    }
                    
                } else if (c.equals(SQUOTE) && i+1<cmd.length()){
                    // Single quotes follow the same rules as double quotes, so 'YYYY-MM-DD
                    // HH24:MI' becomes one word with its quotes included.
                    int end = cmd.indexOf(SQUOTE, i+1);
                    if (end == -1) {
                        word += c;
                        while(++i < cmd.length() && !cmd.substring(i, i+1).equals(SPACE)) {
                            word += cmd.substring(i, i+1);
                        }
                        words.add(word);
                    } else {
                        words.add(cmd.substring(i, end+1));
                        i = end + 1;
                    }

                } else if (!c.equals(SPACE)) {
                    // A plain word, or a quote that is the last character, runs up to the next
                    // space; the inner loop leaves i on that space and the for loop's i++ passes
                    // it.
                    word += c;
                    while(++i < cmd.length() && !cmd.substring(i, i+1).equals(SPACE)) {
                        word += cmd.substring(i, i+1);
                    }
                    words.add(word);
                }
            }
            
            return words.toArray(new String[words.size()]);
                        
        } else {
            return cmd.split("\\s+");
        }
    }
    
    /**
     * Reports a bad option, or an option with its value, after the LOADMETHOD message; unlike the
     * unknown-word branch, it does not lower the text.
     */
    private void writeMethodBad(ScriptRunnerContext ctx, String option) {
        ctx.write(Messages.getString("LOADMETHOD") + " " + option + NL);
    }
    
    /**
     * Matches the option names in any case; a null word makes the switch throw, which is caught and
     * gives false.
     */
    private boolean isOption(String word) {
        try {
            switch (word.toLowerCase()) {
                case INSERT: 
                case BATCH_ROWS:
                case BATCHES_PER_COMMIT:
                case FORMAT_DATE:
                case DO_COMMIT:
                case ERRORS:
                case LOCALE:
                case MAP_COLUMN_NAMES:
                case RESPONSE_FORMAT:
                case RESPONSE_LOCALES:
                case FORMAT_TIMESTAMP:
                case FORMAT_TIMESTAMPTZ:
                case TRUNCATE:
                case UNKNOWN_COLUMNS_FAIL:
                    return true;
            }
        } catch (Exception e) {
            
        }
        // Any word outside the list, including default, on, off and every value, gives false; this
        // is how the format and locale cases tell data from the next option.
        return false;
    }
    
    // remove single or double quotes
    private String unQuote(String word) {
        // One matching pair of quotes at both ends is removed, and mixed quotes such as 'abc" stay
        // as they are. A word that is a single quote character makes substring(1, 0) throw, and
        // handleEvent reports that as a bad option.
        if (word.startsWith(SQUOTE) && word.endsWith(SQUOTE)) {
            return word.substring(1, word.length()-1);
        } else if  (word.startsWith(DQUOTE) && word.endsWith(DQUOTE)) {
            return word.substring(1, word.length()-1);
        }
        return word;
    }
    
    private String[] nextBits(String bits[], int skip) {
        // Returns a copy of the words from index skip on, e.g. five words with skip 2 give the
        // last three. When skip reaches the length it returns null, which ends handleEvent's loop.
        if (bits.length > skip) {
            String[] rtn = new String[bits.length-skip];
            for (int j=0;rtn.length>j;j++) {
                rtn[j] = bits[j+skip];
            }
            return rtn;
        } else {
            return null;
        }
        
    }
    
    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }
    
    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        if (!cmd.getLoweredTrimmedNoWhitespaceSQL().startsWith("showloadmethod")) {
            return false;
        }
        
        oracle.dbtools.data.loadservice.LoadParmsAPI.Builder loadParmsBuilder = null;
        // A key that is present with a null value, as left by set loadmethod default, counts as no
        // setting.
        if (ctx.getProperties().containsKey("load.method.insert") &&
                ctx.getProperties().get("load.method.insert") != null) {
            
            loadParmsBuilder = (oracle.dbtools.data.loadservice.LoadParmsAPI.Builder) ctx.getProperty("load.method.insert");
        } else {
            ctx.write(DEFAULT + NL);
            // With no setting, default is printed and a fresh builder is shown. Unlike the one
            // handleEvent creates, this builder gets no doCommit call, and it is never stored.
            loadParmsBuilder = 
                    new oracle.dbtools.data.loadservice.LoadParmsAPI.Builder(LoadParmsAPI.SERVICE_METHOD.JDBC_BATCH);
        }
        
        oracle.dbtools.data.loadservice.LoadParmsAPI loadParms = loadParmsBuilder.build();
        showParms(ctx, loadParms);
        
        return true;
    }
    
    public static void showParms(ScriptRunnerContext ctx,LoadParmsAPI loadParms) {
        // Builds all lines in one string and writes it once, starting with a blank line and the
        // fixed "method insert" line.
        String method = NL + METHOD + SPACE + INSERT + NL;

        method += BATCH_ROWS + SPACE + new Integer(loadParms.getBatchRows()).toString() + NL;
        method += BATCHES_PER_COMMIT + SPACE + new Integer(loadParms.getBatchesPerCommit()).toString() + NL;
        method += DO_COMMIT + SPACE + (loadParms.isDoCommit() ? ON : OFF) + NL;
        method += ERRORS + SPACE + new Integer(loadParms.getErrorsLimit()).toString() + NL;

        // A null format is concatenated as the text null.
        method += FORMAT_DATE + SPACE + loadParms.getDataFormat() + NL;
        method += FORMAT_TIMESTAMP + SPACE + loadParms.getTimestampFormat() + NL;
        method += FORMAT_TIMESTAMPTZ + SPACE + loadParms.getTimestampTZFormat() + NL;
        // The locale line appears only when a locale is set, and it is written through
        // Locale.getDisplayName rather than as the raw language and country codes.
        if (loadParms.getLocale() != null) {
            method += LOCALE + SPACE + loadParms.getLocale().getDisplayName() + NL;
        }
        method += TRUNCATE + SPACE + (loadParms.getDeleteRows() == LoadParmsAPI.DELETE_ROWS.TRUE ? ON : OFF) + NL;

        ctx.write(method);
        ctx.write("");
    }

    @Override
    public String[] getShowAliases() {
        return new String[]{"loadmethod"};
    }

    @Override
    public boolean needsDatabase() {
        return false;
    }

    @Override
    public boolean inShowAll() {
        return true;
    }
}
