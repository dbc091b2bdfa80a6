package oracle.dbtools.app.injection;

import java.util.List;

/**
 * One call of a signature: maps the formal's OUT usages (index by parameter) to the usages that
 * stand for them at the call site.
 */
class CallLink {
  private final FuncFormal formal;
  private final Call call;
  private List<Usage> outParms;
  private List<Usage> outActual;

  CallLink(FuncFormal formal, Call call) {
    this.formal = formal;
    this.call = call;
  }

  FuncFormal formal() {
    return formal;
  }

  Call call() {
    return call;
  }

  void setOutParms(List<Usage> outParms) {
    this.outParms = outParms;
  }

  void setOutActual(List<Usage> outActual) {
    this.outActual = outActual;
  }

  List<Usage> outParms() {
    return outParms;
  }

  List<Usage> outActual() {
    return outActual;
  }

  @Override
  public String toString() {
    return formal.getFuncName() + "@" + call.loc();
  }
}
