/*
 * Connection reference whose held connection callers can replace through setConnection, which
 * passes straight to the parent class.
 */
package oracle.dbtools.raptor.datatypes.impl;

import java.sql.Connection;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionException;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionMutableWrapper;

public class DataTypeConnectionMutableReferenceImpl <C extends Connection>  extends DataTypeConnectionReferenceImpl<C> implements DataTypeConnectionMutableWrapper<C> {

	public DataTypeConnectionMutableReferenceImpl(Class<C> connectionClass) {
		super(connectionClass);
	}

	public DataTypeConnectionMutableReferenceImpl(Class<C> connectionClass,
			C connection) {
		super(connectionClass, connection);
	}

	/**
	 * Returns whatever the parent setConnection returns for the new connection.
	 */
	public C setConnection(C connection) throws DataTypeConnectionException {
		return super.setConnection(connection);
	}
	
	/**
	 * No validation or reconnection happens here; the currently held connection is returned as is.
	 */
	@Override
	public C getValidConnection() throws DataTypeConnectionException {
		return getConnection();
	}

}
