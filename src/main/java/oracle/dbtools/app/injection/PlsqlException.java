/*
 * Lists the predefined PL/SQL exceptions plus a user-declared entry, tying each to the set of
 * constructs (Cause) that can raise it. A static block inverts that mapping once, at class
 * initialisation. After that, exceptionsFrom returns, for a given cause, every exception it can
 * raise.
 */
package oracle.dbtools.app.injection;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;

public enum PlsqlException {
  ACCESS_INTO_NULL(Cause.RECORD_ASSIGNMENT),
  CASE_NOT_FOUND(Cause.CASE_WITHOUT_ELSE),
  COLLECTION_IS_NULL(Cause.COLLECTION),
  CURSOR_ALREADY_OPEN(Cause.CURSOR_OPEN),
  DUP_VAL_ON_INDEX(Cause.SQL_INSERT),
  INVALID_CURSOR(Cause.CURSOR_ANY),
  INVALID_NUMBER(Cause.CONVERSION_TO_NUMBER),
  NO_DATA_FOUND(EnumSet.of(Cause.SINGLE_ROW_SELECT, Cause.NESTED_TABLE_READ, Cause.ASSOCIATIVE_ARRAY_READ)),
  PROGRAM_ERROR(Cause.ANY),
  ROWTYPE_MISMATCH(Cause.CURSOR_ASSIGNMENT),
  STORAGE_ERROR(Cause.ANY),
  SUBSCRIPT_BEYOND_COUNT(EnumSet.of(Cause.NESTED_TABLE_READ,  Cause.VARRAY_READ)),
  SUBSCRIPT_OUTSIDE_LIMIT(EnumSet.of(Cause.NESTED_TABLE_READ, Cause.VARRAY_READ)),
  SYS_INVALID_ROWID(Cause.CONVERSION_TO_ROWID),
  TOO_MANY_ROWS(Cause.SINGLE_ROW_SELECT),
  VALUE_ERROR(Cause.CONVERSION),
  ZERO_DIVIDE(Cause.DIVISION),

  TIMEOUT_ON_RESOURCE(Cause.SQL),
  NOT_LOGGED_ON(Cause.SQL),
  LOGIN_DENIED(Cause.SQL),
  SELF_IS_NULL(Cause.MEMBER_CALL),
  USERENV_COMMITSCN_ERROR(Cause.SQL), 
  NO_DATA_NEEDED(Cause.SQL),
  USER_DECLARED(Cause.EXPLICIT_THROW);

  
  /**
   * Single-cause constants get a one-element set; multi-cause constants keep the EnumSet passed to
   * their constructor.
   */
  private final EnumSet<Cause> causes; 
  /**
   * Returns the field's set itself rather than a copy.
   */
  Set<Cause> getCauses() { return causes; } 
  
  private static final HashMap<Cause, EnumSet<PlsqlException>> exceptionsFromCause; 
  static {
    // Seeding every cause with an empty set first lets the loop below add to it directly. It also
    // means exceptionsFrom returns a set, not null, for any Cause value.
    exceptionsFromCause = new HashMap<>();
    for (Cause cause : Cause.values()) {
      exceptionsFromCause.put(cause, EnumSet.noneOf( PlsqlException.class));
    }
    for (PlsqlException exception : PlsqlException.values() ) {
      // For example, NESTED_TABLE_READ ends up with NO_DATA_FOUND, SUBSCRIPT_BEYOND_COUNT and
      // SUBSCRIPT_OUTSIDE_LIMIT.
      for (Cause cause : exception.getCauses()) {
        EnumSet<PlsqlException> prev = exceptionsFromCause.get(cause);
        prev.add(exception);
      }
    }
  }
  /**
   * Returns the map's own set, so a caller that adds to it changes every later lookup for that
   * cause.
   */
  static EnumSet<PlsqlException> exceptionsFrom(Cause cause) {
    return exceptionsFromCause.get(cause);
  }
  
  PlsqlException(Cause cause) {
    this.causes = EnumSet.of(cause);
  }

  PlsqlException(EnumSet<Cause> set) {
    this.causes = set;
  }

  /**
   * Causes are flat values, not a hierarchy: exceptionsFrom(ANY) yields only PROGRAM_ERROR and
   * STORAGE_ERROR, not every exception.
   */
  enum Cause {
    ANY, DIVISION, CONVERSION, CONVERSION_TO_NUMBER, CONVERSION_TO_ROWID, RECORD_ASSIGNMENT, CASE_WITHOUT_ELSE, COLLECTION, NESTED_TABLE_READ, VARRAY_READ, ASSOCIATIVE_ARRAY_READ, CURSOR_OPEN, CURSOR_ASSIGNMENT, CURSOR_ANY, SQL, SQL_INSERT, SINGLE_ROW_SELECT, MEMBER_CALL, EXPLICIT_THROW
  };

}
