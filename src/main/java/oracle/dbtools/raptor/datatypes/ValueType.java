package oracle.dbtools.raptor.datatypes;

/**
 * Reordering the constants changes their ordinal() values; DEFAULT is ordinal 0.
 */
public enum ValueType
{
  /**
   * Raw data type as defined in the internal data type mapping sematics.
   * 
   *
   */
  DEFAULT,
  /**
   * Data type as received from underlying datatype.
   * 
   *
   */
  DATUM,
  /**
   * Data type as respented to the Java client.
   * 
   *
   */
  JAVA,
  /**
   * Data type as returned to the JDBC client.
   * 
   *
   */
  JDBC,
  /**
   * Target data type as defined by SPECIFIC underlying datatype.
   * 
   *
   */
  TARGET;
}
