package oracle.dbtools.raptor.datatypes;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;

/**
 * No serialVersionUID is declared, so one is derived from the class structure.
 */
@SuppressWarnings( { "serial"})
public class DataTypePlatformException extends DataTypeException
{

  /**
   * constructor with no parameters
   */
  public DataTypePlatformException()
  {
    super();
  }

  /**
   * constructor taking a message.
   */
  public DataTypePlatformException(String message)
  {
    super(message);
  }

  /**
   * constructor taking a message and a cause.
   * 
   *
   * @param cause
   */
  public DataTypePlatformException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * constructor taking a cause.
   * 
   *
   * @param cause
   */
  public DataTypePlatformException(Throwable cause)
  {
    super(cause);
  }

  /**
   * constructor taking the platform class that was expected.
   * 
   * @param clazz
   */
  public DataTypePlatformException(Class<?> clazz)
  {
    // Only OracleConnection and OracleCallableStatement produce a message; any other class gives a
    // null message.
    super(formatMessage(clazz));
  }

  public DataTypePlatformException(Class<?> clazz, Throwable cause)
  {
    super(formatMessage(clazz), cause);
  }

  // Classes are compared by identity, not assignability, so a subclass or any other class leaves
  // the message null.
  private static String formatMessage(Class<?> clazz)
  {
    String formatMessage = null;

    if (clazz == OracleConnection.class)
    {
      formatMessage = DataTypeArb.getString("NOT_ORACLE_CONNECTION");
    }
    else if (clazz == OracleCallableStatement.class)
    {
      formatMessage = DataTypeArb.getString("NOT_ORACLE_CALLABLE_STATEMENT");
    }

    return formatMessage;
  }

}
