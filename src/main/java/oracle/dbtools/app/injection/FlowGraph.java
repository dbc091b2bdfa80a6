package oracle.dbtools.app.injection;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Data-flow graph for one analysis. Sources are stored with the label that was current when they
 * were added. Sinks are plain usages. getInjections searches breadth first from the unsafe sources
 * to the sinks.
 */
class FlowGraph {
    ArrayList<Node> sources = new ArrayList<>();
    Set<Usage> sinks = new HashSet<>();

    // Stack of labels for the code currently being visited.
    Deque<NodeLabel> nodeLabelStack = new ArrayDeque<>();

    enum Debug {
        DUMP_PATHS(true), DUMP_GRAPH(false), DUMP_INJECTION_LINKS(true);

        boolean debug = false;
        Object[] parms;

        // The requested flag is not applied; output stays off.
        Debug(boolean debug) {
        }

        Debug(boolean debug, Object... parms) {
            this.parms = parms;
        }

        void out(String string) {
            if (debug) {
                System.out.print(string);
            }
        }

        void outln(String string) {
            if (debug) {
                System.out.println(string);
            }
        }

        void outln() {
            outln("");
        }
    }

    /**
     * The stack starts with this label, so getNodeLabel has a value before any push.
     */
    FlowGraph(NodeLabel label) {
        nodeLabelStack.addLast(label);
    }

    /**
     * The source takes the label on top of the stack now. The same usage added under two labels
     * becomes two distinct start nodes.
     */
    void addSource(Usage source) {
        sources.add(new Node(getNodeLabel(), source));
    }

    /**
     * Sinks carry no label, so a sink matches whichever label it is reached under. Adding a usage
     * twice has no effect.
     */
    void addSink(Usage sink) {
        sinks.add(sink);
    }

    /**
     * Identity is the (label, usage) pair. The same usage reached in two call contexts is two
     * nodes, each with its own path.
     */
    private static class Node {
        final NodeLabel label;
        final Usage usage;

        Node(NodeLabel label, Usage usage) {
            this.label = label;
            this.usage = usage;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;

            result = prime * result + ((label == null) ? 0 : label.hashCode());
            result = prime * result + ((usage == null) ? 0 : usage.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Equal nodes always have equal hashes, so this early exit never rejects a true match.
            if (hashCode() != obj.hashCode())
                return false;
            if (getClass() != obj.getClass())
                return false;
            Node other = (Node) obj;
            if (label == null) {
                if (other.label != null)
                    return false;
            } else if (!label.equals(other.label))
                return false;
            if (usage == null) {
                if (other.usage != null)
                    return false;
            } else if (!usage.equals(other.usage))
                return false;
            return true;
        }

        @Override
        public String toString() {
            return usage + "(" + label + ")";
        }
    }

    // From sources toward injections
    private static class Path {
        Node node;
        Path prev;

        private Path(Node node, Path reachedFrom) {
            this.node = node;
            this.prev = reachedFrom;
        }

        private Path(Node node) {
            this(node, null);
        }

        private Node node() {
            return node;
        }

        private Usage usage() {
            return node.usage;
        }

        private Path prev() {
            return prev;
        }

        /**
         * Returns the nodes from the source to this node. The recursion is as deep as the path is
         * long.
         */
        private List<Node> getPath() {
            List<Node> ret;
            if (prev == null) {
                ret = new ArrayList<>();
            } else {
                ret = prev.getPath();
            }
            ret.add(node);
            return ret;
        }

        private String toString(Function<Node, ? extends DependencyLink.LocationTuple> linenum) {
            StringBuffer sb = new StringBuffer(node.toString() + ":" + linenum.apply(node) + " |");
            for (Node u : getPath()) {
                sb.append(" " + u + ":" + linenum.apply(u));
            }
            return sb.toString();
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer(node.toString() + " |");
            for (Node u : getPath()) {
                sb.append(" " + u);
            }
            return sb.toString();
        }
    }

