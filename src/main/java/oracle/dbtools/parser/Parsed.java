package oracle.dbtools.parser;

import java.util.Arrays;
import java.util.List;

/**
 * A text, its tokens and its parse tree, built by the Earley parser on the first getRoot(). A text
 * that does not parse throws IllegalArgumentException; with the option "parse with errors" it gives
 * instead a root whose content() is {-1}, whose from is the index of the first token that could not
 * be read (src.size() if the text ends too early) and whose to is src.size().
 */
public class Parsed {
    private final String input;
    private final List<LexerToken> src;
    private final Earley earley;
    private final boolean withErrors;
    private ParseNode root;

    public Parsed(String input, List<LexerToken> src, Earley earley, String[] options) {
        this.input = input;
        this.src = src;
        this.earley = earley;
        this.withErrors = options != null && Arrays.asList(options).contains("parse with errors");
    }

    public ParseNode getRoot() {
        if (root == null)
            root = earley.parse(src, withErrors);
        return root;
    }

    public List<LexerToken> getSrc() {
        return src;
    }

    public String getInput() {
        return input;
    }
}
