/*
 * Binds an array value to an Oracle callable statement, either by position or by name. The
 * incoming data value is first converted to its DATUM form through the bind context's connection
 * provider. A null DataValue, or a conversion that yields null, is bound as a typed SQL NULL that
 * carries the user type name.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.Array;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.jdbc.OracleCallableStatement;

/**
 * <p>Provides for binding a plsql array type value to a callable statement parameter.</p>
 * 
 */
public class CallableBindingARRAY<S extends OracleCallableStatement, P extends DataBinding> extends CallableBindingDatumAtName<S, P> {

  public CallableBindingARRAY(BindContext<S> context, P param) {
    super(context, param);
  }

  @Override
  protected void customBindIN(DataValue value, int pos) throws SQLException {
    Object typedValue = (value != null) ? (value.getTypedValue(getBindContext().getDataTypeConnectionProvider(), ValueType.DATUM)) : null;
    // The converted object goes to the context's autoClose before it is bound, and this happens
    // even when it is null.
    getBindContext().autoClose(typedValue);
    if (typedValue != null) {
      getStatement().setArray(pos, (Array)typedValue);
    } else {
      // The user data type string goes with setNull because a named collection type needs its type
      // name even when no value is sent.
      getStatement().setNull(pos, getDataType().getSqlDataType(ValueType.DATUM), getDataType().getUserDataTypeString());
    }
  }
   
  @Override
  protected void customBindIN(DataValue value, String name) throws SQLException {
    Object typedValue = (value != null) ? (value.getTypedValue(getBindContext().getDataTypeConnectionProvider(), ValueType.DATUM)) : null;
    getBindContext().autoClose(typedValue);
    if (typedValue != null) {
      // By name, the array is bound through setObjectAtName with the DATUM SQL type rather than
      // through an array-specific setter.
      getStatement().setObjectAtName(name, typedValue, getDataType().getSqlDataType(ValueType.DATUM));
    } else {
      getStatement().setNull(name, getDataType().getSqlDataType(ValueType.DATUM), getDataType().getUserDataTypeString());
    }
  }

}
