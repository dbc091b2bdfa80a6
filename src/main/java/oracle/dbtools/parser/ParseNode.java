package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A node of a parse tree: the tokens [from,to) and the ids of the symbols they were recognised as,
 * sorted ascending. The children are the right-hand side of one rule, position by position; unit
 * rules (one symbol on the right) leave no node of their own, their heads are in the content.
 */
public class ParseNode implements Comparable<ParseNode> {
    public int from;
    public int to;
    private final int[] content;
    private final Parser parser;
    private ParseNode parent;
    final List<ParseNode> children = new ArrayList<>();

    public ParseNode(int from, int to, int symbol, Parser parser) {
        this(from, to, symbol, symbol, parser);
    }

    /** A node recognised as symbol and symbol2 (once if they are equal). */
    public ParseNode(int from, int to, int symbol, int symbol2, Parser parser) {
        this(from, to, symbol == symbol2 ? new int[] { symbol }
                : new int[] { Math.min(symbol, symbol2), Math.max(symbol, symbol2) }, parser, null);
    }

    ParseNode(int from, int to, int[] content, Parser parser, ParseNode parent) {
        this.from = from;
        this.to = to;
        this.content = content;
        this.parser = parser;
        this.parent = parent;
        if (parent != null)
            parent.children.add(this);
    }

    public int[] content() {
        return content;
    }

    /** The name of the i-th symbol of content(). */
    public String content(int i) {
        return name(content[i]);
    }

    public boolean contains(String symbol) {
        Integer id = parser == null ? null : parser.symbolIndex.get(symbol);
        return id != null && Arrays.binarySearch(content, id) >= 0;
    }

    public ParseNode parent() {
        return parent;
    }

    public List<ParseNode> childList() {
        return Collections.unmodifiableList(children);
    }

    public Set<ParseNode> children() {
        return new TreeSet<>(children);
    }

    public String interval() {
        return "[" + from + "," + to + ")";
    }

    /** The row of this node in {@link #tree()} of its root, counted from 0. */
    public int rowNo() {
        if (parent == null)
            return 0;
        int row = parent.rowNo() + 1;
        for (ParseNode sibling : parent.children) {
            if (sibling == this)
                break;
            row += sibling.size();
        }
        return row;
    }

    private int size() {
        int ret = 1;
        for (ParseNode child : children)
            ret += child.size();
        return ret;
    }

    /** This node and its descendants, one per line in pre-order, indented by depth. */
    public String tree() {
        StringBuilder sb = new StringBuilder();
        tree(sb, "");
        return sb.toString();
    }

    private void tree(StringBuilder sb, String indent) {
        sb.append(indent).append(this).append('\n');
        for (ParseNode child : children)
            child.tree(sb, indent + "  ");
    }

    public void printTree() {
        System.out.print(tree());
    }

    private String name(int symbol) {
        return parser == null || symbol < 0 ? String.valueOf(symbol) : parser.allSymbols[symbol];
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(interval());
        for (int symbol : content)
            sb.append(' ').append(name(symbol));
        return sb.toString();
    }

    /** By from, then the longer node first. */
    @Override
    public int compareTo(ParseNode o) {
        return from != o.from ? Integer.compare(from, o.from) : Integer.compare(o.to, to);
    }
}
