package oracle.dbtools.lsp.dictionary;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.lsp.LanguageServer;

class DictionaryTest {
	static List<String> page(String tables, Connection conn) throws Exception {
		BackgroundParser p = new BackgroundParser(new LanguageServer(null), "\"file:///w/dictionary/hr@x/dictionary.outline\"",
				"connect hr@x\n" + Dictionary.dictionaryScheleton.replace("Tables: more...", "Tables: " + tables));
		List<String> ret = new ArrayList<>();
		for (Item item : Dictionary.queryItems(p.root.childList().get(1), p.src, "USER", "TABLES", conn))
			ret.add(item.name);
		return ret;
	}

	@Test
	void queryItemsPagesAfterTheListedNames() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521/paging", "hr", "hr");
				Statement s = conn.createStatement()) {
			for (String t : new String[] { "A", "B", "C" })
				s.execute("create table " + t + "(x number)");
			Dictionary.pageSize = 1;
			assertEquals(List.of("A", "more..."), page("more...", conn));
			assertEquals(List.of("B", "more..."), page("A, more...", conn));
			assertEquals(List.of("C"), page("A, B, more...", conn));
			Dictionary.pageSize = 100;
			assertEquals(List.of("A", "B", "C"), page("A", conn));
		}
	}

	@Test
	void allDatatypesAreTheSingularHeaders() {
		assertEquals(List.of("TABLE", "VIEW", "PACKAGE", "PROCEDURE", "FUNCTION", "TRIGGER", "OTHER DATATYPE", "OTHER USER",
				"INDEX", "MATERIALIZED VIEW", "MATERIALIZED VIEW LOG", "OPERATOR", "TYPE", "QUEUE", "QUEUE TABLE", "SEQUENCE",
				"SYNONYM", "PUBLIC SYNONYM", "DATABASE LINK", "DIRECTORY", "EDITION"), Dictionary.allDatatypes());
	}
}
