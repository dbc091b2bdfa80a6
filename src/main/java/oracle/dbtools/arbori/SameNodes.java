/*
 * Checks, inside an Arbori predicate, that two attribute names resolve to the very same parse node
 * in the current tuple. eval looks up each name through getNode and compares the references.
 */
package oracle.dbtools.arbori;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;

/** a = b: both names denote the same node. */
public class SameNodes extends IdentedPredicate {
	String a, b;

	public SameNodes(String a, String b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public boolean eval(Map<String, Integer> attributePositions, ParseNode[] tuple, List<LexerToken> src,
			Map<String, Attribute> varDefs) {
		ParseNode nodeA = getNode(a, attributePositions, tuple, varDefs);
		// This compares references, not equals. When a resolves to null the result is false, so
		// two unresolved names never count as the same node.
		return nodeA != null && nodeA == getNode(b, attributePositions, tuple, varDefs);
	}

	@Override
	public String toString() {
		return a + " = " + b;
	}

	@Override
	public void signature(Set<String> ret) {
		variables(a, ret);
		variables(b, ret);
	}
}
