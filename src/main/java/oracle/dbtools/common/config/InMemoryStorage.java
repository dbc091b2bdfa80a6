/*
 * Keeps configuration values in a HashMap owned by each instance; strings and integers are stored
 * as given, booleans as their text, and reads convert stored values to the requested type.
 */
package oracle.dbtools.common.config;

import java.util.HashMap;

public class InMemoryStorage implements IStorage
{
	private final HashMap<String, Object> storage = new HashMap<String, Object>();
	
	@Override
    public String getString(String key) 
    {
		Object obj = storage.get(key);
		// A value of another type is returned via toString; an absent key gives null.
		return (obj instanceof String ? (String)obj : (obj != null ? obj.toString() : null));
	}
		
	@Override
    public void putString(String key, String value)
    {
       	storage.put(key, value);
    }
		
	@Override
    public int getInt(String key)
    {
		Object obj = storage.get(key);
		// Non-Integer values are parsed from their string form; an absent key gives 0.
		return (obj instanceof Integer ? (Integer)obj : (obj != null ? Integer.parseInt(obj.toString()) : 0));
	}

	@Override    
	public void putInt(String key, int value)
    {
    	storage.put(key, value);        
    }
       
	@Override 
    public Boolean getBoolean(String key)
    {
		Object obj = storage.get(key);
		// An absent key gives false, the same as a stored false, unless contains is checked first.
		return (obj instanceof Boolean ? ((Boolean)obj).booleanValue() : (obj != null ? Boolean.parseBoolean(obj.toString()) : false));
    }
        
	@Override
    public void putBoolean(String key, boolean value)
    {
       	// Stored as text, so getString returns "true" or "false" for this key.
       	putString(key, Boolean.toString(value));
    }
     
	@Override
	public boolean contains(String key)
    {
        return storage.containsKey(key);
    }
}
