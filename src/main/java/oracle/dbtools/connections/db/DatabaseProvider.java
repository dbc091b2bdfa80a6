/*
 * Holds a named database connection as plain properties plus secret credentials. A Builder
 * assembles it, and build copies the Builder's property and credential maps into the new provider.
 * The subtype property selects the ConnectionCreator, and getProperties merges credentials into a
 * copy of the properties for that creator. getReference stores properties as text pairs and passes
 * each credential through the ReferenceWorker, which falls back to DatabaseProviderHelper's
 * default when none is set.
 */
package oracle.dbtools.connections.db;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import oracle.dbtools.connections.ConnectionReference;
import oracle.dbtools.connections.ConnectionReferenceable;
import oracle.dbtools.connections.StorageException;
import oracle.dbtools.connections.StringReferencePair;
import oracle.dbtools.connections.db.ora.OracleConnectionCreator;
import oracle.dbtools.connections.db.ora.OracleLiteConnectionCreator;
import oracle.dbtools.connections.security.ReferenceWorker;

/**
 * A named database connection: its properties (the "subtype" picks the {@link ConnectionCreator})
 * and its credentials, which are stored through a {@link ReferenceWorker}.
 */
public final class DatabaseProvider implements ConnectionReferenceable {

    /**
     * Builds a DatabaseProvider.
     */
    public static final class Builder {
        private final String name;
        private final Properties properties = new Properties();
        /**
         * Insertion order is kept, so getReference emits credentials in the order they were added.
         */
        private final Map<String, char[]> credentials = new LinkedHashMap<>();
        /**
         * Optional. When it is left null, the constructor substitutes the default worker.
         */
        private ReferenceWorker<?> worker;

        private Builder(String name) {
            this.name = name;
        }

        public Builder worker(ReferenceWorker<?> worker) {
            this.worker = worker;
            return this;
        }

        /** A null value removes the property. */
        public Builder property(String key, String value) {
            // Properties can't hold a null value, so null means removal: property("driver", null)
            // drops an earlier driver setting.
            if (value == null) {
                properties.remove(key);
            } else {
                properties.setProperty(key, value);
            }
            return this;
        }

        public Builder credential(String key, char[] value) {
            // The array itself is stored, not a copy. A null value is allowed, and getProperties
            // skips it.
            credentials.put(key, value);
            return this;
        }

        /**
         * Each call builds a new provider from a copy of the current state, so the builder can be
         * reused afterwards.
         */
        public DatabaseProvider build() {
            return new DatabaseProvider(this);
        }
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    /**
     * @return the creator for a subtype: "oraJDBC", "oraLite", or the default one for null; null if unknown
     */
    public static ConnectionCreator getCreator(String subtype) throws SQLException {
        // A missing subtype gives the default creator. An unknown subtype gives null, which
        // callers must check before connecting.
        if (subtype == null) {
            return new DefaultConnectionCreator();
        }
        switch (subtype) {
            case OracleConnectionCreator.SUBTYPE_ORA_JDBC:
                return new OracleConnectionCreator();
            case OracleLiteConnectionCreator.SUBTYPE_OLITE:
                return new OracleLiteConnectionCreator();
            default:
                return null;
        }
    }

    public static ConnectionCreator getCreator(DatabaseProvider provider) throws SQLException {
        // Reads the stored properties directly, so credentials never take part in choosing the
        // creator.
        return getCreator(provider.properties.getProperty("subtype")); //$NON-NLS-1$
    }

    private final String name;
    private final Properties properties;
    private final Map<String, char[]> credentials;
    private final ReferenceWorker<?> worker;

    private DatabaseProvider(Builder builder) {
        this.name = builder.name;
        // The clone keeps later builder.property calls from changing this provider. The credential
        // arrays in the copied map are still shared.
        this.properties = (Properties) builder.properties.clone();
        this.credentials = new LinkedHashMap<>(builder.credentials);
        this.worker = builder.worker != null ? builder.worker : DatabaseProviderHelper.getDefaultWorker();
    }

    public String getName() {
        return name;
    }

    /**
     * @return a copy of the properties, credentials included, as a creator connects with them
     */
    public Properties getProperties() {
        Properties props = (Properties) properties.clone();
        // A credential overrides a property of the same key, while a null credential leaves that
        // property as it is. For example, credential password = ['x'] yields the property
        // password=x.
        credentials.forEach((k, v) -> {
            if (v != null) {
                props.setProperty(k, new String(v));
            }
        });
        return props;
    }

    /** Properties as plain pairs, credentials as the worker's pairs. */
    @Override
    public ConnectionReference getReference() throws StorageException {
        ConnectionReference.ReferenceBuilder ref = new ConnectionReference.ReferenceBuilder(DatabaseProvider.class.getName());
        for (String key : properties.stringPropertyNames()) {
            ref.addValue(new StringReferencePair(key, properties.getProperty(key)));
        }
        for (Map.Entry<String, char[]> credential : credentials.entrySet()) {
            // Each secret goes through the worker together with the connection name. With
            // createNullWorker the stored pair holds the secret as plain text.
            ref.addValue(worker.encrypt(credential.getKey(), credential.getValue(), name));
        }
        return ref.build();
    }
}
