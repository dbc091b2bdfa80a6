/*
 * Models nested PL/SQL name scopes for SQL injection analysis as a tree of SymbolTable nodes
 * rooted in one TOPLEVEL scope. Every scope under a root shares that root's map of schema scopes,
 * while the current user is stored only on the root and reached through topScope. Names resolve
 * through resolveDotted: predefined constants and the STANDARD schema first, then the
 * enclosing-scope chain via resolveScopes, then the current user's schema. Each scope also carries
 * a Metadata bundle of analysis hooks, which it copies from its parent when built and can save and
 * restore with pushMetadata and popMetadata.
 */
package oracle.dbtools.app.injection;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import oracle.dbtools.parser.ParseNode;

/** Symbol scope for SQL injection analysis */
class SymbolTable extends Symbol {

  enum Debug {
    REDEFINITIONS(true), ;

    boolean debug = false;
    Object parms[]; // optional parms

    Debug(boolean debug, Object... parms) {
      this.parms = parms;
    }
  }

  private final ScopeType scopeType;
  private final SymbolTable enclosingScope;
  private final SymbolTable topScope;
  /**
   * One map instance per tree: the root allocates it and every descendant reuses the root's
   * reference, so a schema added from any scope is visible from all.
   */
  private final HashMap<String, SymbolTable> schemas;
  /**
   * Set only on the root; other scopes delegate to topScope for both this and currentUserScope.
   */
  private String currentUser; // upcased
  private SymbolTable currentUserScope;
  private final HashMap<String, Symbol> symbols;
  /**
   * Hook bundle read by readHook, writeHook, cont, exit, retrn and exceptions; a child gets its
   * own copy at construction, so hooks changed on the parent afterwards do not reach children that
   * already exist.
   */
  private Metadata meta;
  /**
   * Holds saved copies of meta so that hooks replaced for a nested construct can be restored
   * afterwards.
   */
  private final Deque<Metadata> metadataStack;

  private int nSqlInjectionAnalysisFailures = 0;

  SymbolTable() {
    this("", null, ScopeType.TOPLEVEL, new Loc(new Dotted("<TOP LEVEL>")));
  }

  SymbolTable(String name, SymbolTable enclosingScope, ScopeType scopeType, Loc loc) {
    // The enclosing scope is passed as the Symbol parent; a null loc is replaced by a placeholder
    // location.
    super(enclosingScope, name, new PlsqlType.Scope(), loc == null ? new Loc(new Dotted("(?)")) : loc, null);
    assert name != null;
    // Only a SCHEMA scope is required to have a non-empty name.
    assert name.length() > 0 || scopeType != ScopeType.SCHEMA;
    this.scopeType = scopeType;
    this.enclosingScope = enclosingScope;
    if (enclosingScope == null) {
      schemas = new HashMap<>();
    } else {
      schemas = enclosingScope.schemas;
    }
    symbols = new HashMap<>();
    metadataStack = new ArrayDeque<>();
    if (enclosingScope != null) {
      meta = new Metadata(enclosingScope.meta);
      // topScope always points at the root: a direct child of the root stores the root, and deeper
      // scopes copy their parent's topScope; the root itself keeps null.
      if (enclosingScope.topScope == null)
        topScope = enclosingScope;
      else
        topScope = enclosingScope.topScope;
      currentUser = null;
      currentUserScope = null;
    } else {
      topScope = null;
      meta = new Metadata();
    }
    // The first scope of any type built under a given name claims that key in the shared schema
    // map; later scopes with the same name leave it unchanged.
    if (SymbolTable.this.schemas.get(name) == null) {
      schemas.put(name, this);
    }
  }

  /**
   * An enclosing scope is an instance of ScopeType.TOPLEVEL. The next top scope down within Top
   * level are ScopeType.SCHEMA entities
   */
  enum ScopeType {
                  TOPLEVEL, //
                  SCHEMA, //
                  PACKAGE, //
                  FUNCTION, //
                  BLOCK
  }

