package oracle.dbtools.connections;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.connections.impl.Connection;
import oracle.dbtools.connections.impl.ConnectionsList;
import oracle.dbtools.util.Logger;

/**
 * The <code>Storage</code> class uses JSON to persist connections.
 *
 * @param <T> the type of the <code>Storage</code>
 */
public class Storage<T> {
    private static final String SECURE_REF_TYPE = "SecureReference"; //$NON-NLS-1$
    
    private final String mType;
    private final ConnectionsList mData;
    private final Map<String, Object> mEnv;
    private final StorageManager.ChangeProcessor mChangeProcessor;
    
    /**
     * Every Storage from one manager shares the manager's list, change processor and environment.
     * Edits through any type are written by the same save.
     */
    static <T> Storage<T> createStorage( String type, StorageManager storageMgr) {
        return new Storage<T>(type, storageMgr.getStorageData(type), storageMgr.getChangeProcessor(), storageMgr.getEnv() );
    }
    
    Storage( String type, ConnectionsList data, StorageManager.ChangeProcessor cp, Map<String, Object> env) {
        this.mType = type;
        this.mData = data;
        this.mEnv = env;
        this.mChangeProcessor = cp;
    }
    
    /**
     * Returns the client type
     * @return the client type
     */
    public String getType() {
        return this.mType;
    }
    
    /**
     * List the connections for the client type
     * @return a list of connection names
     */
    public String[] listConnections() {
        List<Connection> conns = this.mData.getConnections(mType);
        String[] names = new String[conns.size()];
        int count = 0;
        for( Connection conn:conns) {
            String name = conn.getName();
            if( name!=null) {
                names[count++] = name;
            }
        }
        // Unnamed entries are skipped and the array is trimmed to the count kept. For example, 3
        // entries with one unnamed give 2 names.
        if( count < names.length) {
            String[] tmp = names;
            names = new String[count];
            System.arraycopy(tmp, 0, names, 0, count);
        }
        return names;
    }
    
    /**
     * Return the connection info for a connection name
     * @param name the connection name
     * @param factory the <code>ConnectionFactory</code> object
     * @return the connection info
     * @throws StorageException throws if a problem occurs while reading the connection
     */
    public T getConnection(String name, ConnectionFactory<T> factory) throws StorageException {
        // Returns null when the name is absent, when the entry has no info map, or when the
        // factory fails. A factory failure is logged, not thrown.
        Connection data = findConnectionEntry(name);
        return data!=null ? createConnection(name, factory, data.getInfo()) : null;
    }
    
    private T createConnection(String name, ConnectionFactory<T> factory, Map<String, Object> data) {
        T result = null;
        if( data!=null) {
            try {
                // The factory's connection class name becomes the class name of the rebuilt
                // reference.
                ConnectionReference ref = convertFromJson(factory.getConnectionClass().getName(), name, data);
                result = factory.createObject( name, ref, mEnv);
            } catch (StorageException e) {
                Logger.severe(Storage.class, e);
            }
        }
        return result;
    }

    private Connection findConnectionEntry(String name) {
        return mData.getConnection(mType, name);
    }

    /**
     * Add a connection given the connection name
     * @param name the connection name
     * @param connectionData the connection data object
     * @throws StorageException throws if a problem occurs during save
     */
    public void addConnection(String name, ConnectionReferenceable connectionData) throws StorageException {
        // A name already used within this type is rejected before anything is converted or added.
        if (findConnectionEntry(name) != null) {
            throw new NameExistsException(name, this.mType);
        }
        addConnectionImpl(name, connectionData);
    }
    
    private void addConnectionImpl(String name, ConnectionReferenceable connectionData) throws StorageException {
        Connection conn = new Connection();
        conn.setName(name);
        conn.setType(mType);
        // Conversion runs before the entry is added, so a failing getReference leaves the list
        // unchanged.
        Map<String,Object> data = convertToJson(name, connectionData);
        conn.setInfo( data );
        mData.addConnection( conn);
        // With autosave this rewrites the whole store. A save failure propagates after the entry
        // is already in memory.
        mChangeProcessor.processChange(StorageManager.ChangeProcessor.Change.ADD);
    }
    

