/*
 * A row of parse nodes that sorts node by node, left to right. Its equality and hash follow the
 * array elements, so it behaves consistently as a key in hashed collections.
 */
package oracle.dbtools.arbori;

import java.util.Arrays;

import oracle.dbtools.parser.ParseNode;

/** One row of a materialized predicate: a node for each attribute. */
public class Tuple implements Comparable<Tuple> {
	final ParseNode[] values;

	public Tuple(ParseNode[] values) {
		this.values = values;
	}

	@Override
	public int compareTo(Tuple o) {
		// o must have at least as many values. The first differing position decides: (n1,n5) sorts
		// before (n1,n7) when n5 precedes n7.
		for (int i = 0; i < values.length; i++) {
			int b = values[i].compareTo(o.values[i]);
			if (b != 0)
				return b;
		}
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Tuple && Arrays.equals(values, ((Tuple) o).values);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values);
	}
}
