/*
 * Runs a whole language server session over a loopback socket. Each test starts a thread that
 * accepts one connection and serves it with the shared JDBC connection, while the JDK's HttpClient
 * WebSocket acts as the client. Incoming text parts are joined into whole messages and queued in
 * inbox. request() sends one JSON-RPC request and drains inbox until its answer arrives, keeping
 * the server's own requests and notifications in fromServer for lastEdit() and diagnostics().
 * database() prepares the objects once on a database at localhost port 1521.
 */
package oracle.dbtools.lsp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.jr.ob.JSON;

import oracle.dbtools.lsp.dictionary.Dictionary;

/** A client of our own drives Lsp4Ords over a loopback socket with the JDK's WebSocket. */
class LspSessionTest {
	/**
	 * Opened once for the class and handed to the server started for each test.
	 */
	static Connection conn;
	/**
	 * The connection name that follows Associate and Dissociate Connection in lens titles.
	 */
	static final String CONN = "HR@Db connection from ORDS";

	@TempDir
	Path root;
	/**
	 * URI of the dictionary outline under the temp root, set in start().
	 */
	String doc;
	ServerSocket server;
	WebSocket ws;
	/**
	 * Whole server messages, added by the WebSocket listener thread and taken by request() and the
	 * tests.
	 */
	final BlockingQueue<String> inbox = new LinkedBlockingQueue<>();
	/** Requests and notifications from the server, in order. */
	final List<Map<String, Object>> fromServer = new ArrayList<>();
	/**
	 * Last JSON-RPC id used; request() increments it before each send so every request has a new
	 * id.
	 */
	int id = 0;

	@BeforeAll
	static void database() throws Exception {
		// The DDL uses "if not exists" and "or replace" so that a rerun against the same database
		// does not fail on existing objects.
		conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521/xe", "hr", "hr");
		try (Statement s = conn.createStatement()) {
			s.execute("create table if not exists countries(country_id char(2) primary key, country_name varchar2(40))");
			s.execute("create table if not exists regions(region_id number primary key)");
			s.execute("create or replace view emp_details_view as select country_name from countries");
			s.execute("create schema if not exists scott");
			s.execute("create table if not exists scott.emp(empno number)");
		}
	}

