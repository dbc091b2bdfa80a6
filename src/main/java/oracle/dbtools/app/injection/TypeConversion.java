package oracle.dbtools.app.injection;

import java.util.EnumSet;

/**
 * Static: PL/SQL allows for certain conversion of one type into another. For such an implicit conversion, the set of
 * potential conversion exceptions is computed.
 */

public class TypeConversion {

  /**
   * Exceptions possible when merging two types; the result does not depend on the order of the arguments.
   */
  static EnumSet<PlsqlException> exceptionsFromMerge(PlsqlType left, PlsqlType right) {
    // The union of both directions makes the result independent of argument order. Each call
    // returns a new set, so addAll does not alter shared state.
    EnumSet<PlsqlException> exceptions = conversionExceptions(left, right);
    exceptions.addAll(conversionExceptions(right, left));
    return exceptions;
  }

  /**
   * Left is data type when executing, right is declared.
   */
  static EnumSet<PlsqlException> conversionExceptions(PlsqlType from, PlsqlType to) {
    // Only scalar types take part in implicit conversion; anything else is rejected.
    if (from.getTypeClass() != PlsqlType.TYPECLASS.SCALAR || to.getTypeClass() != PlsqlType.TYPECLASS.SCALAR)
      throw new IllegalArgumentException("Unable to convert from " + from + " to " + to);
    PlsqlType.Scalar tos = (PlsqlType.Scalar) to;
    PlsqlType.Scalar froms = (PlsqlType.Scalar) from;
    // Dispatch is on the target class. Target classes not listed fall through to the throw below.
    switch (tos.getScalarClass()) {
    case BLOB: // fall through
    case CLOB:
      return toLobExceptions(froms, tos);
    case DATE:
      return toDateTimeExceptions(froms, tos);
    case NUMERIC:
      return toNumericExceptions(froms, tos);
    case CHAR:
      return toCharacterExceptions(froms, tos);
    // A BOOLEAN target accepts only BOOLEAN sources without error.
    case BOOLEAN:
      if (froms.getScalarClass() != PlsqlType.ScalarClass.BOOLEAN)
        return EnumSet.of(PlsqlException.VALUE_ERROR);
      return EnumSet.noneOf(PlsqlException.class);
    default:
      break;
    }
    throw new IllegalArgumentException("Unable to convert from " + from + " to " + to);
  }

  private static EnumSet<PlsqlException> toNumericExceptions(PlsqlType.Scalar from, PlsqlType.Scalar to) {
    assert to.getScalarClass() == PlsqlType.ScalarClass.NUMERIC;
    switch (from.getScalarClass()) {
    case BOOLEAN:
      return EnumSet.of(PlsqlException.INVALID_NUMBER, PlsqlException.VALUE_ERROR);
    case NUMERIC: // both are numeric: compare types, then sizes
      // Same numeric type: only size decides. NUMBER(5) to NUMBER(10) raises nothing, while
      // NUMBER(10) to NUMBER(5) or an unspecified size gives VALUE_ERROR.
      if (from.getScalarType() == to.getScalarType()) {
        if (from.getScalarType() == PlsqlType.ScalarType.NUMBER) {
          if (!scalarSizeSafe(from, to))
            return EnumSet.of(PlsqlException.VALUE_ERROR); 
          return EnumSet.noneOf(PlsqlException.class);
        }
        if (!scalarSizeSafe(from, to)) {
          return EnumSet.of(PlsqlException.VALUE_ERROR);
        }

        return EnumSet.noneOf(PlsqlException.class);
      }
      // Among differing numeric types, only BINARY_FLOAT to BINARY_DOUBLE is treated as free of
      // exceptions.
      if (from.getScalarType() == PlsqlType.ScalarType.BINARY_FLOAT && to.getScalarType() == PlsqlType.ScalarType.BINARY_DOUBLE) {
        return EnumSet.noneOf(PlsqlException.class);
      }
      return EnumSet.of(PlsqlException.VALUE_ERROR);
    case CHAR:
      return EnumSet.of(PlsqlException.INVALID_NUMBER, PlsqlException.VALUE_ERROR);
    case DATE:
    case BLOB: // fall-through
    case CLOB:
      return EnumSet.of(PlsqlException.INVALID_NUMBER);
    }
    throw new NullPointerException("Unexpected ScalarClass " + from.getScalarClass());
  }

