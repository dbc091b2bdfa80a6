/*
 * Tests the evaluation of Arbori rule programs over the parse tree of one SELECT statement. eval
 * builds an Earley parser from a grammar resource beside this class and parses SQL. It then
 * evaluates the rules, with every boolean bind variable answered by one flag. rows prints each
 * tuple as its attributes' token intervals. Tokens are numbered from 0, so select is 0, a is 1,
 * the comma is 2, b, the dot and c are 3 to 5, from is 6 and t is 7.
 */
package oracle.dbtools.arbori;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.Parsed;
import oracle.dbtools.util.Service;

class ProgramTest {
	static final String SQL = "select a, b.c from t";

	/** Each rule's tuples as "interval interval;..." over the tree of SQL. */
	static Map<String, MaterializedPredicate> eval(String rules, Boolean flag) throws IOException {
		Earley grammar = new Earley(Service.readFile(ProgramTest.class, "select.grammar")) {
			// Only SELECT and FROM are reserved, so every other word is lexed as an identifier.
			protected boolean isReserved(String word) {
				return word.equals("SELECT") || word.equals("FROM");
			}
		};
		List<LexerToken> src = LexerToken.parse(SQL);
		ParseNode root = new Parsed(SQL, src, grammar, null).getRoot();
		return new Program(rules) {
			// The same flag answers every bind variable name; a null flag makes the evaluation
			// fail, as in ruleReferenceAndBindVariable.
			public Boolean getBoolBindVar(String name) {
				return flag;
			}
		}.eval(root, src);
	}

	static String rows(MaterializedPredicate p) {
		StringBuilder ret = new StringBuilder();
		for (Tuple t : p.getTuples()) {
			for (int i = 0; i < p.arity(); i++)
				ret.append(i == 0 ? "" : " ").append(p.getAttribute(t, p.getAttribute(i)).interval());
			ret.append(';');
		}
		return ret.toString();
	}

	@Test
	void symbolParentAndGrandparent() throws IOException {
		Map<String, MaterializedPredicate> out = eval("x: [x) identifier;\n" + "kids: [q) query and q = x^;\n"
				+ "grandkids: [q) query and q = x^^;\n" + "keyword: [x) 'FROM';", null);
		assertEquals("[1,2);[3,4);[5,6);[7,8);", rows(out.get("x")));
		// x^ is the parent of x, so this rule lists the children of the query [0,8): SELECT, the
		// select list [1,6), FROM and t.
		assertEquals("[0,8) [0,1);[0,8) [1,6);[0,8) [6,7);[0,8) [7,8);", rows(out.get("kids")));
		// x^^ is the grandparent, so this rule gives the select list's children: a, the comma and
		// b.c.
		assertEquals("[0,8) [1,2);[0,8) [2,3);[0,8) [3,6);", rows(out.get("grandkids")));
		assertEquals("[6,7);", rows(out.get("keyword")));
		assertEquals("q", out.get("kids").getAttribute(0));
	}

	@Test
	void andOrNotAndSameNode() throws IOException {
		Map<String, MaterializedPredicate> out = eval("r: [x) query or [x) ',';\n"
				+ "s: [x) identifier and not ([x) expr or [x) 'FROM');\n" + "t: [x) ',' and x = y;", null);
		assertEquals("[0,8);[2,3);", rows(out.get("r")));
		// a is left out because its node is also an expr.
		assertEquals("[3,4);[5,6);[7,8);", rows(out.get("s")));
		// x = y binds y to the same node, so the single comma gives one tuple of two equal
		// intervals.
		assertEquals("[2,3) [2,3);", rows(out.get("t")));
	}

	@Test
	void ruleReferenceAndBindVariable() throws IOException {
		String rules = "ids: [x) identifier;\n" + "dotted: p = ids.x^ and [p) expr and :flag;\n" + "any: :flag;";
		Map<String, MaterializedPredicate> out = eval(rules, true);
		assertEquals("ids.x", out.get("dotted").getAttribute(1));
		// Only b.c at [3,6) is an expr parent of an identifier, and it has two identifier
		// children, b and c.
		assertEquals("[3,6) [3,4);[3,6) [5,6);", rows(out.get("dotted")));
		// A rule made only of a true bind variable has no attributes and holds one empty tuple,
		// printed as a lone ';'.
		assertEquals(";", rows(out.get("any")));
		assertEquals("", rows(eval(rules, false).get("dotted")));
		assertTrue(assertThrows(AssertionError.class, () -> eval(rules, null)).getMessage().contains(":flag"));
	}

	@Test
	void errors() {
		assertTrue(assertThrows(AssertionError.class, () -> eval("r: nope.x = y;", null)).getMessage().contains("nope"));
		// Two rules that refer to each other are reported as a rule that refers to itself.
		assertTrue(assertThrows(AssertionError.class, () -> eval("a: b.x = y;\nb: a.y = x;", null)).getMessage()
				.contains("itself"));
		assertTrue(assertThrows(AssertionError.class, () -> eval("r: [x) query;\ns: r.y = z;", null)).getMessage()
				.contains("attribute y"));
		assertTrue(assertThrows(AssertionError.class, () -> eval("r: [x) ;", null)).getMessage().contains(";"));
	}
}
