package oracle.dbtools.app.injection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.parser.ParseNode;

/**
 * PL/SQL type model of the injection analysis: scalars (with the class that decides conversions
 * and whether a value can carry SQL text), records, collections, functions with their overloads,
 * scopes and exceptions.
 */
abstract class PlsqlType {

  enum TYPECLASS {
    SCALAR, RECORD, COLLECTION, FUNCTION, SCOPE, EXCEPTION
  }

  enum ScalarClass {
    BOOLEAN, NUMERIC, CHAR, DATE, BLOB, CLOB
  }

  /** Scalar types with every spelling that maps to them (keywords joined by single spaces). */
  enum ScalarType {
    NUMBER(ScalarClass.NUMERIC, "NUMBER", "INTEGER", "INT", "SMALLINT", "DECIMAL", "DEC", "NUMERIC", "FLOAT", "REAL",
        "DOUBLE PRECISION"),
    PLS_INTEGER(ScalarClass.NUMERIC, "PLS_INTEGER", "BINARY_INTEGER", "NATURAL", "NATURALN", "POSITIVE", "POSITIVEN",
        "SIGNTYPE", "SIMPLE_INTEGER"),
    BINARY_FLOAT(ScalarClass.NUMERIC, "BINARY_FLOAT", "SIMPLE_FLOAT"),
    BINARY_DOUBLE(ScalarClass.NUMERIC, "BINARY_DOUBLE", "SIMPLE_DOUBLE"),
    VARCHAR2(ScalarClass.CHAR, "VARCHAR2", "VARCHAR", "STRING", "CHAR VARYING", "CHARACTER VARYING", "LONG"),
    NVARCHAR2(ScalarClass.CHAR, "NVARCHAR2", "NCHAR VARYING", "NATIONAL CHAR VARYING", "NATIONAL CHARACTER VARYING"),
    CHAR(ScalarClass.CHAR, "CHAR", "CHARACTER"),
    NCHAR(ScalarClass.CHAR, "NCHAR", "NATIONAL CHAR", "NATIONAL CHARACTER"),
    RAW(ScalarClass.CHAR, "RAW", "LONG RAW", "BINARY"),
    ROWID(ScalarClass.CHAR, "ROWID", "UROWID"),
    DATE(ScalarClass.DATE, "DATE", "TIMESTAMP", "TIMESTAMP WITH TIME ZONE", "TIMESTAMP WITH LOCAL TIME ZONE",
        "INTERVAL DAY TO SECOND", "INTERVAL YEAR TO MONTH", "TIME", "TIMESTAMP WITH LOCAL TZ", "TIMESTAMP WITH TZ"),
    BLOB(ScalarClass.BLOB, "BLOB", "BINARY LARGE OBJECT", "BFILE"),
    CLOB(ScalarClass.CLOB, "CLOB", "CHAR LARGE OBJECT", "CHARACTER LARGE OBJECT", "XMLTYPE", "REF XMLTYPE"),
    NCLOB(ScalarClass.CLOB, "NCLOB", "NCHAR LARGE OBJECT", "NATIONAL CHARACTER LARGE OBJECT"),
    BOOLEAN(ScalarClass.BOOLEAN, "BOOLEAN", "PL/SQL BOOLEAN"),
    SYS_REFCURSOR(ScalarClass.NUMERIC, "SYS_REFCURSOR", "REF CURSOR");

    final ScalarClass scalarClass;
    final String[] spellings;

    ScalarType(ScalarClass scalarClass, String... spellings) {
      this.scalarClass = scalarClass;
      this.spellings = spellings;
    }

    private static final Map<String, ScalarType> BY_NAME = new HashMap<>();
    static {
      for (ScalarType t : values())
        for (String s : t.spellings)
          BY_NAME.put(s, t);
    }

    /** Case-insensitive; words may be separated by any white space. Null if unknown. */
    static ScalarType fromString(String name) {
      return name == null ? null : BY_NAME.get(name.trim().replaceAll("\\s+", " ").toUpperCase());
    }
  }

  abstract TYPECLASS getTypeClass();

  /** True for values that can carry SQL text into a dynamic statement. */
  boolean isInjectable() {
    return false;
  }

  boolean isConvertibleFrom(PlsqlType other) {
    return other != null && other.getTypeClass() == getTypeClass();
  }

  /** A scalar that carries no SQL text. */
  static PlsqlType safeType() {
    return new Scalar(ScalarType.NUMBER);
  }

  static ValueNode.ExprNode safeExprNode(ParseNode pos) {
    return new ValueNode.ExprNode(pos, safeType(), null);
  }

  @Override
  public String toString() {
    return getTypeClass().toString();
  }

