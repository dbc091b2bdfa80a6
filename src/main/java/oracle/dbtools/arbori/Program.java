/*
 * Compiles Arbori text into named rule predicates, then evaluates them over a parse tree. eval
 * flattens the tree into a node list and computes each rule once, first evaluating the rules it
 * references. For each rule, its signature becomes the attribute columns and its top-level
 * and-conjuncts are split out. bind then fills the columns one unit at a time by backtracking,
 * pruning with every conjunct whose variables are already bound. Each rule's evaluation overwrites
 * the per-rule fields, so a rule's dependencies must finish before those fields are set.
 */
package oracle.dbtools.arbori;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.Parsed;

/**
 * An Arbori program: named rules over the nodes of a parse tree. Evaluating it gives, for each rule, the
 * tuples of nodes that satisfy it.
 */
public class Program {
	/**
	 * Loaded lazily by grammar() and shared by every program.
	 */
	private static Earley grammar;
	/** rule name to its condition, in document order */
	final Map<String, Predicate> rules = new LinkedHashMap<String, Predicate>();

	// the target tree
	List<LexerToken> src;
	List<ParseNode> nodes;
	// the rule being evaluated
	Map<String, MaterializedPredicate> done;
	/**
	 * The fields from here to domains describe only the rule currently being evaluated.
	 */
	Predicate rule;
	/**
	 * A unit is a plain variable or the name of a referenced rule; units are bound one at a time.
	 */
	List<String> units;
	Set<String> references;
	Map<String, Integer> positions;
	Map<String, Attribute> varDefs;
	List<Predicate> conjuncts;
	Map<String, MaterializedPredicate> domains;

	/** Reads the rules of the text (an Arbori document); a syntax error throws AssertionError. */
	public Program(String text) {
		List<LexerToken> src = LexerToken.parse(text);
		try {
			addRules(new Parsed(text, src, grammar(), null).getRoot(), src);
		} catch (IllegalArgumentException e) {
			throw new AssertionError(e.getMessage());
		}
	}

	/** The grammar of Arbori documents (resource arbori.grammar). */
	public static synchronized Earley grammar() {
		if (grammar == null)
			grammar = new Earley(Program.class, "arbori.grammar");
		return grammar;
	}

	static String message(String key, Object... args) {
		return MessageFormat.format(ResourceBundle.getBundle("oracle.dbtools.arbori.Messages").getString(key), args);
	}

	private void addRules(ParseNode node, List<LexerToken> src) {
		// A rule node's first token is its name and its third child is its condition.
		if (node.contains("rule"))
			rules.put(src.get(node.from).content, predicate(node.childList().get(2), src));
		else
			for (ParseNode child : node.childList())
				addRules(child, src);
	}

	/** The predicate of a condition node (see arbori.grammar). */
	private Predicate predicate(ParseNode node, List<LexerToken> src) {
		List<ParseNode> ch = node.childList();
		String first = text(ch.get(0), src), second = text(ch.get(1), src);
		if (first.equals("("))
			return predicate(ch.get(1), src);
		if (first.equals("["))
			return new NodeSymbol(second, text(ch.get(3), src));
		if (first.equals(":"))
			return new BindVar(second, this);
		// Exactly three children make SameNodes; each further child adds one to the level passed
		// to ParentChildNodes, so four children give level 1.
		if (second.equals("="))
			return ch.size() == 3 ? new SameNodes(first, text(ch.get(2), src))
					: new ParentChildNodes(first, text(ch.get(2), src), ch.size() - 3, this);
		if (ch.size() == 2)
			return new Compound("not", predicate(ch.get(1), src));
		// Lower-casing lets AND and OR match Compound's operator tests.
		return new Compound(second.toLowerCase(), predicate(ch.get(0), src), predicate(ch.get(2), src));
	}

	private static String text(ParseNode node, List<LexerToken> src) {
		StringBuilder ret = new StringBuilder();
		// Token contents are joined without spaces.
		for (int i = node.from; i < node.to; i++)
			ret.append(src.get(i).content);
		return ret.toString();
	}

	/** The value of the boolean bind variable :name; null if it has none. */
	public Boolean getBoolBindVar(String name) {
		return null;
	}

	/** Each rule's tuples over the tree of root, in the order of the rules. */
	public Map<String, MaterializedPredicate> eval(ParseNode root, List<LexerToken> src) {
		this.src = src;
		nodes = new ArrayList<ParseNode>();
		addNodes(root);
		done = new HashMap<String, MaterializedPredicate>();
		Map<String, MaterializedPredicate> ret = new LinkedHashMap<String, MaterializedPredicate>();
		for (String name : rules.keySet())
			ret.put(name, eval(name, new HashSet<String>()));
		return ret;
	}

	private void addNodes(ParseNode node) {
		nodes.add(node);
		for (ParseNode child : node.children())
			addNodes(child);
	}

