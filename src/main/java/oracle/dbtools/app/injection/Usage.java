/*
 * Represents one read or write of a symbol at a source location as a node in a value-flow graph.
 * Each node keeps two mirrored adjacency lists: sources, the usages whose values flow into it, and
 * flows, the usages it feeds. Both lists are filled together by from(). A node can also carry
 * function-flow links, a flag set through setSafe and a function-output flag. Ids come from a
 * static counter and appear in every string form used for debugging output.
 */
package oracle.dbtools.app.injection;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/* Representation of a read/write usage of a variable or constant */
class Usage  {
    private static final boolean SAVEALL = false;
    static List<Usage> saveAll = null;
    private static final boolean PRINTCREATED = false;
    private static int idSequence = 0;
    /**
     * Each instance takes the next value of the static counter, so ids start at 1 and increase in
     * creation order.
     */
    private final int id = ++idSequence;
    private final Symbol symbol;
    private final Object label;
    private final Loc loc;
    private final List<Usage> sources; // sources that will flow values in
    private final List<Usage> flows; // flows that will be handled through here
    /**
     * Function-flow links attached to this usage; the cloning constructor copies them and
     * stringFlows prints them after the flow lists.
     */
    private final List<FlowFunc.FlowFuncLink> funcLinks;
    private boolean safe;
    /* Is the usage actually an output from a function call */
    private boolean functionOutput;

    Usage(Symbol symbol, Loc loc, Object label) {
        this.symbol = symbol;
        this.label = label;
        this.sources = new ArrayList<Usage>();
        this.flows = new ArrayList<Usage>();
        this.funcLinks = new ArrayList<FlowFunc.FlowFuncLink>();
        this.loc = loc;
    }

    /**
     * Only the symbol is taken from main, so the new usage starts with empty sources, flows and
     * links, and with both flags false.
     */
    Usage(Usage main, Loc loc, Object label) {
        this(main.symbol, loc, label);
    }

    /**
     * The three lists are new lists holding the same element objects as cloneFrom's lists. The
     * usages they reference are not updated to point back at the clone, so its links are
     * one-directional until from() is called. The functionOutput flag is left false.
     */
    Usage(Usage cloneFrom, Object label) {
        symbol = cloneFrom.symbol;
        this.label = label;
        this.loc = cloneFrom.loc;
        this.safe = cloneFrom.safe; // copy the safety flag
        sources = new ArrayList<Usage>(cloneFrom.sources.size());
        for (Usage u : cloneFrom.sources) sources.add(u);
        this.flows = new ArrayList<Usage>(cloneFrom.flows.size());
        for (Usage u : cloneFrom.flows) this.flows.add(u);
        this.funcLinks = new ArrayList<FlowFunc.FlowFuncLink>(cloneFrom.funcLinks.size());
        for (FlowFunc.FlowFuncLink fl : cloneFrom.funcLinks) this.funcLinks.add(fl);
    }

    /**
     * Adds u as a source of this usage and this usage as a flow of u in one step, which keeps the
     * two lists mirrored. A self-link is ignored. Duplicates are detected only against the last
     * entry of either list: from(a), from(a) links once, but from(a), from(b), from(a) adds a
     * twice.
     */
    void from(Usage u) {
        if (u != this) {
            // skip the link if it was just added on either side
            if (!(sources.size() > 0 && sources.get(sources.size()-1) == u) && ! (u.flows.size() > 0 && u.flows.get(u.flows.size()-1) == this)) {
                sources.add(u);
                u.flows.add(this);
            }
        }
    }

    boolean functionOutput() {
        return functionOutput;
    }

    void setFunctionOutput(boolean value) {
        this.functionOutput = value;
    }

    boolean isSafe() {
        return safe;
    }

    void setSafe(boolean safe) {
        this.safe = safe;
    }

    String getName() {
        return symbol.name;
    }

    List<Usage> getSources() {
        return sources;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public Object getLabel() {
        return label;
    }

    List<Usage> getFlows() {
        return flows;
    }

    List<FlowFunc.FlowFuncLink> getFuncLinks() { return funcLinks; }

    public PlsqlType getType() {
        return symbol.getType();
    }

    public Loc getLoc() {
        return loc;
    }

    public int getId() {
        return id;
    }

    static void dumpSaveAll(Function<Usage,String> formatter, String label, List<Usage>... saves) {
        if (label == null) label = "";
        if (SqlInjectionGraph.Debug.DUMP_USAGES.debug) {
            try (PrintStream w = new PrintStream(new FileOutputStream((String)SqlInjectionGraph.Debug.DUMP_USAGES.parms[0], true))) {
                if (saveAll != null) {
                }
            } catch (IOException e) {
                throw new InternalError(e);
            }
        }
    }

    /**
     * Builds a compact label, id_name:line, where SqlInjectionGraph.linenumDebug turns the
     * location into text.
     */
    String string() {
        return id + "_" + getName() + ":" + SqlInjectionGraph.linenumDebug.apply(getLoc());
    }

    /**
     * Shows the sources after "<-", the flows after "->" and each function link prefixed with
     * "<>", each usage in its compact string() form.
     */
    String stringFlows() {
        StringBuffer sb = new StringBuffer();
        sb.append(string() + " <-");
        for (Usage u2: getSources())
            sb.append(" " + u2.string());
        sb.append(" ->");
        for (Usage u2: getFlows())
            sb.append(" " + u2.string());
        for (FlowFunc.FlowFuncLink ff: getFuncLinks())
            sb.append(" <> " + ff);
        return sb.toString();
    }

    /**
     * Appends the sources and flows using their full toString form instead of the compact string()
     * form.
     */
    public String toString(boolean full) {
        StringBuilder sb = new StringBuilder(toString());
        sb.append(" <-");
        for (Usage u : this.sources)
            sb.append(" " + u.toString());
        sb.append(" ->");
        for (Usage u : this.flows)
            sb.append(" " + u.toString());
        return sb.toString();
    }

    @Override
    public String toString() {
        // The "$F" marker is used instead of "$" when SqlInjectionGraph.isFake reports the
        // location as fake.
        return id + "_" + symbol + (SqlInjectionGraph.isFake(loc) ? "$F" : "$") + loc;
    }
}