  SymbolTable getMakeSchema(final String schema) {
    // Schema names are upper-cased first, so "scott" and "SCOTT" map to the same scope.
    String canonical = canonicalize(schema) ;
    SymbolTable ret = schemas.get(canonical);
    if (ret == null) {
      SymbolTable top;
      // Walks up to the root so that a new schema always hangs directly under the TOPLEVEL scope,
      // whichever scope the call is made on.
      for (top = this; top.enclosingScope != null; top = top.enclosingScope)
        ;
      ret = new SymbolTable(canonical, top, ScopeType.SCHEMA, null);
      schemas.put(canonical, ret);
    }
    return ret;
  }

  SymbolTable getMakeSchemaPackage(final String schema, String packageName) {
    packageName = canonicalize(packageName);
    SymbolTable ret = null;

    SymbolTable schemaTable = getMakeSchema(schema);
    Symbol packageSymbol = schemaTable.getLocalDeclaration(packageName);
    // A name already bound in the schema to something other than a scope, such as a variable,
    // aborts the analysis instead of being replaced.
    if (packageSymbol != null && !(packageSymbol instanceof SymbolTable)) {
      throw new SqlInjectionAnalysisFailure(schema + "." + packageName + " is not a package but " + packageSymbol);
    }
    if (packageSymbol == null) {
      ret = new SymbolTable(packageName, schemaTable, ScopeType.PACKAGE, null);
    } else {
      ret = (SymbolTable) packageSymbol;
    }
    return ret;
  }

  SymbolTable getMakePackage(Dotted packageDotted) {
    // resolveDotted throws when nothing matches, so a result reaching here is non-null. For A.B.C
    // where A.B already exists, rs holds scope B with leftover [C], and the loop creates and
    // defines C inside B.
    ResolvedSymbol rs = resolveDotted(packageDotted);
    if ((rs != null) && (rs.symbol instanceof SymbolTable)) {
      // resolveDotted goes "down" into nested scopes as far as found; the remaining components
      // are created as packages, and the last one created is returned
      SymbolTable scope = (SymbolTable) rs.symbol;
      for (String name : rs.dotted) {
        Loc loc = new Loc(packageDotted, "package creation");
        SymbolTable newScope = new SymbolTable(name, scope, ScopeType.PACKAGE, loc);
        scope.define(newScope, loc);
        scope = newScope;
      }
      return scope;
    }
    throw new SqlInjectionAnalysisFailure(packageDotted + " is not a package but " + rs.symbol);
  }

  void setCurrentUser(String currentUser) {
    // Any non-root scope forwards to the root, so the user is set once for the whole tree.
    if (topScope != null) {
      topScope.setCurrentUser(currentUser);
      return;
    }
    // A null or empty user is ignored and the previous user stays in effect.
    if (currentUser == null || currentUser.length() == 0)
      return;
    this.currentUser = currentUser;
    currentUserScope = getMakeSchema(currentUser);
  }

  /**
   * @return the current user
   */
  String getCurrentUser() {
    if (topScope == null)
      return currentUser;
    return topScope.getCurrentUser();
  }

  SymbolTable getCurrentUserScope() {
    if (topScope == null)
      return currentUserScope;
    return topScope.getCurrentUserScope();
  }

  ScopeType getScopeType() {
    return scopeType;
  }

  Symbol define(Symbol symbol, Loc loc) {
    // The key is symbol.name as given, whereas getLocalDeclaration upper-cases its argument before
    // looking it up; an earlier binding under the same key is replaced and is only reported when
    // debugging.
    Symbol prev = symbols.put(symbol.name, symbol);
    if (Debug.REDEFINITIONS.debug && (prev != null))
      System.out.println("Redefined " + prev + " -> " + symbol);
    if (SqlInjectionGraph.Debug.SYM_DEFINE.debug)
      System.out.println("SymbolTable.define(" + symbol.name + " (" + symbol.getType() + ")@" + loc);
    return symbol;
  }

