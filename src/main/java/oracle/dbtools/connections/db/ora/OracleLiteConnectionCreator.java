/*
 * Builds Oracle Lite connection settings. A non-empty dataSourceName yields a jdbc:polite: URL.
 * Otherwise hostname, port and sid are each read through getPropertyOrThrow and joined into a
 * jdbc:polite4@ URL. The driver class defaults to the Lite driver when the parent supplies none.
 */
package oracle.dbtools.connections.db.ora;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;

/**
 * Represents Oracle Lite database connection
 * 
 *
 */
public class OracleLiteConnectionCreator extends AbstractOracleConnCreator {

    /**
     * Oracle lite driver class name
     */
    public static final String OLITE_DRIVER_CLASS = "oracle.lite.poljdbc.POLJDBCDriver"; //$NON-NLS-1$
    /**
     * subtype for oracle lite connection
     */
    public static final String SUBTYPE_OLITE = "oraLite"; //$NON-NLS-1$

    public OracleLiteConnectionCreator() {
        super();
    }

    @Override
    public String getConnectionURL(Properties props) throws SQLException {
        final String dsn = props.getProperty("dataSourceName"); //$NON-NLS-1$
        if (dsn != null && dsn.length() > 0) {
            // dataSourceName takes priority. For example "mydsn" gives "jdbc:polite:mydsn", and
            // hostname, port and sid are then not read.
            return "jdbc:polite:" + dsn; //$NON-NLS-1$
        }
        final String hostname = getPropertyOrThrow(props, "hostname"); //$NON-NLS-1$
        final String port = getPropertyOrThrow(props, "port"); //$NON-NLS-1$
        final String sid = getPropertyOrThrow(props, "sid"); //$NON-NLS-1$
        // For example hostname "h", port "1531" and sid "s" give "jdbc:polite4@h:1531:s".
        return "jdbc:polite4@" + hostname + ":" + port + ":" + sid; //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    }

    @Override
    public String getDriverClassName(Properties props) throws SQLException {
        final String driverClassName = super.getDriverClassName(props);
        // Any driver class from the superclass is kept exactly as given, with no replacement of
        // older class names.
        if (hasLength(driverClassName)) {
            return driverClassName;
        }
        return OracleLiteConnectionCreator.OLITE_DRIVER_CLASS;
    }

    @Override
    public Collection<String> listAllowedProperties() {
        final Collection<String> retval = super.listAllowedProperties();
        // dataSourceName is allowed but not required, since the host, port and sid route covers
        // its absence.
        retval.add("dataSourceName"); //$NON-NLS-1$
        return retval;
    }
}
