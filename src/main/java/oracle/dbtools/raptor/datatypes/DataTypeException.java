/*
 * Being a RuntimeException, it needs no throws clause; each of the four constructors passes its
 * message and cause unchanged to the superclass.
 */
package oracle.dbtools.raptor.datatypes;

/**
 * Unchecked base of the data type exceptions.
 */
@SuppressWarnings("serial")
public class DataTypeException extends RuntimeException {

  public DataTypeException() {
    super();
  }

  public DataTypeException(String message) {
    super(message);
  }

  public DataTypeException(String message, Throwable cause) {
    super(message, cause);
  }

  public DataTypeException(Throwable cause) {
    super(cause);
  }
}
