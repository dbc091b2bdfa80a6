package oracle.dbtools.connections.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Interface that allows an application to prompt a User for a Password (if the application is based on a user
 * interface) and to handle any cleanup that is needed (such as closing the prompt or removing listeners, if the
 * application is driven programmatically)
 * 
 *
 */
public interface PasswordPrompter {

    /**
     * Connect to the database with these settings, prompting for more information if neccesary. If required the
     * connection should be decorated with a debugging connection so the program that this Connection will be used in be
     * identified (connection.programName)
     * 
     * @param props
     *            the properties
     * @param connectionName
     *            the NameMap name to use for this connection/the name of the collection that the property set came from
     * @param creator
     *            the ConnectionCreator to use
     * @return the connection or null if the user canceled
     * @throws SQLException
     *             if a database connection error occurs
     */
    Connection promptForPassword(Properties props, String connectionName, ConnectionCreator creator) throws SQLException;

    /**
     * Call this to allow the PasswordPrompter to unregister any listeners it may have sent to Vault listening on an
     * open connection. <strong>After this method has been called the PasswordPrompter will no longer cache the
     * connection!</strong>
     * 
     * This method MUST be called at the end of a Connection's lifecycle, or else it won't be possible to reconnect to
     * that database.
     * 
     * @param props
     *            the properties used to get the connection
     */
    void disconnect(Properties props);

    /**
     * Cache a Connection created from the properties. This should allow the PasswordPrompter to unregister any
     * listeners for opened connections but also allow it to cache the connection for reuse. Applications can use this
     * to free up any resources like sockets etc. but still keep the connection active. <strong>After this method has
     * been called the PasswordPrompter may still cache the connection (as such it /should not close it!)</strong>
     * 
     * This method MAY be called at the end of a Connection's lifecycle
     * 
     * @param props
     *            the properties used to get the connection
     */
    void cache(Properties props);

    /**
     * Connect to the database with these settings, prompting for more information if neccesary. If required the
     * connection should be decorated with a debugging connection so the program that this Connection will be used in be
     * identified (connection.programName)
     * 
     * @param pro
     *            the database provider to connect to
     * @return the connection or null if the user canceled
     * @throws SQLException
     *             if a database connection error occurs
     */
    default Connection promptForPassword(DatabaseProvider pro) throws SQLException {
        // The provider's properties, name and creator are passed on. An SQLException from looking
        // up the creator reaches the caller before any prompt is shown.
        return promptForPassword(pro.getProperties(), pro.getName(), DatabaseProvider.getCreator(pro));
    }

    /**
     * Call this to allow the PasswordPrompter to unregister any listeners it may have sent to Vault listening on an
     * open connection.
     * 
     * This method MUST be called at the end of a Connection's lifecycle, or else it won't be possible to reconnect to
     * that database.
     * 
     * @param pro
     *            the database connection properties
     */
    default void disconnect(DatabaseProvider pro) {
        // Only the provider's properties are passed, so they must describe the same connection
        // that was opened through this prompter. After this call the prompter no longer caches
        // that connection.
        disconnect(pro.getProperties());
    }

    /**
     * Cache a Connection created from the properties. This should allow the PasswordPrompter to unregister any
     * listeners for opened connections but also allow it to cache the connection for reuse. Applications can use this
     * to free up any resources like sockets etc. but still keep the connection active. <strong>After this method has
     * been called the PasswordPrompter may still cache the connection (as such it /should not close it!)</strong>
     * 
     * This method MAY be called at the end of a Connection's lifecycle
     * 
     * @param pro
     *            the database connection
     */
    default void cache(DatabaseProvider pro) {
        // Only the provider's properties are passed on. Unlike disconnect, the prompter may keep
        // the connection cached afterwards, so the caller must not close it.
        cache(pro.getProperties());
    }

}
