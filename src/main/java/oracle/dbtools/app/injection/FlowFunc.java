package oracle.dbtools.app.injection;

import java.util.List;

/** The flow of one signature at one call location: arguments into the formal's IN parameters. */
class FlowFunc {
  private final FuncFormal formal;
  private final CallLink callLink;

  FlowFunc(FuncFormal formal, Loc decl, Loc call) {
    this.formal = formal;
    this.callLink = new CallLink(formal, new Call(call, formal));
  }

  /** Links every argument usage to its IN parameter; returns the result usage, null for a procedure. */
  Usage connect(List<ValueNode.ArgNode> argsInParmOrder) {
    for (int in = 0; in < argsInParmOrder.size(); in++) {
      ValueNode.ArgNode arg = argsInParmOrder.get(in);
      if (arg != null && formal.getParms().get(in).getMode().isIn())
        for (Usage u : arg.getUsages())
          u.getFuncLinks().add(new FlowFuncLink(u, in, callLink));
    }
    return formal.getResultIdx() < 0 ? null : formal.getAfterCall().get(formal.getResultIdx());
  }

  /** An argument usage flowing into parameter parmIdx of a call. */
  static class FlowFuncLink {
    final Usage u;
    final int parmIdx;
    private final CallLink callLink;
    private final Usage destination;

    FlowFuncLink(Usage u, int parmIdx, CallLink callLink) {
      this.u = u;
      this.parmIdx = parmIdx;
      this.callLink = callLink;
      this.destination = callLink.formal().getInSymbols().get(parmIdx).getAssigned();
    }

    CallLink getCallLink() {
      return callLink;
    }

    /** The usage of the callee's IN parameter, as it was when the link was made. */
    Usage getDestinationUsage() {
      return destination;
    }

    @Override
    public String toString() {
      return u.string() + "=>" + parmIdx + ":" + callLink;
    }
  }
}
