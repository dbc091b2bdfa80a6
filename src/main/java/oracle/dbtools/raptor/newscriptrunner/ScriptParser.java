/*
 * Reads a script line by line and turns it into commands one at a time. hasNext calls read, which
 * gathers the lines of one statement and picks its type. command then strips the terminator,
 * replaces substitution variables and sets the subtype and the SET properties. The parser is its
 * own iterator, so the statements can be walked only once. When a prompt is set, it is written
 * before each read.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.newscriptrunner.SQLCommand.StmtSubType;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand.StmtType;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;

/**
 * Splits a script into statements and classifies them: SQL (ended by ";" or a "/" line), PL/SQL
 * blocks (ended by a "/" line) and one-line script commands (continued by a trailing "-"). Each
 * statement is read when the previous one has run, so that its substitution variables are current.
 */
public class ScriptParser implements Iterable<ISQLCommand>, Iterator<ISQLCommand> {
    /**
     * Tried before SQL on the trimmed first line, so CREATE PROCEDURE, FUNCTION, PACKAGE, TRIGGER
     * or TYPE becomes PL/SQL, which only a "/" line ends, while other CREATE statements fall to
     * SQL.
     */
    private static final Pattern PLSQL = Pattern.compile("(?is)(declare|begin)\\b.*|create\\s+(or\\s+replace\\s+)?"
            + "((editionable|noneditionable)\\s+)?(procedure|function|package|trigger|type)\\b.*");
    private static final Pattern SQL = Pattern.compile("(?is)(select|insert|update|delete|merge|create|alter|drop|with|"
            + "commit|rollback|grant|revoke|truncate|comment|call|savepoint|lock|explain|rename|analyze|purge|"
            + "flashback|audit|noaudit|set\\s+(transaction|role|constraints?))\\b.*|\\(.*");
    /**
     * A quoted token keeps its doubled quotes inside, e.g. 'it''s' is one token; anything else is
     * a run of non-blank characters.
     */
    private static final Pattern TOKEN = Pattern.compile("'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|\\S+");
    /** SET options: shortest abbreviation, full name, subtype. */
    private static final Object[][] SET_OPTIONS = { { "appi", "appinfo", StmtSubType.G_S_SET_APPINFO },
            { "array", "arraysize", StmtSubType.G_S_SET_ARRAYSIZE }, { "con", "concat", StmtSubType.G_S_SET_CONCAT },
            { "copyc", "copycommit", StmtSubType.G_S_SET_COPYCOMMIT },
            { "exitc", "exitcommit", StmtSubType.G_S_SET_EXITCOMMIT },
            { "heads", "headsep", StmtSubType.G_S_SET_HEADINGSEP }, { "lin", "linesize", StmtSubType.G_S_SET_LINESIZE },
            { "net", "net", StmtSubType.G_S_SET_NET }, { "newp", "newpage", StmtSubType.G_S_SET_NEW_PAGE },
            { "null", "null", StmtSubType.G_S_SET_NULL }, { "num", "numwidth", StmtSubType.G_S_SET_NUMBERWIDTH },
            { "owa", "owa", StmtSubType.G_S_SET_OWA }, { "securedcol", "securedcol", StmtSubType.G_S_SET_SECUREDCOL },
            { "showmode", "showmode", StmtSubType.G_S_SET_SHOWMODE } };

    private final BufferedReader reader;
    private final ScriptRunnerContext ctx;
    private String prompt;
    /**
     * Statement read ahead by hasNext and handed out by next; null when none is waiting.
     */
    private ISQLCommand next;

    public ScriptParser(Reader reader, ScriptRunnerContext ctx) {
        this.reader = new BufferedReader(reader);
        this.ctx = ctx;
    }

    /** Written before the first line of each statement; null for none. */
    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    @Override
    public Iterator<ISQLCommand> iterator() {
        // Returns itself, so a second loop goes on where the first stopped instead of starting
        // again.
        return this;
    }

