/*
 * Static helpers for comparing model values. areEqual treats two nulls as equal and a null against
 * a non-null as unequal.
 */
package oracle.dbtools.common.utils;

import java.util.Objects;

/**
 * Model helpers.
 */
public final class ModelUtil {
    private ModelUtil() {
    }

    /** Null-safe equality. */
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
