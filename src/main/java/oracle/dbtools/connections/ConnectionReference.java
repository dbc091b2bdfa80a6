package oracle.dbtools.connections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.common.utils.ModelUtil;
import oracle.dbtools.data.common.Iterators;

/**
 * The <code>ConnectionReference</code> class.
 */
public final class ConnectionReference implements Iterable<ReferencePair> {
	
    /**
     * Connection reference builder class
     */
    public static final class ReferenceBuilder {
        private final String className;
        private final List<ReferencePair> values = new ArrayList<>();

        /**
         * Creates a connection reference with the client class type
         * @param className  the name of the client class
         */
        public ReferenceBuilder(String className) {
            this.className = className;
        }

        /**
         * Add a refernce key/value pair
         * @param value the key/value pair for the connecction reference
         * @return the builder
         */
        public ReferenceBuilder addValue(ReferencePair value) {
            // Pairs keep the order they were added in, and duplicate keys are not rejected. get
            // returns only the earliest pair with a matching key.
            this.values.add(value);
            return this;
        }

        /**
         * Build the connection reference
         * @return the <code>ConnectionReference</code> object
         */
        public ConnectionReference build() {
            return new ConnectionReference(className, values);
        }

    }

    private final String className;
    private final ReferencePair[] values;

    /**
     * The builder's list is copied into a new array. Later addValue calls on the same builder do
     * not change a reference that is already built.
     */
    private ConnectionReference(String className, List<ReferencePair> values) {
        this.className = className;
        this.values = values.toArray(new ReferencePair[0]);
    }

    /**
     * Return the class name of the client <code>ConnectionReference</code>
     * @return the class name
     */
    public String getClassName() { 
        return className;
    }
    
    /**
     * Get the value for an associated key
     * @param key the name of the key
     * @return the value of the key
     */
    public ReferencePair get(String key) {
        // Linear scan that stops at the first key match. It returns null when no pair matches.
        ReferencePair value = null;
        for (ReferencePair r : this.values) {
            if (ModelUtil.areEqual(key, r.getKey())) {
                value = r;
                break;
            }
        }
        return value;
    }

    /**
     * Returns an iterator of {@link ReferencePair}s
     * @return the interator
     */
    @Override
    public Iterator<ReferencePair> iterator() {
        return Iterators.iterator(values);
    }
}
