/*
 * Binds an IN value as an Oracle collection datum on an OraclePreparedStatement, either by
 * position or by name. Each overload asks the DataValue for its DATUM form through the bind
 * context's connection provider and hands that object to the context's autoClose. A non-null datum
 * is passed to setObject with the SQL type code the data type reports for DATUM. A null value or
 * null datum falls back to the superclass bind with null.
 */
package oracle.dbtools.raptor.datatypes.strategies.preparedstatement;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.jdbc.OraclePreparedStatement;

public class PrepareBindingARRAY<S extends OraclePreparedStatement,P extends DataBinding> extends PrepareBindingDatumAtName<S,P> {

	public PrepareBindingARRAY(BindContext<S> bindContext, P param) {
		super(bindContext,param);
	}
	
    protected void customBindIN(DataValue value, int posinBinds) throws SQLException {
        // datum - so bind as oracle.sql.ARRAY
        Object typedValue = value != null ? value.getTypedValue( getBindContext().getDataTypeConnectionProvider(),ValueType.DATUM) : null;
        // Runs before the null check, so autoClose also receives null when there is no datum.
        getBindContext().autoClose(typedValue);
        if(typedValue != null) {
            ((OraclePreparedStatement)getStatement()).setObject(posinBinds, typedValue, getDataType().getSqlDataType(ValueType.DATUM));  
        } else {
            // regular bind
            super.customBindIN(null,posinBinds);
        }
    }
    
    /**
     * Takes the same steps as the positional overload, but binds by parameter name through
     * setObjectAtName.
     */
    protected void customBindIN(DataValue value,  String name) throws SQLException {
        // datum - so bind as oracle.sql.ARRAY
        Object typedValue = value != null ? value.getTypedValue( getBindContext().getDataTypeConnectionProvider(),ValueType.DATUM) : null;
        getBindContext().autoClose(typedValue);
        if(typedValue != null) {
            ((OraclePreparedStatement)getStatement()).setObjectAtName(name, typedValue, getDataType().getSqlDataType(ValueType.DATUM));  
        } else {
            // regular bind
            super.customBindIN(null,name);
        } 
    }
    
}
