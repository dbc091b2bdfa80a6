/*
 * Drives the language server's Arbori code lenses in process. The rules document is opened, its
 * lenses are listed through textDocument/codeLens, and the arguments of a chosen lens go back
 * through workspace/executeCommand. Everything the server sends is written as WebSocket frames
 * into one byte buffer. sent() decodes that buffer so created() can find the text of files the
 * server makes through workspace edits. JUnit gives each test a new instance, so each test has a
 * fresh server and buffer, and the rules document is opened before it runs.
 */
package oracle.dbtools.lsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.jr.ob.JSON;

import oracle.dbtools.parser.json.NamedValue;
import oracle.dbtools.parser.json.ResponseError;

/** The Arbori lenses through the server's command path: code lens, then workspace/executeCommand. */
class ArboriLensesTest {
	/**
	 * RULES connects to the SQL document's URI and defines three named rules, decls, assigned and
	 * params, each of which gets its own lenses.
	 */
	static final String SQL = "file:///w/p.sql", ARBORI = "file:///w/q.arbori";
	static final String PROCEDURE = "create procedure p(a varchar2) is\n  x varchar2(10);\nbegin\n  x := a;\nend;\n";
	static final String RULES = "connect \"" + SQL + "\";\n" + "decls: [d) decl_id;\n"
			+ "assigned: [s) assignment_stmt and s = n^ and [n) name;\n" + "params: [l) prm_spec and l = decls.d^;\n";

	/**
	 * Collects every byte the server writes during one test; sent() parses it again from the start
	 * on each call.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The anonymous LSP returns null from initServer; the tests call the server's handle method
	 * directly instead of going through a socket.
	 */
	final LanguageServer server = new LanguageServer(new LSP() {
		protected LanguageServer initServer() {
			return null;
		}
	});

	/**
	 * Parses the JSON params into a NamedValue and passes out as the sink for anything the server
	 * writes meanwhile. The return value is the result or, as the first test shows, a
	 * ResponseError.
	 */
	Object handle(String method, String params) throws Exception {
		return server.handle(method, NamedValue.parse(params), out);
	}

	void open(String uri, String text) throws Exception {
		handle("textDocument/didOpen", "{\"textDocument\":{\"uri\":\"" + uri + "\",\"text\":" + JSON.std.asString(text) + "}}");
	}

	/** Runs the n-th lens of the Arbori document whose title starts with title. */
	@SuppressWarnings("unchecked")
	Object run(String title, int n) throws Exception {
		// n counts only the lenses whose title matches, in the order the server lists them, so
		// run("Query:", 1) picks the second query lens. The command's arguments go back unchanged.
		for (Object lens : JSON.std.listFrom(handle("textDocument/codeLens", "{\"textDocument\":{\"uri\":\"" + ARBORI + "\"}}"))) {
			Map<String, Object> command = (Map<String, Object>) ((Map<String, Object>) lens).get("command");
			if (((String) command.get("title")).startsWith(title) && n-- == 0)
				return handle("workspace/executeCommand", "{\"arguments\":" + JSON.std.asString(command.get("arguments")) + "}");
		}
		// fail throws, so this return never completes; it only satisfies the return type.
		return fail("no lens " + title);
	}

	/** The messages the server sent, from the unmasked text frames written to out. */
	List<Map<String, Object>> sent() throws Exception {
		List<Map<String, Object>> ret = new ArrayList<>();
		byte[] b = out.toByteArray();
		for (int i = 0; i < b.length;) {
			// Server frames are unmasked, and byte 1 holds a 7-bit length; 126 means a 2-byte
			// length follows and 127 an 8-byte one, most significant byte first. For example, for
			// 300 bytes the marker is 126, k=0 resets len and reads 0x01, and k=1 gives 1<<8 |
			// 0x2C = 300. The opcode byte is not checked.
			long len = b[i + 1] & 0x7f;
			int at = i + 2, extra = len == 126 ? 2 : len == 127 ? 8 : 0;
			for (int k = 0; k < extra; k++)
				len = (k == 0 ? 0 : len << 8) | b[at++] & 0xff;
			ret.add(JSON.std.mapFrom(new String(b, at, (int) len, StandardCharsets.UTF_8)));
			// The next frame starts right after this payload.
			i = at + (int) len;
		}
		return ret;
	}

