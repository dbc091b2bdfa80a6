/*
 * Declares a value tied to a data type that can be read as a StringValue or as a typed object, and
 * can marshal itself to a DataValueMarshalHandler. The overloads let callers choose the string
 * flavour through StringType, a scale, a connection provider, the ValueType form to return and a
 * remap object; getComponents exposes nested values.
 */
package oracle.dbtools.raptor.datatypes;

import java.util.List;

import oracle.dbtools.raptor.datatypes.marshal.DataValueMarshalHandler;
import oracle.dbtools.raptor.datatypes.util.StringValue;

// defines the methods on a DataValue
public interface DataValue extends DataIdentifier
{
  public abstract StringValue getStringValue();

  public abstract StringValue getStringValue(int scale);

  public abstract StringValue getStringValue(StringType stringType);

  public abstract StringValue getStringValue(StringType stringType, int scale);

  public abstract StringValue getStringValue(DataTypeConnectionProvider connectionProvider, StringType stringType);

  public abstract StringValue getStringValue(DataTypeConnectionProvider connectionProvider, StringType stringType,
    int scale);

  public abstract Object getTypedValue();

  public abstract Object getTypedValue(ValueType returnType);

  public abstract Object getTypedValue(Object remap);

  public abstract Object getTypedValue(DataTypeConnectionProvider connectionProvider, ValueType returnType);
  /**
   * Combines the connection provider, the requested ValueType and a remap object in a single typed
   * read.
   */
  public abstract Object getTypedValue(DataTypeConnectionProvider connectionProvider, ValueType returnType, Object remap);
  
  public abstract DataValue getBindingDataValue();

  public abstract boolean isNull();

  public abstract void marshal(DataValueMarshalHandler handler, String name);

  public abstract void marshal(DataValueMarshalHandler handler);

  public abstract boolean isSupported();
  
  public abstract List<DataValue> getComponents();
}
