/*
 * Renders one fixed query row with the JSON, INSERT and HTML renderers and checks quoting, null
 * handling and HTML escaping. The row mixes a quote and angle brackets in text with a number, a
 * typed null and a timestamp. The connection is opened once for the class, passed to every render
 * call and closed after all tests.
 */
package oracle.dbtools.lsp;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.jr.ob.JSON;

class RendererTest {
	static Connection conn;
	/**
	 * 'It''s <b>' is SQL's escaped form of It's <b>; the null is cast so that the column has a
	 * type.
	 */
	static final String SQL = "select 'It''s <b>' name, 7 n, cast(null as varchar2(5)) nothing,"
			+ " timestamp '2024-01-02 03:04:05' ts from dual";

	@BeforeAll
	static void open() throws Exception {
		conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521/renderer", "hr", "hr");
	}

	@AfterAll
	static void close() throws Exception {
		conn.close();
	}

	static String render(GridRenderer r) throws Exception {
		try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery(SQL)) {
			return r.render(rs, conn);
		}
	}

	@Test
	void jsonQuotesEveryValueButNumbersAndNull() throws Exception {
		Map<String, Object> json = JSON.std.mapFrom(render(new JsonRenderer()));
		Map<?, ?> result = (Map<?, ?>) ((List<?>) json.get("results")).get(0);
		Map<?, ?> item = (Map<?, ?>) ((List<?>) result.get("items")).get(0);
		assertEquals("It's <b>", item.get("NAME"));
		assertEquals(7, item.get("N"));
		// The key is present with a JSON null rather than dropped.
		assertTrue(item.containsKey("NOTHING") && item.get("NOTHING") == null);
		assertTrue(((String) item.get("TS")).startsWith("2024-01-02"));
	}

	@Test
	void insertWritesNullAsNull() throws Exception {
		String sql = render(new InsertRenderer());
		// The INSERT form quotes even the number ('7'), doubles the quote again, and leaves the
		// null as bare NULL.
		assertTrue(sql.startsWith("Insert into QUERY_OUTPUT (NAME,N,NOTHING,TS) values ('It''s <b>','7',NULL,'2024-01-02"), sql);
	}

	@Test
	void htmlEscapesCellsAndFindsMatchesAtTheStart() throws Exception {
		String html = render(new HtmlRenderer());
		// The HTML table writes a null cell as the text null.
		assertTrue(html.contains("<td>It's &lt;b&gt;</td><td>7</td><td>null</td>"), html);
		assertTrue(html.contains("indexOf(s)>=0"));
	}

	@Test
	void htmlEscapesColumnNamesAndLabelsCellsWithThem() throws Exception {
		try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery("select 1 \"a<b>\", 2 b from dual")) {
			String html = new HtmlRenderer().render(rs, conn);
			assertTrue(html.contains("<th>a&lt;b&gt;</th>"), html);
			// In the CSS content string, < and > appear as hex escapes \3c and \3e, each followed
			// by a space; the unquoted alias b comes back in upper case as B.
			assertTrue(html.contains("td:nth-of-type(1):before { content: \"a\\3c b\\3e \"; }\n"
					+ "td:nth-of-type(2):before { content: \"B\"; }\n  }"), html);
		}
	}
}
