/*
 * Holds one parsed statement: the constructor fixes its class, subtype, result type, executable
 * flag and restriction level, while the current text, the original text and the terminator are set
 * later through setters and stay null until then. getSql feeds the two lowered forms, so calling
 * either before setSql throws a NullPointerException. Properties live in a per-command HashMap
 * that commands read and write by key.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;

/**
 * A statement of a script with its class (SQL, PL/SQL or a script command), its subtype and the
 * properties the parser and the commands attach to it.
 */
public class SQLCommand implements ISQLCommand {
    public enum StmtType {
        G_C_SQL, G_C_PLSQL, G_C_SQLPLUS
    }

    public enum StmtSubType {
        G_S_UNKNOWN, G_S_SET, G_S_SHOW, G_S_PRINT, G_S_VARIABLE, G_S_TOSUB, G_S_SET_APPINFO, G_S_SET_ARRAYSIZE,
        G_S_SET_CONCAT, G_S_SET_COPYCOMMIT, G_S_SET_EXITCOMMIT, G_S_SET_HEADINGSEP, G_S_SET_LINESIZE, G_S_SET_NET,
        G_S_SET_NEW_PAGE, G_S_SET_NULL, G_S_SET_NUMBERWIDTH, G_S_SET_OWA, G_S_SET_SECUREDCOL, G_S_SET_SHOWMODE
    }

    public enum StmtResultType {
        G_R_NONE, G_R_QUERY, G_R_DML
    }

    private final StmtType stmtType;
    private final StmtSubType stmtSubType;
    private final StmtResultType resultType;
    private final boolean executable;
    private final Restricted.Level level;
    /**
     * Keyed by name; setProperty with an existing key replaces the old value, and getProperty
     * returns null for an absent key.
     */
    private final Map<String, Object> properties = new HashMap<>();
    private String origSql;
    private String sql;
    /**
     * Stays null until setStatementTerminator is called, which getStatementTerminator then reports
     * as no terminator.
     */
    private String terminator;

    public SQLCommand(StmtType stmtType, StmtSubType stmtSubType, StmtResultType resultType, boolean executable,
            Restricted.Level level) {
        this.stmtType = stmtType;
        this.stmtSubType = stmtSubType;
        this.resultType = resultType;
        this.executable = executable;
        this.level = level;
    }

    public void setOrigSQL(String origSql) {
        this.origSql = origSql;
    }

    @Override
    public String getSQLOrig() {
        return origSql;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void setSql(String sql) {
        this.sql = sql;
    }

    @Override
    public String getLoweredTrimmedSQL() {
        // Only outer white space is removed; inner spacing is kept, unlike
        // getLoweredTrimmedNoWhitespaceSQL.
        return sql.trim().toLowerCase();
    }

    @Override
    public String getLoweredTrimmedNoWhitespaceSQL() {
        // Removes every run of white space, also inside quoted text, so "select  'a b'" becomes
        // "select'ab'".
        return sql.replaceAll("\\s+", "").toLowerCase();
    }

    @Override
    public Object getProperty(String key) {
        return properties.get(key);
    }

    @Override
    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    @Override
    public String getCompoundSetcmd() {
        // Always null here: a plain command never stands for one part of a compound SET.
        return null;
    }

    @Override
    public String getStatementTerminator() {
        return terminator;
    }

    public void setStatementTerminator(String terminator) {
        this.terminator = terminator;
    }

    @Override
    public StmtType getStmtClass() {
        return stmtType;
    }

    @Override
    public StmtSubType getStmtSubType() {
        return stmtSubType;
    }
}
