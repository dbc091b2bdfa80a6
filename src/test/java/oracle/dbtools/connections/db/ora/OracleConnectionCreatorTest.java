/*
 * Tests the Oracle and Oracle Lite connection creators: the URL built for each kind of address,
 * the driver class chosen, the session properties added for a connection, a real connection to the
 * test database, and the property listing printed by main.
 */
package oracle.dbtools.connections.db.ora;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import oracle.dbtools.connections.db.AbstractConnectionCreator;

class OracleConnectionCreatorTest {

    /**
     * Takes alternating key and value arguments.
     */
    private static Properties props(String... kv) {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2) {
            p.setProperty(kv[i], kv[i + 1]);
        }
        return p;
    }

    @Test
    void buildsUrlsAndDrivers() throws SQLException {
        OracleConnectionCreator ora = new OracleConnectionCreator();
        // With a SID the URL takes the form host:port:SID.
        assertEquals("jdbc:oracle:thin:@db1:1521:ORCL", ora.getConnectionURL(props("hostname", "db1", "port", "1521", "sid", "ORCL", "oraDriverType", "thin")));
        // With a service name the URL takes the form //host:port/service.
        assertEquals("jdbc:oracle:thin:@//db1:1521/SVC", ora.getConnectionURL(props("hostname", "db1", "port", "1521", "serviceName", "SVC", "oraDriverType", "thin")));
        // The oci8 driver type gets a full connect descriptor instead of host and port.
        assertEquals("jdbc:oracle:oci8:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=db1)(PORT=1521))(CONNECT_DATA=(SERVICE_NAME=SVC)))",
                ora.getConnectionURL(props("hostname", "db1", "port", "1521", "serviceName", "SVC", "oraDriverType", "oci8")));
        // A custom URL is returned as given, and the other keys are not needed.
        assertEquals("jdbc:x:custom", ora.getConnectionURL(props(AbstractConnectionCreator.CUSTOM_URL, "jdbc:x:custom")));
        SQLException neither = assertThrows(SQLException.class, () -> ora.getConnectionURL(props("hostname", "db1", "port", "1521", "oraDriverType", "thin")));
        assertEquals("Either a SID or a service name is required.", neither.getMessage());
        // Without a hostname, building the URL also fails.
        assertThrows(SQLException.class, () -> ora.getConnectionURL(props("port", "1521", "sid", "X", "oraDriverType", "thin")));
        // The older driver class name is mapped to oracle.jdbc.OracleDriver.
        assertEquals("oracle.jdbc.OracleDriver", ora.getDriverClassName(props(AbstractConnectionCreator.DRIVER, "oracle.jdbc.driver.OracleDriver")));

        OracleLiteConnectionCreator lite = new OracleLiteConnectionCreator();
        assertEquals("jdbc:polite:mydsn", lite.getConnectionURL(props("dataSourceName", "mydsn")));
        // A Lite URL is built from the data source name when one is given, and from host, port and
        // SID otherwise.
        assertEquals("jdbc:polite4@h:100:S", lite.getConnectionURL(props("hostname", "h", "port", "100", "sid", "S")));
        assertEquals("oracle.lite.poljdbc.POLJDBCDriver", lite.getDriverClassName(new Properties()));
        assertTrue(lite.listAllowedProperties().containsAll(java.util.List.of("role", "sid", "dataSourceName", "password")));
    }

    @Test
    void connectsWithSessionPropertiesToTheStandIn() throws SQLException {
        Properties p = props("hostname", "localhost", "port", "1521", "serviceName", "conntest", "oraDriverType", "thin",
                "user", "scott", "password", "tiger", "role", "sysdba", AbstractConnectionCreator.JDBC_PARAMETERS, "a=1");
        Properties jdbc = new Properties();
        // The role becomes internal_logon. A fixed connect timeout and the process id are added,
        // and the JDBC_PARAMETERS string is parsed into single properties.
        new OracleConnectionCreator().setCustomProperties(p, jdbc);
        assertEquals("sysdba", jdbc.getProperty("internal_logon"));
        assertEquals("300000", jdbc.getProperty("oracle.net.CONNECT_TIMEOUT"));
        assertEquals("unknown", jdbc.getProperty("v$session.program"));
        assertEquals(String.valueOf(ProcessHandle.current().pid()), jdbc.getProperty("v$session.process"));
        assertEquals("1", jdbc.getProperty("a"));

        // The session user and the current schema both come back upper-cased.
        try (Connection c = new OracleConnectionCreator().createConnection(p); ResultSet rs = c.createStatement().executeQuery("select user from dual")) {
            assertTrue(rs.next());
            assertEquals("SCOTT", rs.getString("USER"));
            assertEquals("SCOTT", c.getSchema());
        }
        // the lite driver is not on the class path
        assertThrows(SQLException.class, () -> new OracleLiteConnectionCreator().createConnection(props("dataSourceName", "x")));
    }

    @Test
    void mainPrintsSessionProperties() {
        // System.out is swapped to capture the output of main and is restored in the finally block
        // even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            AbstractOracleConnCreator.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = buf.toString();
        // Each session property is printed as name, tab, =>, tab, value, and the system properties
        // follow under a heading of their own.
        assertTrue(text.contains("v$session.program\t => \tunknown") && text.contains("oracle.net.CONNECT_TIMEOUT\t => \t300000"), text);
        assertTrue(text.contains("\nSystem Properties:") && text.contains("java.version\t => \t"), text);
    }
}
