package oracle.dbtools.raptor.datatypes.impl;

import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataType;

//DataBinding - declared in a CallableStatement, used as a wrapper for bind variable. 
// The attributes should be readonly so only constructor sets them).
public class DataBindingImpl implements DataBinding {
	/**
	 * All three fields are final and set only by the constructor, so a binding never changes once
	 * built; nulls are stored as given.
	 */
	protected final String name;
	protected final DataType dataType;
	protected final BindingMode mode;
	
	public DataBindingImpl(String name, DataType dataType, BindingMode mode) {
		this.name=name;
		this.dataType = dataType;
		this.mode = mode;
	}
	
	public String getName() {
		return name;
	}

	public BindingMode getMode() {
		return mode;
	}

	public DataType getDataType() {
		return dataType;
	}
}
