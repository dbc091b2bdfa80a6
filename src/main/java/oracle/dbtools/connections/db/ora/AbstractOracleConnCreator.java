/*
 * Adds Oracle-specific JDBC settings on top of AbstractConnectionCreator. setCustomProperties maps
 * the "role" connection property to internal_logon. It fills v$session properties from system
 * properties, the helper's program name and the JVM process id, and sets a fixed connect timeout
 * before deferring to the superclass. listAllowedProperties extends the parent's list with role,
 * hostname, port and sid. A main method prints the session properties it would compute, followed
 * by all system properties.
 */
package oracle.dbtools.connections.db.ora;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import oracle.dbtools.connections.db.AbstractConnectionCreator;
import oracle.dbtools.connections.db.DatabaseProviderHelper;

/**
 * Abstract class for Oracle Connection
 * 
 *
 */
public abstract class AbstractOracleConnCreator extends AbstractConnectionCreator {

    protected AbstractOracleConnCreator() {
        super();
    }

    @Override
    protected void setCustomProperties(Properties connProps, Properties jdbcProps) {
        String role = connProps.getProperty("role"); //$NON-NLS-1$
        // Only a role with length is passed on, so an empty role adds no internal_logon entry.
        if (hasLength(role)) {
            // internal logon is a list of roles for oracle connections not just sysdba, sysoper etc.
            jdbcProps.put("internal_logon", role); //$NON-NLS-1$
        }
        // Set session props
        setSessionProps(jdbcProps);
        // The superclass runs after the Oracle values are placed, so any key it also writes to
        // jdbcProps replaces the value set here.
        super.setCustomProperties(connProps, jdbcProps);
    }

    /**
     * Copies a system property known by a short name into jdbcProps under the driver's name. An
     * unset system property leaves jdbcProps untouched.
     */
    private static void addPropertyIfSet(Properties jdbcProps, String shortPropName, String propName) {
        final String value = System.getProperty(shortPropName, null);
        if (value != null) {
            setProperty(jdbcProps, propName, value);
        }
    }

    /**
     * Always ends by setting oracle.net.CONNECT_TIMEOUT to "300000", replacing any value already
     * in jdbcProps.
     */
    private static void setSessionProps(Properties jdbcProps) {
        // Look up some information about this session, will be logged in V$SESSION for client
        addPropertyIfSet(jdbcProps, "jdbc.terminal", "v$session.terminal"); //$NON-NLS-1$//$NON-NLS-2$
        addPropertyIfSet(jdbcProps, "jdbc.machine", "v$session.machine"); //$NON-NLS-1$ //$NON-NLS-2$
        // The jdbc.program system property wins. Otherwise the helper's program name is used,
        // which is "unknown" when only its fallback implementation exists.
        String program = System.getProperty("jdbc.program", null); //$NON-NLS-1$
        if (program == null) {
            program = DatabaseProviderHelper.getProgramName();
        }
        if (program != null) {
            setProperty(jdbcProps, "v$session.program", program); //$NON-NLS-1$
        }

        // The jdbc.process system property wins. Otherwise the process id lookup is skipped when
        // disablePIDCheck is set or the JVM reports itself as "OJVM Client VM".
        String process = System.getProperty("jdbc.process", null); //$NON-NLS-1$
        if (process == null) {
            String jvm = System.getProperty("java.vm.name"); //$NON-NLS-1$
            if (System.getProperty("disablePIDCheck") != null || (jvm != null && jvm.equals("OJVM Client VM"))) { //$NON-NLS-1$ //$NON-NLS-2$
                // do nothing
            } else {
                // Any failure while reading the process id is ignored
                try {
                    RuntimeMXBean rtbean = ManagementFactory.getRuntimeMXBean();
                    if (rtbean != null) {
                        String beanName = rtbean.getName();
                        if (beanName != null) {
                            // Format is usually PID@machine
                            int at = beanName.indexOf('@');
                            if (at >= 0) {
                                // For a bean name "12345@host" this gives "12345". A name with no
                                // '@' leaves process null, so no v$session.process is written.
                                process = beanName.substring(0, at);
                            }
                        }
                    }
                } catch (Throwable t) {
                    // Do nothing
                }
            }
        }
        if (process != null) {
            setProperty(jdbcProps, "v$session.process", process); //$NON-NLS-1$
        }

        // Timeout for low-level sockets
        setProperty(jdbcProps, "oracle.net.CONNECT_TIMEOUT", "300000"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The null check matters because Properties rejects null values with a NullPointerException.
     */
    private static void setProperty(Properties jdbcProps, String propName, String value) {
        if (value != null) {
            jdbcProps.setProperty(propName, value);
        }
    }

    /**
     * Runs setSessionProps on an empty Properties, so the output shows only the session values and
     * the timeout, not role or superclass settings.
     */
    public static void main(String[] args) {
        Properties props = new Properties();
        setSessionProps(props);
        dumpProps(props);
        System.out.println("\nSystem Properties:"); //$NON-NLS-1$
        dumpProps(System.getProperties());
    }

    private static void dumpProps(Properties props) {
        Iterator<Object> keyIter = props.keySet().iterator();
        while (keyIter.hasNext()) {
            Object key = keyIter.next();
            System.out.println(key + "\t => \t" + props.get(key)); //$NON-NLS-1$
        }
    }

    @Override
    public Collection<String> listAllowedProperties() {
        // The collection returned by the superclass is extended in place, so it must be
        // modifiable.
        final Collection<String> retval = super.listAllowedProperties();
        retval.add("role"); //$NON-NLS-1$
        retval.add("hostname"); //$NON-NLS-1$
        retval.add("port"); //$NON-NLS-1$
        retval.add("sid"); //$NON-NLS-1$
        return retval;
    }
}
