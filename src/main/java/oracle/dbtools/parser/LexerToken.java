package oracle.dbtools.parser;

import java.util.List;

/** One token of a text: its text as written, its character offsets [begin,end) and its class. */
public class LexerToken {
    public String content;
    public int begin;
    public int end;
    public Token type;

    public LexerToken(String content, int begin, int end, Token type) {
        this.content = content;
        this.begin = begin;
        this.end = end;
        this.type = type;
    }

    /** Same as {@link Lexer#parse(String)}. */
    public static List<LexerToken> parse(String text) {
        return Lexer.parse(text);
    }

    @Override
    public String toString() {
        return "[" + begin + "," + end + ") " + type + " " + content;
    }
}
