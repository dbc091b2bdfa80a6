/*
 * Binds long character data to an Oracle callable statement by position, as a character stream.
 * Input takes the value's DEFAULT form, a LongVarchar, and streams it through its Reader with its
 * length. A missing or null LongVarchar is bound as SQL NULL of the JDBC SQL type. Output is read
 * back as a Reader.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeIOException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.objects.LongVarchar;
import oracle.jdbc.OracleCallableStatement;

/**
 * <p>Provides for binding a (long) varchar plsql type parameter to a callable statement parameter.</p> 
 * 
 */
public class CallableBindingLONGVARCHAR<S extends OracleCallableStatement, P extends DataBinding> extends CallableBindingDatum<S, P> {

  public CallableBindingLONGVARCHAR(BindContext<S> context, P param) {
    super(context, param);
  }

  @Override
  protected void customBindIN(DataValue value, int pos) throws SQLException {
    // The value must be non-null, because getTypedValue is called on it without a check.
    LongVarchar longVarchar = (LongVarchar) value.getTypedValue(getBindContext().getDataTypeConnectionProvider(), ValueType.DEFAULT);
    if (longVarchar!=null && !longVarchar.isNull()) {
      try {
        // The length is narrowed to int for the stream length argument. An IOException is wrapped
        // in DataTypeIOException.
        getStatement().setCharacterStream(pos, longVarchar.getReader(), (int) longVarchar.getLength());
      } catch (IOException e) {
        throw new DataTypeIOException(e);
      }
    } else {
      getStatement().setNull(pos, getDataType().getSqlDataType(ValueType.JDBC));
    }
  }

  @Override
  protected DataValue customOutput(int pos) throws SQLException {
    Reader reader = getStatement().getCharacterStream(pos);
    // The Reader from the statement is passed as it is to the data type to build the output value.
    return getDataType().getDataValue(reader);
  }

}