	/** The text of the last file created at uri. */
	@SuppressWarnings("unchecked")
	String created(String uri) throws Exception {
		// Later creations at the same uri overwrite ret, so the last one wins.
		String ret = null;
		for (Map<String, Object> m : sent()) {
			// Only messages whose params hold an edit with documentChanges count.
			// documentChanges[0] names the uri of the created file, and the first edit in
			// documentChanges[1] carries its whole text.
			Object changes = m.get("params") instanceof Map ? ((Map<String, Map<String, Object>>) m.get("params")).get("edit") : null;
			if (changes == null || !((Map<String, Object>) changes).containsKey("documentChanges"))
				continue;
			List<Map<String, Object>> dc = (List<Map<String, Object>>) ((Map<String, Object>) changes).get("documentChanges");
			if (uri.equals(dc.get(0).get("uri")))
				ret = (String) ((List<Map<String, Object>>) dc.get(1).get("edits")).get(0).get("newText");
		}
		assertTrue(ret != null, "no file " + uri);
		return ret;
	}

	@BeforeEach
	void openArbori() throws Exception {
		open(ARBORI, RULES);
	}

	@Test
	void establishConnectionWritesTheTree() throws Exception {
		// Before the SQL document is open, the command returns a ResponseError instead of
		// throwing.
		Object error = run("Establish Connection", 0);
		assertTrue(((ResponseError) error).message.contains("Please open associated sql file first"));
		open(SQL, PROCEDURE);
		assertEquals("\"OK\"", run("Establish Connection", 0));
		String tree = created(SQL + ".tree");
		// The tree file starts with the lexer's token listing and then prints the parse tree with
		// token intervals and indentation.
		assertTrue(tree.startsWith("*** Lexical Analysis:\n  0    "), tree);
		assertTrue(tree.contains("*** ParseTree:\n[0,22) script unit\n  [0,1) 'CREATE'\n"), tree);
	}

	@Test
	void closeConnectionUnlinks() throws Exception {
		open(SQL, PROCEDURE);
		run("Establish Connection", 0);
		assertEquals("\"OK\"", run("Close Connection", 0));
		// The Arbori document's parser is looked up by its URI wrapped in double quotes; after
		// closing, its registry holds no connection.
		assertTrue(server.getParser('"' + ARBORI + '"').getRegistry().getConnection() == null);
		// The Establish Connection lens must still be offered after a close, or run fails.
		run("Establish Connection", 0);
	}

	@Test
	void queryWritesRowsLinkedToTheTree() throws Exception {
		open(SQL, PROCEDURE);
		run("Establish Connection", 0);
		String[] tree = created(SQL + ".tree").split("\n");
		// Query lens 1 belongs to the second rule, assigned, whose columns are s and n.
		assertEquals("\"OK\"", run("Query:", 1));
		String csv = created(ARBORI + ".output.csv");
		assertTrue(csv.startsWith("s,n\n\"[15,20)  " + SQL + ".tree#L"), csv);
		// Three lines: the header and two result rows.
		assertEquals(3, csv.split("\n").length, csv);
		// Each cell reads "[from,to)  <tree uri>#L<line>". The loop checks four cells, two per
		// row, and the 1-based line must point at a tree row that starts with the same interval.
		Matcher cell = Pattern.compile("\"(\\S+)  \\S+#L(\\d+)\"").matcher(csv);
		for (int n = 0; n < 4; n++) {
			assertTrue(cell.find(), csv);
			String row = tree[Integer.parseInt(cell.group(2)) - 1];
			assertTrue(row.trim().startsWith(cell.group(1) + " "), cell.group() + " -> " + row);
		}
		assertTrue(sent().toString().contains("Query finished"));
	}

	@Test
	void runScriptWritesEveryRule() throws Exception {
		open(SQL, PROCEDURE);
		run("Establish Connection", 0);
		assertEquals("\"OK\"", run("Run Script", 0));
		String csv = created(ARBORI + ".output.csv");
		// Run Script writes each rule as its name, a line of '=', its column names and its rows;
		// the connect statement yields no block.
		assertTrue(csv.startsWith("decls:\n===============\nd\n\"[2,3)  "), csv);
		assertTrue(csv.contains("\nparams:\n===============\nl,decls.d\n\"[4,6)  "), csv);
		assertFalse(csv.contains("connect"), csv);
		assertTrue(sent().toString().contains("Script finished"));
	}
}
