/*
 * Callbacks for rebuilding data values during unmarshalling: a start event, body events, and an
 * end event that returns the value.
 */
package oracle.dbtools.raptor.datatypes.marshal;

import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.NamedValue;

public interface DataValueUnmarshalEventListener {
	Object startDataValue(String name,boolean payed);
	void bodyDataValue(NamedValue namedValue,  char[] buff, int pos, int length);
	void bodyDataValue(NamedValue namedValue,  String body);
	void bodyDataValue(NamedValue namedValue,  DataValue body);
	DataValue endDataValue(NamedValue namedValue);

}
