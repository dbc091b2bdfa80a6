/*
 * Gives formatted message texts for the connection store from the ConnectionsResources bundle. The
 * bundle is loaded once, through a single shared instance built with this class's class loader.
 */
package oracle.dbtools.connections;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Message texts of the connection store (ConnectionsResources.properties).
 */
public final class ConnectionsResources extends MessagesBase {
    private static final ConnectionsResources INSTANCE = new ConnectionsResources();

    private ConnectionsResources() {
        super("oracle.dbtools.connections.ConnectionsResources", ConnectionsResources.class.getClassLoader()); //$NON-NLS-1$
    }

    public static String format(String key, Object... args) {
        // Delegates the key lookup and the filling in of args to the single instance.
        return INSTANCE.formatImpl(key, args);
    }
}
