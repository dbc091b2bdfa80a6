/*
 * Streams a long binary value into a statement parameter, either by position or by name. Each
 * overload takes the DataValue's DEFAULT typed form as a LongBinary. When that object holds data,
 * its input stream and length go to setBinaryStream or setBinaryStreamAtName. An IOException is
 * rethrown as DataTypeIOException, and a missing or SQL-null LongBinary falls back to the
 * superclass bind with null.
 */
package oracle.dbtools.raptor.datatypes.strategies.preparedstatement;

import java.io.IOException;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeIOException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.objects.LongBinary;
import oracle.jdbc.OraclePreparedStatement;

public class PrepareBindingLONGBINARY<S extends OraclePreparedStatement,P extends DataBinding> extends PrepareBindingDatumAtName<S,P> {

	public PrepareBindingLONGBINARY(BindContext<S> bindContext, P param) {
		super(bindContext,param);
	}
	
    protected void customBindIN(DataValue value, int posinBinds) throws SQLException {
          // The value argument must be non-null, because it is dereferenced before any check.
          LongBinary lb = (LongBinary)value.getTypedValue( getBindContext().getDataTypeConnectionProvider(),ValueType.DEFAULT);
        // A null object and one whose isNull() is true both take the null-bind branch.
        if(lb != null && !lb.isNull()) { 
        	try {
        		((OraclePreparedStatement)getStatement()).setBinaryStream(posinBinds, lb.getInputStream(),lb.getLength());
        	} catch(IOException e) {
        		throw new DataTypeIOException(e);
        	}
        } else {
            // regular bind
            super.customBindIN(null, posinBinds);
        }
    }
    
    /**
     * Named variant; its null fallback calls the superclass's named overload.
     */
    protected void customBindIN(DataValue value,  String name) throws SQLException {
        LongBinary lb = (LongBinary)value.getTypedValue( getBindContext().getDataTypeConnectionProvider(),ValueType.DEFAULT);
        if(lb != null && !lb.isNull()) {
        	try {
        		((OraclePreparedStatement)getStatement()).setBinaryStreamAtName(name, lb.getInputStream(),lb.getLength());
        	} catch(IOException e) {
        		throw new DataTypeIOException(e);
        	}
        } else {
            // regular bind
            super.customBindIN(null,name);
        } 
    }
}
