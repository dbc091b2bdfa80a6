package oracle.dbtools.parser;

/** Class of a lexer token. */
public enum Token {
    IDENTIFIER, QUOTED_IDENTIFIER, STRING, DIGITS, NUMBER, OPERATOR
}
