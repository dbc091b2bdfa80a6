package oracle.dbtools.raptor.datatypes;

/**
 * No serialVersionUID is declared, so serialization uses one derived from the class structure.
 */
@SuppressWarnings("serial")
public class DataTypeIOException extends DataTypeException {

  /**
   * constructor with no parameters
   */
  public DataTypeIOException() {
    super();
  }

  /**
   * constructor taking a message.
   */
  public DataTypeIOException(String message) {
    super(message);
  }

  /**
   * constructor taking a message and a cause.
   *
   * @param cause
   */
  public DataTypeIOException(String message, Throwable cause) {
    super(message, cause);
  }
  
  /**
   * constructor taking a cause.
   *
   * @param cause
   */
  public DataTypeIOException(Throwable cause) {
    super(cause);
  }
  
}
