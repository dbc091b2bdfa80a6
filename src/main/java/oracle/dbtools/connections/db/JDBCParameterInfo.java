package oracle.dbtools.connections.db;

import java.sql.DriverPropertyInfo;

/**
 * A small class that represents a JDBC parameter and its default value.
 * 
 *
 */
public final class JDBCParameterInfo {
    private final String m_name;
    private final String m_defaultValue;

    public JDBCParameterInfo(String name, String defaultValue) {
        super();
        m_name = name;
        m_defaultValue = defaultValue;

    }

    /**
     * The value the driver reports becomes the default value here, so it may be null.
     */
    public JDBCParameterInfo(DriverPropertyInfo driverProp) {
        this(driverProp.name, driverProp.value);
    }

    /**
     * @return the name of the parameter
     */
    public String getName() {
        return m_name;
    }

    /**
     * @return the default value for the parameter, or <code>null</code> if it is not set
     */
    public String getDefaultValue() {
        return m_defaultValue;
    }
}
