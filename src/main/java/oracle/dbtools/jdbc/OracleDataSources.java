/*
 * Offers a single shared factory whose builders create an OracleDataSource and apply the collected
 * settings to it. Each setter override only calls the base setter and narrows the return type to
 * Builder, so chained calls keep the subclass type. Settings left null are skipped, so configuring
 * an existing data source keeps its own values for them.
 */
package oracle.dbtools.jdbc;

import java.sql.SQLException;
import java.util.Properties;

import javax.net.ssl.SSLContext;

import oracle.jdbc.pool.OracleDataSource;

public class OracleDataSources {
	public static class Builder extends DataSourceBuilderBase<OracleDataSource> {

		/**
		 * Builders are obtained through builder() on the shared instance.
		 */
		protected Builder() {
		}

		@Override
		protected void configure(OracleDataSource ds, String url, String user, String password,
				Properties connectionProperties, SSLContext sslContext, Boolean fastConnectionFailover,
				String onsConfiguration) throws SQLException {
			// Each value is copied only when non-null, so an unset value never clears one already
			// on ds.
			if (url != null) {
				ds.setURL(url);
			}
			if (user != null) {
				ds.setUser(user);
			}
			if (password != null) {
				ds.setPassword(password);
			}
			if (sslContext != null) {
				ds.setSSLContext(sslContext);
			}
			if (connectionProperties != null && !connectionProperties.isEmpty()) {
				// The base class always passes its own properties object, which already holds the
				// synced user and password; an empty one (nothing set) leaves ds's properties as they are.
				ds.setConnectionProperties(connectionProperties);
			}
		}

		@Override
		public Builder connectionProperties(Properties connectionProperties) {
			super.connectionProperties(connectionProperties);
			return this;
		}

		@Override
		protected OracleDataSource createDataSource() throws SQLException {
			return new OracleDataSource();
		}

		@Override
		public Builder fastConnectionFailover(Boolean enabled) {
			super.fastConnectionFailover(enabled);
			return this;
		}

		@Override
		public Builder onsConfiguration(String onsConfig) {
			super.onsConfiguration(onsConfig);
			return this;
		}

		@Override
		public Builder password(String password) {
			super.password(password);
			return this;
		}
		
		@Override
		public Builder serviceAlias(String serviceAlias) {
			super.serviceAlias(serviceAlias);
			return this;
		}

		@Override
		public Builder sslContext(SSLContext sslContext) {
			super.sslContext(sslContext);
			return this;
		}

		@Override
		public Builder url(String url) {
			super.url(url);
			return this;
		}

		@Override
		public Builder user(String user) {
			super.user(user);
			return this;
		}

	}

	/**
	 * Created once at class load; the private constructor prevents other instances.
	 */
	private final static OracleDataSources INSTANCE = new OracleDataSources();

	public static OracleDataSources instance() {
		return INSTANCE;
	}

	private OracleDataSources() {
	}

	/**
	 * Each call returns a new builder, so settings made on one are never seen by another.
	 */
	public Builder builder() throws SQLException {
		return new Builder();
	}
}
