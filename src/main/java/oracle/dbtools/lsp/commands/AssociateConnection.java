/*
 * Code lens command that, when run, associates the language server with the connection named in
 * its title and argument, then calls documentsBump with the output stream and replies "OK".
 */
package oracle.dbtools.lsp.commands;

import java.io.OutputStream;

import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.lsp.LanguageServer;
import oracle.dbtools.parser.ParseNode;

public class AssociateConnection extends CodeLens {

	public AssociateConnection(String conn,BackgroundParser parser) {
		super(new ParseNode(0,0,-1, null),"Associate Connection "+conn,conn,parser);
	}

	@Override
	public Object executeCommand(OutputStream send) {
		LanguageServer server = parser.languageServer;		
		server.associateConnection(argument);		
		server.documentsBump(send);

		return "OK";
	}
}
