/*
 * Code lens command that, when run, drops the language server's connection, then calls
 * documentsBump with the output stream and replies "OK"; the connection string only appears in the
 * title.
 */
package oracle.dbtools.lsp.commands;

import java.io.OutputStream;

import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.lsp.LanguageServer;
import oracle.dbtools.parser.ParseNode;

public class DissociateConnection extends CodeLens {

	public DissociateConnection(String conn,BackgroundParser parser) {
		super(new ParseNode(0,0,-1, null),"Dissociate Connection "+conn,conn,parser);
	}

	@Override
	public Object executeCommand(OutputStream send) {
		LanguageServer server = parser.languageServer;		
		server.dissociateConnection();
		server.documentsBump(send);

		return "OK";
	}
}
