/*
 * Looks up the connection creators' message texts in the DBAdapterBundle bundle, either plain or
 * formatted with arguments. All lookups go through one eagerly created shared instance.
 */
package oracle.dbtools.connections.db;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Message texts of the connection creators (DBAdapterBundle.properties).
 */
public final class DBAdapterBundle extends MessagesBase {
    private static final DBAdapterBundle INSTANCE = new DBAdapterBundle();

    private DBAdapterBundle() {
        super("oracle.dbtools.connections.db.DBAdapterBundle", DBAdapterBundle.class.getClassLoader()); //$NON-NLS-1$
    }

    public static String get(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * AbstractConnectionCreator uses this for its errors, passing the missing property key or the
     * driver class name as the argument.
     */
    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }
}
