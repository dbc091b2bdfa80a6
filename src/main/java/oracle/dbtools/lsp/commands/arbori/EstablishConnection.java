/*
 * Code lens that makes an open SQL document the registry's connection and writes that document's
 * token listing and parse tree into a companion .tree file. The document's file name is the second
 * token of this node's lexed text, and that document must already be open on the server, since its
 * parser supplies the tokens and tree. Exceptions, like a missing document, come back as
 * ResponseError objects with code -32603 instead of propagating.
 */
package oracle.dbtools.lsp.commands.arbori;

import java.io.OutputStream;
import java.util.List;
import java.util.logging.Level;

import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.lsp.LSP;
import oracle.dbtools.lsp.LanguageServer;
import oracle.dbtools.lsp.commands.CodeLens;
import oracle.dbtools.lsp.dictionary.Registry;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.json.ResponseError;
import oracle.dbtools.parser.json.Util;

/** Create a given connection 
 */
public class EstablishConnection extends CodeLens {
    public EstablishConnection(ParseNode node, BackgroundParser parser) {
        super(node, "Establish Connection", parser);
    }

    /** Command execution
     */   
    public Object executeCommand(OutputStream send) {
        String cmd = parser.text.
                         substring(parser.src.get( node.from ).begin, 
                                   parser.src.get( node.to  - 1).end);
        List<LexerToken> src = LexerToken.parse( cmd );   
        String filename = src.get(1).content;    
        LanguageServer server = parser.languageServer;
        // Diagnostics are cleared first, so any failure recorded below starts from an empty set.
        parser.resetDiagnostics();
        try {
            Registry registry = parser.getRegistry();
            BackgroundParser p = server.getParser( filename );
            if (p==null) {
                String msg = "Please open associated sql file first";
                parser.failedCommand(node, new Exception( msg ));
                parser.documentBump(send);
                return new ResponseError(-32603, Util.sugarcoatText(msg), "");
            }
            // The connection is set before the null check, so it stays set even when no tree text
            // can be produced.
            registry.setConnection( p );
            if (p.root==null || p.src==null)
                return new ResponseError(-32603, Util.sugarcoatText("p.root == null || p.src == null"), "");
            // Layout: one header line, one numbered line per token, then the ParseTree header and
            // the tree; Query.render computes .tree line links from this layout.
            StringBuilder out = new StringBuilder("*** Lexical Analysis:\n");
            int j = 0;
            for (LexerToken t: p.src) {
                out.append("  "+j+"    ");
                out.append(t.toString());
                out.append("\n");
                j++;
            }
            out.append("*** ParseTree:\n");    
            out.append(p.root.tree());
            // The first and last characters of docUrl are dropped before appending .tree.
            String baseFileName = p.docUrl.substring(1,p.docUrl.length()-1);
            String uri          = baseFileName+".tree";
            server.getLSP().createFile(send, uri, out.toString(), true);
            server.documentsBump(send);
            return "OK";
        } catch (Exception e) {
            LSP.LOG.log(Level.SEVERE, e.getMessage(), e);
            return new ResponseError(-32603, 
                                     Util.sugarcoatText( e.getMessage() ),  
                                     filename); 
        }
    }
}
