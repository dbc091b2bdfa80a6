/*
 * Tests the dictionary outline helpers against databases on localhost port 1521. It covers paging
 * of Expand results by pageSize, lookup of an object by name, the singular type recorded for a
 * section's symbol, and the list of all datatypes. page() parses an outline with one section
 * filled in through BackgroundParser and gives the chosen section node to queryItems.
 */
package oracle.dbtools.lsp.dictionary;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.lsp.LanguageServer;
import oracle.dbtools.parser.ParseNode;

class DictionaryTest {
	/** The names Expand gives for the section (Tables: child 1, Other Users: child 8) listing the items. */
	static List<String> page(String section, String items, int child, Connection conn) throws Exception {
		BackgroundParser p = new BackgroundParser(new LanguageServer(null), "\"file:///w/dictionary/hr@x/dictionary.outline\"",
				"connect hr@x\n" + Dictionary.dictionaryScheleton.replace(section + ": more...", section + ": " + items));
		List<String> ret = new ArrayList<>();
		ParseNode node = p.root.childList().get(child);
		// The section type is its first grammar symbol upper-cased with _NODE removed; for
		// example, a symbol x_node would give X.
		String type = p.earley.allSymbols[node.content()[0]].toUpperCase().replace("_NODE", "");
		for (Item item : Dictionary.queryItems(node, p.src, "USER", type, conn))
			ret.add(item.name);
		return ret;
	}

	@Test
	void queryItemsPagesAfterTheListedNames() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521/paging", "hr", "hr");
				Statement s = conn.createStatement()) {
			for (String t : new String[] { "A", "B", "C" })
				s.execute("create table " + t + "(x number)");
			// pageSize is static, so it is set back to 100 afterwards. With 1, each call returns
			// the next name after those already listed, plus more... while more remain. After A, B
			// the last table, C, comes alone.
			Dictionary.pageSize = 1;
			assertEquals(List.of("A", "more..."), page("Tables", "more...", 1, conn));
			assertEquals(List.of("B", "more..."), page("Tables", "A, more...", 1, conn));
			assertEquals(List.of("C"), page("Tables", "A, B, more...", 1, conn));
			// Users listed with a trailing ... count as already shown, so after HR the next user
			// is SYS.
			assertEquals(List.of("SYS"), page("Other Users", "HR..., more...", 8, conn));
			Dictionary.pageSize = 100;
			// With room for all and no more... in the list, every table comes back, the listed A
			// included.
			assertEquals(List.of("A", "B", "C"), page("Tables", "A", 1, conn));
		}
	}

	@Test
	void getObjectFindsANameHoldingAllInTheDbaViews() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521/dbaviews", "hr", "hr");
				Statement s = conn.createStatement()) {
			s.execute("create table install_log(x number)");
			// A dba_objects view in HR's schema over all_objects stands in the path of the lookup.
			// INSTALL_LOG contains ALL, and getObject must still return it, given a lower-case
			// owner and name.
			s.execute("create view dba_objects as select * from sys.all_objects");
			Dictionary d = new Dictionary(null);
			d.setConnection("hr@x", conn);
			assertEquals("INSTALL_LOG", d.getObject("hr", "TABLE", "install_log").name);
		}
	}

	@Test
	void recordSymbolGivesTheSingularTypeOfTheSection() throws Exception {
		BackgroundParser p = new BackgroundParser(new LanguageServer(null), "\"file:///w/dictionary/hr@x/dictionary.outline\"",
				"connect hr@x\n" + Dictionary.dictionaryScheleton.replace("Other Datatypes: more...",
						"Other Datatypes: " + Dictionary.nonessentialScheleton.replace("Directories: more...", "Directories: D1")
								.replace("Materialized Views: more...", "Materialized Views: M1")));
		Dictionary d = p.getRegistry();
		d.setConnection("hr@x", null);
		// Child 7 of the root is the Other Datatypes line, and its last child holds the
		// nonessential sections; indices 1 and 11 are the lines filled with D1 and M1.
		List<ParseNode> sections = p.root.childList().get(7).childList();
		sections = sections.get(sections.size() - 1).childList();
		for (ParseNode section : List.of(sections.get(1), sections.get(11)))
			d.recordSymbol(section.childList().get(section.childList().size() - 1), section, p);
		List<String> types = new ArrayList<>();
		// The TreeMap orders the symbols by key so that the expected list is fixed.
		for (SymbolContext symbol : new TreeMap<>(d.symbols).values())
			types.add(symbol.name + " " + symbol.types[0]);
		assertEquals(List.of("M1 MATERIALIZED VIEW", "D1 DIRECTORY"), types);
	}

	@Test
	void allDatatypesAreTheSingularHeaders() {
		// One singular name per section header, nonessential sections included.
		assertEquals(List.of("TABLE", "VIEW", "PACKAGE", "PROCEDURE", "FUNCTION", "TRIGGER", "OTHER DATATYPE", "OTHER USER",
				"INDEX", "MATERIALIZED VIEW", "MATERIALIZED VIEW LOG", "OPERATOR", "TYPE", "QUEUE", "QUEUE TABLE", "SEQUENCE",
				"SYNONYM", "PUBLIC SYNONYM", "DATABASE LINK", "DIRECTORY", "EDITION"), Dictionary.allDatatypes());
	}
}
