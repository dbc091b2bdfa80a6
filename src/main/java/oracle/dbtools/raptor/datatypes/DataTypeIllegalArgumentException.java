/*
 * Builds a DataTypeException whose message is a localized text from DataTypeArb, filled in by
 * MessageFormat. The text comes either from a data type and the rejected value, or from a
 * DataValue's name and data type. Constructors differ only in whether a cause is chained, and each
 * gets its message from one of the two static formatMessage helpers.
 */
package oracle.dbtools.raptor.datatypes;

import java.text.MessageFormat;

/**
 * This exception is thrown inside of DataType when the value has an illegal
 * argument.
 * 
 *
 */
public class DataTypeIllegalArgumentException extends DataTypeException
{
  private static final long serialVersionUID = 1L;

  public DataTypeIllegalArgumentException(DataType dataType, Object value)
  {
    super(formatMessage(dataType, value));
  }

  public DataTypeIllegalArgumentException(DataType dataType, Object value, Throwable t)
  {
    super(formatMessage(dataType, value), t);
  }

  public DataTypeIllegalArgumentException(DataValue dataValue)
  {
    super(formatMessage(dataValue.getName(), dataValue.getDataType()));
  }

  public DataTypeIllegalArgumentException(DataValue dataValue, Throwable t)
  {
    super(formatMessage(dataValue.getName(), dataValue.getDataType()), t);
  }

  private static String formatMessage(DataType dataType, Object value)
  {
    return MessageFormat.format(DataTypeArb.getString("ILLEGAL_ARGUMENT_VALUE"), value,
        dataType.getDataTypeString());
  }

  /**
   * A null name selects the unnamed conversion text with the type string as its only argument;
   * otherwise the named text gets the type string as argument 0 and the name as argument 1.
   */
  private static String formatMessage(String name, DataType dataType)
  {
    if (name == null)
      return MessageFormat.format(DataTypeArb.getString("ILLEGAL_DATA_CONVERSION"),
        dataType.getDataTypeString());
    else
      return MessageFormat.format(DataTypeArb.getString("ILLEGAL_NAMED_DATA_CONVERSION"),
        dataType.getDataTypeString(), name);
  }

}
