/*
 * Gives static, key-based access to the localized strings, images, icons and integers of the REST
 * resource bundle. A single private instance is created when the class loads, with the bundle name
 * and this class's loader, and every static method hands its key to that instance's inherited
 * lookup methods. The constants are the keys that other classes pass in, for example to label the
 * parameter types in the REST model.
 */
package oracle.dbtools.rest;

import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Wrapper class for the REST message bundle.
 */
public class RestMessages extends MessagesBase {
	/**
	 * Each constant's value is the same as its name, so the key used in code matches the entry
	 * name in the bundle.
	 */
	public static final String ACCESS_METHOD_OUT = "ACCESS_METHOD_OUT";
	public static final String DATA_TYPE_DOUBLE = "DATA_TYPE_DOUBLE";
	public static final String SOURCE_FEED = "SOURCE_FEED";
	public static final String DATA_TYPE_INTEGER = "DATA_TYPE_INTEGER";
	public static final String METHOD_GET = "METHOD_GET";
	public static final String SOURCE_PLSQL = "SOURCE_PLSQL";
	public static final String SOURCE_QUERY_ONE_ROW = "SOURCE_QUERY_ONE_ROW";
	public static final String SWAGGER_PROPERTY_EMPTY = "SWAGGER_PROPERTY_EMPTY";
	public static final String SOURCE_COLLECTION_QUERY = "SOURCE_COLLECTION_QUERY";
	public static final String SOURCE_COLLECTION_QUERY_ITEM = "SOURCE_COLLECTION_QUERY_ITEM";
	public static final String FORMAT_JSON = "FORMAT_JSON";
	public static final String METHOD_POST = "METHOD_POST";
	public static final String SOURCE_QUERY = "SOURCE_QUERY";
	public static final String SOURCE_TYPE_URI = "SOURCE_TYPE_URI";
	public static final String SOURCE_MEDIA = "SOURCE_MEDIA";
	public static final String DATA_TYPE_STRING = "DATA_TYPE_STRING";
	public static final String ENTITY_TAG_NONE = "ENTITY_TAG_NONE";
	public static final String ENTITY_TAG_HASH = "ENTITY_TAG_HASH";
	public static final String SOURCE_TYPE_HEADER = "SOURCE_TYPE_HEADER";
	public static final String METHOD_PUT = "METHOD_PUT";
	public static final String GEN_TEMPLATE_NOT_FOUND = "GEN_TEMPLATE_NOT_FOUND";
	public static final String DATA_TYPE_LONG = "DATA_TYPE_LONG";
	public static final String ACCESS_METHOD_INOUT = "ACCESS_METHOD_INOUT";
	public static final String METHOD_DELETE = "METHOD_DELETE";
	public static final String SWAGGER_ILLEGAL_CHARACTER_PARAM_URI = "SWAGGER_ILLEGAL_CHARACTER_PARAM_URI";
	public static final String GEN_GROUP_FILE_NOT_FOUND = "GEN_GROUP_FILE_NOT_FOUND";
	public static final String ACCESS_METHOD_IN = "ACCESS_METHOD_IN";
	public static final String SOURCE_TYPE_RESPONSE = "SOURCE_TYPE_RESPONSE";
	public static final String DATA_TYPE_BOOLEAN = "DATA_TYPE_BOOLEAN";
	public static final String DATA_TYPE_TIMESTAMP = "DATA_TYPE_TIMESTAMP";
	public static final String DATA_TYPE_RESULTSET = "DATA_TYPE_RESULTSET";
	public static final String FORMAT_CSV = "FORMAT_CSV";
	public static final String ENTITY_TAG_QUERY = "ENTITY_TAG_QUERY";
	

	/**
	 * Base name used to find the bundle through RestMessages' class loader.
	 */
	private static final String BUNDLE_NAME = "oracle.dbtools.rest.RestMessages";
	/**
	 * Created during class initialization, so the bundle is bound before the first static call.
	 */
	private final static RestMessages INSTANCE = new RestMessages();

	/**
	 * Private so that INSTANCE stays the only object and all lookups go through the static
	 * methods.
	 */
	private RestMessages() {
		super(BUNDLE_NAME, RestMessages.class.getClassLoader());
	}
	/**
	 * Return ResourceBundle.
	 */
	public static ResourceBundle getBundle() {
		return INSTANCE.getResourceBundle();
	}
	/**
	 * Return the string value for key.
	 */
	public static String getString(String key) {
		return INSTANCE.getStringImpl(key);
	}
	
	/**
	 * Wrapper method for getString
	 * @see RestMessages#getString(String)
	 */
	public static String get(String key) {
		return getString(key);
	}
	
	/**
	 * Return the image value for key.
	 */
	public static Image getImage(String key) {
		return INSTANCE.getImageImpl(key);
	}

	/**
	 * Returns a message with substitution arguments.
	 * @see java.text.MessageFormat#format(String)
	 */
	public static String format(String key, Object... arguments) {
		// The arguments are placed into the message found for key, in the manner of
		// java.text.MessageFormat.
		return INSTANCE.formatImpl(key, arguments);
	}
	
	/**
	 * Return the icon value for key.
	 */
	public static Icon getIcon(String key) {
		return INSTANCE.getIconImpl(key);
	}

	/**
	 * Return the integer value for key.
	 */
	public static Integer getInteger(String key) {
		return INSTANCE.getIntegerImpl(key);
	}
}
