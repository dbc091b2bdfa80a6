/*
 * Variable binding that stores the effective mode derived from the requested mode.
 */
package oracle.dbtools.raptor.datatypes.impl;

import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataVariable;

public class DataVariableImpl extends DataBindingImpl implements DataVariable {

	public DataVariableImpl(String name, DataType dataType, BindingMode mode) {
		// mode must be non-null, since getEffectiveMode is called on it.
		super(name,dataType,mode.getEffectiveMode());
	}

}
