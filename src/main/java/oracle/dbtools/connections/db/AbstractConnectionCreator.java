package oracle.dbtools.connections.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;

import oracle.dbtools.connections.ConnectionConstants;

/**
 * Base of the connection creators: a custom URL, a driver class and JDBC parameters
 * ("name=value;...") may be given as properties; user and password go to the driver.
 */
public abstract class AbstractConnectionCreator implements ConnectionCreator {
    /** Property holding a JDBC URL that replaces the built one */
    public static final String CUSTOM_URL = "customUrl"; //$NON-NLS-1$
    /** Property holding the JDBC driver class */
    public static final String DRIVER = "driver"; //$NON-NLS-1$
    /** Property holding further driver properties, see {@link JDBCParametersParser} */
    public static final String JDBC_PARAMETERS = "jdbcParameters"; //$NON-NLS-1$

    protected AbstractConnectionCreator() {
    }

    protected static boolean hasLength(String s) {
        return s != null && s.length() > 0;
    }

    protected static String getPropertyOrThrow(Properties props, String key) throws SQLException {
        String value = props.getProperty(key);
        if (!hasLength(value)) {
            throw new SQLException(DBAdapterBundle.format("ERROR_MISSING_PROPERTY", key)); //$NON-NLS-1$
        }
        return value;
    }

    /** Adds the driver properties beyond user and password. */
    protected void setCustomProperties(Properties connProps, Properties jdbcProps) {
        JDBCParametersParser.parseParameterString(connProps.getProperty(JDBC_PARAMETERS), jdbcProps);
    }

    @Override
    public String getConnectionURL(Properties props) throws SQLException {
        return props.getProperty(CUSTOM_URL);
    }

    @Override
    public String getDriverClassName(Properties props) throws SQLException {
        return props.getProperty(DRIVER);
    }

    @Override
    public Collection<String> listAllowedProperties() {
        return new HashSet<>(Arrays.asList(ConnectionConstants.USERNAME_CLASS_REFTYPE, ConnectionConstants.PASSWORD_CLASS_REFTYPE,
                CUSTOM_URL, DRIVER, JDBC_PARAMETERS));
    }

    @Override
    public Collection<String> listRequiredProperties() {
        return new HashSet<>();
    }

    @Override
    public boolean shouldEncrypt(String property) {
        return ConnectionConstants.PASSWORD_CLASS_REFTYPE.equals(property);
    }

    @Override
    public Connection createConnection(Properties props) throws SQLException {
        String driver = getDriverClassName(props);
        if (hasLength(driver)) {
            try {
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                throw new SQLException(DBAdapterBundle.format("ERROR_NO_DRIVER", driver), e); //$NON-NLS-1$
            }
        }
        Properties jdbcProps = new Properties();
        for (String key : new String[] {ConnectionConstants.USERNAME_CLASS_REFTYPE, ConnectionConstants.PASSWORD_CLASS_REFTYPE}) {
            if (props.getProperty(key) != null) {
                jdbcProps.setProperty(key, props.getProperty(key));
            }
        }
        setCustomProperties(props, jdbcProps);
        return DriverManager.getConnection(getConnectionURL(props), jdbcProps);
    }
}
