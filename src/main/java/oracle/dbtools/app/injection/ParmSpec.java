/*
 * Describes one formal parameter of a PL/SQL subprogram: its position, name, type, passing mode
 * and NOCOPY flag. Two constructors take an already resolved PlsqlType. The third maps a textual
 * data type name onto a PlsqlType, keeping only record and collection kinds and leaving the others
 * null.
 */
package oracle.dbtools.app.injection;

public class ParmSpec {
  private int pos;
  private String name;
  private PlsqlType type;
  private SqlInjectionGraph.ParameterMode mode;
  boolean noCopy;

  ParmSpec(int pos, String name, PlsqlType type, SqlInjectionGraph.ParameterMode mode) {
    this(pos, name, type, mode, false);
  }

  ParmSpec(int pos, String name, PlsqlType type, SqlInjectionGraph.ParameterMode mode, boolean noCopy) {
    this.pos = pos;
    this.name = name;
    this.type = type;
    this.mode = mode;
    this.noCopy = noCopy;
  }
  
  /**
   * Only the nine listed names are accepted, matched exactly and case-sensitively. Any other
   * string throws SqlInjectionAnalysisFailure, and a null dataType fails in the String switch with
   * a NullPointerException.
   */
  ParmSpec( int pos, String name, String dataType, SqlInjectionGraph.ParameterMode mode) {
    this.pos = pos;
    this.name = name;
    this.mode = mode;
    this.noCopy = false;

    switch (dataType) {
      case "REF CURSOR":
        this.type = null;
        return;
      case "OPAQUE/XMLTYPE":
        this.type = null;
        return;
      // Records map to a Record type, while PL/SQL tables and varrays both become a Collection;
      // every other recognised kind leaves type null.
      case "PL/SQL RECORD":
        this.type = new PlsqlType.Record();
        return;
      case "OBJECT":
        this.type = null;
        return;
      case "PL/SQL TABLE":
        this.type = new PlsqlType.Collection();
        return;
      case "TABLE":
        this.type = null;
        return;
      case "VARRAY":
        this.type = new PlsqlType.Collection();
        return;
      case "REF":
        this.type = null;
        return;
      case "UNDEFINED":
        this.type = null;
        return;
     default:
        throw new SqlInjectionAnalysisFailure("Unrecognized datatype "+ dataType);
    }
  }

  /**
   * A mode left null (a parameter declared without one) reads as IN, the PL/SQL default.
   */
  public SqlInjectionGraph.ParameterMode getMode() {
    if (mode == null) {
      return SqlInjectionGraph.ParameterMode.IN;
    }
    return mode;
  }

  public String getName() {
    return name;
  }

  public int getPos() {
    return pos;
  }

  public PlsqlType getType() {
    return type;
  }

  public boolean isNoCopy() {
    return noCopy;
  }

  @Override
  public String toString() {
    // Prints the raw mode field, so a parameter without a mode shows "null" here even though
    // getMode reports IN.
    return pos + ":" + name + " " + type + " " + mode + (noCopy?" NOCOPY":"");
  }

}
