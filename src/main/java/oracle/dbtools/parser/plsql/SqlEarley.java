package oracle.dbtools.parser.plsql;

import java.util.Set;

import oracle.dbtools.parser.Earley;

/**
 * The Earley parser for PL/SQL, over the grammar resource plsql.grammar beside this class. The
 * reserved words below are never identifiers.
 */
public class SqlEarley extends Earley {
    private static final Set<String> RESERVED = Set.of("AND", "AS", "BEGIN", "CASE", "COMMIT", "CONSTANT", "CONTINUE", "CREATE",
            "CURSOR", "DECLARE", "DEFAULT", "ELSE", "ELSIF", "END", "EXCEPTION", "EXIT", "FOR", "FROM", "FUNCTION",
            "GOTO", "IF", "IN", "INTO", "IS", "LIKE", "LOOP", "NOT", "NULL", "OR", "OTHERS", "PRAGMA", "PROCEDURE",
            "RAISE", "RETURN", "ROLLBACK", "SELECT", "SUBTYPE", "THEN", "TYPE", "USING", "WHEN", "WHERE", "WHILE", "WITH",
            // type names, so that they are not taken for the name of a user-defined type
            "BFILE", "BINARY_DOUBLE", "BINARY_FLOAT", "BINARY_INTEGER", "BLOB", "BOOLEAN", "CHAR", "CHARACTER", "CLOB",
            "DATE", "INTEGER", "LONG", "MLSLABEL", "NCHAR", "NCLOB", "NUMBER", "NVARCHAR2", "PLS_INTEGER", "RAW", "ROWID",
            "STRING", "SYS_REFCURSOR", "TABLE", "TIMESTAMP", "UROWID", "VARCHAR", "VARCHAR2", "XMLTYPE");
    private static SqlEarley instance;

    private SqlEarley() {
        super(SqlEarley.class, "plsql.grammar");
    }

    public static synchronized Earley getInstance() {
        if (instance == null)
            instance = new SqlEarley();
        return instance;
    }

    @Override
    protected boolean isReserved(String word) {
        return RESERVED.contains(word);
    }
}
