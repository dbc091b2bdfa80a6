package oracle.dbtools.connections.security;

import oracle.dbtools.connections.StorageException;

/**
 * Protects the secrets of a stored connection: encrypt gives the pair to store, decrypt the secret
 * back. A store finds its worker in its environment under {@link #KEY}.
 * @param <T> the type of the protected value
 */
public interface ReferenceWorker<T> {
    /** The environment key of the worker. */
    String KEY = "oracle.dbtools.connections.security.ReferenceWorker"; //$NON-NLS-1$

    char[] decrypt(SecureReferencePair<?> ref, String connectionName) throws StorageException;

    /** The pair to store for a secret; its value's text is what the store saves. */
    SecureReferencePair<T> encrypt(String key, char[] secret, String connectionName) throws StorageException;

    /** A worker that stores secrets as they are. */
    static ReferenceWorker<String> createNullWorker() {
        return new ReferenceWorker<String>() {
            @Override
            public char[] decrypt(SecureReferencePair<?> ref, String connectionName) {
                Object value = ref.getValue();
                return value instanceof char[] ? ((char[]) value).clone() : value == null ? null : value.toString().toCharArray();
            }

            @Override
            public SecureReferencePair<String> encrypt(String key, char[] secret, String connectionName) {
                return new SecureReferencePair<>(key, secret == null ? null : new String(secret));
            }
        };
    }
}
