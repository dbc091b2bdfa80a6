/*
 * Configures a data source builder. By default it hands an OracleDataSource or a UCP
 * PoolDataSource to a builder from the matching factory, and any other type raises
 * IllegalArgumentException.
 */
package oracle.dbtools.jdbc;

import java.io.IOException;
import java.sql.SQLException;

import javax.sql.DataSource;

import oracle.dbtools.ucp.PoolDataSources;
import oracle.jdbc.pool.OracleDataSource;
import oracle.ucp.jdbc.PoolDataSource;

public interface DataSourceConfigurator {
    void configure(DataSourceBuilder<?> builder) throws SQLException, IOException;

    default void configure(DataSource dataSource) throws SQLException, IOException {
        // A source implementing both types takes this branch, since it is checked first.
        if (dataSource instanceof OracleDataSource) {
            OracleDataSource ods = (OracleDataSource) dataSource;
            OracleDataSources.instance().builder().configure(ods);
        } else if (dataSource instanceof PoolDataSource) {
            PoolDataSource pds = (PoolDataSource) dataSource;
            PoolDataSources.instance().builder().configure(pds);
        } else {
            throw new IllegalArgumentException();
        }
    }
}
