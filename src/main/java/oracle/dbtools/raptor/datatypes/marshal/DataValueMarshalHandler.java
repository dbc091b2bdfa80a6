package oracle.dbtools.raptor.datatypes.marshal;

import java.io.InputStream;
import java.util.Map;

import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.StringType;

// Handler of marshalled DataValue events 
// Allows custom handling of Marshalling
public interface DataValueMarshalHandler {
	StringType getStringType(); // how do you want to handle strings
	
	/**
	 * Body events for a value are expected between its startDataValue and endDataValue calls.
	 */
	void startDataValue(DataType datatype, String name, boolean payed); // start a datatype
	void startDataValue(DataType datatype, String name, boolean payed, Map<String,Object> attr); // start a datatype with attributes
	@Deprecated
	void bodyDataValue(DataType datatype, String name, char[] buff, int pos, int length); // handle part of the DataValue body as a character stream
	/**
	 * The remaining bodyDataValue overloads each carry the whole body in a single call.
	 */
	void bodyDataValue(DataType datatype, String name, Readable readable); // entire DataValue as a stream
	void bodyDataValue(DataType datatype, String name, InputStream s); // entire DataValue as a stream
	void bodyDataValue(DataType datatype, String name, String value); // entire DataValue as a String
	void endDataValue(DataType datatype, String name, boolean payed); // End a datatype	
	void marshal(DataValue datavalue); // convert data to marshalled data
	void marshal(DataValue datavalue,String binds); // convert data to marshalled data


}
