/*
 * Refreshes a dictionary tree node by inserting freshly queried items at the range of its content
 * child. The owner and object-type derivation and the two skeleton cases are the same as in
 * ExpandTreeNode. Here, though, no folders are created, and the list is inserted without a leading
 * newline or padding.
 */
package oracle.dbtools.lsp.commands.dictionary;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;

import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.lsp.LSP;
import oracle.dbtools.lsp.LanguageServer;
import oracle.dbtools.lsp.commands.CodeLens;
import oracle.dbtools.lsp.dictionary.Dictionary;
import oracle.dbtools.lsp.dictionary.Item;
import oracle.dbtools.lsp.features.Range;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.json.ResponseError;
import oracle.dbtools.parser.json.Util;

/**
 * L&F action provider. Refresh tree nodes: locates the 'content' child node
 * and replaces its text with the items freshly queried from the dictionary.
 */
public class RefreshTreeNode extends CodeLens {

	public RefreshTreeNode(ParseNode parent, BackgroundParser bparser) {
		super(parent, "Refresh tree node", bparser);
	}

	public Object executeCommand(OutputStream send) {
		// hit is the last child containing "content" or "users_content"; it stays null if none
		// matches.
		ParseNode hit = null;
		for (ParseNode nd : node.children())
			if (nd.contains("content") || nd.contains("users_content"))
				hit = nd;
		LanguageServer ls = parser.languageServer;
		// Parsing must finish first so that nodeRange reflects the current text.
		boolean ok = parser.waitForParsingFinish();
		if (!ok)
			return new ResponseError(-32603,
					"Parsing failed to complete", ls.getLastUrl());
		Range range = parser.nodeRange(hit);
		String uri = ls.getLastUrl().substring(1,
				ls.getLastUrl().length() - 1);
		if (node.contains("user")) {
			String indentedDict = Dictionary.indent(Dictionary.dictionaryScheleton
					.replace("\n\n", "\n").replace("\n\r\n", "\n"), 2);
			ls.getLSP().documentInsert(range, send, uri, indentedDict);
			return "OK";
		} else if (node.contains("other_datatypes_node")) {
			String indentedDict = Dictionary.indent(Dictionary.nonessentialScheleton
					.replace("\n\n", "\n").replace("\n\r\n", "\n"), 2);
			ls.getLSP().documentInsert(range, send, uri, indentedDict);
			return "OK";
		}
		ParseNode knot = node.parent().parent();
		// Owner is USER for a null or other-datatypes grandparent, otherwise a quoted, upper-cased
		// SQL literal with its quotes doubled.
		String owner = (knot == null || knot.contains("other_datatypes_node")) ? "USER"
				: "'" + parser.src.get(knot.from).content.toUpperCase().replace("'", "''") + "'";
		String knotType = parser.earley.allSymbols[node.content()[0]]
				.toUpperCase();
		// The type is the upper-cased first symbol cut before "_NODE", such as VIEWS from
		// views_node.
		String objType = knotType.substring(0, knotType.indexOf("_NODE"));
		Connection conn = (Connection) ls.getLastConnection();
		if (conn == null)
			return new ResponseError(-32603,
					"Not connected", ls.getLastUrl());
		try {
			List<Item> items = Dictionary.queryItems(node, parser.src, owner,
					objType, conn);
			StringBuilder aggr = new StringBuilder();
			// Indent depth is 3 under an owner node and 1 otherwise.
			int level = (knot != null) ? 3 : 1;
			int cnt = -1;
			for (Item item : items) {
				cnt++;
				String name = item.name;
				// Every OTHER_USERS item, including MORE, gets "..." appended.
				if (objType.equals("OTHER_USERS")) name += "...";
				// Commas separate items, so the last name has no trailing ",\n".
				if (cnt < items.size() - 1)
					name += ",\n";
				aggr.append(Dictionary.indent(name, level));
			}
			// An empty result inserts an empty string.
			String ins = aggr.toString();
			ls.getLSP().documentInsert(range, send, uri, ins);
		} catch (SQLException e) {
			LSP.LOG.log(Level.SEVERE, e.getMessage(), e);
			return new ResponseError(-32603,
					Util.sugarcoatText(e.getMessage()), conn);
		}
		return "OK";
	}

}