    /**
     * Remove a connection given the connection name
     * @param name the connection name
     * @return true if the connection is removed, false otherwise
     * @throws StorageException throws if a problem occurs during save
     */
    public boolean removeConnection(String name) throws StorageException {
        boolean removed = mData.removeConnection( mType, name);
        if( removed) {
            mChangeProcessor.processChange(StorageManager.ChangeProcessor.Change.REMOVE);
        }
        return removed;
    }

    /**
     * Update a connection given the connection name
     * @param name the connection name
     * @param connectionData the connection data object
     * @throws StorageException throws if a problem occurs during save
     */
    public void updateConnection(String name, ConnectionReferenceable connectionData) throws StorageException {
        // An unknown name is added rather than rejected, and reported as ADD, not UPDATE.
        Connection conn = findConnectionEntry(name);
        if (conn==null) {
            addConnectionImpl(name, connectionData);
        } else {
            Map<String,Object> data = convertToJson(name, connectionData);
            conn.setInfo(data);
            mChangeProcessor.processChange(StorageManager.ChangeProcessor.Change.UPDATE);
        }
    }

    /**
     * Update  a connection given the current and name
     * @param oldName the current name of the connection
     * @param newName the new name of the connection 
     * @param connectionData the connection data object
     * @throws StorageException throws if a problem occurs during save
     */
    public void updateConnection(String oldName, String newName, ConnectionReferenceable connectionData) throws StorageException {
        Connection conn = findConnectionEntry(oldName);
        if (conn==null) {
            // When oldName is absent, the data is stored as a new entry under newName.
            addConnectionImpl(newName, connectionData);
        } else {
            // This check runs before any change. A newName equal to oldName also throws, because
            // the entry under the old name is found.
            if (findConnectionEntry(newName) != null) {
                throw new NameExistsException(newName, this.mType);
            }
            Map<String,Object> data = convertToJson(newName, connectionData);
            conn.setName(newName);
            conn.setInfo(data);
            mChangeProcessor.processChange(StorageManager.ChangeProcessor.Change.UPDATE);
        }
    }
    
    /**
     * Rename a connection given the current and new name
     * @param oldName the current name of the connection
     * @param newName the new name of the connection 
     * @throws StorageException throws if a problem occurs during save
     */
    public void renameConnection(String oldName, String newName) throws StorageException {
        // An absent oldName does nothing: no entry is added and no change is fired.
        Connection conn = findConnectionEntry(oldName);
        if( conn!=null) {
            // A newName equal to oldName throws here, since the entry itself is found under that
            // name.
            if (findConnectionEntry(newName) != null) {
                throw new NameExistsException(newName, this.mType);
            }
            conn.setName(newName);
            mChangeProcessor.processChange(StorageManager.ChangeProcessor.Change.UPDATE);
        }
    }

    private Map<String, Object> convertToJson( String connName, ConnectionReferenceable connection) throws StorageException {
        Map<String, Object> data = new HashMap<>();
        try {
            ConnectionReference ref = connection.getReference();
            if( ref!=null) {
                // A null reference stores an empty info map.
                for( ReferencePair<?> rf:ref) {
                    String key = rf.getKey();
                    Object value = rf.getValue();
                    // Null values are dropped and all others are stored as their toString. Reading
                    // back therefore always yields string pairs, whatever the original value type.
                    if( value!=null) {
                        data.put(key, value.toString());
                    }
                }
            }
            return data;
        } catch (StorageException ne) {
            Logger.severe(Storage.class, ne);
            // The cause is logged and then wrapped in a new StorageException.
            throw new StorageException(ne);
        } 
    }
    
    private ConnectionReference convertFromJson( String connCls, String connName, Map<String, Object> info) {
        ConnectionReference.ReferenceBuilder builder = new ConnectionReference.ReferenceBuilder(connCls);
        // Every non-null value becomes a string pair. Null values are logged and skipped.
        info.forEach((k,v)-> {
            if( v!=null) {
                builder.addValue( new StringReferencePair(k, v.toString()) );
            } else {
                Logger.warn( Storage.class, "Unsupported JSON node type found for "+k); //$NON-NLS-1$
            }
        });
        return builder.build();
    }
}
