package oracle.dbtools.jdbc;

import java.sql.SQLException;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.sql.DataSource;

/**
 * Fluent builder for a DataSource. Setters return the builder so calls can be chained. build()
 * creates a new DataSource with the collected settings; configure() applies the same settings to
 * an existing one.
 */
public interface DataSourceBuilder<T extends DataSource> {

	/**
	 * Create a DataSource object for the provided URL and connection properties.
	 * The returned DataSource object is suitable for the configured URL and connection properties.
	 *
	 * @return a DataSource object for the configured URL and connection properties.
	 * @throws SQLException
	 */
	T build() throws SQLException;

	/**
	 * Configure a provided DataSource object for the configured URL and connection properties.
	 * 
	 * @param dataSource the DataSource object to be reconfigured.
	 * 
	 * @return a DataSource object for the configured URL and connection properties.
	 * @throws SQLException
	 */
	T configure(T dataSource) throws SQLException;

	/**
	 * add the supplied {@linkplain Properties} object to the properties associated with this builder.
	 *
	 * @param connectionProperties the properties to add
	 * @return the builder object
	 */
	DataSourceBuilder<T> connectionProperties(Properties connectionProperties);

	/**
	 * @return true if a user or a password has been set
	 */
	boolean hasCredentials();

	/**
	 * True once a non-null url has been set.
	 */
	boolean hasUrl();

	DataSourceBuilder<T> fastConnectionFailover(Boolean enabled);

	DataSourceBuilder<T> onsConfiguration(String onsConfig);

	/**
	 * Specify the password for the datasource connection.
	 *
	 * @param password
	 * @return this {@linkplain DataSourceBuilder} instance
	 */
	DataSourceBuilder<T> password(String password);
	
	/**
	 * Specify the alias for the database service.
	 * @param serviceAlias
	 * @return this {@linkplain DataSourceBuilder} instance
	 */
	DataSourceBuilder<T> serviceAlias(String serviceAlias);
	
	
	/**
	 * @return the serviceAlias
	 */
	String serviceAlias();


	DataSourceBuilder<T> sslContext(SSLContext sslContext);

	/**
	 * Specify the url used by the datasource connection. A null url leaves the builder unchanged.
	 * 
	 * @param url
	 * @return this {@linkplain DataSourceBuilder} instance
	 */
	default DataSourceBuilder<T> url(CharSequence url) {
		if (url == null) {
			return this;
		}
		// Any CharSequence is turned into its String form and passed to url(String). A null here
		// keeps the current url, whereas url(String) with null clears it.
		return url(url.toString());
	}

	/**
	 * Specify the url used by the datasource connection. Specifying a null url is equivalent to clearing the value
	 * to use.
	 * 
	 * @param url
	 * @return this {@linkplain DataSourceBuilder} instance
	 */
	DataSourceBuilder<T> url(String url);
	

	/**
	 * @param user
	 * @return this {@linkplain DataSourceBuilder} instance
	 */
	DataSourceBuilder<T> user(String user);

}
