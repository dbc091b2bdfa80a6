/*
 * Binds a user-defined object value through its DATUM form, either by position or by name. A
 * non-null datum goes to setObject or setObjectAtName with the SQL type code the data type reports
 * for DATUM. A null value or null datum is bound through the superclass with null. The steps match
 * the array binding, except that the datum is never passed to autoClose.
 */
package oracle.dbtools.raptor.datatypes.strategies.preparedstatement;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.jdbc.OraclePreparedStatement;

public class PrepareBindingUDT<S extends OraclePreparedStatement,P extends DataBinding> extends PrepareBindingDatumAtName<S,P> {
	public PrepareBindingUDT(BindContext<S> bindContext, P param) {
		super(bindContext,param);
	}
	
    /**
     * A null value is tolerated here: the conditional yields null before getTypedValue is called.
     */
    protected void customBindIN(DataValue value, int posinBinds) throws SQLException {
        Object typedValue = value != null ? value.getTypedValue( getBindContext().getDataTypeConnectionProvider(),ValueType.DATUM) : null;
        if(typedValue != null) {
            ((OraclePreparedStatement)getStatement()).setObject(posinBinds, typedValue, getDataType().getSqlDataType(ValueType.DATUM));  
        } else {
            // regular bind
            super.customBindIN(null,posinBinds);
        }
    }
    
    /**
     * Named variant; its null fallback calls the superclass's named overload.
     */
    protected void customBindIN(DataValue value,  String name) throws SQLException {
        Object typedValue = value != null ? value.getTypedValue( getBindContext().getDataTypeConnectionProvider(),ValueType.DATUM) : null;
        if(typedValue != null) {
            ((OraclePreparedStatement)getStatement()).setObjectAtName(name, typedValue, getDataType().getSqlDataType(ValueType.DATUM));  
        } else {
            // regular bind
            super.customBindIN(null,name);
        } 
    }
	
}
