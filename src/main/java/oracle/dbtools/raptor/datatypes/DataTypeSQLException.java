package oracle.dbtools.raptor.datatypes;

/**
 * No serialVersionUID is declared, so one is derived from the class structure.
 */
@SuppressWarnings( { "serial"})
public class DataTypeSQLException extends DataTypeException
{

  /**
   * constructor with no parameters
   */
  public DataTypeSQLException()
  {
    super();
  }

  /**
   * constructor taking a message.
   */
  public DataTypeSQLException(String message)
  {
    super(message);
  }

  /**
   * constructor taking a message and a cause.
   * 
   *
   * @param cause
   */
  public DataTypeSQLException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * constructor taking a cause.
   * 
   *
   * @param cause
   */
  public DataTypeSQLException(Throwable cause)
  {
    super(cause);
  }
  
}
