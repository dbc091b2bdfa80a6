/*
 * Expands the "more" placeholder under a dictionary tree node by inserting text at that
 * placeholder's range. The user node receives the full dictionary skeleton. The other-datatypes
 * node receives the nonessential skeleton plus a fixed set of folders under the dictionary
 * directory. Any other node queries its items and inserts them as an indented, comma-separated
 * list. The query runs synchronously, and a SQL failure is returned as a ResponseError rather than
 * notified.
 */
package oracle.dbtools.lsp.commands.dictionary;

import java.io.OutputStream;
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
import oracle.dbtools.util.Service;

/**
 * L&F action provider. Fill "more..." tree node with result-set items and
 * insert them into the document. Support special cases: "user" tree node;
 * "datatypes" sub-tree node; "Other Users" that need lazy dir creation.
 */
public class ExpandTreeNode extends CodeLens {

	public ExpandTreeNode(ParseNode parent, BackgroundParser bparser) {
		super(parent, "Expand tree node", bparser);
	}

	@SuppressWarnings("unchecked")
	public Object executeCommand(OutputStream send) {
		// hit ends as the last child containing "more"; if there is none it stays null when passed
		// to nodeRange.
		ParseNode hit = null;
		for (ParseNode nd : node.children())
			if (nd.contains("more")) hit = nd;
		LanguageServer ls = parser.languageServer;
		// The range is computed from the parse tree, so it is only read after parsing completes.
		boolean ok = parser.waitForParsingFinish();
		if (!ok)
			return new ResponseError(-32603,
					"Parsing failed to complete", ls.getLastUrl());
		Range range = parser.nodeRange(hit);
		// The stored URL loses its first and last characters before being used as the document
		// URI.
		String uri = ls.getLastUrl().substring(1,
				ls.getLastUrl().length() - 1);
		if (node.contains("user")) {
			// Runs of "\n\n" and "\n\r\n" shrink to a single newline before the skeleton is
			// indented two levels.
			String indentedDict = Dictionary.indent(Dictionary.dictionaryScheleton
					.replace("\n\n", "\n").replace("\n\r\n", "\n"), 2);
			ls.getLSP().documentInsert(range, send, uri, indentedDict);
			return "OK";
		} else if (node.contains("other_datatypes_node")) {
			String indentedDict = Dictionary.indent(Dictionary.nonessentialScheleton
					.replace("\n\n", "\n").replace("\n\r\n", "\n"), 2);
			ls.getLSP().documentInsert(range, send, uri, indentedDict);
			// "Other Datatypes"
			LanguageServer languageServer = parser.languageServer;
			// rt is the dictionary URI joined with the registry's directory name; each folder
			// below is created under rt + "/Other Datatypes" before the method returns.
			String rt = languageServer.dictionaryUri + '/' + parser.<Dictionary> getRegistry().dirName();
			languageServer.getLSP().createDirectory(send,rt+"/Other Datatypes/INDEXES");
			languageServer.getLSP().createDirectory(send,rt+"/Other Datatypes/MATERIALIZED VIEWS");
			languageServer.getLSP().createDirectory(send,rt+"/Other Datatypes/MATERIALIZED VIEW LOGS");
			languageServer.getLSP().createDirectory(send,rt+"/Other Datatypes/OPERATORS");
			languageServer.getLSP().createDirectory(send,rt+"/Other Datatypes/TYPES");
			languageServer.getLSP().createDirectory(send,rt+"/Other Datatypes/QUEUES");
			languageServer.getLSP().createDirectory(send,rt+"/Other Datatypes/QUEUE TABLES");
			languageServer.getLSP().createDirectory(send,rt+"/Other Datatypes/SEQUENCES");
			languageServer.getLSP().createDirectory(send,rt+"/Other Datatypes/SYNONYMS");
			languageServer.getLSP().createDirectory(send,rt+"/Other Datatypes/PUBLIC SYNONYMS");
			languageServer.getLSP().createDirectory(send,rt+"/Other Datatypes/DATABASE LINKS");
			languageServer.getLSP().createDirectory(send,rt+"/Other Datatypes/DIRECTORIES");
			languageServer.getLSP().createDirectory(send,rt+"/Other Datatypes/EDITIONS");
			return "OK";
		}
		ParseNode knot = node.parent().parent();
		String owner = (knot == null || knot.contains("other_datatypes_node")) ? "USER"
				: "'" + parser.src.get(knot.from).content.toUpperCase().replace("'", "''") + "'";
		String knotType = parser.earley.allSymbols[node.content()[0]]
				.toUpperCase();
		String objType = knotType.substring(0, knotType.indexOf("_NODE"));
		Object conn = ls.getLastConnection();
		if (conn == null)
			return new ResponseError(-32603,
					"Not connected", ls.getLastUrl());
		try {
			List<Item> items = Dictionary.queryItems(node, parser.src, owner,
					objType, conn);
			StringBuilder aggr = new StringBuilder();
			// Items sit three levels deep under an owner node and one level deep at the top.
			int level = (knot != null) ? 3 : 1;
			int cnt = -1;
			for (Item item : items) {
				cnt++;
				String name = item.name;
				// For OTHER_USERS every item, MORE included, gets a folder under "Other Users";
				// only non-MORE names get "..." appended.
				if (objType.equals("OTHER_USERS"))
				{
					LanguageServer languageServer = parser.languageServer;
					String rt = languageServer.dictionaryUri + '/' + parser.<Dictionary> getRegistry().dirName();
					languageServer.getLSP().createDirectory(send,rt+"/Other Users/"+name);
					if (item != Item.MORE) name += "...";
				}
				// Every item but the last ends in ",\n", so A, B, C yields "A,\n", "B,\n" and "C",
				// each indented by level.
				if (cnt < items.size() - 1)
					name += ",\n";
				aggr.append(Dictionary.indent(name, level));
			}
			// The insert starts on a new line padded with 4 spaces per level, which is 12 spaces
			// at level 3.
			String ins = "\n" + Service.padln("", 4 * level) + aggr.toString();
			// With no items, cnt stays -1 and the insert is only a newline.
			if (cnt == -1) ins = "\n";
			ls.getLSP().documentInsert(range, send, uri, ins);
		} catch (SQLException e) {
			LSP.LOG.log(Level.SEVERE, e.getMessage(), e);
			// The connection object is attached as the error's data.
			return new ResponseError(-32603,
					Util.sugarcoatText(e.getMessage()), conn);
		}
		return "OK";
	}

}
