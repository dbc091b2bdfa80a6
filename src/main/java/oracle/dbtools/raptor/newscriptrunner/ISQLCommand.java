package oracle.dbtools.raptor.newscriptrunner;

/**
 * One statement of a script, as the parser classified it.
 */
public interface ISQLCommand {
    /** The text after substitution, without its terminator. */
    String getSql();

    void setSql(String sql);

    /** The text as it was read, without its terminator. */
    String getSQLOrig();

    String getLoweredTrimmedSQL();

    String getLoweredTrimmedNoWhitespaceSQL();

    Object getProperty(String key);

    void setProperty(String key, Object value);

    /** The part of a multi-option SET that this command stands for; null if none. */
    String getCompoundSetcmd();

    /** The terminator the parser stripped (";" or "/"); null if none. */
    String getStatementTerminator();

    SQLCommand.StmtType getStmtClass();

    SQLCommand.StmtSubType getStmtSubType();
}
