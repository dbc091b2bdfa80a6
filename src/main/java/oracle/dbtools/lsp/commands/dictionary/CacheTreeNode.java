/*
 * For a dictionary tree node, works out the schema owner and object type from the parse tree, then
 * queries the matching dictionary items on a background thread and asks the parser to locate each
 * one. executeCommand returns "OK" as soon as the thread starts. Errors from locating or querying
 * do not come back as the result; they are pushed to the client as window/showMessage
 * notifications. The only error returned directly is a missing connection.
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
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.json.ResponseError;

/**
 * L&F action provider. For a tree node: 1. match node to knot 2. figure owner
 * 3. spawn thread that for each queried item locates the appropriate
 * dictionary entry and reports any error to the client
 */
public class CacheTreeNode extends CodeLens {

	public CacheTreeNode(ParseNode parent, BackgroundParser bparser) {
		super(parent, "Cache Object Definitions", bparser);
	}

	public Object executeCommand(OutputStream send) {
		LanguageServer ls = parser.languageServer;
		// The grandparent is treated as the owner node. When it is null or the other-datatypes
		// node, the bare word USER is passed. Otherwise its first token is upper-cased, its quotes
		// are doubled and it is wrapped as a SQL literal, so o'brien becomes 'O''BRIEN'.
		ParseNode knot = node.parent().parent();
		final String owner = (knot == null || knot.contains("other_datatypes_node")) ? "USER"
				: "'" + parser.src.get(knot.from).content.toUpperCase().replace("'", "''") + "'";
		// The node's first grammar symbol, upper-cased and cut at "_NODE", gives the object type;
		// tables_node becomes TABLES.
		String knotType = parser.earley.allSymbols[node.content()[0]]
				.toUpperCase();
		final String objType = knotType
				.substring(0, knotType.indexOf("_NODE"));
		final Connection conn = (Connection) ls.getLastConnection();
		if (conn == null)
			return new ResponseError(-32603,
					"Not connected", ls.getLastUrl());
		// The query runs on its own thread, so the command reply does not wait for the database.
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					List<Item> items = Dictionary.queryItems(node, parser.src,
							owner, objType, conn);
					for (Item item : items) {
						// Item.MORE ends the whole run, so no item after it is located.
						if (item == Item.MORE)
							return;
						Object err = parser.locate(send, item,
								parser.<Dictionary> getRegistry(), false);
						// A locate error is reported and the loop goes on with the next item.
						if (err instanceof ResponseError) {
							parser.languageServer.getLSP().notifyClient(send,
									"window/showMessage", err);
						}
					}
				} catch (SQLException e) {
					// A SQL failure is logged here and also forwarded to the client.
					LSP.LOG.log(Level.SEVERE, e.getMessage(), e);
					parser.languageServer.getLSP().notifyClient(send,
							"window/showMessage", e);
				}
			}
		}.start();
		return "OK";
	}

}