	@BeforeEach
	void start() throws Exception {
		// Port 0 lets the system pick a free port, and the backlog is 1 because only one client
		// connects. The 10 s timeout makes accept() throw, which is printed, if no client arrives.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		server.setSoTimeout(10000);
		Thread t = new Thread(() -> {
			try (Socket s = server.accept()) {
				new Lsp4Ords(conn).connect(s.getInputStream(), s.getOutputStream());
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// A daemon thread, so a session still blocked reading does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		// A message may arrive in several parts; part gathers them until last is true. request(1)
		// asks for the next part, because the JDK WebSocket only delivers as many as requested.
		StringBuilder part = new StringBuilder();
		ws = HttpClient.newHttpClient().newWebSocketBuilder()
				.buildAsync(URI.create("ws://127.0.0.1:" + server.getLocalPort()), new WebSocket.Listener() {
					@Override
					public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
						part.append(data);
						if (last) {
							inbox.add(part.toString());
							part.setLength(0);
						}
						w.request(1);
						return null;
					}
				}).get(10, TimeUnit.SECONDS);
		// The trailing slash of the root URI is dropped before paths are appended; hr%40xe is the
		// URI-encoded form of hr@xe.
		doc = root.toUri().toString().replaceAll("/$", "") + "/dictionary/hr%40xe/dictionary.outline";
		// Every test begins with initialize; its answer must advertise the arbori.oneLinerCommand
		// command.
		Map<String, Object> caps = request("initialize", "{\"rootUri\":\"" + root.toUri().toString().replaceAll("/$", "") + "\"}");
		assertTrue(caps.toString().contains("arbori.oneLinerCommand"), caps.toString());
	}

	@AfterEach
	void stop() throws Exception {
		// Closes the WebSocket, waiting up to 10 s, then the listening socket, so the next test
		// binds a new port.
		ws.sendClose(WebSocket.NORMAL_CLOSURE, "").get(10, TimeUnit.SECONDS);
		server.close();
	}

	/** The response to the request; what the server sends meanwhile goes to fromServer. */
	Map<String, Object> request(String method, String params) throws Exception {
		int n = ++id;
		// get() waits until the frame is sent, so messages leave in the order the test sends them.
		ws.sendText("{\"jsonrpc\":\"2.0\",\"id\":" + n + ",\"method\":\"" + method + "\",\"params\":" + params + "}", true).get();
		while (true) {
			// Messages with a method are the server's own requests or notifications. Any other
			// message is a response, and one with a different id is dropped. Ten seconds without a
			// message fails the test.
			String text = inbox.poll(10, TimeUnit.SECONDS);
			assertNotNull(text, "no answer to " + method);
			Map<String, Object> m = JSON.std.mapFrom(text);
			if (m.containsKey("method"))
				fromServer.add(m);
			else if (Integer.valueOf(n).equals(m.get("id")))
				return m;
		}
	}

	void open(String uri, String text) throws Exception {
		// A notification without an id, so no answer is awaited.
		ws.sendText("{\"jsonrpc\":\"2.0\",\"method\":\"textDocument/didOpen\",\"params\":{\"textDocument\":{\"uri\":\"" + uri
				+ "\",\"text\":" + JSON.std.asString(text) + "}}}", true).get();
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> lenses(String uri) throws Exception {
		return (List<Map<String, Object>>) request("textDocument/codeLens", "{\"textDocument\":{\"uri\":\"" + uri + "\"}}")
				.get("result");
	}

	/** Runs the n-th lens whose title starts with the prefix. */
	@SuppressWarnings("unchecked")
	Map<String, Object> run(String uri, String title, int n) throws Exception {
		// As in the Arbori lens test, n counts only the matching titles.
		for (Map<String, Object> lens : lenses(uri)) {
			Map<String, Object> command = (Map<String, Object>) lens.get("command");
			if (((String) command.get("title")).startsWith(title) && n-- == 0)
				return request("workspace/executeCommand", JSON.std.asString(command));
		}
		return fail("no lens " + title);
	}

	/** The new text of the last edit of the document. */
	@SuppressWarnings("unchecked")
	String lastEdit() throws Exception {
		// Scans from the end so that the most recent workspace/applyEdit wins. The edit is
		// returned as JSON text, so tests match escaped substrings.
		for (int i = fromServer.size() - 1; 0 <= i; i--)
			if ("workspace/applyEdit".equals(fromServer.get(i).get("method"))) {
				Map<String, Object> edit = (Map<String, Object>) ((Map<String, Object>) fromServer.get(i).get("params")).get("edit");
				return JSON.std.asString(edit);
			}
		return fail("no edit");
	}

	static String outline(String tables, String users) {
		// Fills the skeleton's Tables and Other Users lines; for example, outline("OLD",
		// "more...") gives a Tables: OLD line for Refresh to replace.
		return "connect hr@\"xe\"\n\n" + Dictionary.dictionaryScheleton.replace("Tables: more...", "Tables: " + tables)
				.replace("Other Users: more...", "Other Users: " + users);
	}

	@Test
	void resetFillsTheOutline() throws Exception {
		open(doc, "");
		List<Map<String, Object>> lenses = lenses(doc);
		assertTrue(lenses.toString().contains("Associate Connection " + CONN), lenses.toString());
		assertEquals("OK", run(doc, "Reset", 0).get("result"));
		// The edit text is escaped JSON, hence the doubled backslashes. After Reset the outline is
		// the connect line, empty lines and the skeleton with sections still reading more....
		assertTrue(lastEdit().contains("connect hr@\\\"xe\\\"\\n\\n\\n- Tables: more...\\n"), lastEdit());
		// Sends the full new text as one content change, so the lenses below are computed on the
		// outline the client now holds.
		ws.sendText("{\"jsonrpc\":\"2.0\",\"method\":\"textDocument/didChange\",\"params\":{\"textDocument\":{\"uri\":\"" + doc
				+ "\"},\"contentChanges\":[{\"text\":" + JSON.std.asString(outline("more...", "more...")) + "}]}}", true).get();
		// Each more... gets an Expand tree node lens; with both filled lines left as more..., the
		// outline yields eight.
		assertEquals(8, lenses(doc).stream().filter(l -> l.toString().contains("Expand tree node")).count());
	}

	@Test
	void expandWithoutConnectionIsAnError() throws Exception {
		open(doc, outline("more...", "more..."));
		// The codes are the JSON-RPC ones: -32603 internal error, here carrying the document URI
		// as data, -32601 method not found and -32700 parse error.
		assertEquals(Map.of("code", -32603, "message", "Not connected", "data", doc), run(doc, "Expand", 0).get("error"));
		assertEquals(-32601, ((Map<?, ?>) request("no/such", "{}").get("error")).get("code"));
		ws.sendText("{oops", true).get();
		// A parse error has no id to match, so its reply is read straight from inbox.
		assertEquals(-32700, ((Map<?, ?>) JSON.std.mapFrom(inbox.poll(10, TimeUnit.SECONDS)).get("error")).get("code"));
	}

	@Test
	void expandTablesAndViews() throws Exception {
		open(doc, outline("more...", "more..."));
		assertEquals("OK", run(doc, "Associate Connection", 0).get("result"));
		// Associating asks the client to refresh its code lenses.
		assertTrue(fromServer.toString().contains("workspace/codeLens/refresh"));
		run(doc, "Expand", 0);
		// Expand 0 is the Tables list and Expand 1 the Views list. The new names come indented by
		// four spaces, one per line, separated by commas.
		assertTrue(lastEdit().contains("\"newText\":\"\\n    COUNTRIES,\\nREGIONS\""), lastEdit());
		run(doc, "Expand", 1);
		assertTrue(lastEdit().contains("\"newText\":\"\\n    EMP_DETAILS_VIEW\""), lastEdit());
	}

	@Test
	void expandOtherUsersMakesTheirFolders() throws Exception {
		open(doc, outline("more...", "more..."));
		run(doc, "Associate Connection", 0);
		// Here Expand 7 is the Other Users list. Each user comes back with a trailing ... and gets
		// a folder under the outline's directory, named hr@xe on disk.
		run(doc, "Expand", 7);
		assertTrue(lastEdit().contains("SCOTT...,"), lastEdit());
		assertTrue(new File(root.toFile(), "dictionary/hr@xe/Other Users/SCOTT").isDirectory());
	}

	@Test
	void expandUnderAUserListsItsObjects() throws Exception {
		// SCOTT's sub-outline is the skeleton with blank lines removed and indented two levels,
		// which shifts the Expand lenses so that index 7 falls inside it.
		String scott = "SCOTT" + Dictionary.indent(Dictionary.dictionaryScheleton.replace("\n\n", "\n"), 2);
		open(doc, outline("more...", scott));
		run(doc, "Associate Connection", 0);
		run(doc, "Expand", 7); // the first section of SCOTT
		// Items inside SCOTT's section are indented by twelve spaces.
		assertTrue(lastEdit().contains("\"newText\":\"\\n            EMP\""), lastEdit());
	}

	@Test
	void refreshAndCacheTables() throws Exception {
		open(doc, outline("OLD", "more..."));
		run(doc, "Associate Connection", 0);
		run(doc, "Refresh", 0);
		// Refresh replaces the listed names, here OLD, with the current tables, without the
		// leading indent that Expand adds.
		assertTrue(lastEdit().contains("\"newText\":\"COUNTRIES,\\nREGIONS\""), lastEdit());
		assertEquals("OK", run(doc, "Cache Object Definitions", 0).get("result"));
		// The cache edits may come after the command's answer. The loop makes up to 100 round
		// trips, each collecting new server messages into fromServer, until an edit naming
		// REGIONS.sql appears.
		for (int i = 0; i < 100 && !lastEdit().contains("REGIONS.sql"); i++)
			request("textDocument/codeLens", "{\"textDocument\":{\"uri\":\"" + doc + "\"}}");
		assertTrue(lastEdit().contains("\"uri\":\"" + doc.replace("dictionary.outline", "TABLES/REGIONS.sql")), lastEdit());
		// The cache file is created through a create change in the edit, with the table's DDL as
		// its text.
		assertTrue(lastEdit().contains("\"kind\":\"create\"") && lastEdit().contains("CREATE MEMORY TABLE"), lastEdit());
	}

	/** The diagnostics last published for the document. */
	Object diagnostics(String uri) throws Exception {
		// A codeLens round trip comes first, so diagnostics published after didOpen have reached
		// fromServer. The last matching publish wins, and null means none was seen.
		lenses(uri);
		Object ret = null;
		for (Map<String, Object> m : fromServer)
			if ("textDocument/publishDiagnostics".equals(m.get("method")) && uri.equals(((Map<?, ?>) m.get("params")).get("uri")))
				ret = ((Map<?, ?>) m.get("params")).get("diagnostics");
		return ret;
	}

	@Test
	void plainSqlAndAnonymousBlocksParse() throws Exception {
		String sql = root.toUri() + "s.sql", bad = root.toUri() + "bad.sql";
		// Queries, DML, DDL, commit and an anonymous block ended by / must all parse without a
		// diagnostic.
		open(sql, "select ename, deptno from emp where deptno = 10 order by ename;\n"
				+ "insert into dept (deptno, dname) values (20, 'Research');\nupdate emp set deptno = 20 where empno = 1;\n"
				+ "delete from emp where ename is null;\ncreate table t2 (id number, name varchar2(20));\ncommit;\n"
				+ "begin\n  update emp set ename = 'x' where empno = 1;\nend;\n/\n");
		assertEquals(List.of(), diagnostics(sql));
		open(bad, "begin\n  x := ;\nend;\n");
		// The missing expression after := gives exactly one diagnostic.
		assertEquals(1, ((List<?>) diagnostics(bad)).size());
	}

	@Test
	void associateAndDissociateOnASqlDocument() throws Exception {
		String sql = root.toUri() + "q.sql";
		open(sql, "select 1 from dual");
		assertEquals("OK", run(sql, "Associate Connection", 0).get("result"));
		// After associating, the lens offers Dissociate; after dissociating, it offers Associate
		// again.
		assertTrue(lenses(sql).toString().contains("Dissociate Connection " + CONN));
		assertEquals("OK", run(sql, "Dissociate Connection", 0).get("result"));
		assertTrue(lenses(sql).toString().contains("Associate Connection " + CONN));
	}
}
