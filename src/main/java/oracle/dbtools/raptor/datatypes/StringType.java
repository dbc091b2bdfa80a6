package oracle.dbtools.raptor.datatypes;

/**
 * 
 * This ENUM defines how RAW data should be retrieved.<br>
 * <code>DEFAULT</code> is based on the defined StringValue in the implementation.<br>
 * <code>GENERIC</code> is based on platform independant string.
 * 
 * 
 */
public enum StringType
{
  /**
   * get raw string, based on the StringValue in the implementation
   */
  DEFAULT,
  /**
   * get platform independant string.
   */
  GENERIC,
  /**
   * get platform dependant string.
   */
  NLS,
  /**
   * get REST specific string.
   */
  REST;
}
