/*
 * Binds VARCHAR values to an Oracle callable statement, by position or by name, as plain strings
 * taken from the value's JDBC form. It reads output back with getString and wraps it in this
 * binding's data type.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.jdbc.OracleCallableStatement;

/**
 * <P>Provides for completion of plsql VARCHAR (2) type binding to a callable statement parameter.</P>
 * 
 */
public class CallableBindingVARCHAR<S extends OracleCallableStatement, P extends DataBinding> extends CallableBindingDatumAtName<S, P> {

  public CallableBindingVARCHAR(BindContext<S> context, P param) {
    super(context, param);
  }

  @Override
  protected void customBindIN(DataValue value, int pos) throws SQLException {
    // The JDBC typed value is cast to String. A null result goes straight to setString, with no
    // separate setNull call.
    String stringValue = (String) value.getTypedValue(getBindContext().getDataTypeConnectionProvider(), ValueType.JDBC);
    getStatement().setString(pos, stringValue);
  }
  
  @Override
  protected void customBindIN(DataValue value, String name) throws SQLException {
    String stringValue = (String)value.getTypedValue(getBindContext().getDataTypeConnectionProvider(), ValueType.JDBC);
    getStatement().setStringAtName(name, stringValue);
  }

  @Override
  protected DataValue customOutput(int pos) throws SQLException {
    // Output is read by position only.
    String result = getStatement().getString(pos);
    return getDataType().getDataValue(result);
  }
  
}
