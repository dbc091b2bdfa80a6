package oracle.dbtools.connections;

/**
 * 
 * The <code>ConnectionReferenceable</code> interface is implemented by classes
 * that convert between actual objects and a {@link ConnectionReference} object.
 *
 */
public interface ConnectionReferenceable {
    /**
     * Returns the referenceable object
     * @return the <code>ConnectionReference</code> object
     * @throws StorageException throws if the reference cannot be created
     */
    ConnectionReference getReference() throws StorageException;
}
