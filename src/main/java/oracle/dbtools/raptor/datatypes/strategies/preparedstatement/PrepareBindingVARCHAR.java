/*
 * Binds character values as Java strings, either by position or by name, taking the value's JDBC
 * typed form and passing it to setString or setStringAtName.
 */
package oracle.dbtools.raptor.datatypes.strategies.preparedstatement;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.jdbc.OraclePreparedStatement;

public class PrepareBindingVARCHAR<S extends OraclePreparedStatement,P extends DataBinding> extends PrepareBindingDatumAtName<S,P> {

	public PrepareBindingVARCHAR(BindContext<S> bindContext, P param) {
		super(bindContext,param);
	}
	
    /**
     * There is no null branch: a null string from getTypedValue goes to setString as is, while the
     * value object itself must be non-null. CHAR bindings inherit this.
     */
    protected void customBindIN(DataValue value, int posinBinds) throws SQLException {
    	String typedValue = (String)value.getTypedValue( getBindContext().getDataTypeConnectionProvider(),ValueType.JDBC);
        ((OraclePreparedStatement)getStatement()).setString(posinBinds, typedValue);  
    }
    
    /**
     * Named variant of the same string bind, through setStringAtName.
     */
    protected void customBindIN(DataValue value,  String name) throws SQLException {
        String typedValue = (String)value.getTypedValue( getBindContext().getDataTypeConnectionProvider(),ValueType.JDBC);
        ((OraclePreparedStatement)getStatement()).setStringAtName(name, typedValue);
    }
}
