/*
 * Exercises the Earley parser on a small grammar loaded from test.grammar. It covers trees for a
 * block-like language, unit rules merged into one node, ambiguity, reserved words and error
 * handling, plus the sorted rule table and the loader's checks on bad grammars. parse() builds a
 * Parsed that tolerates errors and returns its root, and sym() maps a symbol name to its index in
 * allSymbols. checkTree() checks the shape of every node recursively against the rules.
 */
package oracle.dbtools.parser;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class EarleyTest {
    static final Earley EARLEY = new Earley(EarleyTest.class, "test.grammar");

    static ParseNode parse(String text) {
        // The option "parse with errors" turns a failed parse into a root marked -1 over the error
        // instead of an exception, as syntaxErrorMarksRoot shows.
        return new Parsed(text, Lexer.parse(text), EARLEY, new String[] { "parse with errors" }).getRoot();
    }

    static int sym(String name) {
        // Returns -1 for a name that is no symbol.
        return List.of(EARLEY.allSymbols).indexOf(name);
    }

    /** Every node: content sorted; children exactly one rule's rhs whose head is in the content. */
    static void checkTree(ParseNode node) {
        // Content holds the symbols a node stands for, merged through unit rules; strictly
        // increasing means sorted and without duplicates.
        int[] content = node.content();
        for (int i = 1; i < content.length; i++)
            assertTrue(content[i - 1] < content[i], node.toString());
        List<ParseNode> children = node.childList();
        if (children.isEmpty()) {
            // A leaf spans exactly one token, since intervals count tokens, not characters.
            assertEquals(1, node.to - node.from, node.toString());
            return;
        }
        // An inner node has at least two children, because single-child rules are folded into the
        // node itself.
        assertTrue(children.size() >= 2, node.toString());
        assertTrue(List.of(EARLEY.rules).stream().anyMatch(rule -> node.contains(EARLEY.allSymbols[rule.head])
                && rule.rhs.length == children.size()
                && java.util.stream.IntStream.range(0, rule.rhs.length)
                        .allMatch(i -> children.get(i).contains(EARLEY.allSymbols[rule.rhs[i]]))), node.toString());
        // Children must tile the parent's interval from left to right with no gap, and each must
        // point back to the parent.
        int at = node.from;
        for (ParseNode child : children) {
            assertSame(node, child.parent());
            assertEquals(at, child.from);
            at = child.to;
            checkTree(child);
        }
        assertEquals(node.to, at);
    }

    @Test
    void parsesBlock() {
        ParseNode root = parse("BEGIN x := a.b + 1 || 'q'; y; END;");
        // 17 tokens, because := and || each lex as two; for example, x := is three tokens, x ':'
        // '='.
        assertEquals("[0,17)", root.interval());
        assertTrue(root.contains("block"));
        // The root is the block itself, with four children: BEGIN, stmts, END and ';'.
        assertFalse(root.contains("stmt"));
        assertEquals(4, root.childList().size());
        assertTrue(root.childList().get(1).contains("stmts"));
        checkTree(root);
    }

    @Test
    void unitRulesCollapseIntoNode() {
        ParseNode stmts = parse("BEGIN x := 1; END;").childList().get(1);
        // stmts: stmt is a unit rule: one node for both, children of stmt: name ':' '=' expr ';'
        assertArrayEquals(new int[] { sym("stmts"), sym("stmt") }, stmts.content());
        assertEquals(5, stmts.childList().size());
        ParseNode x = stmts.childList().get(0);
        assertArrayEquals(new int[] { sym("name"), sym("identifier") }, x.content());
        assertEquals("name", x.content(0));
        ParseNode one = stmts.childList().get(3);
        // expr, term and digits collapse into one leaf for the token 1.
        assertArrayEquals(new int[] { sym("expr"), sym("term"), sym("digits") }, one.content());
        assertTrue(one.childList().isEmpty());
        // a in a.b is read as the name its rule expects there, not as the term it could also start
        ParseNode a = parse("BEGIN x := a.b; END;").childList().get(1).childList().get(3).childList().get(0);
        assertArrayEquals(new int[] { sym("name"), sym("identifier") }, a.content());
    }

    @Test
    void ambiguousTextGivesOneConsistentTree() {
        // The parentheses and the mixed + and || allow several trees; checkTree confirms that the
        // one returned is consistent.
        ParseNode root = parse("BEGIN x := (a) + b + c || d; END;");
        checkTree(root);
        // rowNo is a node's row in tree()'s printout, with the root at row 0.
        assertEquals(0, root.rowNo());
        String[] rows = root.tree().split("\n");
        ParseNode leaf = root.childList().get(1).childList().get(3).childList().get(2);
        assertEquals(leaf.toString(), rows[leaf.rowNo()].trim());
        // END, root child 2, prints on the next-to-last row, just before the closing ';'.
        assertEquals(root.childList().get(2).toString(), rows[rows.length - 2].trim());
    }

    @Test
    void wholeTextMayBeAnySymbol() {
        // Without BEGIN, the whole text parses as any symbol that covers it, here expr with three
        // children.
        ParseNode root = parse("a + b");
        assertArrayEquals(new int[] { sym("expr") }, root.content());
        assertEquals(3, root.childList().size());
        assertTrue(parse("a").contains("term"));
    }

    @Test
    void reservedWordIsNoIdentifier() {
        // Both rules need one IF and one identifier. With IF reserved, neither word of "if If" can
        // be the identifier, so the strict parse throws.
        Earley earley = new Earley("s: 'IF' identifier\ns: identifier 'IF'\n") {
            @Override
            protected boolean isReserved(String word) {
                return word.equals("IF");
            }
        };
        String text = "if If";
        assertThrows(IllegalArgumentException.class, () -> new Parsed(text, Lexer.parse(text), earley, null).getRoot());
        // In the test grammar if is not reserved, so it parses as a statement and stmts has two
        // children.
        assertEquals(2, parse("BEGIN if; END;").childList().get(1).childList().size());
    }

    @Test
    void syntaxErrorMarksRoot() {
        ParseNode root = parse("BEGIN x := ; END;");
        // The error root's content is only -1, and it spans from the unexpected token to the end:
        // ';' is token 4 of 7. In "BEGIN x := 1;", which is missing END, it starts at token 6, the
        // end of the text.
        assertArrayEquals(new int[] { -1 }, root.content());
        assertEquals(4, root.from);
        assertEquals(7, root.to);
        assertArrayEquals(new int[] { -1 }, parse("BEGIN x := 1;").content());
        assertEquals(6, parse("BEGIN x := 1;").from);
        String text = "BEGIN x := ; END;";
        // Without the option, the same error throws.
        Parsed strict = new Parsed(text, Lexer.parse(text), EARLEY, null);
        assertThrows(IllegalArgumentException.class, strict::getRoot);
    }

    @Test
    void childrenAndOrder() {
        ParseNode root = parse("BEGIN x; y; END;");
        ParseNode stmts = root.childList().get(1);
        assertEquals("[1,5)", stmts.interval());
        assertSame(root, stmts.parent());
        assertNull(root.parent());
        // children() and childList() give the same nodes in the same order.
        assertEquals(List.copyOf(root.childList()), List.copyOf(root.children()));
        // compareTo orders nodes by position, with a parent before its first child.
        assertTrue(root.compareTo(stmts) < 0 && stmts.compareTo(root.childList().get(2)) < 0);
        assertTrue(stmts.compareTo(stmts.childList().get(0)) < 0);
    }

    @Test
    void tupleOrderAndRuleLookup() {
        Parser.Tuple[] rules = EARLEY.rules;
        // The rules are sorted, which lets binarySearch find a head's rules. A probe with an empty
        // rhs sorts before every real rule of that head, so the insertion point -(first + 1) is
        // the first expr rule.
        for (int i = 1; i < rules.length; i++)
            assertTrue(rules[i - 1].compareTo(rules[i]) < 0);
        int expr = sym("expr");
        int first = java.util.Arrays.binarySearch(rules, EARLEY.new Tuple(expr, new int[0]));
        assertEquals("expr: term", rules[-(first + 1)].toString());
        assertEquals("expr: expr '+' expr", rules[-(first + 1) + 1].toString());
        assertEquals(0, sym("block"));
    }

    @Test
    void loaderRefusesBadGrammars() {
        // Each grammar has one oddity: a rule with an empty right side, a cycle of unit rules a,
        // b, c, or a quoted head. A rule given twice is kept once.
        assertThrows(IllegalArgumentException.class, () -> new Earley("a: b\nb:\n"));
        assertThrows(IllegalArgumentException.class, () -> new Earley("a: b\nb: c\nc: a\nc: 'x'\n"));
        assertThrows(IllegalArgumentException.class, () -> new Earley("'a': b\n"));
        assertEquals(1, new Earley("a: b c\n\na: b c\n").rules.length);
    }
}
