package oracle.dbtools.raptor.datatypes.impl;

//This interface is to be implemented by DataValue classes.
//getInternalValue() should return the most appropriate internal Java.lang based representation of the value.
public interface DataValueInternal {
	Object getInternalValue();
	/**
	 * Lets callers test for null without reading the internal value.
	 */
	boolean isNull();
}
