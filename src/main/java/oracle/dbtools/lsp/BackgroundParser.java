package oracle.dbtools.lsp;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.arbori.Program;
import oracle.dbtools.lsp.commands.AssociateConnection;
import oracle.dbtools.lsp.commands.CodeLens;
import oracle.dbtools.lsp.commands.DissociateConnection;
import oracle.dbtools.lsp.commands.arbori.CloseConnection;
import oracle.dbtools.lsp.commands.arbori.EstablishConnection;
import oracle.dbtools.lsp.commands.arbori.Query;
import oracle.dbtools.lsp.commands.arbori.RunScript;
import oracle.dbtools.lsp.commands.dictionary.CacheTreeNode;
import oracle.dbtools.lsp.commands.dictionary.ExpandTreeNode;
import oracle.dbtools.lsp.commands.dictionary.RefreshTreeNode;
import oracle.dbtools.lsp.commands.dictionary.Reset;
import oracle.dbtools.lsp.dictionary.Catalog;
import oracle.dbtools.lsp.dictionary.Dictionary;
import oracle.dbtools.lsp.dictionary.Item;
import oracle.dbtools.lsp.dictionary.Registry;
import oracle.dbtools.lsp.features.Diagnostics;
import oracle.dbtools.lsp.features.Range;
import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.Parsed;
import oracle.dbtools.parser.json.ResponseError;
import oracle.dbtools.parser.json.Util;
import oracle.dbtools.parser.plsql.SqlEarley;

/**
 * One open document: its text, tokens, parse tree, code lenses, diagnostics and registry. The
 * document is parsed again on every change.
 */
public class BackgroundParser {
	static Earley dictionaryGrammar;

	public LanguageServer languageServer;
	public String text;
	public List<LexerToken> src;
	public ParseNode root;
	/** quoted URI */
	public String docUrl;
	public Earley earley;
	CodeLens[] lenses = new CodeLens[0];
	private final Registry registry;
	private final List<Diagnostics> diagnostics = new ArrayList<Diagnostics>();

	public BackgroundParser(LanguageServer languageServer, String docUrl, String text) throws SQLException {
		this.languageServer = languageServer;
		this.docUrl = docUrl;
		this.text = text;
		registry = docUrl.endsWith(".arbori\"") ? new Catalog(this) : new Dictionary(this);
		parse();
	}

	boolean isDictionary() {
		return docUrl.contains("/" + Registry.dictFolder + "/") && docUrl.endsWith("/" + Registry.fileName + "\"");
	}

	/** The grammar of this document: dictionary outline, Arbori or PL/SQL. */
	Earley grammar() {
		if (isDictionary() && dictionaryGrammar == null)
			dictionaryGrammar = new Earley(BackgroundParser.class, "dictionary.grammar") {
				// so that "more..." in a list of users is no user MORE
				@Override
				protected boolean isReserved(String word) {
					return "MORE".equals(word);
				}
			};
		if (docUrl.endsWith(".arbori\""))
			return Program.grammar();
		if (docUrl.endsWith(".sql\""))
			return SqlEarley.getInstance();
		return isDictionary() ? dictionaryGrammar : null;
	}

	public synchronized void parse() {
		src = LexerToken.parse(text);
		earley = grammar();
		root = earley == null ? null : new Parsed(text, src, earley, new String[] { "parse with errors" }).getRoot();
		diagnostics.clear();
		if (root != null && !src.isEmpty() && root.content().length == 1 && root.content()[0] == -1)
			diagnostics.add(new Diagnostics(nodeRange(root), LSP.text("syntaxError")));
		List<CodeLens> ret = new ArrayList<CodeLens>();
		if (isDictionary())
			ret.add(new Reset(this));
		if (isDictionary() || docUrl.endsWith(".sql\""))
			for (String name : languageServer.connectionNames())
				ret.add(registry.getConnection() == null ? new AssociateConnection(name, this) : new DissociateConnection(name, this));
		if (docUrl.endsWith(".arbori\""))
			arboriLenses(ret);
		if (isDictionary() && root != null && root.content()[0] != -1)
			treeLenses(root, ret);
		Collections.sort(ret);
		lenses = ret.toArray(new CodeLens[0]);
	}

	/**
	 * The lenses of an Arbori document: Run Script on the document, Query on each rule, and
	 * Establish or Close Connection on each "connect <uri>;" (Close if it names the linked document).
	 */
	void arboriLenses(List<CodeLens> ret) {
		if (!diagnostics.isEmpty() || src.isEmpty())
			return;
		ret.add(new RunScript(this));
		arboriLenses(root, ret);
	}

