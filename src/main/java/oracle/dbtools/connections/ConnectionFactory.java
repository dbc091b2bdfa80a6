package oracle.dbtools.connections;

import java.util.Map;

/**
 * 
 * The <code>ConnectionFactory</code> interface is implemented by classes
 * that convert between a {@link ConnectionReference} object and an actual
 * connection object.
 * @param <T> the type of the <code>ConnectionFactory</code>
 */
public interface ConnectionFactory<T> {
    /**
     * Return the client connection type
     * @return the connection type
     */
    public String getConnectionType();
    
    /**
     * Return the object type created
     * @return the object class type
     */
    public Class<T> getConnectionClass();
    
    /**
     * Creates an object based on the <code>ConnectionReference</code>
     * referenced through the connection name.
     * @param connectionName the name of the connection
     * @param connectionRef the <code>ConnectionReference</code> object
     * @param env a map of key/value pairs extending the storage context
     * @return the created object
     * @throws StorageException throws if the object cannot be created
     */
    public T createObject(String connectionName, ConnectionReference connectionRef, Map<String, ?> env) throws StorageException;

}
