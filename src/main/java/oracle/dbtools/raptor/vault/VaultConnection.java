package oracle.dbtools.raptor.vault;

import java.sql.Connection;
import java.util.Properties;

/**
 * A connection opened from vault details, with the URL and properties it was opened with.
 */
public class VaultConnection {
    private final Connection connection;
    private final String url;
    private final Properties properties;

    public VaultConnection(Connection connection, String url, Properties properties) {
        this.connection = connection;
        this.url = url;
        this.properties = properties;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getUrl() {
        return url;
    }

    public Properties getProperties() {
        return properties;
    }
}