  static class Scalar extends PlsqlType {
    private final ScalarType scalarType;
    private final int size;

    Scalar(ScalarType scalarType) {
      this(scalarType, -1);
    }

    Scalar(ScalarType scalarType, int size) {
      this.scalarType = scalarType;
      this.size = size;
    }

    @Override
    TYPECLASS getTypeClass() {
      return TYPECLASS.SCALAR;
    }

    ScalarClass getScalarClass() {
      return scalarType.scalarClass;
    }

    ScalarType getScalarType() {
      return scalarType;
    }

    /** -1 if unspecified */
    int getScalarSize() {
      return size;
    }

    @Override
    boolean isInjectable() {
      return (getScalarClass() == ScalarClass.CHAR || getScalarClass() == ScalarClass.CLOB)
          && scalarType != ScalarType.RAW && scalarType != ScalarType.ROWID;
    }

    @Override
    boolean isConvertibleFrom(PlsqlType other) {
      return other instanceof Scalar && ((Scalar) other).getScalarClass() == getScalarClass();
    }

    @Override
    public String toString() {
      return scalarType + (size < 0 ? "" : "(" + size + ")");
    }
  }

  static class Record extends PlsqlType {
    final Symbol.RecordSym sym;

    Record() {
      this(null);
    }

    Record(Symbol.RecordSym sym) {
      this.sym = sym;
    }

    @Override
    TYPECLASS getTypeClass() {
      return TYPECLASS.RECORD;
    }
  }

  static class Collection extends PlsqlType {
    @Override
    TYPECLASS getTypeClass() {
      return TYPECLASS.COLLECTION;
    }
  }

  static class Scope extends PlsqlType {
    @Override
    TYPECLASS getTypeClass() {
      return TYPECLASS.SCOPE;
    }
  }

  /** The type of a variadic parameter ("..."). */
  static class Ellipsis extends PlsqlType {
    @Override
    TYPECLASS getTypeClass() {
      return TYPECLASS.SCALAR;
    }
  }

  /** A function or procedure with all its overloads. */
  static class Function extends PlsqlType {
    private final List<FuncFormal> overloads = new ArrayList<>();

    Function(FuncFormal formal) {
      overloads.add(formal);
    }

    @Override
    TYPECLASS getTypeClass() {
      return TYPECLASS.FUNCTION;
    }

    List<FuncFormal> getOverloads() {
      return overloads;
    }

    /** @return the existing signature equal to formal, else formal after adding it */
    FuncFormal addSignature(FuncFormal formal) {
      for (FuncFormal f : overloads)
        if (f.getParms().toString().equals(formal.getParms().toString()))
          return f;
      overloads.add(formal);
      return formal;
    }

    /**
     * Picks the overload that takes the arguments: enough parameters, then an exact count, then the
     * most arguments of a matching scalar class. Named arguments go to the parameter of that name.
     */
    FuncFormalResolved resolveArguments(ValueNode.MultiArgNode argsNode) {
      List<ValueNode.ArgNode> args = argsNode.getValues();
      FuncFormalResolved best = null;
      int bestScore = -1;
      for (FuncFormal formal : overloads) {
        List<ParmSpec> parms = formal.getParms();
        int first = formal.getResultIdx() == 0 ? 1 : 0;
        if (parms.size() - first < args.size())
          continue;
        int[] argsToParms = new int[args.size()];
        int score = parms.size() - first == args.size() ? args.size() + 1 : 0;
        for (int i = 0; i < args.size(); i++) {
          argsToParms[i] = first + i;
          ValueNode.DottedNode named = args.get(i).getNamedArg();
          for (int p = first; named != null && p < parms.size(); p++)
            if (named.getDotted().getFinal().equalsIgnoreCase(parms.get(p).getName()))
              argsToParms[i] = p;
          PlsqlType parmType = parms.get(argsToParms[i]).getType();
          if (parmType != null && parmType.isConvertibleFrom(args.get(i).getType()))
            score++;
        }
        if (score > bestScore) {
          best = new FuncFormalResolved(argsToParms, formal);
          bestScore = score;
        }
      }
      if (best == null)
        throw new SqlInjectionAnalysisFailure("No overload of " + overloads.get(0).getFuncName() + " takes "
            + args.size() + " argument(s)");
      return best;
    }

    static class FuncFormalResolved {
      final int[] argsToParms;
      final FuncFormal formal;

      FuncFormalResolved(int[] argsToParms, FuncFormal formal) {
        this.argsToParms = argsToParms;
        this.formal = formal;
      }

      /** The return parameter, null for a procedure. */
      ParmSpec getResultParm() {
        return formal.getResultIdx() < 0 ? null : formal.getParms().get(formal.getResultIdx());
      }
    }
  }
}
