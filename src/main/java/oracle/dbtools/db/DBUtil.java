package oracle.dbtools.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.util.Logger;

/**
 * Runs statements on one connection with positional binds.
 */
public class DBUtil {
    private final Connection conn;

    private DBUtil(Connection conn) {
        this.conn = conn;
    }

    public static DBUtil getInstance(Connection conn) {
        return new DBUtil(conn);
    }

    public static boolean isOracleConnectionAlive(Connection conn) {
        try {
            return conn != null && conn.isValid(5);
        } catch (SQLException e) {
            return false;
        }
    }

    private PreparedStatement prepare(String sql, List<?> binds) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(sql);
        for (int i = 0; binds != null && i < binds.size(); i++)
            stmt.setObject(i + 1, binds.get(i));
        return stmt;
    }

    /** Runs a statement; a database error is logged and gives false. */
    public boolean execute(String sql, List<?> binds) {
        try (PreparedStatement stmt = prepare(sql, binds)) {
            stmt.execute();
            return true;
        } catch (SQLException e) {
            Logger.warn(DBUtil.class, e.getMessage());
            return false;
        }
    }

    /** The first column of the first row as text; null when there is no row or on a database error (logged). */
    public String executeOracleReturnOneCol(String sql, List<?> binds) {
        try (PreparedStatement stmt = prepare(sql, binds); ResultSet rs = stmt.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException e) {
            Logger.warn(DBUtil.class, e.getMessage());
            return null;
        }
    }
}
