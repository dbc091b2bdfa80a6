/*
 * Binds user-defined object types to an Oracle callable statement, by position or by name. Each
 * value is converted to its DATUM form and bound as an object with the DATUM SQL type. Null values
 * are bound as typed NULLs that carry the user type name.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.jdbc.OracleCallableStatement;

/**
 * <p>Provides for binding user defined plsql types to a callable statement parameters.</p> 
 *
 */
public class CallableBindingUDT<S extends OracleCallableStatement, P extends DataBinding> extends CallableBindingDatumAtName<S, P> {

  public CallableBindingUDT(BindContext<S> context, P param) {
    super(context, param);
  }

  @Override
  protected void customBindIN(DataValue value, int pos) throws SQLException {
    Object typedValue = (value != null) ? (value.getTypedValue(getBindContext().getDataTypeConnectionProvider(), ValueType.DATUM)) : null;
    if (typedValue != null) {
      // The DATUM SQL type is passed explicitly so the driver binds the object as that SQL type.
      getStatement().setObject(pos, typedValue, getDataType().getSqlDataType(ValueType.DATUM));
    } else {
      // The user data type string is required for a NULL of a named type. Without it the driver
      // has no type to bind the NULL as.
      getStatement().setNull(pos, getDataType().getSqlDataType(ValueType.DATUM), getDataType().getUserDataTypeString());
    }
  }
  
  @Override
  protected void customBindIN(DataValue value, String name) throws SQLException {
    Object typedValue = (value != null) ? (value.getTypedValue(getBindContext().getDataTypeConnectionProvider(), ValueType.DATUM)) : null;
    if (typedValue != null) {
      getStatement().setObjectAtName(name, typedValue, getDataType().getSqlDataType(ValueType.DATUM));
    } else {
      getStatement().setNull(name, getDataType().getSqlDataType(ValueType.DATUM), getDataType().getUserDataTypeString());
    }
  }

}