    /**
     * Returns one list of links per reported sink, from source to sink. If keepDuplicates is
     * false, adjacent equal links are merged.
     */
    List<List<DependencyLink>> getInjections(Function<Usage, ? extends DependencyLink.LocationTuple> linenum,
            SymbolTable debugScope, boolean keepDuplicates) {
        ArrayDeque<Path> todo = new ArrayDeque<>();
        HashMap<Node, Path> paths = new HashMap<>();
        Map<NodeLabel, CallLink> labelsAndLinks = new HashMap<>();
        // Only unsafe sources seed the search. Anything reachable only from safe sources is never
        // reported.
        for (Node n : sources) {
            if (!n.usage.isSafe()) {
                Path p = new Path(n);
                paths.put(n, p);
                todo.addLast(p);
            }
        }

        // labels are a way to avoid circular paths.

        // Breadth first search ensures finding the shortest
        // paths, provided the graph's call functional const structure
        // was done right.
        while (!todo.isEmpty()) {

            // FIFO order makes this breadth first. The first path stored for a node is kept,
            // because reached ignores later arrivals.
            Path cur = todo.removeFirst();
            for (Usage u : cur.usage().getFlows()) {
                // Plain flows stay in the current label. Only function links move into a new call
                // label.
                Node nu = new Node(cur.node().label, u);
                reached(cur, nu, paths, todo, labelsAndLinks);
            }
            for (FlowFunc.FlowFuncLink link : cur.usage().getFuncLinks()) {
                // callLink is the same for all parms, can't know which parameter in of this call is
                // being checked.  callLabel is a representative label for this call, which can't define
                // the parameter either.
                CallLink callLink = link.getCallLink();
                // The call label is derived from the caller's label. The same call site reached
                // from different contexts gets separate labels, so one context's out parameters do
                // not flow back into another.
                NodeLabel callLabel = cur.node.label.labelNewCall(callLink.call());
                // reached looks this up to map out parameters back to this call's actuals. One
                // label must never map to two different links.
                CallLink oldCallLink = labelsAndLinks.put(callLabel, callLink);
                assert oldCallLink == null || oldCallLink == callLink;

                // RECALL: We are following an input parameter flowing out to an output parameter
                // in the corresponding formal

                // Here we must change the usage u which flows into a function via parameter into
                // the out parameter property of the formal for that function.

                // Here we must change the usage perhaps u2 which flows from the parm out of the
                // function into the corresponding usage in the actual parameter.

                Usage formalU = link.getDestinationUsage();
                // Changes formalU during the search, so later getFlows calls on it can see this
                // edge.
                formalU.from(link.u);
                Node nu = new Node(callLabel, formalU);

                reached(cur, nu, paths, todo, labelsAndLinks);
            }
        }

        // found out which paths can be used to flow into this usage discard the rest.

        // So use those paths in determining which we need to report.

        List<List<DependencyLink>> allInjections = new ArrayList<>();
        HashSet<Tuple<Usage, Usage>> alreadyInjected = new HashSet<>();
        // Iterates in hash order. Which of several paths to one sink is reported, and the order of
        // the result, follow that order, not search order.
        for (Map.Entry<Node, Path> reached : paths.entrySet()) {
            if (sinks.contains(reached.getKey().usage)) {
                // we have re-usage of sinks, which we don't want
                // to shorten the path required to reach it, so we
                // check if we've already connected this structure.
                if (alreadyInjected.contains(reached.getKey().usage)) {
                    continue;
                }
                Path p = reached.getValue();
                List<DependencyLink> injection = new ArrayList<>();
                String proposedLabel;
                // proposedLabel and these lines only feed debug output. They do not change the
                // result.
                Debug.DUMP_INJECTION_LINKS.outln("INJECTION #" + allInjections.size());
                Usage u = null;

                for (Node n : p.getPath()) {
                    u = n.usage;
                    // synthetic is not correct usage.getLoc(), extra
                    // variable.
                    Debug.DUMP_INJECTION_LINKS.outln(" Dependency link ... " + n.label.call() + "+" + n.label.size + " at " + u.getLoc() + ":"
                            + linenum.apply(u));
                    DependencyLink.LocationTuple lt = linenum.apply(n.usage);
                    DependencyLink link = new DependencyLink(u.getName(), u.getLoc(), lt);
                    proposedLabel = u.getName();
                    if (u.getLoc().isSynthetic()) {
                        proposedLabel = proposedLabel + " [" + u.getLoc().getSyntheticMsg() + "]";
                    }
                    if (u.getLabel() instanceof NodeLabel) {
                        NodeLabel nl = (NodeLabel) u.getLabel();
                        if (nl.call() != null && nl.call().formal() != null) {
                            proposedLabel = proposedLabel + " in " + nl.call().formal().getFuncName();
                        }
                    }
                    Debug.DUMP_INJECTION_LINKS.outln("Proposed: " + proposedLabel);
                    // Only neighbouring repeats are dropped. The same link reappearing later in
                    // the path is kept.
                    if (keepDuplicates || injection.isEmpty() || !link.equals(injection.get(injection.size() - 1))) {
                        injection.add(new DependencyLink(u.getName(), u.getLoc(), lt));
                    }
                    Debug.DUMP_INJECTION_LINKS.outln(" " + u + "-" + linenum.apply(u));
                }
                assert u != null;
                // u is the usage of the path's last node, which is this sink, so both members of
                // the pair are the sink's usage.
                Tuple<Usage, Usage> pair = new Tuple<>(u, reached.getKey().usage);
                boolean inserted = alreadyInjected.add(pair);
                if (inserted) {
                    allInjections.add(injection);
                } else {
                    Debug.DUMP_INJECTION_LINKS.out(" DUPLICATE");
                }
                Debug.DUMP_INJECTION_LINKS.outln();
            }
        } // reached loop
        // Paths are dumped only when the DUMP_PATHS flag is on.
        if (Debug.DUMP_PATHS.debug) {
            Debug.DUMP_PATHS.outln("====================== Dumping paths");
            dumpPaths(paths);
        }
        return allInjections;
    }

