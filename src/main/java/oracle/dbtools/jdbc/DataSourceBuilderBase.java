/*
 * Collects data source settings in private fields through fluent setters that each return the
 * builder, then hands them to a subclass to apply. build makes a new data source with
 * createDataSource and passes it to configure. configure first reconciles the credential fields
 * with the connection properties, then calls the abstract configure with every setting except the
 * service alias, which is only stored and read back. The builder owns one properties object that
 * grows across connectionProperties calls.
 */
package oracle.dbtools.jdbc;

import java.sql.SQLException;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.sql.DataSource;

public abstract class DataSourceBuilderBase<T extends DataSource> implements DataSourceBuilder<T> {

	private final Properties connectionProperties = new Properties();
	private String password;
	private SSLContext sslContext;
	private String url;
	private String user;
	private Boolean fastConnectionFailover;
	private String onsConfiguration;
	private String serviceAlias;
	/**
	 * Keys under which the credentials are kept in the connection properties.
	 */
	private static final String USER="user";
	private static final String PASSWORD="password";

	protected DataSourceBuilderBase() {
	}

	@Override
	public T build() throws SQLException {
		T ds = createDataSource();
		return configure(ds);
	}

	@Override
	public T configure(T ds) throws SQLException {
		// Must run first so the properties passed below hold the same user and password as the
		// fields; it may also fill the fields from the properties.
		syncCredentials();
		configure(ds, url, user, password, connectionProperties, sslContext, fastConnectionFailover, onsConfiguration);
		return ds;
	}

	protected abstract void configure(T ds, String url,
			String user, String password, Properties connectionProperties, SSLContext sslContext,
			Boolean fastConnectionFailover, String onsConfiguration)
			throws SQLException;

	@Override
	public DataSourceBuilderBase<T> connectionProperties(Properties connectionProperties) {
		// Merges rather than replaces: keys in the argument overwrite equal keys, and keys it
		// lacks stay from earlier calls.
		this.connectionProperties.putAll(connectionProperties);
		return this;
	}

	protected abstract T createDataSource() throws SQLException;

	@Override
	public DataSourceBuilderBase<T> fastConnectionFailover(Boolean enabled) {
		this.fastConnectionFailover = enabled;
		return this;
	}

	@Override
	public boolean hasCredentials() {
		// Either one counts, so a user with no password already makes the fields win in
		// syncCredentials.
		return user != null || password != null;
	}

	@Override
	public boolean hasUrl() {
		return url != null;
	}

	@Override
	public DataSourceBuilderBase<T> onsConfiguration(String onsConfig) {
		this.onsConfiguration = onsConfig;
		return this;
	}

	@Override
	public DataSourceBuilderBase<T> password(String password) {
		this.password = password;
		return this;
	}
	
	@Override
	public DataSourceBuilderBase<T> serviceAlias(String serviceAlias) {
		this.serviceAlias = serviceAlias;
		return this;
	}

	/**
	 * @return the serviceAlias
	 */
	@Override
	public final String serviceAlias() {
		return serviceAlias;
	}

	/**
	 * @param sslContext
	 *            the sslContext to set
	 */
	@Override
	public DataSourceBuilderBase<T> sslContext(SSLContext sslContext) {
		this.sslContext = sslContext;
		return this;
	}

	/**
	 * When a user or password field is set, the properties are made to match the fields, and a
	 * null field removes its key, so a user set alone drops any password property. With neither
	 * set, both fields are loaded from the properties, and on later calls they count as explicitly
	 * set. Returns whether credentials exist after the sync.
	 */
	boolean syncCredentials() {
		// explicitly set credentials are most important
		if (hasCredentials()) {
			// have credentials set so use them
			if (user != null) {
				if (!user.equals(connectionProperties.getProperty(USER))) {
					connectionProperties.setProperty(USER, user);
				}
			} else {
				connectionProperties.remove(USER);
			}
			if (password != null) {
				if (!password.equals(connectionProperties.getProperty(PASSWORD))) {
					connectionProperties.setProperty(PASSWORD, password);
				}
			} else {
				connectionProperties.remove(PASSWORD);
			}
		} else {
			// no credentials set so take them from the connection properties
			user = connectionProperties.getProperty(USER);
			password = connectionProperties.getProperty(PASSWORD);
		}
		return hasCredentials();
	}

	@Override
	public DataSourceBuilderBase<T> url(String url) {
		this.url = url;
		return this;
	}

	@Override
	public DataSourceBuilderBase<T> user(String user) {
		this.user = user;
		return this;
	}

}
