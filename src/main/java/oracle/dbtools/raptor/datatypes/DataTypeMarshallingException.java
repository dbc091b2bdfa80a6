/*
 * Reports a value that cannot be marshalled, with a localized message from DataTypeArb formatted
 * by MessageFormat. Constructors take either a DataValue, whose name and data type are read, or
 * the name and type directly, optionally with a cause; all of them go through formatMessage.
 */
package oracle.dbtools.raptor.datatypes;

import java.text.MessageFormat;

/**
 * The DataTypeMarshalling exception is thrown when a value of the data type cannot be marshalled.
 * 
 *
 */
public class DataTypeMarshallingException extends DataTypeException
{
  private static final long serialVersionUID = 1L;

  public DataTypeMarshallingException(DataValue value)
  {
    super(formatMessage(value.getName(), value.getDataType()));
  }

  public DataTypeMarshallingException(DataValue value, Throwable t)
  {
    super(formatMessage(value.getName(), value.getDataType()), t);
  }

  public DataTypeMarshallingException(String name, DataType dataType)
  {
    super(formatMessage(name, dataType));
  }

  public DataTypeMarshallingException(String name, DataType dataType, Throwable t)
  {
    super(formatMessage(name, dataType), t);
  }

  /**
   * With a null name the unnamed text is used; otherwise the type string and the name fill
   * arguments 0 and 1.
   */
  private static String formatMessage(String name, DataType dataType)
  {
    if (name == null)
      return MessageFormat.format(DataTypeArb.getString("ILLEGAL_DATA_MARSHALL"),
        dataType.getDataTypeString());
    else
      return MessageFormat.format(DataTypeArb.getString("ILLEGAL_NAMED_DATA_MARSHALL"),
        dataType.getDataTypeString(), name);
  }

}
