package oracle.dbtools.lsp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.lsp.features.Range;
import oracle.dbtools.parser.json.NamedValue;
import oracle.dbtools.parser.json.ResponseError;
import oracle.dbtools.parser.json.Util;

/**
 * One client session: the WebSocket upgrade, then JSON-RPC messages, one per text frame, until the
 * client sends exit or closes. Requests go to the server from {@link #initServer()}; the server
 * writes to the client through the methods here, from any thread.
 */
public abstract class LSP {
	protected static int port = 8025;
	public static Logger LOG = Logger.getLogger("lsp");
	public static Charset UTF_8 = StandardCharsets.UTF_8;
	/** From the start of a document past its end. */
	public static Range fullRange = new Range(0, 0, Integer.MAX_VALUE, 0);

	public static class EndOfStream extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	private final WebSocket ws = new WebSocket();
	private int requestId = 0;

	protected abstract LanguageServer initServer();

	public void connect(InputStream in, OutputStream out) throws IOException, NoSuchAlgorithmException {
		String key = null;
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in))
			if (line.regionMatches(true, 0, WebSocket.secKey + ":", 0, WebSocket.secKey.length() + 1))
				key = line;
		if (key == null)
			throw new IOException(text("noKey", WebSocket.secKey));
		WebSocket.upgrade(key, out);
		LanguageServer server = initServer();
		try {
			while (true) {
				String text = ws.unframe(in);
				if (WebSocket.pong.equals(text)) {
					synchronized (this) {
						ws.pong(out);
					}
					continue;
				}
				if (WebSocket.ignore.equals(text))
					continue;
				if (WebSocket.ignoreAndPause.equals(text))
					return;
				if (WebSocket.closeFrame.equals(text)) {
					synchronized (this) {
						out.write(new byte[] { (byte) 0x88, 0 });
					}
					return;
				}
				Message m;
				try {
					m = message(text);
				} catch (IOException e) {
					send(out, "{\"jsonrpc\":\"2.0\",\"id\":null,\"error\":{\"code\":-32700,\"message\":\"" + Util.sugarcoatText(text("parseError")) + "\"}}");
					continue;
				}
				if (!m.isProcessable() || m.method == null)
					continue;
				if ("exit".equals(m.method))
					return;
				Object ret;
				try {
					ret = server.handle(m.method, m.params, out);
				} catch (IOException | SQLException | RuntimeException e) {
					LOG.log(Level.SEVERE, e.getMessage(), e);
					ret = new ResponseError(-32603, Util.sugarcoatText(e.getMessage()), m.method);
				}
				if (m.id == -1)
					continue;
				if (ret instanceof ResponseError)
					send(out, "{\"jsonrpc\":\"2.0\",\"id\":" + m.id + ",\"error\":" + ((ResponseError) ret).toJson() + "}");
				else
					send(out, "{\"jsonrpc\":\"2.0\",\"id\":" + m.id + ",\"result\":" + ret + "}");
			}
		} catch (EndOfStream e) {
			// the client went away
		}
	}

	/** A text of this package's Messages bundle. */
	public static String text(String key, Object... args) {
		return MessageFormat.format(ResourceBundle.getBundle("oracle.dbtools.lsp.Messages").getString(key), args);
	}

	static Message message(String text) throws IOException {
		NamedValue json = NamedValue.parse(text);
		Message m = new Message();
		NamedValue v = json.get("id");
		if (v != null && v.value instanceof Number)
			m.id = ((Number) v.value).intValue();
		v = json.get("method");
		m.method = v == null ? null : (String) v.value;
		m.params = json.get("params");
		m.result = json.get("result");
		v = json.get("error");
		m.error = v == null ? null : v.toString();
		return m;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r')
				line.write(c);
		return line.toString(UTF_8);
	}

	/** Writes one message; the session thread and command threads share the stream. */
	synchronized void send(OutputStream out, String json) {
		try {
			ws.writeClient(out, json);
			out.flush();
		} catch (IOException e) {
			LOG.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/** A request to the client; its answer is not awaited. */
	void request(OutputStream out, String method, String params) {
		int id;
		synchronized (this) {
			id = ++requestId;
		}
		send(out, "{\"jsonrpc\":\"2.0\",\"id\":" + id + ",\"method\":\"" + method + "\",\"params\":" + params + "}");
	}

	/** params: JSON text, a Jsonable, or a ResponseError or exception shown as an error message. */
	public void notifyClient(OutputStream out, String method, Object params) {
		String p;
		if (params instanceof Jsonable)
			p = ((Jsonable) params).toJson();
		else if (params instanceof ResponseError)
			p = "{\"type\":1,\"message\":\"" + ((ResponseError) params).message + "\"}";
		else if (params instanceof Throwable)
			p = "{\"type\":1,\"message\":\"" + Util.sugarcoatText(((Throwable) params).getMessage()) + "\"}";
		else
			p = String.valueOf(params);
		send(out, "{\"jsonrpc\":\"2.0\",\"method\":\"" + method + "\",\"params\":" + p + "}");
	}

	/** Replaces the range of the document with the text. */
	public void documentInsert(Range range, OutputStream out, String uri, String text) {
		request(out, "workspace/applyEdit", "{\"edit\":{\"changes\":{\"" + Util.sugarcoatText(uri) + "\":[{\"range\":"
				+ range.toJson() + ",\"newText\":\"" + Util.sugarcoatText(text) + "\"}]}}}");
	}

	public void createFile(OutputStream out, String uri, String text) throws IOException {
		createFile(out, uri, text, false);
	}

	/** Creates (or overwrites) the file with the text, and with show opens it in the client. */
	public void createFile(OutputStream out, String uri, String text, boolean show) throws IOException {
		String u = '"' + Util.sugarcoatText(uri.replace(" ", "%20")) + '"';
		request(out, "workspace/applyEdit", "{\"edit\":{\"documentChanges\":[{\"kind\":\"create\",\"uri\":" + u
				+ ",\"options\":{\"overwrite\":true}},{\"textDocument\":{\"uri\":" + u + ",\"version\":null},\"edits\":[{\"range\":"
				+ new Range(0, 0, 0, 0).toJson() + ",\"newText\":\"" + Util.sugarcoatText(text) + "\"}]}]}}");
		if (show)
			request(out, "window/showDocument", "{\"uri\":" + u + "}");
	}

	/** The protocol has no such edit: the folder is made here, on the disk the client shares. */
	public void createDirectory(OutputStream out, String uri) {
		try {
			new File(URI.create(uri.replace(" ", "%20"))).mkdirs();
		} catch (IllegalArgumentException e) {
			LOG.log(Level.SEVERE, e.getMessage(), e);
			notifyClient(out, "window/showMessage", e);
		}
	}
}
