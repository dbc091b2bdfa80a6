package oracle.dbtools.arbori;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;

/** A condition of a rule over its variables. */
public abstract class Predicate {

	/** Whether the nodes of tuple, placed by attributePositions, satisfy the condition. */
	public abstract boolean eval(Map<String, Integer> attributePositions, ParseNode[] tuple, List<LexerToken> src,
			Map<String, Attribute> varDefs);

	/** Adds a description of each condition this predicate states. */
	public void variables(Set<String> ret, boolean optimizeEqs) {
	}

	/** Adds the names of the variables that this predicate reads. */
	public abstract void signature(Set<String> ret);

	/** Adds the variable that a name refers to: a trailing ^ (parent) is no part of it. */
	public static void variables(String name, Set<String> ret) {
		ret.add(name.replace("^", ""));
	}

	public Predicate copy(Program prg) {
		return this;
	}

	/** This predicate if it relates the two variables (or rules), else null. */
	public Predicate isRelated(String name1, String name2, Map<String, Attribute> varDefs) {
		return null;
	}

	/** The rules whose attributes this predicate reads. */
	public Map<String, Boolean> dependencies() {
		return new HashMap<String, Boolean>();
	}
}
