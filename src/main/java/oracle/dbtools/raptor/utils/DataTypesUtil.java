package oracle.dbtools.raptor.utils;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.util.Logger;

/**
 * Turns column values into display text.
 */
public class DataTypesUtil {
    private DataTypesUtil() {
    }

    /** The display text of a value; a null value shows the connection's SET NULL text. */
    public static String stringValue(Object value, Connection conn) {
        String s = stringValueChecked(value, conn);
        return s == null ? NLSUtils.getNullDisplay(conn) : s;
    }

    /** The text of a value, or null for a null value or one that cannot be read (logged). */
    public static String stringValueChecked(Object value, Connection conn) {
        try {
            if (value instanceof Clob) {
                Clob clob = (Clob) value;
                return clob.getSubString(1, (int) clob.length());
            }
            return value == null ? null : value.toString();
        } catch (SQLException e) {
            Logger.warn(DataTypesUtil.class, e);
            return null;
        }
    }
}
