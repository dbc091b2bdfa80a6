/*
 * Code lens that evaluates the Arbori program of the whole current document, not just its node,
 * with the registry's connection string as target. When its node contains a rule, that rule's
 * result relation is written as a CSV file. Each CSV cell holds a matched node's interval and a
 * link to its row in the connected document's .tree file. A telemetry event tells the client the
 * query finished.
 */
package oracle.dbtools.lsp.commands.arbori;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import oracle.dbtools.arbori.MaterializedPredicate;
import oracle.dbtools.arbori.SqlProgram;
import oracle.dbtools.arbori.Tuple;
import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.lsp.LanguageServer;
import oracle.dbtools.lsp.commands.CodeLens;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.json.ResponseError;
import oracle.dbtools.parser.json.Util;

public class Query extends CodeLens {
    final static String normalTitle = "Query:";
    public Query(ParseNode node, BackgroundParser parser) {
        this(node, parser, normalTitle);
    }

    public Query(ParseNode node, BackgroundParser parser, String title) {
        super(node, title, parser);
    }

    /** Query execution
     */   
    public Object executeCommand(OutputStream send) {
        // statement only serves as the data of an error response; evaluation below uses the full
        // document text.
        String statement = 
                   parser.text.
                         substring(parser.src.get( node.from ).begin, 
                                   parser.src.get( node.to  - 1).end);
        LanguageServer server = parser.languageServer;
        try {
            // This anonymous subclass makes every boolean bind variable evaluate to true.
            SqlProgram r = new SqlProgram( parser.text ) {
                public Boolean getBoolBindVar(String name) {
                    return true;
                }
            };
            r.setServer( server );    
            String conn = parser.getRegistry().getConnString();    
            // Surrounding quotes are removed only when the string starts with one.
            if (conn.charAt(0)=='"')
                conn = conn.substring(1,conn.length()-1);
            r.setTargetFileName( conn );    
            Map<String, MaterializedPredicate> output = r.eval();
            // The rule's first token is its name, which keys the evaluation output map.
            if (node.contains("rule")) {
                String content = parser.src.get( node.from ).content;
                MaterializedPredicate p = output.get(content);
                String fileExt = ".output.csv";
                // The CSV is named after the server's last URL without its first and last
                // characters, plus .output.csv.
                String uri = server.getLastUrl().substring(1,server.getLastUrl().length()-1)+
                             fileExt;
                server.getLSP().createFile( send, 
                                           uri, 
                                           render(p, (BackgroundParser) parser.getRegistry().getConnection() ) );
            }    
            parser.languageServer.getLSP().notifyClient(send, 
                                                       "telemetry/event", 
                                                       "\"Query finished\"");
            return "OK";
        } catch (AssertionError e) {
            return new ResponseError(-32603, 
                                     Util.sugarcoatText( e.getMessage() ),  
                                     statement);
        } catch (IOException e) {
            return new ResponseError(-32603, 
                                     Util.sugarcoatText( e.getMessage() ),  
                                     statement);
        }
    }
    /**
     * Builds CSV text: a header of the relation's attribute names, then one line per tuple with
     * one quoted cell per attribute.
     */
    static String render(MaterializedPredicate rs, BackgroundParser p) {
        StringBuilder ret = new StringBuilder();
        int cols = rs.arity();
        for (int i=0;i<cols;i++) {
            if (0<i) ret.append(",");
            ret.append( rs.getAttribute(i) );
        }
        ret.append( "\n" );
        // p is the connected SQL document; its docUrl, unquoted, names the .tree file the links
        // point to.
        String conn = p.docUrl;
        if (conn.charAt(0)=='"')
            conn = conn.substring(1,conn.length()-1);
        for (Tuple tu: rs.getTuples()) {
            for (int i=0;i<cols;i++) {
                String attr = rs.getAttribute(i);
                ParseNode pn = rs.getAttribute(tu, attr);
                // Worked example: with 10 tokens and rowNo 0, the link is #L13, after the header,
                // 10 token lines and the ParseTree header.
                if (0<i) ret.append(",");
                // line in the .tree file: parse tree rows follow the token listing
                int line = pn.rowNo() + p.src.size() + 3;
                ret.append('"'+ pn.interval() + "  " + 
                           conn + ".tree"+ 
                           "#L"+line+'"' );
            }
            ret.append( "\n" );
        }    
        return ret.toString();    
    }
}
