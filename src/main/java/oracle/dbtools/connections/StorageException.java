package oracle.dbtools.connections;

/**
 * The <code>StorageException</code> class: a connection store could not be read, written or converted.
 */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }

    public StorageException(Throwable cause) {
        super(cause);
    }
}
