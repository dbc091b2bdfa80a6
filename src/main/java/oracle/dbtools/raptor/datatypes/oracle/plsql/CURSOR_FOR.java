/*
 * Handles PL/SQL cursor FOR values as plain strings: incoming values are normalised to String
 * internally, a DATUM request produces an oracle.sql.CHAR in the default charset, and binding goes
 * through a callable-statement strategy.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.BindingStrategy;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingCURSOR_FOR;
import oracle.sql.CHAR;

public class CURSOR_FOR extends PLSQLDatum {
	
	protected CURSOR_FOR(DataTypeContext context, TypeMetadata typeMetadata) {
		super(context, typeMetadata);
	}
	
	@Override
	protected Object customInternalValue(DataTypeConnectionProvider connectionProvider, Object value) {
		if (value instanceof String) {
			return value;
		} else if (value instanceof CHAR) {
			CHAR charString = (CHAR) value;
			return charString.stringValue();
		} else{
			return String.valueOf(value);
		}
	}
	
	@Override
	protected Object customTypedValue(DataTypeConnectionProvider connectionProvider, DataValueInternal value, ValueType valueType, Object target) {
		Object internalValue = value.getInternalValue();
		// Relies on the internal value being the String produced by customInternalValue.
		String stringValue = (String) internalValue;
		try {
			switch (valueType) {
			case DATUM: {
					return new CHAR(stringValue, CHAR.DEFAULT_CHARSET);
			}
			default:
				return super.customTypedValue(connectionProvider, value, valueType, target);
			}
		} catch (SQLException e) {
			throw new DataTypeIllegalArgumentException(this, internalValue);
		}
	}
	
	@Override
	public <P extends DataBinding> BindingStrategy getBind(BindContext context, P param) {
		return new CallableBindingCURSOR_FOR<P>(context, param);
	}

}
