package oracle.dbtools.connections;

/**
 * The <code>ReferencePair</code> class.
 * @param <T> the type of the <code>ReferencePair</code>
 */
public abstract class ReferencePair<T> {
    /**
     * The key is fixed at construction and getKey is final. Subclasses decide only what getValue
     * returns.
     */
    private final String key;

    /**
     * Creates a reference key/value
     * @param key the name of the key
     */
    public ReferencePair(String key) {
        this.key = key;
    }
    public final String getKey() {
        return this.key;
    }

    public abstract T getValue();
    
}
