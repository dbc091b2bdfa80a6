package oracle.dbtools.parser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import oracle.dbtools.util.Service;

/**
 * Earley parser over a grammar (see {@link Parser} for the rule syntax). Build one from a grammar
 * resource with {@code new Earley(MyClass.class, "my.grammar")} (the resource is read beside the
 * class, UTF-8) or from the rule text with {@code new Earley("a: b 'KW'\n...")}; then parse with
 * {@code new Parsed(text, Lexer.parse(text), earley, new String[] {"parse with errors"}).getRoot()}.
 * <p>
 * The whole text may be any symbol: the root's content() holds every symbol that spans all of it.
 * Any other node's content() holds the symbol that its parent's rule expects there and every symbol
 * reached from it through unit rules whose symbol was recognised on the node's tokens. Its children
 * are those of the first rule, in the order below, that splits the tokens into spans recognised as
 * its right-hand side: breadth-first from the expected symbol (the root: from each of its symbols in
 * ascending order), through each head's rules in sorted order, following unit rules whose symbol is
 * in the content.
 */
public class Earley extends Parser {
    private final boolean[] terminal;
    private final Map<String, List<Integer>> keywords = new HashMap<>();
    private final List<List<Integer>> classes = new ArrayList<>();

    public Earley(String grammar) {
        super(grammar);
        terminal = new boolean[allSymbols.length];
        Arrays.fill(terminal, true);
        for (Tuple rule : rules)
            terminal[rule.head] = false;
        for (int i = 0; i < Token.values().length; i++)
            classes.add(new ArrayList<>());
        for (int sym = 0; sym < allSymbols.length; sym++) {
            String name = allSymbols[sym];
            if (!terminal[sym])
                continue;
            if (name.length() > 1 && name.startsWith("'") && name.endsWith("'"))
                keywords.computeIfAbsent(name.substring(1, name.length() - 1).toUpperCase(Locale.ROOT), k -> new ArrayList<>()).add(sym);
            else if (name.equals("identifier"))
                addClass(sym, Token.IDENTIFIER, Token.QUOTED_IDENTIFIER);
            else if (name.equals("digits"))
                addClass(sym, Token.DIGITS);
            else if (name.equals("numeric_literal") || name.equals("number_literal"))
                addClass(sym, Token.DIGITS, Token.NUMBER);
            else if (name.equals("string_literal"))
                addClass(sym, Token.STRING);
            else
                for (Token t : Token.values())
                    if (t.name().equalsIgnoreCase(name))
                        addClass(sym, t);
        }
    }

    /** Reads the grammar from the resource name beside anchor. */
    public Earley(Class<?> anchor, String resource) {
        this(read(anchor, resource));
    }

