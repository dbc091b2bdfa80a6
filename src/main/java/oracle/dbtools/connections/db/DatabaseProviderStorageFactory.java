/*
 * Rebuilds a DatabaseProvider from a stored ConnectionReference. It picks a reference worker from
 * the environment and records the subtype. It then looks up the ConnectionCreator for that subtype
 * and copies each reference pair into the builder, either as a plain property or as a decrypted
 * credential. The worker is handed to the builder first, and the same instance decrypts every
 * secure value in the loop.
 */
package oracle.dbtools.connections.db;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.connections.ConnectionFactory;
import oracle.dbtools.connections.ConnectionReference;
import oracle.dbtools.connections.ReferencePair;
import oracle.dbtools.connections.StorageException;
import oracle.dbtools.connections.StringReferencePair;
import oracle.dbtools.connections.security.ReferenceWorker;
import oracle.dbtools.connections.security.SecureReferencePair;

/**
 * Connection Factory used to load and save DatabaseProviders
 */
public class DatabaseProviderStorageFactory implements ConnectionFactory<DatabaseProvider> {
    /**
     * The type of this factory for JDBC resources: a DatabaseProvider
     */
    public static final String TYPE = "jdbc"; //$NON-NLS-1$

    /**
     * Returns the worker stored under ReferenceWorker.KEY. When the environment is null, has no
     * such entry, or holds something else under that key, the helper's default worker is used.
     */
    private static ReferenceWorker getReferenceWorker(boolean forEncryption, Map<String, ?> environment) {
        ReferenceWorker retval = null;
        if (environment != null) {
            final Object worker = environment.get(ReferenceWorker.KEY);
            if (worker instanceof ReferenceWorker) {
                retval = (ReferenceWorker) worker;
            }
        }
        // Falls back to the helper's default worker, so a caller with no environment still gets a
        // worker.
        return retval != null ? retval : DatabaseProviderHelper.getDefaultWorker();
    }

    @Override
    public Class<DatabaseProvider> getConnectionClass() {
        return DatabaseProvider.class;
    }

    @Override
    public String getConnectionType() {
        return TYPE;
    }

    @Override
    public DatabaseProvider createObject(String connectionName, ConnectionReference ref, Map<String, ?> environment)
            throws StorageException {
        // A null or empty connection name becomes null, so the builder and every decrypt call
        // below receive null rather than "".
        final String name = connectionName != null && connectionName.length() > 0 ? connectionName : null;
        final DatabaseProvider.Builder builder = DatabaseProvider.builder(name);
        final ReferenceWorker<?> encryptionWorker = getReferenceWorker(true, environment);

        // Set encryption worker before anything else
        builder.worker(encryptionWorker);

        // Determine subtype
        final ReferencePair subtypeRef = ref.get("subtype"); //$NON-NLS-1$
        // The subtype value is cast to String. A missing "subtype" pair gives null, which is still
        // stored as a property and passed to getCreator.
        final String subType = subtypeRef == null ? null : (String) subtypeRef.getValue();
        builder.property("subtype", subType); //$NON-NLS-1$

        ConnectionCreator cc;
        try {
            // If getCreator throws, the SQLException is dropped and cc stays null, so every string
            // pair in the loop becomes a plain property and none is decrypted.
            cc = DatabaseProvider.getCreator(subType);
        } catch (SQLException sqe) {
            // Ignore
            cc = null;
        }
        // Add all the properties
        final Iterator<ReferencePair> iter = ref.iterator();
        // Each pair is handled by its runtime type: string, secure, or anything else.
        while (iter.hasNext()) {
            final ReferencePair next = iter.next();
            final String refName = next.getKey();
            if (next instanceof StringReferencePair) {
                final StringReferencePair stringRef = (StringReferencePair) next;
                final String refValue = stringRef.getValue();
                // Only string pairs whose key the creator flags with shouldEncrypt hold encrypted
                // text. They are converted to a secure pair and decrypted, using the connection
                // name, into a credential instead of a property.
                if (cc != null && cc.shouldEncrypt(refName)) {
                    // Decrypt into credential
                    final SecureReferencePair<char[]> secRef = SecureReferencePair.convertToSecureReference(stringRef);
                    builder.credential(refName, encryptionWorker.decrypt(secRef, name));
                } else {
                    builder.property(refName, refValue);
                }
            } else if (next instanceof SecureReferencePair) {
                // Pairs that are already secure are decrypted directly into credentials, whether
                // or not a creator was found.
                builder.credential(refName, encryptionWorker.decrypt((SecureReferencePair) next, name));
            } else {
                // Any other pair type is skipped with only a warning, so building continues
                // without that property.
                DatabaseProviderHelper.getLogger().warning(name + ": invalid value for property " + refName); //$NON-NLS-1$
            }
        }

        // Create and return 
        return builder.build();
    }
}
