/*
 * Code lens that closes the connection named inside its node, then has the server refresh its
 * documents. The node's source text is lexed again and its second token, at index 1, is taken as
 * the file name.
 */
package oracle.dbtools.lsp.commands.arbori;

import java.io.OutputStream;
import java.util.List;

import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.lsp.LanguageServer;
import oracle.dbtools.lsp.commands.CodeLens;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;

/** Close a given connection 
 */
public class CloseConnection extends CodeLens {
    public CloseConnection(ParseNode node, BackgroundParser parser) {
        super(node, "Close Connection", parser);
    }

    /** Command execution
     */
    public Object executeCommand(OutputStream send) {
        LanguageServer server = parser.languageServer;
        // node.to is one past the node's last token, hence the -1 when taking the end offset.
        String sql = parser.text.
                         substring(parser.src.get( node.from ).begin, 
                                   parser.src.get( node.to  - 1).end);
        List<LexerToken> src = LexerToken.parse( sql );   
        String filename = src.get(1).content;    
        server.closeConnection( filename );
        server.documentsBump(send);
        return "OK";
    }
}
