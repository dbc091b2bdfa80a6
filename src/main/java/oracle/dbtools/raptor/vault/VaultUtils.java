/*
 * Talks to a Vault server over its HTTP API to list, read, store and delete database connection
 * secrets, and opens JDBC connections from the secrets it reads. Every request URL comes from
 * buildRequest, which joins the server address, the API version, the base path and a key, and each
 * request is sent by one of the send methods with the token in the X-Vault-Token header. listVault
 * first calls isValid, which asks the health endpoint whether the vault is sealed; the other calls
 * go straight to the server. Instances come only from the Builder, and the address, token and base
 * path are not changed after construction.
 */
package oracle.dbtools.raptor.vault;

import com.fasterxml.jackson.jr.ob.JSON;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;

/**
 * Reads and writes connection details in a Vault secret store.
 * Instances are created through {@link VaultUtils.Builder}.
 */
public class VaultUtils {
    
    /**
     * Secret path prefix placed before every key; the constructor keeps it ending in "/", so a
     * base of "secret" becomes "secret/".
     */
    private String _basePath = "cubbyhole/";
    private String _address = null;
    private String _token = null;
    /**
     * API version segment placed right after the address in every request URL.
     */
    private String _vaultVersion = "v1";
    
    private VaultUtils(String address, String base, String token) {
        if (base != null) {
            _basePath = base.endsWith("/") ? base : base + "/";
        }
        _address = address;
        _token = token;
    }

    private VaultHealth getVaultHealth() throws IOException {
        // The query parameters ask the server to answer 200 in sealed, standby and uninitialised
        // states as well, so the health body can be read in those states.
        String path=_address+"/"+_vaultVersion+"/sys/health?standbycode=200&sealedcode=200&uninitcode=200&drsecondarycode=200&performancestandbycode=200";
        VaultResponse ret = sendGET(path);
        return new VaultHealth(ret.getFullResponseData());
    }

    /**
     * Returns false without any network call when the address or token is missing; otherwise it is
     * true only if the health check succeeds and reports the vault as not sealed.
     */
    public boolean isValid() {
    	if (_address != null && _token != null) {
            // Starts as true so that any failure in the health call leaves the method returning
            // false.
            Boolean isSealedOrInvalid = true;
        	try {
        		isSealedOrInvalid = getVaultHealth().getSealed();
        	} catch (Exception e) {
        		e.printStackTrace();
			}
        	return !isSealedOrInvalid;
    	}
    	return false;
    }
    
	@Override
	public String toString() {
		// The token is masked, and only whether it is null shows through.
		return "\tAddress     :" + _address + "\n" + "\tToken       :" + (_token == null ? null : "********") + "\n" + "\tBaseAddress :" + _basePath + "\n"
				;
	}

	public String getVaultAddress() {
		return _address;
	}

	public String getBasePath() {
		return _basePath ;
	}

