package oracle.dbtools.raptor.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a text into words at white space. A comma is a word of its own, and a quoted literal
 * ('...' or "...", with doubled quotes inside it) is one word, quotes included.
 */
public class QuotedStringTokenizer {
    private final List<String> tokens = new ArrayList<>();
    private int next = 0;

    public QuotedStringTokenizer(String text) {
        int n = text.length();
        for (int i = 0; i < n;) {
            char c = text.charAt(i);
            int start = i++;
            if (Character.isWhitespace(c)) {
                continue;
            } else if (c == '\'' || c == '"') {
                while (i < n) { // to the closing quote; a doubled quote stays inside
                    if (text.charAt(i++) == c) {
                        if (i < n && text.charAt(i) == c) {
                            i++;
                        } else {
                            break;
                        }
                    }
                }
            } else if (c != ',') {
                while (i < n && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != ',') {
                    i++;
                }
            }
            tokens.add(text.substring(start, i));
        }
    }

    public boolean hasMoreTokens() {
        return next < tokens.size();
    }

    public String nextToken() {
        return tokens.get(next++);
    }

    public String peekNextToken() {
        return tokens.get(next);
    }
}
