/*
 * Fallback data type that DataTypeProviderDelegate builds when no provider in its chain returns a
 * type for the metadata. It reports itself unsupported, keeps values unconverted and wraps them in
 * UnsupportedDataValue, while binding goes to the unsupported callable or prepared strategy chosen
 * by statement class.
 */
package oracle.dbtools.raptor.datatypes.impl;

import java.sql.CallableStatement;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.BindingStrategy;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingUnsupported;
import oracle.dbtools.raptor.datatypes.strategies.preparedstatement.PrepareBindingUnsupported;
import oracle.dbtools.raptor.datatypes.values.UnsupportedDataValue;

// A data type that cannot handle a binding
// Binding is delegated to the unsupported binding strategies
public class UnsupportedDataTypeImpl extends DataTypeImpl {

	/**
	 * Package-private, so instances are created only inside this package, such as by the provider
	 * chain.
	 */
	UnsupportedDataTypeImpl(DataTypeContext context, TypeMetadata typeMetadata) {
		super(context, typeMetadata);
	}

	@Override
	public <P extends DataBinding> BindingStrategy getBind(BindContext context, P param) {
	    // Any CallableStatement subtype, not only that exact class, gets the callable strategy;
	    // every other statement class gets the prepared one.
	    if (CallableStatement.class.isAssignableFrom(context.getEffectiveStatementClass())) {
			return new CallableBindingUnsupported<P>(context, param);
		} else {
			return new PrepareBindingUnsupported<P>(context, param);
		} 
	}
	
	@Override
	protected Object customInternalValue(DataTypeConnectionProvider connectionProvider, Object value) {
		return value;
	}

	@Override
	protected DataValue customDataValue(Object object) {
		return new UnsupportedDataValue(this, object);
	}

	@Override
	protected boolean customSupported() {
		// Always false.
		return false;
	}
}
