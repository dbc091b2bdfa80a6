/*
 * Gives typed get and put access to keyed configuration values; contains reports true for every
 * key unless an implementation overrides it.
 */
package oracle.dbtools.common.config;

public interface IStorage
{
	public String getString(String key);
	public void putString(String key, String value);
	public int getInt(String key);
	public void putInt(String key, int value);
	public Boolean getBoolean(String key);
	public void putBoolean(String key, boolean value);
	
	public default boolean contains(String key)
	{
		return true;
	}
}
