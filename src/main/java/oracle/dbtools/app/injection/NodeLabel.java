/*
 * Builds call-context labels as linked chains of calls, newest first, each node pointing to its
 * parent and holding the chain length in size. labelNewCall extends a chain only when the call is
 * not already on it, so recursive calls do not make labels grow. equals and hashCode compare whole
 * chains call by call, from the newest call to the root.
 */
package oracle.dbtools.app.injection;

public class NodeLabel {
  private final Call call;
  private final NodeLabel parent;
  final int size;

  private NodeLabel(NodeLabel parent, Call call) {
    this.call = call;
    this.parent = parent;
    // Length counts every node including the root, so the no-argument root has size 1 and each
    // extension adds one.
    this.size = parent == null ? 1 : parent.size + 1;
  }
  
  NodeLabel() {
    this.call = null;
    this.parent = null;
    this.size = 1;
  }
  
  /**
   * Walks from this label to the root, comparing calls by identity. For the chain root, A, B,
   * labelling A again returns the same B-A-root label, while a new call C pushes a fourth node.
   */
  NodeLabel labelNewCall(Call newCall) {
    for (NodeLabel label = this; label != null; label = label.parent) {
      if ( label.call == newCall) {
        return this;
      }
    }
    return new NodeLabel(this, newCall);
  }
  
  int size() {
    return size;
  }

  NodeLabel parent() {
    return parent;
  }

  Call call() {
    return call;
  }

  private int hashCode = 0;
  
  @Override
  public int hashCode() {
    if (hashCode != 0) {
      return hashCode;
    }
    final int prime = 31;
    int hashCode = 1;
    NodeLabel label = this;
    while (label != null) {
      // Folds each call's hash from this node to the root, so chains holding the same calls in the
      // same order hash alike.
      hashCode = prime * hashCode + ((label.call == null) ? 0 : label.call.hashCode());
      label = label.parent;
    }
    return hashCode;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    NodeLabel other = (NodeLabel) obj;
    // Equal sizes let the loop below walk both chains in step without running past the end of the
    // shorter one.
    if (size != other.size)
      return false;
    for (NodeLabel label = this; label != null; label = label.parent) {
      if (label.call == null) {
        if (other.call != null)
          return false;
      } else if (!label.call.equals(other.call))
        return false;
      other = other.parent;
    }
    return true;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (NodeLabel label = this; label != null; label = label.parent) {
      // Prints the newest call first, joined by "<-"; the root's null call prints as "null".
      sb.append(label.call);
      if (label.parent != null) {
        sb.append("<-");
      }
    }
    return sb.toString();
  }
}
