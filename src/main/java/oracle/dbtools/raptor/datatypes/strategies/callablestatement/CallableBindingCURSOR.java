/*
 * Binds a ref cursor to an Oracle callable statement, by position or by name, passing its DATUM
 * form as a ResultSet. It reads output back as a ResultSet, which is wrapped in this binding's
 * data type.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.jdbc.OracleCallableStatement;

/**
 * <p>Provides for binding a cursor type plsql type to a callable statement parameter.</p>
 *
 */
public class CallableBindingCURSOR<S extends OracleCallableStatement, P extends DataBinding> extends CallableBindingDatumAtName<S, P> {

  public CallableBindingCURSOR(BindContext<S> context, P param) {
    super(context, param);
  }

  @Override
  protected void customBindIN(DataValue value, int pos) throws SQLException {
    Object typedValue = (value != null) ? (value.getTypedValue(getBindContext().getDataTypeConnectionProvider(), ValueType.DATUM)) : null;
    // There is no separate setNull branch: a null value, or a null conversion, reaches setCursor
    // as a null ResultSet.
    getStatement().setCursor(pos, (ResultSet)typedValue);
  }
  
  @Override
  protected void customBindIN(DataValue value, String name) throws SQLException {
    Object typedValue = (value != null) ? (value.getTypedValue(getBindContext().getDataTypeConnectionProvider(), ValueType.DATUM)) : null;
    getStatement().setCursorAtName(name, (ResultSet)typedValue);
  }

  @Override
  protected DataValue customOutput(int pos) throws SQLException {
    // The cursor is read by position only and wrapped as a data value.
    ResultSet result = getStatement().getCursor(pos);
    return getDataType().getDataValue(result);
  }
  
}
