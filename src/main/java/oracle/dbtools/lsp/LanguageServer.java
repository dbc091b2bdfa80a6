package oracle.dbtools.lsp;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.dbtools.lsp.commands.CodeLens;
import oracle.dbtools.lsp.dictionary.Registry;
import oracle.dbtools.parser.json.NamedValue;
import oracle.dbtools.parser.json.ResponseError;
import oracle.dbtools.parser.json.Util;

/**
 * The open documents, keyed by their quoted URI, and the requests on them. Subclasses name the
 * connections a document can be associated with and hand them out.
 */
public class LanguageServer {
	/** Folder of the dictionary outline documents: the workspace root and Registry.dictFolder. */
	public String dictionaryUri;
	private final LSP lsp;
	private final Map<String, BackgroundParser> parsers = new LinkedHashMap<String, BackgroundParser>();
	private String lastUrl;
	private Object lastConnection;

	public LanguageServer(LSP lsp) {
		this.lsp = lsp;
	}

	public LSP getLSP() {
		return lsp;
	}

	/** The connection of that name (null: the connection is released). */
	protected Object connection(String name) {
		return null;
	}

	/** Names of the connections that documents are offered. */
	protected String[] connectionNames() {
		return new String[0];
	}

	/** The result of the request as JSON text, or a ResponseError. */
	Object handle(String method, NamedValue params, OutputStream out) throws IOException, SQLException {
		NamedValue doc = params == null ? null : params.get("textDocument");
		String url = doc == null ? null : doc.get("uri").toString();
		switch (method) {
		case "initialize":
			dictionaryUri = params.get("rootUri").value + "/" + Registry.dictFolder;
			return "{\"capabilities\":{\"textDocumentSync\":1,\"codeLensProvider\":{\"resolveProvider\":false},"
					+ "\"executeCommandProvider\":{\"commands\":[\"arbori.oneLinerCommand\"]}}}";
		case "textDocument/didOpen":
			lastUrl = url;
			parsers.put(url, new BackgroundParser(this, url, (String) doc.get("text").value));
			getParser(url).documentBump(out);
			return null;
		case "textDocument/didChange":
			lastUrl = url;
			NamedValue changes = params.get("contentChanges");
			for (int i = 0; changes.get(i) != null; i++)
				getParser(url).text = (String) changes.get(i).get("text").value;
			getParser(url).parse();
			getParser(url).documentBump(out);
			return null;
		case "textDocument/didClose":
			parsers.remove(url);
			return null;
		case "textDocument/codeLens":
			StringBuilder ret = new StringBuilder("[");
			for (CodeLens lens : getParser(url).lenses)
				ret.append(ret.length() > 1 ? "," : "").append(lens.toJson());
			return ret.append(']').toString();
		case "workspace/executeCommand":
			Object result = executeCommand((String) params.get("arguments").get(0).value, out);
			return result instanceof ResponseError ? result : '"' + Util.sugarcoatText(String.valueOf(result)) + '"';
		case "initialized":
		case "shutdown":
			return null;
		default:
			return new ResponseError(-32601, Util.sugarcoatText(LSP.text("unknownMethod", method)), "");
		}
	}

	/** Runs the lens the argument names: `class` `interval` [`argument`]. */
	Object executeCommand(String argument, OutputStream out) {
		String[] parts = argument.split("`");
		CodeLens lens = null;
		for (BackgroundParser parser : parsers.values())
			try {
				lens = CodeLens.find(parser.lenses, parts[1], parts[3], 5 < parts.length ? parts[5] : "empty");
				lastUrl = parser.docUrl;
				break;
			} catch (AssertionError e) {
				// not a lens of this document
			}
		if (lens == null)
			return new ResponseError(-32602, Util.sugarcoatText(LSP.text("noLens")), '"' + Util.sugarcoatText(argument) + '"');
		return lens.executeCommand(out);
	}

	public BackgroundParser getParser(String url) {
		return parsers.get(url);
	}

	public String getLastUrl() {
		return lastUrl;
	}

	public Object getLastConnection() {
		return lastConnection;
	}

	public void associateConnection(String name) {
		lastConnection = connection(name);
		getParser(lastUrl).getRegistry().setConnection(name, lastConnection);
	}

	public void dissociateConnection() {
		lastConnection = connection(null);
		getParser(lastUrl).getRegistry().dissociateConnection();
	}

	/** Closes the links that Establish Connection made from documents to the document url. */
	public void closeConnection(String url) {
		for (BackgroundParser parser : parsers.values())
			if (url.equals(parser.getRegistry().getConnString()))
				parser.getRegistry().closeConnection();
	}

	/** Parses every document again, publishes its diagnostics and has the client ask for lenses. */
	public void documentsBump(OutputStream out) {
		for (BackgroundParser parser : parsers.values()) {
			parser.parse();
			parser.documentBump(out);
		}
		lsp.request(out, "workspace/codeLens/refresh", "null");
	}
}
