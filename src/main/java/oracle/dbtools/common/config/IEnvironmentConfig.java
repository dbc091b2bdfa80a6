package oracle.dbtools.common.config;

import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public interface IEnvironmentConfig
{
	/**
	 * Keys of the application OS environment configuration parameters.
	 */
	public static final String ENV_ENCODING = "ENV_ENCODING";
	public static final String ENV_GUI = "ENV_GUI";
	public static final String ENV_LINE_TERMINATOR = "ENV_LINE_TERMINATOR";
	public static final String ENV_USER_DIR = "ENV_USER_DIR";
	public static final String ENV_USER_TEMP_DIR = "ENV_USER_TEMP_DIR";
	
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
		 * Computed once, when the class is first loaded, from the running JVM and the user's
		 * environment.
		 */
		static
		{
			// Add JVM/OS/ENV specific/last ditch defaults
			InputStreamReader isr = new InputStreamReader(System.in);
			s_defaults.put(ENV_ENCODING, isr.getEncoding().intern());
			// Stored as the string "false", so both getString and getBoolean can read it.
			s_defaults.put(ENV_GUI, Boolean.FALSE.toString());
			s_defaults.put(ENV_LINE_TERMINATOR,
								 System.lineSeparator());
			
			// ENV_USER_DIR holds user.home, and the temp dir is derived from it, e.g. <home> gives
			// <home>/tmp.
			String userDir = java.lang.System.getProperty("user.home");
			String userTempDir = userDir + File.separator + "tmp";
			// Creates the recorded temp dir, with its parents if needed.
			File userTempFile =
				new File(userTempDir);
			if(!userTempFile.exists())
				userTempFile.mkdirs();
			s_defaults.put(ENV_USER_DIR, userDir);
			s_defaults.put(ENV_USER_TEMP_DIR, userTempDir);
		}
		
		/**
		 * Static method to retrieve default values via Map.
		 *
		 * @return           A copy of the default values HashMap object.
		 */
		public static Map<String, Object> get()
		{
			return (Map<String, Object>)s_defaults.clone();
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
			return (obj instanceof Integer ? (Integer)obj : (obj != null ? Integer.parseInt(obj.toString()) : null));
		}
		
		static boolean getBoolean(String parm)
		{
			Object obj = s_defaults.get(parm);
			return (obj instanceof Boolean ? ((Boolean)obj).booleanValue() : (obj != null ? Boolean.parseBoolean(obj.toString()) : false));
		}
		
	}
	
	/**
	 * Same lookup rules as ICommonConfig.Storage, but with its own backing storage and this
	 * interface's defaults.
	 */
	public static class Storage implements IStorage
	{
		private Storage() {}
		private static IStorage INSTANCE = new Storage();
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
			if(storage != null && storage.contains(key))
				retVal = storage.getString(key);
			
			// The default is used both when the key is absent and when the stored value is null.
			if(null == retVal)
				retVal = Defaults.getString(key);
			
			return retVal;
		}
		
		@Override
		public void putString(String key, String value)
		{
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
