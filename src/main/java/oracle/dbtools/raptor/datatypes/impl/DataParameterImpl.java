/*
 * Parameter binding that adds nothing to DataBindingImpl; name, data type and mode pass through
 * unchanged and stay fixed.
 */
package oracle.dbtools.raptor.datatypes.impl;

import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.DataParameter;
import oracle.dbtools.raptor.datatypes.DataType;

public class DataParameterImpl extends DataBindingImpl implements DataParameter {

	public DataParameterImpl(String name, DataType dataType, BindingMode mode) {
		super(name,dataType,mode);
	}

}
