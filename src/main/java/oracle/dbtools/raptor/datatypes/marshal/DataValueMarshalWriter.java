/*
 * Writer adapter that sends each written run of characters to the handler's char-array body event
 * for one named data value.
 */
package oracle.dbtools.raptor.datatypes.marshal;

import java.io.IOException;
import java.io.Writer;

import oracle.dbtools.raptor.datatypes.DataType;

/**
 * Writer that forwards written characters to a DataValueMarshalHandler
 * as body events of the named DataValue.
 */
@Deprecated
public class DataValueMarshalWriter extends Writer {
	private final DataType datatype;
	private final DataValueMarshalHandler hd;
	private final String name;

	public DataValueMarshalWriter(DataType datatype, DataValueMarshalHandler hd,String name) {
		// The handler becomes the Writer's lock object, so the base class's synchronised writes
		// lock on it.
		super(hd);
		this.datatype=datatype;
		this.hd=hd;
		this.name=name;

	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		hd.bodyDataValue(datatype, name, cbuf, off,len);
	}

	/**
	 * Nothing is buffered here, so flush and close have no work to do.
	 */
	@Override
	public void flush() throws IOException {
	}

	@Override
	public void close() throws IOException {

	}
}
