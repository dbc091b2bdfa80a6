package oracle.dbtools.connections;

/**
 * The <code>NameExistsException</code> class.
 */
public class NameExistsException extends StorageException {

    /**
     * Instantiate a name exists exception
     * @param name the connection name
     * @param type the connection type
     */
    public NameExistsException(String name, String type) {
        // The message comes from the NAME_EXISTS_ERROR resource key, formatted with the name and
        // the type.
        super(ConnectionsResources.format("NAME_EXISTS_ERROR", name, type)); //$NON-NLS-1$
    }
}
