package oracle.dbtools.raptor.datatypes;

/**
 * <p>
 * A value can be passed on in one of the following formats
 * <p>
 * {@link EncodeAs#PLAIN} - passed plainly as a Java Object
 * <p>
 * {@link EncodeAs#JSON} - JSON stream
 */
public enum EncodeAs
{
  /**
   * Reordering the constants changes their ordinal() and compareTo() results.
   */
  PLAIN, JSON;
}