  Usage readHook(Usage u) {
    // Passes the usage through this scope's read hook; the default hook returns it unchanged.
    return meta.read.apply(u);
  }

  void writeHook(Usage u) {
    meta.write.accept(u);
  }

  /**
   * Looks up the assigned usage of name in this scope and the enclosing scopes.
   */
  @Deprecated
  private Usage readNoHook(String name) {
    SymbolTable table = this;
    Usage ret = null;
    // The walk stops only at a symbol whose assigned usage is non-null, so a local symbol with no
    // assigned usage lets an outer binding of the same name be returned.
    do {
      Symbol entry = table.symbols.get(name);
      if (entry != null) {
        ret = entry.getAssigned();
      }
      table = table.enclosingScope;
    } while (ret == null && table != null);
    return ret;
  }

  /**
   * Looks up the assigned usage of name in this scope only.
   */
  @Deprecated
  private Usage readLocal(String name) {
    Symbol entry = symbols.get(name);
    if (entry == null)
      return null;
    return entry.getAssigned();
  }

  static class ResolvedSymbol {
    /**
     * Components left unresolved after the last symbol found; empty when the whole name matched.
     */
    Dotted dotted;
    Symbol symbol;

    public ResolvedSymbol(Dotted dotted, Symbol symbol) {
      this.dotted = dotted;
      this.symbol = symbol;
    }

    @Override
    public String toString() {
      return "(" + dotted + ": " + symbol + ")";
    }
  }

  /**
   * Given first name of dotted, finds its declaration scope (or else a schema of that name), and if the component
   * refers to a SymbolTable, goes "down" into that as well as far as the following components are found. The returned
   * ResolvedSymbol holds the components that were left unresolved and the last symbol found.
   */
  ResolvedSymbol resolveScopes(Dotted dotted) {
    if (dotted.size() < 1)
      return null;
    Symbol symbol = symbols.get(dotted.get(0));
    // If the first component is not declared here, the search climbs the enclosing scopes; only at
    // the root is it tried as a schema name. A bare schema name such as SCOTT leaves an empty
    // remainder, which the recursive call answers with null.
    if (symbol == null) {
      if (enclosingScope != null)
        return enclosingScope.resolveScopes(dotted);
      SymbolTable schema = schemas.get(dotted.get(0));
      if (schema == null)
        return null;
      dotted = new Dotted(dotted, 1);
      return schema.resolveScopes(dotted);
    }

    dotted = new Dotted(dotted, 1);
    // Descends while the current symbol is a scope and the next component is declared in it. For
    // PKG.V.F with variable V in package PKG, the loop stops at V and returns leftover [F] with
    // symbol V.
    while (symbol instanceof SymbolTable) {
      if (dotted.size() == 0)
        break;
      SymbolTable scope = (SymbolTable) symbol;
      Symbol nextSymbol = scope.symbols.get(dotted.get(0));
      if (nextSymbol == null)
        break;
      symbol = nextSymbol;
      dotted = new Dotted(dotted, 1);
    }
    return new ResolvedSymbol(dotted, symbol);
  }

  Symbol.FunctionSym resolveFunction(Dotted dotted) throws SqlInjectionAnalysisFailure {
    ResolvedSymbol rs = resolveDotted(dotted);
    if (rs == null) {
      throw new SqlInjectionAnalysisFailure("Could not resolve symbol " + dotted);
    }
    if (!(rs.symbol instanceof Symbol.FunctionSym)) {
      throw new SqlInjectionAnalysisFailure("Expected PROCEDURE or FUNCTION, found " + rs.symbol);
    }
    return (Symbol.FunctionSym) (rs.symbol);
  }

