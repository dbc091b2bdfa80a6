/*
 * Builds a shared table, once at class load, from each predefined name such as TRUE, SQLCODE or
 * USER to a resolved scalar symbol of that type. Each entry has an empty qualifier, so lookups see
 * it as unqualified.
 */
package oracle.dbtools.app.injection;

import java.util.HashMap;
import java.util.Map;

/** Names every PL/SQL unit sees without a declaration, with their types. */
class PredefinedConstants {
  static final Map<String, SymbolTable.ResolvedSymbol> constants = new HashMap<>();

  static {
    Object[][] defs = { { "TRUE", PlsqlType.ScalarType.BOOLEAN }, { "FALSE", PlsqlType.ScalarType.BOOLEAN },
        { "SQLCODE", PlsqlType.ScalarType.PLS_INTEGER }, { "SQLERRM", PlsqlType.ScalarType.VARCHAR2 },
        { "SYSDATE", PlsqlType.ScalarType.DATE }, { "SYSTIMESTAMP", PlsqlType.ScalarType.DATE },
        { "USER", PlsqlType.ScalarType.VARCHAR2 }, { "UID", PlsqlType.ScalarType.NUMBER } };
    for (Object[] def : defs) {
      String name = (String) def[0];
      // The symbol's location is only its own one-part name, since it has no source position.
      Loc loc = new Loc(new Dotted(name));
      Symbol sym = new Symbol(null, name, new PlsqlType.Scalar((PlsqlType.ScalarType) def[1]), loc, loc);
      constants.put(name, new SymbolTable.ResolvedSymbol(new Dotted(), sym));
    }
  }
}
