/*
 * Binds an IN value as a cursor, either by position or by name. Each overload fetches the DATUM
 * form of the value, casts it to ResultSet and passes it to setCursor or setCursorAtName. A null
 * value or null datum is bound through the superclass with null. Unlike the array binding, the
 * datum is never handed to the context's autoClose.
 */
package oracle.dbtools.raptor.datatypes.strategies.preparedstatement;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.jdbc.OraclePreparedStatement;

public class PrepareBindingCURSOR<S extends OraclePreparedStatement,P extends DataBinding> extends PrepareBindingDatumAtName<S,P> {

	public PrepareBindingCURSOR(BindContext<S> bindContext, P param) {
		super(bindContext,param);
	}
	
    /**
     * The cast to ResultSet throws ClassCastException when the DATUM form is of any other type.
     */
    protected void customBindIN(DataValue value, int posinBinds) throws SQLException {
        Object typedValue = value != null ? value.getTypedValue( getBindContext().getDataTypeConnectionProvider(),ValueType.DATUM) : null;
        if(typedValue != null) {
            ((OraclePreparedStatement)getStatement()).setCursor(posinBinds,(ResultSet)typedValue);
        } else {
            // regular bind
            super.customBindIN(null, posinBinds);
        }
    }
    
    protected void customBindIN(DataValue value,  String name) throws SQLException {
        Object typedValue = value != null ? value.getTypedValue( getBindContext().getDataTypeConnectionProvider(),ValueType.DATUM) : null;
        if(typedValue != null) {
            ((OraclePreparedStatement)getStatement()).setCursorAtName(name,(ResultSet)typedValue);
        } else {
            // regular bind
            super.customBindIN(null,name);
        } 
    }
}
