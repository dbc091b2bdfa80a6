package oracle.dbtools.connections.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;

/**
 * Turns the properties of a connection into its JDBC URL, driver and an open connection.
 */
public interface ConnectionCreator {

    String getConnectionURL(Properties props) throws SQLException;

    String getDriverClassName(Properties props) throws SQLException;

    Collection<String> listAllowedProperties();

    Collection<String> listRequiredProperties();

    /** @return true if the property holds a secret that is stored encrypted */
    boolean shouldEncrypt(String property);

    /** Opens a connection with the URL, driver, user, password and custom properties of props. */
    Connection createConnection(Properties props) throws SQLException;
}
