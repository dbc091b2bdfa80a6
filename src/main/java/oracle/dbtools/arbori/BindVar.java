/*
 * Evaluates a bind variable by asking the owning program for its boolean value at evaluation time.
 * It reads no nodes, so its signature adds nothing and it never decides binding order.
 */
package oracle.dbtools.arbori;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;

/** :name, a boolean bind variable whose value the program gives. */
class BindVar extends Predicate {
	String name;
	Program program;

	BindVar(String name, Program program) {
		this.name = name;
		this.program = program;
	}

	@Override
	public boolean eval(Map<String, Integer> attributePositions, ParseNode[] tuple, List<LexerToken> src,
			Map<String, Attribute> varDefs) {
		Boolean ret = program.getBoolBindVar(name);
		// A missing value stops evaluation of the rule instead of counting as false.
		if (ret == null)
			throw new AssertionError(Program.message("noBindValue", name));
		return ret;
	}

	@Override
	public String toString() {
		return ":" + name;
	}

	@Override
	public void signature(Set<String> ret) {
	}
}
