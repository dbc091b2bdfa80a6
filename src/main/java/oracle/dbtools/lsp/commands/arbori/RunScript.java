/*
 * Code lens for the whole document that evaluates its Arbori program against the registry's
 * connection string and writes the result relations into one .output.csv file. Evaluation is set
 * up as in Query, with every boolean bind variable true, and each relation is formatted by
 * Query.render under its name and a separator line. A telemetry event reports that the script
 * finished.
 */
package oracle.dbtools.lsp.commands.arbori;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import oracle.dbtools.arbori.MaterializedPredicate;
import oracle.dbtools.arbori.SqlProgram;
import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.lsp.LanguageServer;
import oracle.dbtools.lsp.commands.CodeLens;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.json.ResponseError;
import oracle.dbtools.parser.json.Util;

public class RunScript extends CodeLens {
    final static String normalTitle = "Run Script";
    public RunScript(BackgroundParser parser) {
        this(parser, normalTitle);
    }
    public RunScript(BackgroundParser parser, String title) {
        // The lens is not tied to a parsed subtree; its node is built from fixed arguments.
        super(new ParseNode(0,0,-1,null), title, parser);
    }

    /** Script execution
     */   
    public Object executeCommand(OutputStream send) {
        LanguageServer server = parser.languageServer;
        try {
            SqlProgram r = new SqlProgram( parser.text ) {
                public Boolean getBoolBindVar(String name) {
                    return true;
                }
            };
            r.setServer( server );    
            // Quotes are removed as in Query, only when the string starts with one.
            String conn = parser.getRegistry().getConnString();    
            if (conn.charAt(0)=='"')
                conn = conn.substring(1,conn.length()-1);
            r.setTargetFileName( conn );    
            Map<String, MaterializedPredicate> output = r.eval();
            StringBuilder ret = new StringBuilder();
            // Relations follow the map's iteration order; those whose names start with "anonymous
            // JS Block" are left out.
            for (String t: output.keySet()) {
                if (t.startsWith("anonymous JS Block"))
                    continue;
                ret.append( t + ":\n");
                ret.append( "===============\n");
                MaterializedPredicate p = output.get(t);
                ret.append( Query.render(p,(BackgroundParser) parser.getRegistry().getConnection()));
                ret.append( "\n" );   
            }

            String fileExt = ".output.csv";
            // The file name drops the first and last characters of the server's last URL and
            // appends .output.csv.
            String uri = server.getLastUrl().substring(1,server.getLastUrl().length()-1)+
                         fileExt;
            server.getLSP().createFile(send, uri, ret.toString());

            parser.languageServer.getLSP().notifyClient(send, 
                                                       "telemetry/event", 
                                                       "\"Script finished\"");
            return "OK";
        } catch (AssertionError e) {
            return new ResponseError(-32603, 
                                     Util.sugarcoatText( e.getMessage() ),  
                                     e);
        } catch (IOException e) {
            return new ResponseError(-32603, 
                                     Util.sugarcoatText( e.getMessage() ),  
                                     e);
        }
    }
}