  /** Resolves a name via predefined constants, STANDARD, this scope and the current user's schema */
  ResolvedSymbol resolveDotted(Dotted dotted) throws SqlInjectionAnalysisFailure {
    // For a one-part name these sources are checked before any local scope, so they take
    // precedence over a local declaration with the same name.
    if (dotted.size() == 1) {
      ResolvedSymbol constSym = PredefinedConstants.constants.get(dotted.get(0));
      if (constSym != null) {
        return constSym;
      }
      SymbolTable standardScope = schemas.get("STANDARD");
      if (standardScope != null) {
        Symbol sym = standardScope.getLocalDeclaration(dotted.get(0));
        if (sym != null) {
          return new ResolvedSymbol(dotted, sym);
        }
      }
    }
    // Local declarations shadow the names of the user's schema.
    ResolvedSymbol rs = resolveScopes(dotted);
    SymbolTable userScope = getCurrentUserScope();
    if (rs == null && userScope != null) {
      rs = userScope.resolveScopes(dotted);
    }
    if (rs == null) {
      throw new SqlInjectionAnalysisFailure("Could not resolve symbol (user " + getCurrentUser() + "): " + dotted);
    }
    // Left-over components are rejected for scalars, collections and exceptions, but returned to
    // the caller for functions, records and scopes.
    switch (rs.symbol.getType().getTypeClass()) {
    case COLLECTION://
    case EXCEPTION: //
    case SCALAR:
      if (rs.dotted.size() != 0) { // no components may be left over
        throw new SqlInjectionAnalysisFailure("Resolving " + dotted + " (" + rs.symbol + ") had left-over component(s) " + rs.dotted);
      }
      return rs;
    case FUNCTION:
    case RECORD:
      return rs;
    case SCOPE:
      return rs;
    default:
      throw new IllegalStateException("Unexpected TypeClass " + rs.symbol.getType().getTypeClass());
    }
  }


  /**
   * Finds declaration in this scope only
   * @return symbol in this scope only, or null
   */
  Symbol getLocalDeclaration(String inName) {
    return symbols.get(canonicalize(inName));
  }

  /**
   * Passes this scope to the continue hook.
   */
  void cont() {
    meta.cont.accept(this);
  }

  /*
   * Passes this scope to the exit hook.
   */
  void exit() {
    meta.exit.accept(this);
  }

  /*
   * Passes the returned expression and this scope to the return hook.
   */
  void retrn(ValueNode.ExprNode expr) {
    meta.retrn.accept(expr, this);
  }

  public SymbolTable getEnclosingScope() {
    return enclosingScope;
  }

  @Override
  public Dotted getDotted() {
    // Builds the path from the root downward; the root and empty-named scopes add nothing, so
    // package PKG in schema SCOTT yields SCOTT.PKG.
    Dotted ret;
    if (enclosingScope == null)
      ret = new Dotted();
    else
      ret = enclosingScope.getDotted();
    if (scopeType != ScopeType.TOPLEVEL && name.length() > 0)
      ret.add(name);
    return ret;
  }

  /** Consider: should this be visible as table */
  @Override
  Map<String, Symbol> getSymbols() {
    // Symbols of a scope are reached through resolveScopes and getLocalDeclaration; this accessor
    // always throws.
    throw new IllegalStateException("Not allowed");
  }

  class Metadata {
    /** The CONT label */
    Usage loopContinue;
    /** The EXIT label */
    Usage loopExit;
    Consumer<Usage> write;
    Function<Usage, Usage> read;

    /** See CONT */
    Consumer<SymbolTable> cont;
    /** See EXIT */
    Consumer<SymbolTable> exit;
    /** See RETRN statement */
    BiConsumer<ValueNode.ExprNode, SymbolTable> retrn;
    /** Hook for raised exceptions */
    BiConsumer<EnumSet<PlsqlException>, ParseNode> exceptions;

    @SuppressWarnings("unused")
    private Metadata() {
      loopContinue = null;
      loopExit = null;
      write = usage -> {
      };
      read = usage -> usage;
      cont = table -> {
      };
      exit = table -> {
      };
      retrn = (expr, table) -> {
      };
      exceptions = (excs, pos) -> {
      };
    }

