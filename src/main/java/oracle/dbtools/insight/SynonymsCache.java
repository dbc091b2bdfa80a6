/*
 * Resolves a synonym, optionally qualified by an owner, to owner.name of its target, keeping one
 * cache instance per connection name in the static map. getTable checks the memo and locks the
 * connection. On a database of version 11.0 or later, unless hidden parameter dbms_util_resolve is
 * "false", it calls DBMS_UTILITY.NAME_RESOLVE, and falls back to an ALL_SYNONYMS query when that
 * call fails with an error code other than 6564. Every outcome, null included, is memoized, so
 * repeated calls for a key return the stored value.
 */
package oracle.dbtools.insight;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.common.utils.Version;
import oracle.dbtools.db.ChameleonConnection;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.DefaultConnectionIdentifier;
import oracle.dbtools.db.LockManager;
import oracle.dbtools.db.VersionTracker;
import oracle.dbtools.raptor.newscriptrunner.commands.HiddenParameters;
import oracle.dbtools.util.Service;

public class SynonymsCache {
    private String connection;

    public static Map<String, SynonymsCache> synonymsAtConnection = new HashMap<String, SynonymsCache>();

    public static SynonymsCache fillIn(String connName) {
        SynonymsCache ret = synonymsAtConnection.get(connName);
        if (ret == null) {
            ret = new SynonymsCache();
            ret.connection = connName;
            synonymsAtConnection.put(connName, ret);
        }
        return ret;
    }
    
    final String nameResolve = "begin SYS.DBMS_UTILITY.NAME_RESOLVE(?,?,?,?, ?,?,?,?); end;";

    /**
     * Keyed by pair(synonym, owner); a stored null means the lookup ran, or is running, and found
     * nothing.
     */
    private Map<String, String> resolvedTables = new HashMap<String, String>();
    public String getTable(String owner, String synonym) {
    	if(resolvedTables.containsKey(pair(synonym,owner)))
    	{
    		return resolvedTables.get(pair(synonym,owner));
    	}
    	String ret = null;
    	// Storing null up front makes calls for this key during the lookup return null rather than
    	// start a second query.
    	resolvedTables.put(pair(synonym,owner), ret);
        Connection myConn = null;
        ResultSet rs = null;
        ReentrantLock lock = null;
        CallableStatement callStmt = null;
        boolean locked = false;
        try {
            myConn = ChameleonConnection.getConnection(connection);
            // If the lock is not obtained within the 10000 limit the result is null, which the
            // finally block still memoizes.
            locked = LockManager.tryLock(myConn, 10000);
            if (!locked) {
                return null;
            }
            Version ver = VersionTracker.getDbVersion(DefaultConnectionIdentifier.createIdentifier(myConn));
            // Example: with the parameter unset and a 12.2 database, 11.0 compares below 12.2, so
            // NAME_RESOLVE runs; a 10.2 database or the parameter "false" goes straight to the
            // dictionary query.
            boolean runDbmsUtil = !"false".equals(HiddenParameters.parameters.get("dbms_util_resolve")) && new Version("11.0").compareTo(ver) <= 0;
            if (runDbmsUtil) {
                try {
                    // Use dbms_utility.name_resolve
                    callStmt = myConn.prepareCall(nameResolve);
                    // in: name, context
                    callStmt.setString(1, pair(synonym,owner));
                    callStmt.setInt(2, 0);

                    // out: schema, part1, part2, dblink
                    callStmt.registerOutParameter(3, java.sql.Types.VARCHAR);
                    callStmt.registerOutParameter(4, java.sql.Types.VARCHAR);
                    callStmt.registerOutParameter(5, java.sql.Types.VARCHAR);
                    callStmt.registerOutParameter(6, java.sql.Types.VARCHAR);
                    // out: part1_type, object_number
                    callStmt.registerOutParameter(7, java.sql.Types.NUMERIC);
                    callStmt.registerOutParameter(8, java.sql.Types.NUMERIC);
                    callStmt.execute();
                    ret = Service.addDoubleQuote(callStmt.getString(3)) + "."
                            + Service.addDoubleQuote(callStmt.getString(4));
                } catch (Exception e) {
                    // Error code 6564 ends the lookup with null; any other failure clears
                    // runDbmsUtil so the ALL_SYNONYMS query runs next.
                    if (e instanceof SQLException && ((SQLException) e).getErrorCode() == 6564) {
                        return null;
                    }
                    runDbmsUtil = false;
                }
            }
            if (!runDbmsUtil) {
                LinkedList<String> binds = new LinkedList<String>();
                binds.add(Service.handleMixedCase(synonym));
                binds.add(Service.handleMixedCase(synonym));
                String ownerInClause = "owner in (user,'PUBLIC')";
                // The owner bind goes first because "owner = ?" precedes the two synonym binds,
                // for synonym_name and object_name, in the query text.
                if(owner !=null){
                	ownerInClause = "owner = ?";
                	binds.addFirst(Service.handleMixedCase(owner));
                }
                // NOT EXISTS skips the synonym whenever the current user owns a table, view or
                // package of the same name; only the first row is used, and its names are not
                // quoted.
                rs = DBUtil.getInstance(myConn).executeQuery(
                        "select table_owner, table_name from all_synonyms \n" + "where "+ownerInClause+" and synonym_name=? \n" + 
                        "and not exists ( \n" + "select user, object_name from user_objects \n" +
                        "where object_name=? and object_type in ('TABLE','VIEW','PACKAGE')) \n", binds);
                if (rs != null) {
                    if (rs.next()) {
                        ret = rs.getString("table_owner") + "." + rs.getString("table_name");
                    }
                } else {
                    return null;
                }
            }

        } catch (Exception e) {
            // An exception reaching here disables NAME_RESOLVE for all later lookups by setting
            // the shared hidden parameter.
            HiddenParameters.parameters.put("dbms_util_resolve", "false");
            if (!((callStmt != null) && (!(e instanceof SQLException) || ((SQLException) e).getErrorCode() == 6564))) {
                Logger.getLogger(SynonymsCache.class.getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),
                        e);
            }
        } finally {
            DBUtil.closeResultSet(rs);
            if (callStmt != null) {
                try {
                    callStmt.close();
                } catch (SQLException e) {
                }
            }
            if (locked) {
                LockManager.unlock(myConn);
            }
            resolvedTables.put(pair(synonym,owner), ret);
        }

        return ret;
    }
    
	/**
	 * Example: owner "HR" and synonym "EMP" give "HR.EMP"; a null owner gives "EMP", the same
	 * string that is passed to NAME_RESOLVE.
	 */
	private String pair(String synonym, String owner) {
    		if(owner==null){
    			return synonym;
    		}
			return owner+"."+synonym;
	}
}