	/**
	 * Checks only the configured values and makes no request, unlike isValid.
	 */
	public boolean getVault() {
		if (_address!=null && _address.startsWith("http") && _token != null && !_token.equals("")) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Get just credential keys known to the vault (without passwords).
	 * @return a list of the vault reference keys
	 * @throws IOException
	 */
	public List<String> listVault() throws IOException {
		return listVault(null);
	}
	
	/**
	 * Get just credential keys known to the vault (without passwords) starting at this location.
	 * @param path the location to start listing from
	 * @return a list of the vault reference keys
	 * @throws IOException
	 */
	public List<String> listVault(String path) throws IOException {
		// Stays empty when the vault is not valid or the list request does not return 200.
		List<String> list = new ArrayList<String>();
		if (isValid()) {
			String uri = buildRequest(path);
			// Adds the list flag, inserting a "/" first if needed, so the request lists the keys
			// under the folder.
			uri = uri + (uri.endsWith("/")?"":"/") + "?list=true";
			VaultResponse ret = sendGET(uri);
			if (ret.getResponseCode() == 200) {
				Map<String, Object> d = ret.getResponseData();
				List<String> entries = new ArrayList<String>();
				if (d != null && d.get("keys") instanceof List) {
					entries = (List) d.get("keys");
				}
				// The prefix for returned keys: empty at the top level, otherwise the given path
				// ending in "/".
				String base = path == null ? "": path;
				if (path!=null) {
					base = base+(!path.endsWith("/")?"/":"");
				}
				// Keys ending in "/" are folders and are listed recursively, so the result holds
				// only leaf keys with full relative paths; for example, keys ["a", "b/"] where
				// "b/" holds ["c"] give ["a", "b/c"].
				for (String entry:entries) {
					if (entry.endsWith("/")) {
						list.addAll(listVault(base+entry));
					} else {
						list.add(base+entry);
					}
				}			
			}
		}
		return list; 
	}

    private String buildRequest(String path) {
    	StringBuilder uri = new StringBuilder(_address+"/" +_vaultVersion+ "/");
    	uri.append(_basePath.replaceAll("(//+)", "/"));
    	if (!_basePath.endsWith("/")) {
    		uri.append("/");
    	}
    	uri.append(((path == null)?"":path.replaceAll("\"", "").replaceAll("(//+)", "/")));
        return uri.toString();
    }

    /**
     * Returns null when the request throws an IOException, so callers must handle a missing
     * response.
     */
    public VaultResponse getVaultBaseConnectionDetails(String path) {
        VaultResponse ret = null;
        String uri = buildRequest(path);
		try {
			ret = sendGET(uri);
		} catch (IOException e) {
			// unreachable vault: return null
		}
        return ret;
    }

    public VaultConnection getConnection(String name) throws SQLException {
    	VaultResponse vaultDetails = getVaultBaseConnectionDetails(name);
    	// A null response or null data both end in the null return below.
    	Map<String,?> data = vaultDetails == null ? null : vaultDetails.getResponseData();
    	if (data != null) {
    	    Properties properties = new Properties(); 
    	    // Every secret field, jdbc.url included, is passed to the driver as a connection
    	    // property.
    	    properties.putAll(data);
    		String url=null;
    		if (data.get("jdbc.url") == null) {
    			// With no stored URL, one is built from jdbc.type (default "thin") and tns; for
    			// example {"tns":"orclpdb"} gives "jdbc:oracle:thin:@orclpdb".
    			url = "jdbc:oracle:"+((data.get("jdbc.type")!=null?data.get("jdbc.type"):"thin")+":@"+data.get("tns"));
    		} else {
    			url = (String)data.get("jdbc.url");
    		}
    		Connection vconn =  DriverManager.getConnection(url, properties);
    		return new VaultConnection(vconn, url, properties);
    	}
		return null;
	}
    
    public void delete(String key) throws IOException {
    	String path = buildRequest(key);
    	sendDELETE(path);
    }

	/** 
	 * Store connection details to vault secret store.
	 * @param conn - a JDBC connection
	 * @param jdbcurl - the url for the connection
	 * @param props - other connection props to store
	 * @param key - the key to store against (if null, built from the service name and user)
	 * @return - the vault path used 
	 * @throws IOException 
	 */
    @SuppressWarnings("unchecked")
	public String store2vault(Connection conn, String jdbcurl, Properties props, String key) throws IOException {
		if (key == null) {
			// The default key is the service name, a "/", and the user, lowercased only when it is
			// all uppercase letters; service PDB1 and user SCOTT give "PDB1/scott".
			key = DBUtil.getInstance(conn).executeOracleReturnOneCol("select sys_context('USERENV','SERVICE_NAME')||'/'||case when regexp_like (user, '^[[:upper:]]+$') then lower(user) else user end path from dual", null);
		}
		// secrets is the caller's Properties object itself, so the two entries added next also
		// appear in props after the call.
		@SuppressWarnings("rawtypes")
		Map secrets = props;
		// Stored so that getConnection can use the URL directly instead of building one from tns.
		secrets.put("jdbc.url",jdbcurl);
		SimpleDateFormat dFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");
		secrets.put("savedon",dFormat.format(new Date()));
    	String path = buildRequest(key);
    	// Drops one trailing slash, so a key of "PDB1/scott/" is written to ".../PDB1/scott".
    	if (path.endsWith("/")) {
    		path=path.substring(0,path.length()-1);
    	}
    	sendPOST(path, secrets);
		// Returns the full request URL, not only the key.
		return path;
	}

    private VaultResponse sendGET(String url) throws IOException {

        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        
        con.setRequestMethod("GET");
        con.setRequestProperty("X-Vault-Token", _token);//Authentication is done with X-Vault-Token header
        return new VaultResponse(con);
    }

	private VaultResponse sendDELETE(String url) throws IOException {

        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        
        con.setRequestMethod("DELETE");
        con.setRequestProperty("X-Vault-Token", _token);//Authentication is done with X-Vault-Token header
        return new VaultResponse(con);
    }

    private VaultResponse sendPOST(String url, @SuppressWarnings("rawtypes") Map payload) throws IOException {

        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        
        con.setRequestMethod("POST");
        con.setRequestProperty("X-Vault-Token", _token);//Authentication is done with X-Vault-Token header
        con.setDoOutput(true);
        // The payload is written as JSON in the request body; on a write failure the connection is
        // closed before the exception is rethrown.
        try (OutputStream os = con.getOutputStream()) {
            JSON.std.write(payload, os);
            os.flush();
        } catch (IOException e) {
            con.disconnect();
            throw e;
        }
        return new VaultResponse(con);
    }
    
    /**
     * Builder for VaultUtils
     *
     */
    public static class Builder {
		/**
		 * Fields left unset stay null; a null base keeps the default prefix, while a null address
		 * or token makes isValid and getVault return false.
		 */
		String _token;
		String _address;
		String _base;
		
		public Builder setToken(String token) {
            _token = token;
            return this;
        }

		public Builder setAddress(String address) {
            _address = address;
            return this;
        }

		public Builder setBase(String base) {
            _base = base;
            return this;
        }

        public VaultUtils build() {
            return new VaultUtils(_address, _base, _token);
        }
	}

}
