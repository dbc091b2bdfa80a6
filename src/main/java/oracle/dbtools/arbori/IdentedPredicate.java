/*
 * Base of the predicates that read named nodes. It resolves a variable with optional ^ suffixes to
 * a node of the current tuple, and from its signature derives which variables and referenced rules
 * it touches.
 */
package oracle.dbtools.arbori;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.parser.ParseNode;

/** A predicate over named nodes. */
public abstract class IdentedPredicate extends Predicate {

	/** The node bound to var; each trailing ^ goes to the parent. Null if unbound. */
	public ParseNode getNode(String var, Map<String, Integer> attributePositions, ParseNode[] tuple,
			Map<String, Attribute> varDefs) {
		String name = var.replace("^", "");
		Integer pos = attributePositions.get(name);
		ParseNode ret = pos == null ? null : tuple[pos];
		// Climbs once per removed ^: for x^^ the name is x and the loop runs twice, stopping early
		// at a null parent.
		for (int i = name.length(); i < var.length() && ret != null; i++)
			ret = ret.parent();
		return ret;
	}

	@Override
	public Predicate isRelated(String name1, String name2, Map<String, Attribute> varDefs) {
		Set<String> vars = new HashSet<String>();
		signature(vars);
		boolean dep1 = false, dep2 = false;
		for (String v : vars) {
			// Every variable in the signature must have an entry in varDefs; a dotted variable
			// counts as touching its rule name.
			dep1 |= varDefs.get(v).isDependent(name1, varDefs);
			dep2 |= varDefs.get(v).isDependent(name2, varDefs);
		}
		return dep1 && dep2 ? this : null;
	}

	/** The rule prefixes of its "rule.attribute" variables. */
	@Override
	public Map<String, Boolean> dependencies() {
		Set<String> vars = new HashSet<String>();
		signature(vars);
		Map<String, Boolean> ret = new HashMap<String, Boolean>();
		for (String v : vars)
			if (0 < v.indexOf('.'))
				ret.put(v.substring(0, v.indexOf('.')), true);
		return ret;
	}
}
