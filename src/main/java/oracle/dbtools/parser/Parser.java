package oracle.dbtools.parser;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeSet;

/**
 * A grammar: the symbol names and the rules. It is read from text with one rule per line,
 * {@code head: a 'KW' b}; blank lines and lines starting with # are skipped. Symbols are numbered in
 * the order they first appear, so symbol 0 is the head of the first rule. A symbol with no rule is
 * a terminal: {@code 'KW'} matches a token whose upper-cased text is KW; {@code identifier} matches
 * words and quoted identifiers, {@code digits} whole numbers, {@code numeric_literal} and
 * {@code number_literal} any number, {@code string_literal} string literals, and the name of a
 * {@link Token} class in lower case the tokens of that class; any other terminal matches nothing. Rules may not have an empty right-hand side, and rules with one symbol on the
 * right (unit rules) may not form a cycle.
 */
public class Parser {
    public final String[] allSymbols;
    /** The rules, sorted (see {@link Tuple#compareTo}) and without duplicates. */
    public final Tuple[] rules;
    final Map<String, Integer> symbolIndex = new HashMap<>();

    public Parser(String grammar) {
        List<String> symbols = new ArrayList<>();
        TreeSet<Tuple> ruleSet = new TreeSet<>();
        String[] lines = grammar.split("\r?\n");
        for (int lineNo = 1; lineNo <= lines.length; lineNo++) {
            String line = lines[lineNo - 1].trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            int colon = line.indexOf(':');
            String[] rhs = colon < 0 ? new String[0] : line.substring(colon + 1).trim().split("\\s+");
            String head = colon < 0 ? "" : line.substring(0, colon).trim();
            if (head.isEmpty() || head.contains("'") || head.contains(" ") || rhs[0].isEmpty())
                throw new IllegalArgumentException(message("badRule", lineNo, line));
            int headId = symbol(head, symbols);
            int[] ids = new int[rhs.length];
            for (int i = 0; i < rhs.length; i++)
                ids[i] = symbol(rhs[i], symbols);
            ruleSet.add(new Tuple(headId, ids));
        }
        allSymbols = symbols.toArray(new String[0]);
        rules = ruleSet.toArray(new Tuple[0]);
        checkUnitCycles();
    }

    private int symbol(String name, List<String> symbols) {
        return symbolIndex.computeIfAbsent(name, k -> {
            symbols.add(k);
            return symbols.size() - 1;
        });
    }

    /** Depth-first search over unit rules; 1 = on the current path, 2 = done. */
    private void checkUnitCycles() {
        int[] state = new int[allSymbols.length];
        for (int sym = 0; sym < allSymbols.length; sym++)
            visitUnits(sym, state);
    }

    private void visitUnits(int sym, int[] state) {
        if (state[sym] == 2)
            return;
        if (state[sym] == 1)
            throw new IllegalArgumentException(message("unitCycle", allSymbols[sym]));
        state[sym] = 1;
        for (int r = firstRule(sym); r < rules.length && rules[r].head == sym && rules[r].rhs.length == 1; r++)
            visitUnits(rules[r].rhs[0], state);
        state[sym] = 2;
    }

    /** Index of the first rule of head (rules.length if there is none and head is the last). */
    int firstRule(int head) {
        int idx = Arrays.binarySearch(rules, new Tuple(head, new int[0]));
        return idx >= 0 ? idx : -(idx + 1);
    }

    static String message(String key, Object... args) {
        return MessageFormat.format(ResourceBundle.getBundle("oracle.dbtools.parser.Messages").getString(key), args);
    }

    /** A rule head: rhs. Ordered by head, then by length of rhs, then by rhs symbol by symbol. */
    public class Tuple implements Comparable<Tuple> {
        public int head;
        public int[] rhs;

        public Tuple(int head, int[] rhs) {
            this.head = head;
            this.rhs = rhs;
        }

        @Override
        public int compareTo(Tuple o) {
            if (head != o.head)
                return Integer.compare(head, o.head);
            if (rhs.length != o.rhs.length)
                return Integer.compare(rhs.length, o.rhs.length);
            return Arrays.compare(rhs, o.rhs);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Tuple && compareTo((Tuple) o) == 0;
        }

        @Override
        public int hashCode() {
            return 31 * head + Arrays.hashCode(rhs);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(allSymbols[head]).append(':');
            for (int s : rhs)
                sb.append(' ').append(allSymbols[s]);
            return sb.toString();
        }
    }
}
