package oracle.dbtools.app.injection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A PL/SQL symbol with a type and possibly location, scope... It stores Usage objects so that when new definitions of a symbol appear, we need note of what it used to be. */

class Symbol {
	// Details of the declaration. Don't pretend we model this for every kind of thing.
	// Just collect whatever's useful.

	/** symbol may or may not have a name (unnamed rowcount) */
	String name;

	/**
	 * This is null when the symbol is created at its first assignment. In that case read and
	 * assign bypass the scope hooks.
	 */
	SymbolTable scope;

	/**
	 * The symbol's "declaration" location. Sub-classes define this as
	 * appropriate - position where declared, or first usage, or...
	 */
	Loc loc;

	/**
	 * The symbol's type.
	 */
	private PlsqlType type;

	/**
	 * The symbol's most recent usage, which eventually connects to previous
	 * usages in a singly linked list of PL/SQL usages, sometimes converging or
	 * diverging as there are branches in the PL/SQL code flow.
	 */
	private Usage assigned;

	/**
	 * To continue building symbol. At creation, you also always
	 * create first assignment, because you just declared variable, or because
	 * if you're creating a function you're assigning to it.
	 * 
	 * @param scope
	 *            null if symbol created at first assignment
	 * @param name
	 *            name to give symbol (may be null)
	 * @param type
	 *            type of symbol (must be non-null)
	 * @param loc
	 *            location (sometimes refined by subclasses)
	 * @param label
	 *            "node" this symbol is assigned from
	 */
	Symbol(SymbolTable scope, String name, PlsqlType type, Loc loc, Object label) {
		this.scope = scope;
		// A null name becomes "". Only named symbols that have a scope are entered into it.
		this.name = name == null ? "" : name;
		this.type = type;
		this.loc = loc;
		// Every symbol starts with one usage, so assigned is never null.
		assigned = new Usage(this, loc, label);
		if (scope != null && this.name.equals("") == false) {
			scope.define(this, loc);
		}
	}

	PlsqlType getType() {
		return type;
	}

	Loc getLoc() {
		return loc;
	}

	/** The name as a one-component Dotted. */
	Dotted getDotted() {
		Dotted ret = new Dotted();
		ret.add(name);
		return ret;
	}

	/** Symbols declared inside this one: none, except for scopes. */
	Map<String, Symbol> getSymbols() {
		return Collections.emptyMap();
	}

	public Usage getAssigned() {
		return assigned;
	}

	/**
	 * @return assignment node (or if no symbol table, most recent assignment)
	 */
	Usage read() {
		Usage ret = assigned;
		if (scope == null) {
			return ret;
		}
		// The scope may return a different usage in place of the most recent assignment.
		ret = scope.readHook(ret);
		return ret;
	}

	/**
	 * Record a new usage as the symbol's most recent assignment, notifying
	 * the scope if there is one.
	 * 
	 * @param u the new usage
	 */
	void assign(Usage u) {
		// The hook runs while assigned still holds the previous usage.
		if (scope != null) {
			scope.writeHook(u);
		}
		assigned = u;
	}

	@Override
	public String toString() {
		return name + " " + type;
	}

	static class VariableSym extends Symbol {

		VariableSym(SymbolTable scope, String name, PlsqlType type, Loc loc, Object label) {
			super(scope, name, type, loc, label);
		}
	}

	/**
	 * Information about a PL/SQL function such as the signatures it overloads
	 */
	static class FunctionSym extends Symbol {

		FunctionSym(SymbolTable scope, String name, ArrayList<ParmSpec> parms, Loc loc, Object label) {
			// The function type is built around this first signature; later overloads arrive
			// through addSignature.
			super(scope, name, new PlsqlType.Function(new FuncFormal(name, parms, loc, label)), loc, label);
			// This overwrites the "" that the base constructor substitutes, so a FunctionSym built
			// with a null name keeps null.
			this.name = name;
		}

		/**
		 * Add a signature for this function to the function type's list of
		 * formals
		 */
		FuncFormal addSignature(FuncFormal formal) {
			// The cast holds because type is set once to a PlsqlType.Function in the constructor
			// and has no setter.
			return ((PlsqlType.Function) getType()).addSignature(formal);
		}

		/**
		 * Resolve the given call arguments against this function's overloads.
		 */
		PlsqlType.Function.FuncFormalResolved resolveArguments(ValueNode.MultiArgNode argsNode) {
			return ((PlsqlType.Function) getType()).resolveArguments(argsNode);
		}

		List<FuncFormal> getOverloads() {
			return ((PlsqlType.Function) getType()).getOverloads();
		}

		/**
		 * Returns one location per overload, in getOverloads order.
		 */
		List<Loc> getAllLocs() {
			ArrayList<Loc> ret = new ArrayList<Loc>();
			for (FuncFormal formal : getOverloads()) {
				ret.add(formal.getLoc());
			}
			return ret;
		}

		@Override
		public String toString() {
			return super.toString();
		}
	}

	static class RecordSym extends Symbol {
		/** The fields, which a FOR loop over the cursor declares */
		final List<ParmSpec> parms;

		RecordSym(SymbolTable scope, String name, List<ParmSpec> parms, Loc loc, Object label) {
			// Every record gets the safe type.
			super(scope, name, PlsqlType.safeType(), loc, label);
			this.parms = parms;
		}

	}

	static class CollectionSym extends Symbol {

		CollectionSym(SymbolTable scope, String name, PlsqlType type, Loc loc, Object label) {
			super(scope, name, type, loc, label);
		}

	}

	static class ObjectSym extends Symbol {

		ObjectSym(SymbolTable scope, String name, PlsqlType type, Loc loc, Object label) {
			super(scope, name, type, loc, label);
		}

	}

	static class TypeSym extends Symbol {

		TypeSym(SymbolTable scope, String name, PlsqlType type, Loc loc, Object label) {
			super(scope, name, type, loc, label);
		}

	}

	/**
	 * This changes only the symbol's location. The first usage keeps the Loc it was created with.
	 */
	void setLoc(Loc loc) {
		this.loc = loc;
	}
}
