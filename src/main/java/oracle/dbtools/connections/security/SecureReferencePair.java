package oracle.dbtools.connections.security;

import oracle.dbtools.connections.ReferencePair;
import oracle.dbtools.connections.StringReferencePair;

/**
 * The <code>SecureReferencePair</code> class: a key with a protected value, which a
 * {@link ReferenceWorker} produces from a secret and turns back into it.
 * @param <T> the type of the protected value
 */
public class SecureReferencePair<T> extends ReferencePair<T> {
    private final T value;

    public SecureReferencePair(String key, T value) {
        super(key);
        this.value = value;
    }

    /** A stored text pair read back as a protected value. */
    public static SecureReferencePair<char[]> convertToSecureReference(StringReferencePair pair) {
        String value = pair.getValue();
        return new SecureReferencePair<>(pair.getKey(), value == null ? null : value.toCharArray());
    }

    @Override
    public T getValue() {
        return value;
    }
}
