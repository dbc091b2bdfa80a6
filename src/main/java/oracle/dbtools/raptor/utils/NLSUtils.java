package oracle.dbtools.raptor.utils;

import java.sql.Connection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-connection display settings. The null connection (not connected) has settings of its own.
 */
public class NLSUtils {
    private static final Map<Connection, String> nullDisplay = new WeakHashMap<>();

    private NLSUtils() {
    }

    /** Sets the text shown for a null value; null clears it. */
    public static synchronized void setNullDisplay(Connection conn, String text) {
        if (text == null)
            nullDisplay.remove(conn);
        else
            nullDisplay.put(conn, text);
    }

    /** The text shown for a null value, empty when none is set. */
    public static synchronized String getNullDisplay(Connection conn) {
        return nullDisplay.getOrDefault(conn, "");
    }
}