	private MaterializedPredicate eval(String name, Set<String> pending) {
		MaterializedPredicate ret = done.get(name);
		if (ret != null)
			return ret;
		Predicate rule = rules.get(name);
		if (rule == null)
			throw new AssertionError(message("unknownRule", name));
		// pending holds the rules on the current chain of references, so a rule reached again
		// before it finishes is a cycle.
		if (!pending.add(name))
			throw new AssertionError(message("cyclicRule", name));
		// These are evaluated first because each nested evaluation overwrites rule, units,
		// positions and the other per-rule fields set below.
		for (String dep : rule.dependencies().keySet())
			eval(dep, pending);
		this.rule = rule;
		Set<String> signature = new LinkedHashSet<String>();
		rule.signature(signature);
		List<String> attributes = new ArrayList<String>(signature);
		units = new ArrayList<String>();
		references = new HashSet<String>();
		positions = new HashMap<String, Integer>();
		varDefs = new HashMap<String, Attribute>();
		for (String a : attributes) {
			positions.put(a, positions.size());
			varDefs.put(a, new Attribute(a));
			// A dotted name such as r.x belongs to unit r and must be a column of r's already
			// computed result; a plain name is its own unit.
			String unit = 0 < a.indexOf('.') ? a.substring(0, a.indexOf('.')) : a;
			if (!units.contains(unit))
				units.add(unit);
			if (unit.equals(a))
				continue;
			references.add(unit);
			if (!done.get(unit).attributes.contains(a.substring(unit.length() + 1)))
				throw new AssertionError(message("noAttribute", unit, a.substring(unit.length() + 1)));
		}
		conjuncts = new ArrayList<Predicate>();
		addConjuncts(rule);
		domains = new HashMap<String, MaterializedPredicate>();
		ret = new MaterializedPredicate(attributes);
		// Starts with no unit bound and every column null.
		bind(new HashSet<String>(), new ParseNode[attributes.size()], ret);
		done.put(name, ret);
		return ret;
	}

	private void addConjuncts(Predicate p) {
		if (p instanceof Compound && ((Compound) p).op.equals("and")) {
			addConjuncts(((Compound) p).args[0]);
			addConjuncts(((Compound) p).args[1]);
		} else
			conjuncts.add(p);
	}

	/** Binds the next unit (a variable, or all attributes of a referenced rule) to each candidate. */
	private void bind(Set<String> bound, ParseNode[] tuple, MaterializedPredicate ret) {
		if (bound.size() == units.size()) {
			if (rule.eval(positions, tuple, src, varDefs))
				ret.getTuples().add(new Tuple(tuple.clone()));
			return;
		}
		String next = null;
		Predicate link = null;
		// Prefers the first unbound unit that some conjunct relates to a bound one, and takes that
		// conjunct as the link. If none is related, the first unbound unit is chosen with no link.
		// For example, with units [x, y], x bound and conjunct x = y, next is y.
		search: for (String u : units)
			if (!bound.contains(u)) {
				if (next == null)
					next = u;
				for (Predicate c : conjuncts)
					for (String b : bound)
						if (c.isRelated(b, u, varDefs) != null) {
							next = u;
							link = c;
							break search;
						}
			}
		bound.add(next);
		MaterializedPredicate referenced = references.contains(next) ? done.get(next) : null;
		if (referenced != null) {
			// A referenced rule fills all of its columns from one of its tuples at a time.
			for (Tuple t : referenced.getTuples()) {
				for (String a : positions.keySet())
					if (a.startsWith(next + "."))
						tuple[positions.get(a)] = referenced.getAttribute(t, a.substring(next.length() + 1));
				if (consistent(tuple))
					bind(bound, tuple, ret);
			}
		} else
			for (Tuple t : candidates(next, link, tuple)) {
				tuple[positions.get(next)] = t.values[0];
				if (consistent(tuple))
					bind(bound, tuple, ret);
			}
		// Clears the unit's columns before backtracking, so consistent() treats them as unbound
		// again.
		for (String a : positions.keySet())
			if (varDefs.get(a).isDependent(next, varDefs))
				tuple[positions.get(a)] = null;
		bound.remove(next);
	}

	/** The nodes for variable var, given the conjunct link that relates it to a bound variable. */
	private Set<Tuple> candidates(String var, Predicate link, ParseNode[] tuple) {
		MaterializedPredicate domain = domain(var);
		if (link instanceof ParentChildNodes) {
			ParentChildNodes pc = (ParentChildNodes) link;
			// var is the child: candidates come from the link's innerLoop over the bound parent's
			// node and the domain.
			if (pc.c.equals(var))
				return pc.innerLoop(pc.getNode(pc.p, positions, tuple, varDefs), domain);
			if (pc.p.equals(var)) {
				// var is the parent: climbs two levels from the bound child when the level is 2,
				// otherwise one, and keeps that node only if it is in the domain.
				Tuple t = new Tuple(new ParseNode[] { pc.getNode(pc.c + (pc.level == 2 ? "^^" : "^"), positions, tuple, varDefs) });
				return t.values[0] != null && domain.getTuples().contains(t) ? Set.of(t) : Set.of();
			}
		}
		return domain.getTuples();
	}

	/** The nodes that satisfy the conjuncts over var alone. */
	private MaterializedPredicate domain(String var) {
		MaterializedPredicate ret = domains.get(var);
		if (ret != null)
			return ret;
		ret = new MaterializedPredicate(List.of(var));
		// Only var's column is set, so consistent() checks just the conjuncts over var alone; the
		// result is cached for this rule in domains.
		ParseNode[] tuple = new ParseNode[positions.size()];
		for (ParseNode node : nodes) {
			tuple[positions.get(var)] = node;
			if (consistent(tuple))
				ret.getTuples().add(new Tuple(new ParseNode[] { node }));
		}
		domains.put(var, ret);
		return ret;
	}

	/** Whether every conjunct whose variables are all bound holds. */
	private boolean consistent(ParseNode[] tuple) {
		for (Predicate c : conjuncts) {
			Set<String> vars = new HashSet<String>();
			c.signature(vars);
			boolean bound = true;
			for (String v : vars)
				bound &= tuple[positions.get(v)] != null;
			// A conjunct with an unbound variable is skipped rather than failed.
			if (bound && !c.eval(positions, tuple, src, varDefs))
				return false;
		}
		return true;
	}
}
