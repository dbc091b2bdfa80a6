package oracle.dbtools.app.injection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * One signature of a function. parms, inSymbols, outSymbols and afterCall are parallel lists
 * indexed by parameter position. The return parameter, if any, is at index 0.
 */
public class FuncFormal {
    private final String RETURN_PARM_NAME = "[return]";
    private String funcName;
    private boolean bodyDefined;
    private Object bodyLabel;

    // These are formals, not actuals
    private ArrayList<ParmSpec> parms;

    // Inside the function, the function treats the parameter as
    // coming from its actual parameter.
    private ArrayList<Symbol> inSymbols;

    // Inside the function, the function's final assignment to
    // parameters set the values, which copy out to corresponding
    // actuals outside.
    private ArrayList<Symbol> outSymbols;

    // After call is to record to original debug location.
    // The loc for this one can be to the call site.
    private ArrayList<Usage> afterCall;

    private int resultIdx;
    private Loc loc;

    // If true, no need to worry about flow
    private boolean safe;

    // If a function is declared dangerous to call explicitly
    // we will assume taint from parameter that flows out
    private boolean dangerous;

    // Flow functions kept per call location.
    private HashMap<Loc, FlowFunc> specificFlows;

    /**
     * If no reorder is needed, the caller's parms list is kept as is. Otherwise a reordered copy
     * replaces it.
     */
    FuncFormal(String funcName, ArrayList<ParmSpec> parms, Loc loc, Object label) {
        assert loc != null;
        this.funcName = funcName;
        this.bodyDefined = false;
        this.bodyLabel = null;

        // These are formals, not actuals
        this.parms = parms;

        // Inside the function, the function treats the parameter as
        // coming from its actual parameter.
        inSymbols = new ArrayList<>(parms.size());

        // Inside the function, the function's final assignment to
        // parameters set the values, which copy out to corresponding
        // actuals outside.
        outSymbols = new ArrayList<>(parms.size());

        // After call is to record to original debug location.
        afterCall = new ArrayList<>(parms.size());

        // Loc of signature declaration
        this.loc = loc;

        // If true, no need to worry about flow
        safe = false;

        specificFlows = new HashMap<>();

        resultIdx = -1;

        // Create nameless return parameter if this is a function.
        for (int i = 0; i < parms.size(); i++) {
            // A null or empty name marks the return parameter. Only one is allowed.
            String name = parms.get(i).getName();
            if (name == null || name.equals("")) {
                assert resultIdx < 0;
                resultIdx = i;
                name = RETURN_PARM_NAME;
            }
        }
        // Ensure that the return parm is first, it will occur
        // only in the zeroth element if it exists.
        if (resultIdx > 0) {
            ArrayList<ParmSpec> reorderedParms = new ArrayList<>(parms);
            ParmSpec retParm = reorderedParms.get(resultIdx);
            for (int i = resultIdx; i > 0; i--) {
                reorderedParms.set(i, reorderedParms.get(i - 1));
            }
            reorderedParms.set(0, retParm);
            this.parms = reorderedParms;
            resultIdx = 0;
        }

        // Built after reordering, so every list shares index with this.parms. The in and out
        // symbols are separate objects with the same name.
        for (int i = 0; i < this.parms.size(); i++) {
            ParmSpec parm = this.parms.get(i);
            String name = parm.getName();
            PlsqlType type = parm.getType();
            // Inside the function, the function treats the parameter as
            // coming from its actual parameter.
            inSymbols.add(new Symbol(null, (resultIdx == i) ? "RETURN" : name, type, loc, label));
            // Inside the function, the function's final assignment to
            // parameters set the values, which copy out to corresponding
            // actuals outside.
            Symbol parmSym = new Symbol(null, (resultIdx == i) ? "RETURN" : name, type, loc, label);
            outSymbols.add(parmSym);
            // After call is to record to original debug location.
            afterCall.add(new Usage(parmSym, loc, label));
        }
    }

    void defineBody(SymbolTable scope, Object bodyLabel) {
        this.bodyDefined = true;
        this.bodyLabel = bodyLabel;
    }

    boolean getBodyDefined() {
        return bodyDefined;
    }

    Object getBodyLabel() {
        return bodyLabel;
    }

    String getFuncName() {
        return funcName;
    }

    ArrayList<ParmSpec> getParms() {
        return parms;
    }

    List<Symbol> getInSymbols() {
        return inSymbols;
    }

    List<Usage> getAfterCall() {
        return afterCall;
    }

    Loc getLoc() {
        return loc;
    }

    int getResultIdx() {
        return resultIdx;
    }

    /**
     * From then on doCallLink takes the safe branch, even if the function is also dangerous.
     */
    void markAsSafe() {
        this.safe = true;
    }

    /*
     * The out params to which this is assigned yet to be found out.
     */
    public Usage doSafeCallLink(List<ValueNode.ArgNode> argsInParmOrder, Loc callLoc, NodeLabel label) {
        // It's easier than flow, because nothing the
        // function does has any affect on anything else.

        int n = argsInParmOrder.size();
        assert !dangerous;
        Symbol[] outSym = new Symbol[n];
        for (int out = 0; out < n; out++) {
            if (getParms().get(out).getMode().isOut()) {
                // Take this as the output of this parameter.
                Symbol sym = outSymbols.get(out);
                outSym[out] = sym;

                // assign a safe usage to this output
                Usage newOutU = new Usage(new Symbol(null, "", PlsqlType.safeType(), callLoc, label), callLoc, label);
                sym.assign(newOutU);
            }
        }
        // Returns a safe usage even for a procedure with no return parameter.
        return new Usage(new Symbol(null, "", PlsqlType.safeType(), callLoc, label), callLoc, label);
    }

