package oracle.dbtools.app.injection;

/**
 * Knowledge about database routines that their signatures do not carry. The signatures themselves
 * come from the database (LoadDbRefs).
 */
class Predefined {
  /** DBMS_ASSERT functions whose result is checked and cannot carry injected SQL. */
  private static final String[] SANITIZERS = { "ENQUOTE_LITERAL", "ENQUOTE_NAME", "QUALIFIED_SQL_NAME", "SCHEMA_NAME",
      "SIMPLE_SQL_NAME", "SQL_OBJECT_NAME" };

  /**
   * Marks the DBMS_ASSERT sanitizers safe, and lets every other DBMS_ASSERT function (NOOP) pass
   * its arguments through to its result, since it has no body to follow.
   */
  static void hardCodedSafety(SymbolTable top) {
    SymbolTable dbmsAssert = top.getMakeSchemaPackage("SYS", "DBMS_ASSERT");
    for (String name : SANITIZERS) {
      Symbol sym = dbmsAssert.getLocalDeclaration(name);
      if (sym instanceof Symbol.FunctionSym)
        for (FuncFormal formal : ((Symbol.FunctionSym) sym).getOverloads())
          formal.markAsSafe();
    }
    Symbol noop = dbmsAssert.getLocalDeclaration("NOOP");
    if (noop instanceof Symbol.FunctionSym)
      for (FuncFormal formal : ((Symbol.FunctionSym) noop).getOverloads())
        for (int out = 0; out < formal.getParms().size(); out++)
          for (int in = 0; formal.getParms().get(out).getMode().isOut() && in < formal.getParms().size(); in++)
            if (formal.getParms().get(in).getMode().isIn())
              formal.getAfterCall().get(out).from(formal.getInSymbols().get(in).getAssigned());
  }
}
