/*
 * Loads, once per connection name, a snapshot of ALL_USERS that maps usernames to user ids, along
 * with the current schema's name and id. fillIn returns a cached snapshot if there is one.
 * Otherwise it locks the connection, runs the query, caches the result in the static map, then
 * probes sys.obj$ to set isObjQueriable. The lookup methods read only the in-memory map.
 */
package oracle.dbtools.insight;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.ChameleonConnection;
import oracle.dbtools.db.LockManager;

public class UsersCache {
	/**
	 * Stays -1 if no username exactly equals the current schema name.
	 */
	public int schema = -1;
    public String schemaName = null;
	private Map<String, Integer> userCodes = new HashMap<String, Integer>(); 
    public boolean isObjQueriable = false;
    
    public static Map<String, UsersCache> usersAtConnection = new HashMap<String, UsersCache>();
    
    public static UsersCache fillIn(String connName) {
        UsersCache ret = usersAtConnection.get(connName);
        if(ret != null) {
        	return ret;
        }
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean locked = false;
        try {
            conn = ChameleonConnection.getConnection(connName);
            // Without the lock it returns null and caches nothing, so the next call tries again.
            locked = LockManager.tryLock(conn, 10000);
            if (!locked) {
                return null;
            }
            ps = conn.prepareStatement("select user_id, username, SYS_CONTEXT('USERENV','CURRENT_SCHEMA') current_schema from all_users");
            // optimize on fetchsize
            ps.setFetchSize(10000);
            rs = ps.executeQuery();
            ret = new UsersCache();
            while(rs.next())
            {
            	String userName = rs.getString("username");
            	int userId = rs.getInt("user_id");
            	// SYS_CONTEXT gives the same schema on each row; the first username matching it,
            	// case-sensitively, fixes schema.
            	ret.schemaName = rs.getString("current_schema");
                ret.userCodes.put(userName, userId);
                if(ret.schema == -1)
                {
                	if(ret.schemaName.equals(userName))
                	{
                		ret.schema =  userId ;
                	}
                }
            }
            usersAtConnection.put(connName, ret);
            ps.close();
             
             // The query returns no rows; it only tests read access to sys.obj$, and success sets
             // the flag.
             ps = conn.prepareStatement("select 1 from sys.obj$ where 1=0");
             ps.executeQuery();
             ret.isObjQueriable = true;
        } catch (Throwable e) {
        	// Returns the cached snapshot if only the sys.obj$ probe failed; a failure before
        	// caching returns null, so the next call tries again.
        	return usersAtConnection.get(connName);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            }
            if (locked) {
                LockManager.unlock(conn);
            }
        }

        return ret;
    }
    
    public Integer getUserId(String name) {
    	return userCodes.get(name);
    }
    
    public String getUserName(int id) {
    	for(String ret : userCodes.keySet()){
    		// Scans every entry; an unknown id gives the text "not_found?", not null.
    		if(id==userCodes.get(ret))
    		{
    			return ret;
    		}
    	}
    	return "not_found?";
    }
    
	public List<String> prefixedUsers(String prefix) {
		List<String> ret = new LinkedList<String>();
		for (String user : userCodes.keySet()) {
			// Case-insensitive prefix match in hash map order; an empty prefix returns every user.
			if (user.toLowerCase().startsWith(prefix.toLowerCase()))
				ret.add(user);
		}
		return ret;
	}
}