    private static String read(Class<?> anchor, String resource) {
        try {
            return Service.readFile(anchor, resource);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void addClass(int sym, Token... types) {
        for (Token t : types)
            classes.get(t.ordinal()).add(sym);
    }

    /** Whether the upper-cased word is reserved, so that it is no identifier. None is by default. */
    protected boolean isReserved(String word) {
        return false;
    }

    /** The terminals that token matches. */
    private List<Integer> terminals(LexerToken token) {
        List<Integer> ret = new ArrayList<>(keywords.getOrDefault(token.content.toUpperCase(Locale.ROOT), List.of()));
        if (token.type != Token.IDENTIFIER || !isReserved(token.content.toUpperCase(Locale.ROOT)))
            ret.addAll(classes.get(token.type.ordinal()));
        return ret;
    }

    private static long item(int origin, int rule, int dot) {
        return (long) origin << 32 | (long) dot << 24 | rule;
    }

    /** Recognises src, then builds the tree (see the class comment). */
    ParseNode parse(List<LexerToken> src, boolean withErrors) {
        int n = src.size();
        List<Map<Integer, BitSet>> spans = new ArrayList<>(); // start -> symbol -> ends
        List<Map<Integer, List<Long>>> waiting = new ArrayList<>(); // position -> symbol -> items
        int[] predicted = new int[allSymbols.length];
        int[] matched = new int[allSymbols.length];
        List<Long> cur = new ArrayList<>();
        HashSet<Long> curSeen = new HashSet<>();
        for (int j = 0; j <= n; j++) {
            spans.add(new HashMap<>());
            waiting.add(new HashMap<>());
            if (j < n)
                for (int sym : terminals(src.get(j)))
                    matched[sym] = j + 1;
            if (j == 0)
                for (int sym = 0; sym < allSymbols.length; sym++)
                    if (!terminal[sym])
                        predict(sym, 0, n, predicted, matched, cur, curSeen);
            List<Long> next = new ArrayList<>();
            HashSet<Long> nextSeen = new HashSet<>();
            for (int i = 0; i < cur.size(); i++) {
                long it = cur.get(i);
                int origin = (int) (it >>> 32);
                int rule = (int) it & 0xFFFFFF;
                int dot = (int) (it >>> 24) & 0xFF;
                int[] rhs = rules[rule].rhs;
                if (dot == rhs.length) {
                    BitSet ends = spans.get(origin).computeIfAbsent(rules[rule].head, k -> new BitSet());
                    if (ends.get(j))
                        continue;
                    ends.set(j);
                    for (long w : waiting.get(origin).getOrDefault(rules[rule].head, List.of()))
                        if (curSeen.add(w + (1 << 24)))
                            cur.add(w + (1 << 24));
                } else if (terminal[rhs[dot]]) {
                    if (j < n && matched[rhs[dot]] == j + 1) {
                        spans.get(j).computeIfAbsent(rhs[dot], k -> new BitSet()).set(j + 1);
                        if (nextSeen.add(it + (1 << 24)))
                            next.add(it + (1 << 24));
                    }
                } else {
                    waiting.get(j).computeIfAbsent(rhs[dot], k -> new ArrayList<>()).add(it);
                    predict(rhs[dot], j, n, predicted, matched, cur, curSeen);
                }
            }
            if (j < n && next.isEmpty())
                return error(j, src, withErrors);
            cur = next;
            curSeen = nextSeen;
        }
        int[] content = content(spans, 0, n);
        if (content.length == 0)
            return error(n, src, withErrors);
        return build(n, spans);
    }

    private void predict(int sym, int j, int n, int[] predicted, int[] matched, List<Long> cur, HashSet<Long> seen) {
        if (predicted[sym] == j + 1)
            return;
        predicted[sym] = j + 1;
        for (int r = firstRule(sym); r < rules.length && rules[r].head == sym; r++) {
            int first = rules[r].rhs[0];
            if (terminal[first] && (j >= n || matched[first] != j + 1))
                continue;
            long it = item(j, r, 0);
            if (seen.add(it))
                cur.add(it);
        }
    }

    private ParseNode error(int at, List<LexerToken> src, boolean withErrors) {
        if (withErrors)
            return new ParseNode(at, src.size(), new int[] { -1 }, this, null);
        throw new IllegalArgumentException(at < src.size() ? message("syntaxError", at, src.get(at).content)
                : message("syntaxErrorAtEnd"));
    }

    private static int[] content(List<Map<Integer, BitSet>> spans, int from, int to) {
        return spans.get(from).entrySet().stream().filter(e -> e.getValue().get(to)).mapToInt(Map.Entry::getKey)
                .sorted().toArray();
    }

    private record Node(int expected, int from, int to, ParseNode parent) {
    }

    /** Builds the tree depth-first without recursion, so that long lists do not overflow the stack. */
    private ParseNode build(int n, List<Map<Integer, BitSet>> spans) {
        ParseNode root = null;
        ArrayDeque<Node> stack = new ArrayDeque<>(List.of(new Node(-1, 0, n, null)));
        while (!stack.isEmpty()) {
            Node job = stack.pop();
            int expected = job.expected, from = job.from, to = job.to;
            int[] content = expected < 0 ? content(spans, from, to) : units(expected, spans.get(from), to);
            ParseNode node = new ParseNode(from, to, content, this, job.parent);
            root = root == null ? node : root;
            List<Node> children = to - from > 1 ? children(node, expected, spans) : List.of();
            for (int i = children.size() - 1; i >= 0; i--)
                stack.push(children.get(i));
        }
        return root;
    }

    /** The children of node, from the first rule found (see the class comment). */
    private List<Node> children(ParseNode node, int expected, List<Map<Integer, BitSet>> spans) {
        int[] content = node.content();
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        HashSet<Integer> visited = new HashSet<>();
        if (expected < 0)
            for (int sym : content)
                queue.add(sym);
        else
            queue.add(expected);
        visited.addAll(queue);
        while (!queue.isEmpty()) {
            int sym = queue.poll();
            for (int r = firstRule(sym); r < rules.length && rules[r].head == sym; r++) {
                int[] rhs = rules[r].rhs;
                if (rhs.length == 1) {
                    if (Arrays.binarySearch(content, rhs[0]) >= 0 && visited.add(rhs[0]))
                        queue.add(rhs[0]);
                    continue;
                }
                int[] ends = new int[rhs.length];
                if (cover(rhs, 0, node.from, node.to, ends, new HashSet<>(), spans)) {
                    List<Node> ret = new ArrayList<>();
                    for (int i = 0, start = node.from; i < rhs.length; start = ends[i++])
                        ret.add(new Node(rhs[i], start, ends[i], node));
                    return ret;
                }
            }
        }
        throw new IllegalStateException(node.toString()); // the recogniser found a span no rule derives
    }

    /** sym and the symbols reached from it through unit rules whose symbol spans to, sorted. */
    private int[] units(int sym, Map<Integer, BitSet> spansFrom, int to) {
        TreeSet<Integer> ret = new TreeSet<>(List.of(sym));
        ArrayDeque<Integer> queue = new ArrayDeque<>(ret);
        while (!queue.isEmpty())
            for (int r = firstRule(queue.peek()), head = queue.poll(); r < rules.length && rules[r].head == head
                    && rules[r].rhs.length == 1; r++) {
                BitSet ends = spansFrom.get(rules[r].rhs[0]);
                if (ends != null && ends.get(to) && ret.add(rules[r].rhs[0]))
                    queue.add(rules[r].rhs[0]);
            }
        return ret.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Whether rhs[t..] can cover [pos,to); fills ends, longest spans first. */
    private static boolean cover(int[] rhs, int t, int pos, int to, int[] ends, HashSet<Long> failed,
            List<Map<Integer, BitSet>> spans) {
        BitSet e = spans.get(pos).get(rhs[t]);
        if (e == null)
            return false;
        if (t == rhs.length - 1) {
            ends[t] = to;
            return e.get(to);
        }
        if (failed.contains((long) t << 32 | pos))
            return false;
        for (int end = e.previousSetBit(to - (rhs.length - t - 1)); end > pos; end = e.previousSetBit(end - 1)) {
            ends[t] = end;
            if (cover(rhs, t + 1, end, to, ends, failed, spans))
                return true;
        }
        failed.add((long) t << 32 | pos);
        return false;
    }
}