    /**
     * Copies the hook references, not the hooks themselves, so both bundles share the same lambda
     * objects.
     */
    private Metadata(Metadata meta) {
      loopContinue = meta.loopContinue;
      loopExit = meta.loopExit;
      write = meta.write;
      read = meta.read;
      cont = meta.cont;
      exit = meta.exit;
      retrn = meta.retrn;
      exceptions = meta.exceptions;
    }
  }

  public static String canonicalize(String name) {
    return name.toUpperCase();
  }

  /**
   * Hook for expression evaluation.
   */
  public void setReadHook(Function<Usage, Usage> readHook) {
    // Affects this scope and children created from now on, not children that already exist.
    meta.read = readHook;
  }

  public Function<Usage, Usage> getReadHook() {
    return meta.read;
  }

  /**
   * Hook for expression evaluation.
   */
  public void setWriteHook(Consumer<Usage> writeHook) {
    meta.write = writeHook;
  }

  public Consumer<Usage> getWriteHook() {
    return meta.write;
  }

  /** @param contHook the new hook @return the old hook */
  public Consumer<SymbolTable> hookContinue(Consumer<SymbolTable> contHook) {
    // Returning the old hook lets the caller restore it once the nested construct is done.
    Consumer<SymbolTable> old = meta.cont;
    meta.cont = contHook;
    return old;
  }

  /** @param exitHook the new hook @return the old hook */
  public Consumer<SymbolTable> hookExit(Consumer<SymbolTable> exitHook) {
    Consumer<SymbolTable> old = meta.exit;
    meta.exit = exitHook;
    return old;
  }

  /** @param retrnHook the new hook @return the old hook */
  public BiConsumer<ValueNode.ExprNode, SymbolTable> hookRetrn(BiConsumer<ValueNode.ExprNode, SymbolTable> retrnHook) {
    BiConsumer<ValueNode.ExprNode, SymbolTable> old = meta.retrn;
    meta.retrn = retrnHook;
    return old;
  }

  public BiConsumer<EnumSet<PlsqlException>,ParseNode> hookExceptions(BiConsumer<EnumSet<PlsqlException>, ParseNode> exceptionsHook) {
    BiConsumer<EnumSet<PlsqlException>, ParseNode> old = meta.exceptions;
    meta.exceptions = exceptionsHook;
    return old;
  }

  public void exceptions(EnumSet<PlsqlException> exceptions, ParseNode pos) {
    meta.exceptions.accept(exceptions, pos);
  }
  
  public void pushMetadata() {
    // Saves a copy of the current hooks; hooks installed afterwards change meta itself, and
    // popMetadata brings back the saved state.
    metadataStack.push(new Metadata(meta));
  }

  public void popMetadata() {
    // Must pair with an earlier pushMetadata; ArrayDeque.pop throws NoSuchElementException on an
    // empty stack.
    meta = metadataStack.pop();
  }


  @SuppressWarnings("unused")
  void dump(boolean global) {
    String ourName;
    // The scope's name is found by scanning the parent's symbols, so a scope that was never
    // defined in its parent prints the NOT FOUND marker.
    if (enclosingScope != null) {
      ourName = "[NOT FOUND in enclosing";
      for (Map.Entry<String, Symbol> e : enclosingScope.symbols.entrySet()) {
        if (e.getValue().equals(this)) {
          ourName = e.getKey();
          break;
        }
      }
    } else {
      ourName = "[Top]";
    }
    System.out.println(ourName + " " + this.scopeType + " meta[" + this.metadataStack.size() + "]");
    for (Map.Entry<String, Symbol> nameEntry : symbols.entrySet()) {
      String name = nameEntry.getKey();
      Symbol symbol = nameEntry.getValue();
      System.out.println(name + ": " + symbol);
    }
    // With global set, prints every scope up to the root; the root adds the list of schema names.
    if (global && enclosingScope != null) {
      enclosingScope.dump(global);
    }
    if (enclosingScope == null) {
      System.out.println("Schemas:");
      for (String schema : schemas.keySet()) {
        System.out.print(" " + schema);
      }
      System.out.println();
    }
  }
}
