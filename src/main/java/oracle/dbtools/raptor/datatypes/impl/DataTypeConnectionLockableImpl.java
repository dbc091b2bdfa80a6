/*
 * Base for connection wrappers that lock and unlock the connection a subclass returns from
 * getConnection, through LockManager.
 */
package oracle.dbtools.raptor.datatypes.impl;

import java.sql.Connection;

import oracle.dbtools.db.LockManager;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionException;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionWrapper;

// Convenience to manage locking connection
public abstract class DataTypeConnectionLockableImpl<C extends Connection> implements DataTypeConnectionWrapper<C> {
	private final Class<C> connectionClass;
	
	public DataTypeConnectionLockableImpl(Class<C> connectionClass) {
		this.connectionClass=connectionClass;
	}
	
	public Class<C> getConnectionClass() {
		return connectionClass;
	}
	
	@Override
	public void unlockConnection() throws DataTypeConnectionException {
		// Unlocks whatever getConnection returns now, so it must be the same connection that was
		// locked.
		LockManager.unlock(getConnection());
	}
	
	@Override
	public C lockConnection() throws DataTypeConnectionException {
		// Locks without prompting.
		return lockConnection(false);
	}
	
	@Override
	public C lockConnection(boolean prompt) throws DataTypeConnectionException {
		C connection = getConnection();
		// A refused lock returns null rather than throwing, so callers must check the result
		// before use.
		if (LockManager.lock(connection, prompt)) {
			return connection;
		} else {
			return null;
		}
	}
}
