package oracle.dbtools.data.common;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Iterator helpers.
 */
public final class Iterators {
    private Iterators() {
    }

    /** A read-only iterator over the array's elements. */
    public static <T> Iterator<T> iterator(T[] values) {
        return Arrays.asList(values).iterator();
    }
}
