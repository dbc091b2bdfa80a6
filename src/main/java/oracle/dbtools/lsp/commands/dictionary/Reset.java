/*
 * Rebuilds a dictionary document. The connection name is taken from the path segment between
 * dictFolder and fileName in the document URL. The registry turns that name into a connect string,
 * and "connect <string>", a blank line and the dictionary skeleton are inserted at LSP.fullRange.
 */
package oracle.dbtools.lsp.commands.dictionary;

import java.io.OutputStream;

import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.lsp.LSP;
import oracle.dbtools.lsp.commands.CodeLens;
import oracle.dbtools.lsp.dictionary.Dictionary;
import oracle.dbtools.parser.ParseNode;

/**
 * L&F action provider. "Reset" code lens replaces the document with a connect
 * command followed by template dictionary content.
 */
public class Reset extends CodeLens {

	public Reset(BackgroundParser bparser) {
		// The lens is built on a fresh ParseNode spanning 0 to 0 rather than on a node of the
		// document's tree.
		super(new ParseNode(0, 0, -1, null), "Reset", bparser);
	}

	@SuppressWarnings("unchecked")
	public Object executeCommand(OutputStream send) {
		String connStr = parser.docUrl;
		// For a URL ending in dictFolder/X/fileName, these two cuts leave just X.
		int e_pos = connStr.indexOf(Dictionary.dictFolder + "/");
		connStr = connStr.substring(e_pos + Dictionary.dictFolder.length() + 1);
		int c_pos = connStr.indexOf("/" + Dictionary.fileName);
		connStr = connStr.substring(0, c_pos);
		String content = "connect "
				+ parser.<Dictionary> getRegistry().dirName2conn(connStr)
				+ "\n\n" + Dictionary.dictionaryScheleton;
		parser.languageServer
				.getLSP()
				.documentInsert(
						LSP.fullRange,
						send,
						parser.docUrl.substring(1,
								parser.docUrl.length() - 1), content);
		return "OK";
	}

}
