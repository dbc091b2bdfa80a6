/*
 * Checks that a data source built through OracleDataSources' builder connects as the user it was
 * given. It also checks that configuring an existing data source with an empty builder keeps its
 * URL and connection properties. Both cases need a database on localhost port 1521.
 */
package oracle.dbtools.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import oracle.jdbc.pool.OracleDataSource;

class OracleDataSourcesTest {

    @Test
    void builtDataSourceConnects() throws Exception {
        Properties props = new Properties();
        // The assertion below expects schema HR, so the builder's user("hr") must take precedence
        // over this "ignored" user property.
        props.setProperty("user", "ignored");
        OracleDataSource ds = OracleDataSources.instance().builder().url("jdbc:oracle:thin:@//localhost:1521/dstest")
                .connectionProperties(props).user("hr").password("hr").build();
        try (Connection c = ds.getConnection()) {
            assertEquals("HR", c.getSchema());
        }
        // a builder with nothing set leaves the data source's properties as they are
        props.setProperty("user", "hr");
        props.setProperty("password", "hr");
        OracleDataSource plain = new OracleDataSource();
        plain.setURL("jdbc:oracle:thin:@//localhost:1521/dstest");
        plain.setConnectionProperties(props);
        try (Connection c = OracleDataSources.instance().builder().configure(plain).getConnection()) {
            assertEquals("HR", c.getSchema());
        }
    }
}