    /*
     * The out params to which this is assigned yet to be found out.
     */
    public Usage doDangerousCallLink(List<ValueNode.ArgNode> argsInParmOrder, Loc callLoc, NodeLabel label) {
        // In this case, the output is assumed to be tainted by
        // anything coming in by an input parameter.
        //

        int n = argsInParmOrder.size();
        assert !safe;
        Symbol[] outSym = new Symbol[n];
        for (int out = 0; out < n; out++) {
            ValueNode.ArgNode outArg = argsInParmOrder.get(out);
            if (getParms().get(out).getMode().isOut()) {
                // Take this as the output of this parameter.
                Symbol sym = outSymbols.get(out);
                outSym[out] = sym;

                // assign this parm to this actual
                Usage newOutU = new Usage(sym, callLoc, label);
                sym.assign(newOutU);

                // assign anything to this output if it is dangerous.
                // It might mean that the formal will never assign
                // to a parameter, because it is dangerous.

                for (int in = 0; in < n; in++) {
                    if (getParms().get(in).getMode().isIn()) {
                        ValueNode.ArgNode inArg = argsInParmOrder.get(in);
                        // Defaulted arguments have no node.
                        if (inArg == null) {
                            continue;
                        }
                        for (Usage inU : inArg.getUsages()) {
                            outSym[out].getAssigned().from(inU);
                        }
                    }
                }
            }
        }
        // Should never return safe function.
        if (getResultIdx() < 0) {
            return null;
        } else {
            // The return slot is index 0 after reordering.
            return outSym[getResultIdx()].getAssigned();
        }
    }

    /*
     * The params to which this is assigned yet to be found out.
     */
    public Usage doCallLink(SqlInjectionGraph.ParseParm pp, Call call, List<ValueNode.ArgNode> argsInParmOrder, NodeLabel label) {
        // If there is a result of this function, this field is defined.
        // Otherwise, it is expected to be null.
        //

        int n = argsInParmOrder.size();
        // Safe is tested first, so a function marked both safe and dangerous is treated as safe.
        if (safe) {
            return doSafeCallLink(argsInParmOrder, call.loc(), label);
        }
        if (dangerous) {
            return doDangerousCallLink(argsInParmOrder, call.loc(), label);
        }
        CallLink callLink = new CallLink(this, call);

        // Create all the links from the in usages to their parameter
        // capture usages.
        for (int in = 0; in < n; in++) {
            if (getParms().get(in).getMode().isIn()) {
                ValueNode.ArgNode inArg = argsInParmOrder.get(in);
                if (inArg == null) {
                    // User supplied only those arguments given
                    // explicitly.  The rest are defaulted.
                    continue;
                }
                // Each in usage gets a link carrying its parameter index. getInjections follows
                // these links into the call.
                for (Usage u : inArg.getUsages()) {
                    FlowFunc.FlowFuncLink ffl = new FlowFunc.FlowFuncLink(u, in, callLink);
                    u.getFuncLinks().add(ffl);
                }
            }
        }

        // Create the out parameter usages and assign them to their
        // actuals.
        Usage[] outParms = new Usage[n];
        Usage[] outActual = new Usage[n];
        for (int out = 0; out < n; out++) {
            if (getParms().get(out).getMode().isOut()) {
                // The same afterCall usage is shared by all calls. Marking it as a function output
                // lets reached route it back through the call's label.
                outParms[out] = afterCall.get(out);
                outParms[out].setFunctionOutput(true);

                // This is where an IN_OUT parameter's use is also captured.

                Loc loc = new Loc(call.loc());
                if (out == resultIdx) {
                    loc.setSyntheticMsg("RETURN");
                } else {
                    loc.setSyntheticMsg("[" + inSymbols.get(out).name + "]");
                }
                outActual[out] = new Usage(inSymbols.get(out), loc, label);
                ValueNode.ArgNode outArg = argsInParmOrder.get(out);
                if (outArg != null) {
                    //For all things assigned in this place assume it may cause anything on the parameters to have changed
                    //afterwards ... but as soon as it re-assigns anything the effect is gone.
                    Symbol sym = outArg.getUsages().get(0).getSymbol();
                    sym.assign(outActual[out]);
                    SqlInjectionGraph.Debug.ASSIGNMENT.out("OUT: " + sym + " := " + outActual[out]);
                    SqlInjectionGraph.Debug.ASSIGNMENT.outln();
                }
            }
        }

        // Add "out parms" to callLink so we can follow from out parms to the parameters that side effect/assigned them
        callLink.setOutParms(Arrays.asList(outParms));
        callLink.setOutActual(Arrays.asList(outActual));

        // Should never be safe function
        if (getResultIdx() < 0) {
            return null;
        } else {
            return outActual[getResultIdx()];
        }
    }

    public Usage connectFlows(List<ValueNode.ArgNode> argsInParmOrder, Loc callLoc, Object label) {
        // One flow function per call location, created on first use.
        assert callLoc != null;
        FlowFunc flowFunc = specificFlows.get(callLoc);
        if (flowFunc == null) {
            flowFunc = new FlowFunc(this, loc, callLoc);
            specificFlows.put(callLoc, flowFunc);
        }
        return flowFunc.connect(argsInParmOrder);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(funcName + "(");
        String sep = "";
        for (ParmSpec pspec : parms) {
            sb.append(sep + pspec);
            sep = ",";
        }
        sb.append(")");
        return sb.toString();
    }

}
