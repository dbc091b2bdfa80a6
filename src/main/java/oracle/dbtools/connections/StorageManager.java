package oracle.dbtools.connections;

import com.fasterxml.jackson.jr.ob.JSON;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.connections.impl.ConnectionsList;
import oracle.dbtools.util.Logger;

/**
 * The <code>StorageManager</code> class.
 */
public final class StorageManager {
    public static final String DEFAULT_CONNECTIONS_FILENAME = "connections.json"; //$NON-NLS-1$
    
    private static final String CONNECTIONS_PROPERTY = "connections"; //$NON-NLS-1$
    static final String NAME_PROPERTY = "name"; //$NON-NLS-1$
    static final String TYPE_PROPERTY = "type"; //$NON-NLS-1$
    static final String INFO_PROPERTY = "info"; //$NON-NLS-1$
    
    /**
     * Builds a storage manager.
     */
    public static class Builder {
        private Location mLocation;
        private ConnectionsList mRoot;
        private Map<String, Object> mEnv;
        private boolean mAutosave;
        
        /**
         * Callers obtain a builder only through StorageManager.builder().
         */
        Builder() {
            
        }
        
        /**
         * Stores the name/value pair into a map structure for future use
         * @param key a name
         * @param value a value
         * @return the builder
         */
        public Builder addEnvValue( String key, Object value) {
            // The map is created on first use. A later put with the same key replaces the earlier
            // value.
            if( this.mEnv==null) {
                this.mEnv = new HashMap<>();
            }
            this.mEnv.put(key, value);
            return this;
        }
        
        /**
         * Gets the location of the resource and builds a JSON object
         * @param location a resource location
         * @return the builder
         * @throws StorageException throws if a problem occurs during load
         */
        public Builder location( Location location) throws StorageException {
        	// The store is loaded here, so read errors surface from this call rather than from
        	// build. A null location yields an empty list.
        	this.mLocation = location;
            this.mRoot = getRoot(mLocation);
            return this;
        }
        
        /**
         * Sets autosave when a storage change is made
         * @param autosave true to enable, false otherwise
         * @return the builder
         */
        public Builder autosave( boolean autosave) {
            this.mAutosave = autosave;
            return this;
        }
        
        /**
         * Builds a new connection manager
         * @return the connection manager
         */
        public StorageManager build() {
            // Without a location call the manager starts empty with no location. save then always
            // throws, and only saveAs can write.
            ConnectionsList root = this.mRoot!=null ? this.mRoot : new ConnectionsList();
            // The builder's map is not copied, only wrapped unmodifiable. Later addEnvValue calls
            // on the same builder still show through.
            return new StorageManager( mLocation, root, this.mAutosave, this.mEnv!=null ? this.mEnv : Collections.emptyMap());
        }
    }
    
    /**
     * Builds a new connection manager
     * @return the connection manager builder
     */
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * Defines a change action
     */
    interface ChangeProcessor {
        /**
         * Defines ChangeProcessor actions
         */
        enum Change{ADD,REMOVE,UPDATE};
        /**
         * Perform  a change action
         * @param change the these change actions
         * @throws StorageException throws if a problem occurs during storage
         */
        public void processChange(Change change) throws StorageException;
    }
    
    /**
     * Shared no-op processor used when autosave is off. Changes then stay in memory until save or
     * saveAs is called.
     */
    private static final ChangeProcessor NCP = new ChangeProcessor() {
        @Override
        public void processChange(Change change) {
            // do nothing
        }};
    
    private final Location mLocation;
    private final ConnectionsList mRoot;
    private final Map<String, Object> mEnvironment;
    private final ChangeProcessor mChangeProcessor;
    
    private StorageManager( Location location, ConnectionsList root, boolean autoSave, Map<String, Object> env) {
        this.mLocation = location;
        this.mRoot = root;
        this.mEnvironment = Collections.unmodifiableMap(env);
        // With autosave, every ADD, REMOVE or UPDATE rewrites the whole list to the location.
        this.mChangeProcessor = autoSave ? new ChangeProcessor() {
            @Override
            public void processChange(Change change) throws StorageException {
                save();
            }}:NCP;
    }
    
    private static ConnectionsList getRoot( Location location) throws StorageException {
        ConnectionsList root = null;
        if( location==null) { // this check allows us to create a StorageManager without a file location
            Logger.warn(StorageManager.class, "StorageManager created with null location"); //$NON-NLS-1$
            root = new ConnectionsList(); 
        } else {
            try {
                // A missing resource yields an empty list without opening a stream. A null parse
                // result is also replaced by an empty list.
                if( location.exists()) {
                    root = JSON.std.beanFrom(ConnectionsList.class,location.getInputStream());
                }
                if( root==null) {
                    root = new ConnectionsList();
                }
            } catch (IOException e) {
                Logger.severe(StorageManager.class, "Unexpected error encountered loading "+location, e); //$NON-NLS-1$
                throw new StorageException( e);
            }
        }
        return root;
    }
    
    /**
     * Saves the connection storage 
     * @throws StorageException throws if a problem occurs during save
     */
    public void save() throws StorageException {
        saveImpl(mLocation);
    }

    /**
     * Saves the connection storage to a particular location
     * @param location a resource location
     * @throws StorageException throws if a problem occurs during save
     */
    public void saveAs( Location location) throws StorageException {
        saveImpl(location);
    }

    /**
     * Returns a type of the an instance of the <code>Storage</code>
     * @param type a storage type
     * @param <T> the instance
     * @return the <code>Storage</code> type created
     */
    public <T> Storage<T> getStorage( String type) {
        return Storage.createStorage(type, this);
    }
        
    private void saveImpl( Location location) throws StorageException {
        // Reached through save when the manager was built without a location.
        if( location==null ) {
            Logger.warn(StorageManager.class, "Attempt to save to null location"); //$NON-NLS-1$
            throw new StorageException("Storage location is null"); //$NON-NLS-1$
        }
        try( OutputStream os = location.getOutputStream()) {
            // Writes every type in one document, replacing the location's previous content.
            JSON.std.write(this.mRoot, os);
        } catch (IOException e) {
            Logger.severe(StorageManager.class, e);
            throw new StorageException(e);
        }
    }

    /**
     * connType is ignored and all types share one root list. Storage passes its own type to each
     * list call.
     */
    ConnectionsList getStorageData(String connType) {
        return mRoot;
    }
    
    Map<String,Object> getEnv(){
        return mEnvironment;
    }
    
    ChangeProcessor getChangeProcessor()  {
        return mChangeProcessor;
    }
}
