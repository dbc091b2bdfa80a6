/*
 * Tests whether a bound node, or an ancestor reached with ^, carries a given grammar symbol.
 */
package oracle.dbtools.arbori;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;

/** [x) symbol: the node x is recognised as the grammar symbol. */
class NodeSymbol extends IdentedPredicate {
	String var, symbol;

	NodeSymbol(String var, String symbol) {
		this.var = var;
		this.symbol = symbol;
	}

	@Override
	public boolean eval(Map<String, Integer> attributePositions, ParseNode[] tuple, List<LexerToken> src,
			Map<String, Attribute> varDefs) {
		ParseNode node = getNode(var, attributePositions, tuple, varDefs);
		// An unbound variable, or a climb past the root, makes the test false.
		return node != null && node.contains(symbol);
	}

	@Override
	public String toString() {
		return "[" + var + ") " + symbol;
	}

	@Override
	public void signature(Set<String> ret) {
		// Records the variable without its ^, so x^ makes x bound.
		variables(var, ret);
	}
}