  private static EnumSet<PlsqlException> toCharacterExceptions(PlsqlType.Scalar from, PlsqlType.Scalar to) {
    assert to.getScalarClass() == PlsqlType.ScalarClass.CHAR;
    EnumSet<PlsqlException> inapplicable = EnumSet.of(PlsqlException.VALUE_ERROR);
    switch (from.getScalarClass()) {
    case BOOLEAN: // fall-thru for all but CHAR, BLOB | CLOB
    case NUMERIC: // fall-thru for all but CHAR, BLOB | CLOB
    case DATE: // fall-thru for all but CHAR, BLOB | CLOB
      return inapplicable;
    case CHAR: // Types match and no bigger.
      // Same character type whose target size holds the source. Everything else from CHAR is
      // VALUE_ERROR.
      if (from.getScalarType() == to.getScalarType()) {
        if (scalarSizeSafe(from, to))
          return EnumSet.noneOf(PlsqlException.class);
      }
      return inapplicable;
    case BLOB: // fall-thru
    case CLOB:
      // From a LOB, only BLOB, CLOB and NCLOB types are handled; other types reach the throw.
      switch (from.getScalarType()) {
      case BLOB: // plain and national
      case CLOB:
      case NCLOB:
        return inapplicable;
      default:
        break;
      }
      break;
    }
    throw new NullPointerException("Unexpected ScalarClass " + from.getScalarClass());
  }

  private static EnumSet<PlsqlException> toDateTimeExceptions(PlsqlType.Scalar from, PlsqlType.Scalar to) {
    assert to.getScalarClass() == PlsqlType.ScalarClass.DATE;
    // Every source but the same type yields VALUE_ERROR for a DATE target.
    switch (from.getScalarClass()) {
    case BOOLEAN: // fall-thru for all but CHAR, DATE
    case NUMERIC: // fall-thru for all but CHAR, DATE
    case BLOB: // fall-thru
    case CLOB: // fall-thru for all but CHAR, DATE
      return EnumSet.of(PlsqlException.VALUE_ERROR);
    case CHAR:
      return EnumSet.of(PlsqlException.VALUE_ERROR);
    case DATE:
      if (from.getScalarType() == to.getScalarType())
        return EnumSet.noneOf(PlsqlException.class);
      return EnumSet.of(PlsqlException.VALUE_ERROR);
    }
    throw new NullPointerException("Unexpected ScalarClass " + from.getScalarClass());
  }

  /** Return true if the toSize is larger than or equal to fromSize, assuming a -1 (unspecified) size won't be safe */
  private static boolean scalarSizeSafe(final int fromSize, final int toSize) {
    // -1 means unspecified and is never treated as fitting. For example, 20 to 30 gives true, 30
    // to 20 gives false, and -1 to 30 gives false.
    if (toSize == -1 || fromSize == -1)
      return false;
    if (toSize >= fromSize)
      return true;
    return false;
  }

  /** Return true if the to size is larger than or equal to from size, assuming a -1 (unspecified) size won't be safe */
  private static boolean scalarSizeSafe(PlsqlType.Scalar from, PlsqlType.Scalar to) {
    return scalarSizeSafe(from.getScalarSize(), to.getScalarSize());
  }

  private static EnumSet<PlsqlException> toLobExceptions(PlsqlType.Scalar from, PlsqlType.Scalar to) {
    EnumSet<PlsqlException> inapplicable = EnumSet.of(PlsqlException.VALUE_ERROR);
    switch (from.getScalarClass()) {
    case BOOLEAN: // fall-thru for all but BLOB | CLOB
    case NUMERIC: // fall-thru for all but BLOB | CLOB
    case CHAR: // fall-thru for all but BLOB | CLOB
    case DATE:
      return inapplicable;
    case BLOB: // fall-thru (both BLOB or CLOB must match)
    case CLOB:
      // The LOB type must match exactly and the target size must hold the source; otherwise
      // VALUE_ERROR.
      if (from.getScalarType() == to.getScalarType() && scalarSizeSafe(from, to))
        return EnumSet.noneOf(PlsqlException.class);
      return inapplicable;
    default:
      throw new NullPointerException("Unexpected ScalarClass " + from.getScalarClass());
    }

  }
}
