/*
 * Binds LONG RAW data to an Oracle callable statement as a binary stream, by position or by name.
 * Input takes the value's DEFAULT form, a LongBinary, and streams it with its length. A missing or
 * null LongBinary is bound as SQL NULL of the JDBC SQL type. Output is read back as an InputStream
 * and wrapped in this binding's data type.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeIOException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.objects.LongBinary;
import oracle.jdbc.OracleCallableStatement;

/**
 * <p>Provides for binding of LONG RAW plsql parameters to a callable statement.</p> 
 *
 */
public class CallableBindingLONGBINARY<S extends OracleCallableStatement, P extends DataBinding> extends CallableBindingDatumAtName<S, P> {

  public CallableBindingLONGBINARY(BindContext<S> context, P param) {
    super(context, param);
  }

  @Override
  protected void customBindIN(DataValue value, int pos) throws SQLException {
    // The value itself must not be null, because getTypedValue is called on it directly.
    LongBinary longBinary = (LongBinary) value.getTypedValue(getBindContext().getDataTypeConnectionProvider(), ValueType.DEFAULT);
    if (longBinary!=null && !longBinary.isNull()) {
      try {
        // The LongBinary's length is narrowed to int to serve as the stream length argument.
        getStatement().setBinaryStream(pos, longBinary.getInputStream(), (int) longBinary.getLength());
      } catch (IOException e) {
        // An IOException from opening the stream or reading the length is rethrown as a
        // DataTypeIOException.
        throw new DataTypeIOException(e);
      }
    } else {
      getStatement().setNull(pos, getDataType().getSqlDataType(ValueType.JDBC));
    }
  }

  @Override
  protected void customBindIN(DataValue value, String name) throws SQLException {
    LongBinary longBinary = (LongBinary) value.getTypedValue(getBindContext().getDataTypeConnectionProvider(), ValueType.DEFAULT);
    if (longBinary!=null && !longBinary.isNull()) {
      try {
        getStatement().setBinaryStreamAtName(name, longBinary.getInputStream(), (int) longBinary.getLength());
      } catch (IOException e) {
        throw new DataTypeIOException(e);
      }
    } else {
      getStatement().setNull(name, getDataType().getSqlDataType(ValueType.JDBC));
    }
  }

  @Override
  protected DataValue customOutput(int pos) throws SQLException {
    // Output is read by position only.
    InputStream istream = getStatement().getBinaryStream(pos);
    return getDataType().getDataValue(istream);
  }

}
