/*
 * Checks that the lexer turns SQL text into typed tokens whose begin and end offsets slice back to
 * their content. Comments and whitespace are dropped, and unterminated text closes at the end of
 * input.
 */
package oracle.dbtools.parser;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class LexerTest {
    @Test
    void tokenClassesAndOffsets() {
        String text = "x:='it''s' -- note\n/* c */ \"My T\".y_1$ 12 1.5e3 1..2 q'[a'b]' n'z'";
        List<LexerToken> src = Lexer.parse(text);
        String[] contents = { "x", ":", "=", "'it''s'", "\"My T\"", ".", "y_1$", "12", "1.5e3", "1", ".", ".", "2",
                "q'[a'b]'", "n'z'" };
        Token[] types = { Token.IDENTIFIER, Token.OPERATOR, Token.OPERATOR, Token.STRING, Token.QUOTED_IDENTIFIER,
                Token.OPERATOR, Token.IDENTIFIER, Token.DIGITS, Token.NUMBER, Token.DIGITS, Token.OPERATOR,
                Token.OPERATOR, Token.DIGITS, Token.STRING, Token.STRING };
        assertEquals(contents.length, src.size());
        for (int i = 0; i < src.size(); i++) {
            LexerToken t = src.get(i);
            assertEquals(contents[i], t.content);
            assertEquals(types[i], t.type, t.toString());
            assertEquals(t.content, text.substring(t.begin, t.end));
        }
        // Offset 27 is the opening double quote. The line comment, its newline and the block
        // comment come before it, so skipped text still counts toward offsets.
        assertEquals(27, src.get(4).begin);
    }

    @Test
    void unterminatedTextEndsToken() {
        List<LexerToken> src = LexerToken.parse("a 'open /* x");
        assertEquals(2, src.size());
        assertEquals("'open /* x", src.get(1).content);
        // An unterminated block comment yields no token, leaving only b.
        assertEquals(1, Lexer.parse("b /* open").size());
    }
}
