/*
 * Combines one or two predicates with short-circuit logic. Its signature and its rule dependencies
 * are the union of its operands'.
 */
package oracle.dbtools.arbori;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;

/** and, or (two operands) and not (one operand). */
class Compound extends Predicate {
	String op;
	Predicate[] args;

	Compound(String op, Predicate... args) {
		this.op = op;
		this.args = args;
	}

	@Override
	public boolean eval(Map<String, Integer> attributePositions, ParseNode[] tuple, List<LexerToken> src,
			Map<String, Attribute> varDefs) {
		boolean first = args[0].eval(attributePositions, tuple, src, varDefs);
		if (op.equals("not"))
			return !first;
		// Short circuit: for or, a true first operand decides; for any other two-operand op (and),
		// a false one does. For example, and with a false first operand returns false without
		// evaluating the second.
		if (first == op.equals("or"))
			return first;
		return args[1].eval(attributePositions, tuple, src, varDefs);
	}

	@Override
	public String toString() {
		return op.equals("not") ? "not " + args[0] : "(" + args[0] + " " + op + " " + args[1] + ")";
	}

	@Override
	public void signature(Set<String> ret) {
		for (Predicate p : args)
			p.signature(ret);
	}

	@Override
	public Map<String, Boolean> dependencies() {
		// Starts from the first operand's map and merges every operand's map into it.
		Map<String, Boolean> ret = args[0].dependencies();
		for (Predicate p : args)
			ret.putAll(p.dependencies());
		return ret;
	}
}
