package oracle.dbtools.lsp.commands;

import java.io.OutputStream;

import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.lsp.Jsonable;
import oracle.dbtools.lsp.features.Command;
import oracle.dbtools.lsp.features.Range;
import oracle.dbtools.parser.ParseNode;

/** Generic support for server-side commands, potential call-backs to the LSP client. 
 */
public abstract class CodeLens implements Jsonable, Comparable<CodeLens> {
    /** source text */
    protected BackgroundParser parser;
    /** a subtree */
    public ParseNode node;
    /** Command shown to the client;
     * argument, argument to pass 
     */
    protected Command command=null;
    /**
     * Lenses built with the three-argument constructor keep "empty", so find and compareTo always
     * have a string to compare.
     */
    protected String argument = "empty";

    /** For Jsonable */
    public Range   getRange() { 
        return parser.nodeRange( node ); 
    }
    /** For CodeLens */
    public String getTitle() { return command.title; }

    public CodeLens(ParseNode node, String title, BackgroundParser parser) {
        this.node = node;
        // Frame 0 is getStackTrace, frame 1 is this constructor and frame 2 is the subclass
        // constructor calling super. So cmd is the concrete class name that find later matches.
        String cmd = Thread.currentThread().getStackTrace()[2].getClassName();
        // The payload is the backquoted class name and node interval, the same keys find takes.
        command = new Command( title, "arbori.oneLinerCommand", "`"+cmd+"` `"+node.interval()+"`" );
        this.parser  = parser;
    }

    public CodeLens(ParseNode node, String title, String argument, BackgroundParser parser) {
        this.node = node;
        String cmd = Thread.currentThread().getStackTrace()[2].getClassName();
        command = new Command( title, "arbori.oneLinerCommand", "`"+cmd+"` `"+node.interval()+"` `"+argument+"`" );
        this.parser  = parser;
        this.argument = argument;
    }

    /** For LSP */
    public String toJson() {
        return "{ \"range\": "+getRange().toJson()+
             ", \"command\": "+command.toJson()+
             " }";
    }

    public String toString() {
        return "node="+node.toString()+
             ", command.title="+command.title+
             ", command.command="+command.command+
             ", command.class="+command.getClass()+
             ",parser="+parser;
    }
    public static void print(CodeLens[] arr) {
        if (arr==null) return;
        for (int i=0;i<arr.length;i++)
            System.out.println(arr[i].toString());
    }
    /** Command execution
     * sub-classes must handle the client command by overriding executeCommand()
     */
    public abstract Object executeCommand(OutputStream send);

    /** The index-th code lens among those attached to a non-empty node range */
    public static CodeLens rangedCommandAt(CodeLens[] codeLens, int index) {
        // Lenses with an empty node (to below 1) are skipped, so index counts only ranged lenses.
        int trueIndex = 0;
        for (int i=0;i<codeLens.length;i++)
            if (1<=codeLens[i].node.to) {  
                if (trueIndex == index)
                    return codeLens[i];
                trueIndex++;        
            }    
        // Reached when fewer than index+1 ranged lenses exist. It throws rather than returning
        // null.
        throw new AssertionError("Index out of bounds: "+(codeLens.length-1)+"<"+index);
    }

    /** Find a CodeLens matching the class name, 
     * node interval and argument.
     */
    public static CodeLens find(CodeLens[] codeLens, 
                                String classname,
                                String interval,
                                String argument) {
        // Both sides are normalized, so a name with '_' separators or a leading prefix still
        // matches.
        String name = normalizedClassName(classname);
        for (int i=0;i<codeLens.length;i++) {
            if (name.equals(normalizedClassName(codeLens[i].getClass().getName())) &&
                        interval.equals( codeLens[i].node.interval()) &&
                             argument.equals( codeLens[i].argument))
                return codeLens[i];
        }
        throw new AssertionError("Index out of bounds: "+(codeLens.length-1));
    }
    public int compareTo(CodeLens o) {
        int b = 0;
        // Node position first
        if ((b=this.node.compareTo( o.node ))!=0)      return b;    
        // Command sort is not important except for its stability
        if ((b=this.command.toJson().compareTo( o.command.toJson()))!=0) return b;    
        // Argument sort is not important except for its stability
        if ((b=this.argument.compareTo( o.argument ))!=0) return b;    
        return 0;
    }
    
    /** Replace '_' with '.' and strip anything preceding 
     * the "oracle.dbtools" package prefix 
     */
    public static String normalizedClassName(String name) {
        String ret = name;
        ret = ret.replace('_', '.');
        // A prefix found at position 0, or not found (-1), leaves the name unchanged. For example,
        // "x_oracle_dbtools_A" becomes "x.oracle.dbtools.A" and then "oracle.dbtools.A".
        int pos = ret.indexOf( "oracle.dbtools" );
        if (0<pos)
            ret = ret.substring( pos );
        return ret;
    }
}
