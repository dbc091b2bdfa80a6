package oracle.dbtools.common.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The ICommonConfig interface provides access to configuration values,
 * read from and written to a backing storage, with fallback to defaults.
 */
public interface ICommonConfig
{
	/**
	 * Convenience object for storage of default values, used when the
	 * backing storage has no value for a key.
	 */
	public static class Defaults
	{
		/**
		 * Default values by key.
		 */
		private static final HashMap<String, Object> s_defaults =
				new HashMap<String, Object>();
		
		/**
		 * Static method to retrieve default values via Map.
		 *
		 * @return           A copy of the default values HashMap object.
		 */
		public static Map<String, Object> get()
		{
			// Callers get a shallow copy, so changes to the returned map leave the defaults
			// unchanged.
			return (Map<String, Object>)s_defaults.clone();
		}
		
		/**
		 * Method to insert a default value.
		 *
		 * @param key        The parameter name
		 * @param value      The parameter value
		 */
		public static void put(String key, Object value)
		{
			put(key,value,false);
		}
		
		/**
		 * Method to insert a default key and value.
		 *
		 * @param key
		 *            The parameter name
		 * @param value
		 *            The parameter value
		 */
		public static void put(String key, Object value, Boolean override)
		{
			// A key can be registered only once unless override is set; a repeat throws IllegalStateException.
			if(s_defaults.containsKey(key) && !Boolean.TRUE.equals(override))
				throw new IllegalStateException(String.format("Duplicate key %s",key));
			s_defaults.put(key, value);
		}
		
		public static Object get(String parm)
		{
			return s_defaults.get(parm);
		}
		
		/**
		 * Method to retrieve a default configuration value given a parameter
		 * name.
		 *
		 * @param parm       The parameter name
		 * @return           The parameter value as a String
		 */
		static String getString(String parm)
		{
			Object obj = s_defaults.get(parm);
			return (obj instanceof String ? (String)obj : (obj != null ? obj.toString() : null));
		}
		
		static Integer getInteger(String parm)
		{
			Object obj = s_defaults.get(parm);
			// Non-Integer values are parsed from their string form; a non-numeric one throws
			// NumberFormatException.
			return (obj instanceof Integer ? (Integer)obj : (obj != null ? Integer.parseInt(obj.toString()) : null));
		}
		
		static boolean getBoolean(String parm)
		{
			Object obj = s_defaults.get(parm);
			// Missing keys read as false; other values are parsed, so anything but "true" (in any
			// case) is false.
			return (obj instanceof Boolean ? ((Boolean)obj).booleanValue() : (obj != null ? Boolean.parseBoolean(obj.toString()) : false));
		}
		
		static Object getObject(String parm)
		{
			return s_defaults.get(parm);
		}
	}
	
	/**
	 * Singleton view that reads from the store set by setBackingStorage and falls back to
	 * Defaults.
	 */
	public static class Storage implements IStorage
	{
		private Storage() {}
		private static IStorage INSTANCE = new Storage();
		/**
		 * Static, so one backing storage is shared by every caller of getInstance.
		 */
		private static IStorage storage;
		
		public static IStorage getInstance() 
		{
			return INSTANCE;
		}
		
		public static void setBackingStorage(IStorage theStorage)
		{
			storage = theStorage;
		}
		
		@Override
		public String getString(String key)
		{
			String retVal = null;
			// The default is used both when the key is absent and when the stored value is null.
			if(storage != null && storage.contains(key))
				retVal = storage.getString(key);
			
			if(null == retVal)
				retVal = Defaults.getString(key);
			
			return retVal;
		}
		
		@Override
		public void putString(String key, String value)
		{
			// Writes need a backing storage; defaults cannot be written through here.
			if(storage != null)
				storage.putString(key, value);
			else
				throw new IllegalAccessError("No IStorage implementation set. Cannot put values");
		}
		
		@Override
		public int getInt(String key)
		{
			int retVal = 0;
			if(storage != null && storage.contains(key))
				retVal = storage.getInt(key);
			// A stored 0 is treated like an absent value and replaced by the default, if there is one.
			if(0 == retVal && Defaults.getInteger(key) != null)
				retVal = Defaults.getInteger(key);
			return retVal;
		}
		
		@Override
		public void putInt(String key, int value)
		{
			if(storage != null)
				storage.putInt(key, value);
			else
				throw new IllegalAccessError("No IStorage implementation set. Cannot put values");
		}
		
		@Override
		public Boolean getBoolean(String key)
		{
			Boolean retVal = null;
			if(storage != null && storage.contains(key))
				retVal = storage.getBoolean(key);
			if(null == retVal)
				retVal = Defaults.getBoolean(key);
			return retVal;
		}
		
		@Override
		public void putBoolean(String key, boolean value)
		{
			if(storage != null)
				storage.putBoolean(key, value);
			else
				throw new IllegalAccessError("No IStorage implementation set. Cannot put values");
		}
		
	}
}