    /**
     * A path that serves as another path's prev is an interior prefix. Only the end paths are
     * printed, each walked back to its source, sink first and separated by "<=".
     */
    private void dumpPaths(HashMap<Node, Path> paths) {
        // invert them first.
        HashMap<Path, Node> inverted = new HashMap<>();
        HashSet<Path> notFinal = new HashSet<>();
        for (Map.Entry<Node, Path> e : paths.entrySet()) {
            Path p = e.getValue();
            inverted.put(p, e.getKey());
            if (p.prev != null) {
                notFinal.add(p.prev);
            }
        }
        // Print out the paths ...
        for (Path p : paths.values()) {
            if (notFinal.contains(p)) {
                continue;
            }
            while (p != null) {
                Usage u = inverted.get(p).usage;

                System.out.print(u.string() + "<=");
                p = p.prev;
            }
            System.out.println();
        }
        System.out.println("------ Sources:");
        for (Node n : sources) {
            System.out.println(n.label + " " + n.usage);
        }
        System.out.println("------ Sinks:");
        for (Usage u : sinks) {
            System.out.println(u);
        }
    }

    /**
     * Records the first path to nu and queues it. A node that was already seen returns its
     * existing path, which stops cycles and keeps the shortest path.
     */
    Path reached(Path cur, Node nu, Map<Node, Path> paths, Deque<Path> todo, Map<NodeLabel, CallLink> labelsAndLinks) {
        Path p = paths.get(nu);
        if (p != null) {
            return p;
        }
        p = new Path(nu, cur);
        paths.put(nu, p);
        todo.addLast(p);
        // only function outputs are followed back to their actuals
        if (!nu.usage.functionOutput()) {
            return p;
        }
        //
        // RECALL: we are not following the return values of
        // functions back, we're following parameters out
        // and their corresponding actuals as well.
        for (NodeLabel nuLabel = nu.label; nuLabel != null; nuLabel = nuLabel.parent()) {
            CallLink callLink = labelsAndLinks.get(nuLabel);
            if (callLink != null) {
                // Because of overloads, this call may have completely
                // unrelated out parameters.  Check if this is one.
                // These two arrays must exactly match element to element
                for (int i = 0; i < callLink.outParms().size(); i++) {
                    Usage parmU = callLink.outParms().get(i);
                    if (parmU == null) {
                        continue;
                    }
                    // Reference comparison: only this exact formal usage matches.
                    if (parmU == nu.usage) {
                        // For the parameter (actual) for the call:
                        Usage actualU = callLink.outActual().get(i);
                        if (actualU == null) {
                            // Nothing to do if there is no actual
                            // parameter.
                            continue;
                        }
                        // The actual is reached under the call's label. Recursion stops at nodes
                        // that were already seen.
                        reached(p, new Node(nuLabel, actualU), paths, todo, labelsAndLinks);
                    }
                }
            }
        }
        return p;
    }

    /*
     * Use of a label in stacked fashion, because having to keep passing it around as a function parameter got annoying really early.  Not all doStatements, for example need to see it at all.
     */
    public NodeLabel getNodeLabel() {
        // Throws if every label has been popped, including the constructor's.
        return nodeLabelStack.getLast();
    }

    /**
     * Every push must be paired with a pop when the visited code is left.
     */
    public void pushNodeLabel(NodeLabel nodeLabel) {
        nodeLabelStack.addLast(nodeLabel);
    }

    public void popNodeLabel() {
        if (nodeLabelStack.isEmpty()) {
            // Popping the constructor's label is allowed, but it leaves getNodeLabel with nothing
            // to return.
            throw new NullPointerException();
        }
        nodeLabelStack.pollLast();
    }

}
