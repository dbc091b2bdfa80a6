package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL and PL/SQL text into tokens. White space and comments (-- to the end of the line,
 * slash-star to star-slash) are dropped. Identifiers, quoted identifiers (with their double quotes),
 * string literals (with their quotes, also N'..' and Q'[..]') and numbers are one token each; every
 * other character is a token of its own, so ":=" gives ':' and '='.
 */
public class Lexer {
    public static List<LexerToken> parse(String text) {
        List<LexerToken> ret = new ArrayList<>();
        int n = text.length();
        int i = 0;
        while (i < n) {
            char c = text.charAt(i);
            int start = i;
            Token type;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            } else if (text.startsWith("--", i)) {
                i = text.indexOf('\n', i);
                i = i < 0 ? n : i;
                continue;
            } else if (text.startsWith("/*", i)) {
                i = text.indexOf("*/", i + 2);
                i = i < 0 ? n : i + 2;
                continue;
            } else if (Character.isLetter(c)) {
                while (i < n && isWordPart(text.charAt(i)))
                    i++;
                String word = text.substring(start, i).toUpperCase();
                if (i < n && text.charAt(i) == '\'' && (word.equals("Q") || word.equals("NQ"))) {
                    i = endOfQQuote(text, i);
                    type = Token.STRING;
                } else if (i < n && text.charAt(i) == '\'' && word.equals("N")) {
                    i = endOfString(text, i);
                    type = Token.STRING;
                } else
                    type = Token.IDENTIFIER;
            } else if (c == '"') {
                i = text.indexOf('"', i + 1);
                i = i < 0 ? n : i + 1;
                type = Token.QUOTED_IDENTIFIER;
            } else if (c == '\'') {
                i = endOfString(text, i);
                type = Token.STRING;
            } else if (Character.isDigit(c)) {
                while (i < n && Character.isDigit(text.charAt(i)))
                    i++;
                type = Token.DIGITS;
                if (i < n && text.charAt(i) == '.' && !text.startsWith("..", i)) {
                    i++;
                    while (i < n && Character.isDigit(text.charAt(i)))
                        i++;
                    type = Token.NUMBER;
                }
                if (i + 1 < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
                    int j = i + 1;
                    if (text.charAt(j) == '+' || text.charAt(j) == '-')
                        j++;
                    if (j < n && Character.isDigit(text.charAt(j))) {
                        i = j;
                        while (i < n && Character.isDigit(text.charAt(i)))
                            i++;
                        type = Token.NUMBER;
                    }
                }
            } else {
                i++;
                type = Token.OPERATOR;
            }
            ret.add(new LexerToken(text.substring(start, i), start, i, type));
        }
        return ret;
    }

    private static boolean isWordPart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    }

    /** The end of the string literal whose opening quote is at i; a doubled quote stays inside. */
    private static int endOfString(String text, int i) {
        for (i++; i < text.length(); i++)
            if (text.charAt(i) == '\'') {
                if (i + 1 < text.length() && text.charAt(i + 1) == '\'')
                    i++;
                else
                    return i + 1;
            }
        return text.length();
    }

    /** The end of Q'xtextx' (a bracket x closes with its partner) whose quote is at i. */
    private static int endOfQQuote(String text, int i) {
        if (i + 1 >= text.length())
            return text.length();
        char open = text.charAt(i + 1);
        int k = "[{(<".indexOf(open);
        char close = k < 0 ? open : "]})>".charAt(k);
        int end = text.indexOf(close + "'", i + 2);
        return end < 0 ? text.length() : end + 2;
    }
}
