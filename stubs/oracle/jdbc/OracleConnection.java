/*
 * Stand-in (stubs/) for the database vendor's connection interface oracle.jdbc.OracleConnection:
 * only the members this code base calls. The stand-in driver oracle.jdbc.OracleDriver hands back
 * connections that implement it.
 */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public interface OracleConnection extends Connection {

    /** Rows fetched per round trip for new statements (kept only; 10 until set). */
    void setDefaultRowPrefetch(int rows) throws SQLException;

    int getDefaultRowPrefetch();

    /** The connection's properties: "user" and "database" (host:port/service). */
    Properties getProperties();
}
