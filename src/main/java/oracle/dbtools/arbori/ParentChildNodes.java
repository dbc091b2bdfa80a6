/*
 * Implements a query predicate that holds when the node bound to the child name sits one level
 * (level 1) or two levels (level 2) under the node bound to the parent name in the current tuple.
 * The relation is rendered as "p = c^" or "p = c^^", and innerLoop filters a node's children or
 * grandchildren against a one-column relation.
 */
package oracle.dbtools.arbori;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;

class ParentChildNodes extends IdentedPredicate {
	String p, c;
	int level = 1;
	Program program;

	public ParentChildNodes(String parent, String child, int level, Program program) {
		p = parent;
		c = child;
		this.level = level;
		this.program = program;
	}
	
	@Override
	public boolean eval(Map<String, Integer> attributePositions, ParseNode[] tuple, List<LexerToken> src,
			Map<String, Attribute> varDefs) {

		 // Either name failing to resolve to a node makes the predicate false rather than
		 // throwing.
		 ParseNode nodeP = getNode(p, attributePositions, tuple,varDefs); if (nodeP==null)return false;
		 ParseNode nodeC = getNode(c, attributePositions, tuple,varDefs); if (nodeC==null)return false;
		 if ( this.level ==1)
			 return nodeC.parent() == nodeP;
		 if ( this.level ==2)
			 return nodeC.parent() != null && nodeC.parent().parent() == nodeP;
		 // Only levels 1 and 2 are supported; any other level fails here at evaluation time.
		 throw new AssertionError("Unexpected level = "+level );
	}

	@Override
	public String toString() {
		return p + " = " + c + (this.level == 2 ? "^^" : ("^"));
	}

	@Override
	public void variables(Set<String> ret, boolean optimizeEqs) {
		ret.add(p + "=" + c + (this.level == 2 ? "^^" : ("^")));
	}

	@Override
	public void signature(Set<String> ret) {
		variables(p, ret);
		variables(c,ret);
	}

	@Override
	public Predicate copy(Program prg) {
		// Copying into the same program yields a SameNodes predicate on the suffixed child name;
		// another program gets a fresh ParentChildNodes bound to it.
		if (prg != this.program)
			return new ParentChildNodes(p, c, this.level, prg);
		else
			return new SameNodes(p, c + (this.level == 2 ? "^^" : ("^")));

	}
	@Override
	public Predicate isRelated(String name1, String name2, Map<String, Attribute> varDefs) {
		Attribute attr1 = varDefs.get(p);
		Attribute attr2 = varDefs.get(c);

		if ((attr1.isDependent(name1, varDefs) && attr2.isDependent(name2, varDefs))
				|| (attr2.isDependent(name1, varDefs) && attr1.isDependent(name2, varDefs)))
			return this;

		return null;
	}
	@Override
	public Map<String,Boolean> dependencies() {
		Map<String, Boolean> ret = new HashMap<String, Boolean>();
		// Only a name with a non-empty prefix before its first dot contributes that prefix, e.g.
		// "t.col" adds "t"; "col" or ".col" add nothing.
		int pos = p.indexOf('.');
		if (0 < pos){
			ret.put(p.substring(0, pos), true);
		}
		pos = c.indexOf('.');
		if (0 < pos){
			ret.put(c.substring(0, pos), true);
		}
		return ret;
	}

	Set<Tuple> innerLoop(ParseNode node, MaterializedPredicate anc) {
		if( 1 < anc.arity() )
			throw new AssertionError("1 < anc.arity()");
		Set<Tuple> ret = new TreeSet<Tuple>();
		Set<ParseNode> children = node.children();
		if (this.level==2){
		// Grandchildren are gathered into a set, so each appears once before the membership test.
		Set<ParseNode> grandchildren = new TreeSet<ParseNode>();
			for (ParseNode p : children){
				grandchildren.addAll(p.children());
			}
			children = grandchildren;
		}

		for (ParseNode p : children){
			Tuple candidate =new Tuple(new ParseNode[] {p});
			if (anc.getTuples().contains(candidate)){
				ret.add(candidate);
			}
		}
		return ret;
	}
}