	private void arboriLenses(ParseNode node, List<CodeLens> ret) {
		if (node.contains("rule"))
			ret.add(new Query(node, this));
		else if (node.contains("connect"))
			ret.add(src.get(node.from + 1).content.equals(registry.getConnString()) ? new CloseConnection(node, this)
					: new EstablishConnection(node, this));
		else
			for (ParseNode child : node.childList())
				arboriLenses(child, ret);
	}

	/**
	 * Expand on a section or user holding "more...", Refresh on a section listing names, Cache on a
	 * section listing objects.
	 */
	private void treeLenses(ParseNode node, List<CodeLens> ret) {
		boolean more = false, content = false, users = false;
		for (ParseNode child : node.children()) {
			more |= child.contains("more");
			content |= child.contains("content");
			users |= child.contains("users_content");
			treeLenses(child, ret);
		}
		boolean section = earley.allSymbols[node.content()[0]].endsWith("_node");
		if (node.contains("more") || !section && !node.contains("user"))
			return;
		if (more)
			ret.add(new ExpandTreeNode(node, this));
		else if (section && (content || users))
			ret.add(new RefreshTreeNode(node, this));
		if (section && !more && content)
			ret.add(new CacheTreeNode(node, this));
	}

	/** Line and character of the node's first and last token; a node with no tokens is at the start. */
	public Range nodeRange(ParseNode node) {
		if (node.to <= node.from || src.size() < node.to)
			return new Range(0, 0, 0, 0);
		int begin = node.from < src.size() ? src.get(node.from).begin : text.length();
		int end = src.get(node.to - 1).end;
		int[] b = position(begin), e = position(end);
		return new Range(b[0], b[1], e[0], e[1]);
	}

	private int[] position(int offset) {
		int line = 0, start = 0;
		for (int i = text.indexOf('\n'); 0 <= i && i < offset; i = text.indexOf('\n', i + 1)) {
			line++;
			start = i + 1;
		}
		return new int[] { line, offset - start };
	}

	public void resetDiagnostics() {
		diagnostics.clear();
	}

	public void failedCommand(ParseNode node, Exception e) {
		diagnostics.add(new Diagnostics(nodeRange(node), String.valueOf(e.getMessage())));
	}

	/** Publishes the diagnostics of this document. */
	public void documentBump(OutputStream send) {
		languageServer.getLSP().notifyClient(send, "textDocument/publishDiagnostics",
				new PublishDiagnosticsParams(docUrl, diagnostics.toArray(new Diagnostics[0])));
	}

	/** Parsing runs when the text arrives, so it is over; false when it gave no tree. */
	public boolean waitForParsingFinish() {
		return root != null;
	}

	@SuppressWarnings("unchecked")
	public <T extends Registry> T getRegistry() {
		return (T) registry;
	}

	/**
	 * Writes the definition of the item to a file of the dictionary folder:
	 * [Other Users/OWNER/][Other Datatypes/]TYPES/NAME.sql, and opens it when show is set. Returns
	 * the file's URI, or a ResponseError.
	 */
	public Object locate(OutputStream send, Item item, Registry dict, boolean show) {
		try {
			String ddl = dict.getConnection() == null ? null : ((Dictionary) dict).queryObjectDefinition(item);
			if (ddl == null)
				return new ResponseError(-32603, Util.sugarcoatText(LSP.text("noDefinition", item.type + " " + item.name)), docUrl);
			String types = item.type.endsWith("Y") ? item.type.substring(0, item.type.length() - 1) + "IES"
					: item.type + (item.type.endsWith("X") ? "ES" : "S");
			String user = dict.getConnString().substring(0, dict.getConnString().indexOf('@'));
			String uri = languageServer.dictionaryUri + '/' + dict.dirName() + '/'
					+ (user.equalsIgnoreCase(item.owner) ? "" : "Other Users/" + item.owner + '/')
					+ (Dictionary.dictionaryScheleton.toUpperCase().contains("- " + types + ":") ? "" : "Other Datatypes/")
					+ types + '/' + item.name + ".sql";
			languageServer.getLSP().createFile(send, uri, ddl, show);
			return uri;
		} catch (SQLException | IOException e) {
			return new ResponseError(-32603, Util.sugarcoatText(e.getMessage()), docUrl);
		}
	}
}