    @Override
    public boolean hasNext() {
        // Reads only when nothing is cached, so repeated hasNext calls neither skip nor re-read
        // statements; the read error travels as UncheckedIOException because Iterator methods
        // cannot throw checked exceptions.
        if (next == null) {
            try {
                next = read();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return next != null;
    }

    @Override
    public ISQLCommand next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        ISQLCommand cmd = next;
        // Clearing the cache makes the next hasNext read the following statement.
        next = null;
        return cmd;
    }

    private ISQLCommand read() throws IOException {
        StringBuilder text = null;
        StmtType type = null;
        // The prompt is flushed at once so that an interactive user sees it before readLine
        // blocks.
        if (prompt != null) {
            ctx.write(prompt);
            ctx.getOutputStream().flush();
        }
        for (String line; (line = reader.readLine()) != null;) {
            String t = line.trim();
            if (text == null) {
                // Blank, -- and REM/REMARK lines are skipped only between statements; once a
                // statement has started they stay in its text.
                if (t.isEmpty() || t.startsWith("--") || t.matches("(?i)rem(ark)?(\\s.*)?")) {
                    continue;
                }
                // E.g. "select 1" starts SQL, "begin" starts PL/SQL, and "set linesize 100"
                // matches neither pattern, so it becomes a script command.
                type = PLSQL.matcher(t).matches() ? StmtType.G_C_PLSQL
                        : SQL.matcher(t).matches() ? StmtType.G_C_SQL : StmtType.G_C_SQLPLUS;
                text = new StringBuilder(line);
            } else if (type == StmtType.G_C_SQLPLUS || !t.equals("/")) {
                text.append('\n').append(line);
            }
            // E.g. "select 1" then "from dual;": the first line has no ";" so reading goes on, and
            // the second ends with ";", giving command(SQL, "select 1\nfrom dual;", ";"). A line
            // ending in ";" inside PL/SQL does not end the block.
            if (type == StmtType.G_C_SQLPLUS && !t.endsWith("-")) {
                return command(type, text.toString(), ";");
            } else if (type != StmtType.G_C_SQLPLUS && t.equals("/")) {
                return command(type, text.toString(), null);
            } else if (type == StmtType.G_C_SQL && t.endsWith(";")) {
                return command(type, text.toString(), ";");
            }
        }
        // At end of input an unfinished statement is still returned, with no terminator passed.
        return text == null ? null : command(type, text.toString(), null);
    }

    /** Builds the command; the terminator, when the text ends with it, is stripped. */
    private ISQLCommand command(StmtType type, String orig, String terminator) {
        // When the text lacks the given terminator (ended by a "/" line or by end of input), SQL
        // and PL/SQL record "/" and script commands record none.
        orig = orig.trim();
        if (terminator != null && orig.endsWith(terminator)) {
            orig = orig.substring(0, orig.length() - terminator.length()).trim();
        } else {
            terminator = type == StmtType.G_C_SQLPLUS ? null : "/";
        }
        // Only script commands go through removeDashNewline; every kind then has its substitution
        // variables replaced.
        String sql = substitute(type == StmtType.G_C_SQLPLUS ? SQLPLUS.removeDashNewline(null, orig) : orig);
        // The limit of 3 keeps the rest of the line in words[2], e.g. "set colsep ' | '" gives
        // set, colsep and ' | '.
        String[] words = sql.split("\\s+", 3);
        StmtSubType subType = type == StmtType.G_C_SQLPLUS ? subType(words) : StmtSubType.G_S_UNKNOWN;
        SQLCommand cmd = new SQLCommand(type, subType, SQLCommand.StmtResultType.G_R_NONE, true, Restricted.Level.NONE);
        cmd.setOrigSQL(orig);
        cmd.setSql(sql);
        cmd.setStatementTerminator(terminator);
        cmd.setProperty("ORIG_LINE", orig);
        // E.g. "set echo on" stores "on" as prop_file_string and TRUE as prop_status_boolean; a
        // value other than on or off gets no boolean.
        if (subType != StmtSubType.G_S_UNKNOWN && words.length == 3 && words[0].equalsIgnoreCase("set")) {
            cmd.setProperty("prop_file_string", words[2].trim());
            if (words[2].trim().matches("(?i)on|off")) {
                cmd.setProperty("prop_status_boolean", words[2].trim().equalsIgnoreCase("on"));
            }
        }
        return cmd;
    }

    private static StmtSubType subType(String[] words) {
        String w = words[0].toLowerCase();
        if (w.equals("set") && words.length > 1) {
            String option = words[1].toLowerCase();
            for (Object[] o : SET_OPTIONS) {
                // An option matches when it starts with the shortest abbreviation and is a prefix
                // of the full name: "lines" gives LINESIZE, while "li" or "linesizes" falls to the
                // generic SET subtype.
                if (option.startsWith((String) o[0]) && ((String) o[1]).startsWith(option)) {
                    return (StmtSubType) o[2];
                }
            }
            return StmtSubType.G_S_SET;
        }
        // A lone SET with no option reaches this point and is UNKNOWN; SHO/SHOW, PRI to PRINT and
        // VAR to VARIABLE are the accepted spellings.
        return w.matches("show?") ? StmtSubType.G_S_SHOW
                : w.equals("tosub") ? StmtSubType.G_S_TOSUB
                : w.matches("pri|prin|print") ? StmtSubType.G_S_PRINT
                : w.matches("var|vari|varia|variab|variabl|variable") ? StmtSubType.G_S_VARIABLE
                : StmtSubType.G_S_UNKNOWN;
    }

    /**
     * Replaces &name and &&name by the value of the substitution variable, when it is defined. The
     * SET CONCAT character right after the name ends the name and is dropped.
     */
    private String substitute(String s) {
        // &name and &&name are read alike here; the name is the longest run of word characters
        // after the ampersands.
        Matcher m = Pattern.compile("&&?(\\w+)").matcher(s);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            // Names are looked up in upper case; an undefined name stays as written because last
            // does not move past it.
            String value = ctx.getMap().get(m.group(1).toUpperCase());
            if (value != null) {
                Character c = ctx.getSubstitutionTerminateChar();
                sb.append(s, last, m.start()).append(value);
                // With concat "." and X set to emp, "&x..t" becomes "emp.t": the first "." after
                // the name is dropped and the second kept.
                last = c != null && m.end() < s.length() && s.charAt(m.end()) == c ? m.end() + 1 : m.end();
            }
        }
        return sb.append(s.substring(last)).toString();
    }

    /** Whitespace-separated tokens; a quoted string is one token, quotes included. */
    public static String[] getTokens(String s) {
        List<String> tokens = new ArrayList<>();
        // E.g. a 'b c' "d" gives the three tokens a, 'b c' and "d".
        for (Matcher m = TOKEN.matcher(s); m.find();) {
            tokens.add(m.group());
        }
        return tokens.toArray(new String[0]);
    }
}
