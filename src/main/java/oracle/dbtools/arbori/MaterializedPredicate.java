/*
 * Holds one result relation: the attribute list fixes each column, and each tuple holds one node
 * per column.
 */
package oracle.dbtools.arbori;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.parser.ParseNode;

/** The tuples that satisfy a rule, with the rule's attribute names. */
public class MaterializedPredicate {
	final List<String> attributes;
	/**
	 * A TreeSet, so order and removal of duplicates follow Tuple's comparison.
	 */
	final Set<Tuple> tuples = new TreeSet<Tuple>();

	public MaterializedPredicate(List<String> attributes) {
		this.attributes = attributes;
	}

	public int arity() {
		return attributes.size();
	}

	public String getAttribute(int i) {
		return attributes.get(i);
	}

	public ParseNode getAttribute(Tuple t, String attribute) {
		int i = attributes.indexOf(attribute);
		// An unknown attribute gives null.
		return i < 0 ? null : t.values[i];
	}

	public Set<Tuple> getTuples() {
		return tuples;
	}
}
