/*
 * Streams a long character value into a statement parameter through a Reader, either by position
 * or by name. Each overload takes the DataValue's DEFAULT typed form as a LongVarchar. When that
 * object is present and not SQL-null, its reader and length go to setCharacterStream or
 * setCharacterStreamAtName. An IOException is rethrown as DataTypeIOException, and the null case
 * goes to the superclass bind with null. The superclass is the plain datum binding, not the
 * at-name one.
 */
package oracle.dbtools.raptor.datatypes.strategies.preparedstatement;

import java.io.IOException;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeIOException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.objects.LongVarchar;
import oracle.jdbc.OraclePreparedStatement;

public class PrepareBindingLONGVARCHAR<S extends OraclePreparedStatement,P extends DataBinding> extends PrepareBindingDatum<S,P> {

	public PrepareBindingLONGVARCHAR(BindContext<S> bindContext, P param) {
		super(bindContext,param);
	}
	
    protected void customBindIN(DataValue value, int posinBinds) throws SQLException {
         // The value argument must be non-null, because it is dereferenced before any check.
         LongVarchar lc = (LongVarchar)value.getTypedValue( getBindContext().getDataTypeConnectionProvider(),ValueType.DEFAULT);
        // A null object and one whose isNull() is true both take the null-bind branch.
        if(lc != null && !lc.isNull()) { 
        	try {
        		((OraclePreparedStatement)getStatement()).setCharacterStream(posinBinds, lc.getReader(),lc.getLength());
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
        LongVarchar lc = (LongVarchar)value.getTypedValue( getBindContext().getDataTypeConnectionProvider(),ValueType.DEFAULT);
        if(lc != null && !lc.isNull()) {
        	try {
        		((OraclePreparedStatement)getStatement()).setCharacterStreamAtName(name, lc.getReader(), lc.getLength());
        	} catch(IOException e) {
        		throw new DataTypeIOException(e);
        	}
        } else {
            // regular bind
            super.customBindIN(null,name);
        } 
    }
}
