package oracle.dbtools.connections.db.ora;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;

import oracle.dbtools.connections.db.DBAdapterBundle;

/**
 * This class can be used to create a connection to an oracle database. It handles both thin and oci drivers
 * 
 *
 */
public class OracleConnectionCreator extends AbstractOracleConnCreator {
    /**
     * Oracle driver
     */
    public static final String ORACLE_DRIVER_CLASS = "oracle.jdbc.OracleDriver"; //$NON-NLS-1$
    /**
     * Old Thin driver class name
     */
    public static final String OLD_ORACLE_DRIVER_CLASS = "oracle.jdbc.driver.OracleDriver"; //$NON-NLS-1$
    /**
     * Subtype for Oracle connections
     */
    public static final String SUBTYPE_ORA_JDBC = "oraJDBC"; //$NON-NLS-1$

    /**
     * Property holding the Oracle driver type
     */
    public static final String ORA_DRIVER_TYPE_CLASS_REFTYPE = "oraDriverType";
    /**
     * Value for thin driver type
     */
    public static final String ORA_DRIVER_THIN = "thin";
    /**
     * Value for oci driver type
     */
    public static final String ORA_DRIVER_OCI8 = "oci8";

    public OracleConnectionCreator() {
        super();
    }

    @Override
    public String getConnectionURL(Properties props) throws SQLException {
        // If we have a custom connection URL use it
        String customURL = super.getConnectionURL(props);
        // A non-empty custom URL from the base class wins. In that case hostname, port and driver
        // type are not read.
        if (hasLength(customURL)) {
            return customURL;
        }

        final String hostname = getPropertyOrThrow(props, "hostname"); //$NON-NLS-1$
        final String port = getPropertyOrThrow(props, "port"); //$NON-NLS-1$
        final String sid = props.getProperty("sid"); //$NON-NLS-1$
        final String servicename = props.getProperty("serviceName"); //$NON-NLS-1$
        final String oraDriverType = getPropertyOrThrow(props, "oraDriverType"); //$NON-NLS-1$
        // When both sid and serviceName are set, sid wins for either driver type.
        if (ORA_DRIVER_THIN.equals(oraDriverType)) {
            // thin connection url treats sid and service name differently
            if (sid != null) {
                // For host db1, port 1521 and sid ORCL this gives jdbc:oracle:thin:@db1:1521:ORCL.
                // Service name SVC would instead give jdbc:oracle:thin:@//db1:1521/SVC.
                return "jdbc:oracle:thin:@" + hostname + ":" + port + ":" + sid; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            } else if (servicename != null) {
                return "jdbc:oracle:thin:@//" + hostname + ":" + port + "/" + servicename; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            } else {
                throw new SQLException(DBAdapterBundle.get("ERROR_SID_SERVICE_NAME")); //$NON-NLS-1$
            }
        } else if (ORA_DRIVER_OCI8.equals(oraDriverType)) {
            // Oci8 can use either
            final StringBuilder url = new StringBuilder();
            // For db1, 1521 and ORCL this gives
            // jdbc:oracle:oci8:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=db1)(PORT=1521))(CONNECT_DATA=(SID=ORCL))).
            url.append("jdbc:oracle:oci8:@"); //$NON-NLS-1$
            // Always use TCP and port
            url.append("(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST="); //$NON-NLS-1$
            url.append(hostname);
            url.append(")(PORT="); //$NON-NLS-1$
            url.append(port);
            url.append("))("); //$NON-NLS-1$
            url.append("CONNECT_DATA=("); //$NON-NLS-1$
            if (sid != null) {
                url.append("SID=").append(sid); //$NON-NLS-1$
            } else if (servicename != null) {
                url.append("SERVICE_NAME=").append(servicename); //$NON-NLS-1$
            } else {
                throw new SQLException(DBAdapterBundle.get("ERROR_SID_SERVICE_NAME")); //$NON-NLS-1$
            }
            url.append(")))"); //$NON-NLS-1$
            return url.toString();
        } else {
            // Driver types other than "thin" and "oci8" are rejected.
            throw new SQLException("Unrecognized Oracle JDBC driver type: " + oraDriverType); //$NON-NLS-1$
        }
    }

    @Override
    public String getDriverClassName(Properties props) throws SQLException {
        String driverClassName = super.getDriverClassName(props);
        // The old driver class name, like an empty one, is replaced by the current driver class.
        if (hasLength(driverClassName) && !driverClassName.equals(OLD_ORACLE_DRIVER_CLASS)) {
            return driverClassName;
        }
        return OracleConnectionCreator.ORACLE_DRIVER_CLASS;
    }

    @Override
    public Collection<String> listAllowedProperties() {
        final Collection<String> retval = super.listAllowedProperties();
        retval.add("serviceName"); //$NON-NLS-1$
        return retval;
    }

    @Override
    public Collection<String> listRequiredProperties() {
        // This is a new set that does not extend the base class's list. Neither sid nor
        // serviceName appears here, because either one is enough.
        final Collection<String> retval = new HashSet<String>();
        retval.add("hostname"); //$NON-NLS-1$
        retval.add("port"); //$NON-NLS-1$
        retval.add("oraDriverType");
        return retval;
    }
}
