/*
 * Holds one parameter of a REST handler: its name, bind variable, access direction, where its
 * value comes from, its data type and comments. Each of the three categories is an enum that pairs
 * a raw code string (the constants below) with a display label read from RestMessages. Each
 * category has two setters: one takes the enum, and one takes loose text, maps it onto an enum
 * with a fallback default, and leaves the field untouched on null or empty input.
 */
package oracle.dbtools.rest.model;

import oracle.dbtools.data.common.NullOrEmpty;
import oracle.dbtools.rest.RestMessages;

/**
 * A service execution payload parameter
 *
 */
public class RestHandlerParameter {
	/**
	 * Raw codes that the string setters match against; access codes are compared after uppercasing
	 * and source codes after lowercasing.
	 */
	public static final String ACCESS_METHOD_IN       = "IN";
	public static final String ACCESS_METHOD_INOUT    = "INOUT";
	public static final String ACCESS_METHOD_OUT      = "OUT";
	
	public static final String SOURCE_TYPE_HEADER     = "header";
	public static final String SOURCE_TYPE_URI        = "uri";
	public static final String SOURCE_TYPE_RESPONSE   = "response";
	
	public static final String DATA_TYPE_STRING       = "String";
	public static final String DATA_TYPE_INTEGER      = "Integer";
	public static final String DATA_TYPE_INT          = "Int";
	public static final String DATA_TYPE_LONG         = "Long";
	public static final String DATA_TYPE_DOUBLE       = "Double";
	public static final String DATA_TYPE_BOOLEAN      = "Boolean";
	public static final String DATA_TYPE_TIMESTAMP    = "Timestamp";
	public static final String DATA_TYPE_RESULTSET    = "Resultset";
	
	/**
	 * Each constant's display label is read from RestMessages once, when the enum is first
	 * initialized.
	 */
	public enum ACCESS_METHOD_TYPE {
		IN       (ACCESS_METHOD_IN,RestMessages.getString(RestMessages.ACCESS_METHOD_IN)),
		OUT      (ACCESS_METHOD_OUT,RestMessages.getString(RestMessages.ACCESS_METHOD_OUT)),
		IN_OUT   (ACCESS_METHOD_INOUT,RestMessages.getString(RestMessages.ACCESS_METHOD_INOUT));

		private String type;
		private String nlsName;
		
		private ACCESS_METHOD_TYPE (String type, String nlsName) {
			this.type = type;
			this.nlsName = nlsName;
		}
		
		public String getType () {
			return type;
		}
		
		public String getNLS () {
			return nlsName;
		}
	}
	
	public enum SOURCE_TYPE {
		HTTP_HEADER   (SOURCE_TYPE_HEADER,RestMessages.getString(RestMessages.SOURCE_TYPE_HEADER)),
		URI_TEMPLATE  (SOURCE_TYPE_URI,RestMessages.getString(RestMessages.SOURCE_TYPE_URI)),
		RESPONSE      (SOURCE_TYPE_RESPONSE,RestMessages.getString(RestMessages.SOURCE_TYPE_RESPONSE));

		private String type;
		private String nlsName;
		
		private SOURCE_TYPE (String type, String nlsName) {
			this.type = type;
			this.nlsName = nlsName;
		}
		
		public String getType () {
			return type;
		}
		
		public String getNLS () {
			return nlsName;
		}
	}
	
	public enum DATA_TYPE {
		STRING     (DATA_TYPE_STRING,RestMessages.getString(RestMessages.DATA_TYPE_STRING)),
		INTEGER    (DATA_TYPE_INTEGER,RestMessages.getString(RestMessages.DATA_TYPE_INTEGER)),
		/**
		 * INT reuses the INTEGER label, so both show the same text in a list.
		 */
		INT        (DATA_TYPE_INT,RestMessages.getString(RestMessages.DATA_TYPE_INTEGER)),
		LONG       (DATA_TYPE_LONG,RestMessages.getString(RestMessages.DATA_TYPE_LONG)),
		DOUBLE     (DATA_TYPE_DOUBLE,RestMessages.getString(RestMessages.DATA_TYPE_DOUBLE)),
		BOOLEAN    (DATA_TYPE_BOOLEAN,RestMessages.getString(RestMessages.DATA_TYPE_BOOLEAN)),
		TIMESTAMP  (DATA_TYPE_TIMESTAMP,RestMessages.getString(RestMessages.DATA_TYPE_TIMESTAMP)),
		RESULTSET  (DATA_TYPE_RESULTSET,RestMessages.getString(RestMessages.DATA_TYPE_RESULTSET));

		private String type;
		private String nlsName;
		
		private DATA_TYPE (String type, String nlsName) {
			this.type = type;
			this.nlsName = nlsName;
		}
		
		public String getType () {
			return type;
		}
		
		public String getNLS () {
			return nlsName;
		}
	}
	
	private String _name;
	private String _bindVariable;
	private ACCESS_METHOD_TYPE _accessMethod;
	private SOURCE_TYPE _sourceType;
	private DATA_TYPE _dataType;
	private String _comments;
	
	/**
	 * @return the name
	 */
	public String getName() {
		return _name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		_name = name;
	}
	/**
	 * @return the bindVariable
	 */
	public String getBindVariable() {
		return _bindVariable;
	}
	/**
	 * @param bindVariable the bindVariable to set
	 */
	public void setBindVariable(String bindVariable) {
		_bindVariable = bindVariable;
	}
	
	/**
	 * @return the dataType
	 */
	public DATA_TYPE getDataType() {
		return _dataType;
	}
	/**
	 * @param dataType the dataType to set
	 */
	public void setDataType(DATA_TYPE dataType) {
		_dataType = dataType;
	}

	/**
	 * Matching ignores case but not surrounding spaces. "int" and "Integer" both give INTEGER, so
	 * this setter never chooses INT. Any other non-empty text, such as "varchar" or " Long", falls
	 * back to STRING. Null or empty input keeps the previous value.
	 */
	public void setDataType(String dataType) {
		if (!NullOrEmpty.nullOrEmpty(dataType)) {
			if (dataType.equalsIgnoreCase(DATA_TYPE_STRING))
				_dataType = DATA_TYPE.STRING;
			else if (dataType.equalsIgnoreCase(DATA_TYPE_INTEGER)
					|| dataType.equalsIgnoreCase(DATA_TYPE_INT))
				_dataType = DATA_TYPE.INTEGER;
			else if (dataType.equalsIgnoreCase(DATA_TYPE_LONG))
				_dataType = DATA_TYPE.LONG;
			else if (dataType.equalsIgnoreCase(DATA_TYPE_DOUBLE))
				_dataType = DATA_TYPE.DOUBLE;
			else if (dataType.equalsIgnoreCase(DATA_TYPE_BOOLEAN))
				_dataType = DATA_TYPE.BOOLEAN;
			else if (dataType.equalsIgnoreCase(DATA_TYPE_TIMESTAMP))
				_dataType = DATA_TYPE.TIMESTAMP;
			else if (dataType.equalsIgnoreCase(DATA_TYPE_RESULTSET))
				_dataType = DATA_TYPE.RESULTSET;
			else
				_dataType = DATA_TYPE.STRING;
		}
	}

	/**
	 * @return the accessMethod
	 */
	public ACCESS_METHOD_TYPE getAccessMethod() {
		return _accessMethod;
	}
	
	/**
	 * @param accessMethod the accessMethod to set
	 */
	public void setAccessMethod(ACCESS_METHOD_TYPE accessMethod) {
		_accessMethod = accessMethod;
	}
	
	public void setAccessMethod(String p_accessMethod) {
		if (!NullOrEmpty.nullOrEmpty(p_accessMethod)) {
			// Trimming and uppercasing lets " inout " match and give IN_OUT; any other non-empty
			// text falls back to IN.
			String accessMethod = p_accessMethod.trim().toUpperCase();
			switch (accessMethod) {
			case RestHandlerParameter.ACCESS_METHOD_IN:
				_accessMethod = ACCESS_METHOD_TYPE.IN;
				break;
			case RestHandlerParameter.ACCESS_METHOD_OUT:
				_accessMethod = ACCESS_METHOD_TYPE.OUT;
				break;
			case RestHandlerParameter.ACCESS_METHOD_INOUT:
				_accessMethod = ACCESS_METHOD_TYPE.IN_OUT;
				break;
			default:
				_accessMethod = ACCESS_METHOD_TYPE.IN;
			}
		}
	}

	/**
	 * @return the sourceType
	 */
	public SOURCE_TYPE getSourceType() {
		return _sourceType;
	}
	
	/**
	 * @param sourceType the sourceType to set
	 */
	public void setSourceType(SOURCE_TYPE sourceType) {
		_sourceType = sourceType;
	}
	
	public void setSourceType(String p_sourceType) {
		if (!NullOrEmpty.nullOrEmpty(p_sourceType)) {
			// Lowercasing lets "URI" give URI_TEMPLATE and "Header" give HTTP_HEADER; any other
			// non-empty text falls back to HTTP_HEADER.
			String sourceType = p_sourceType.trim().toLowerCase();
			switch (sourceType) {
			case RestHandlerParameter.SOURCE_TYPE_HEADER:
				_sourceType = SOURCE_TYPE.HTTP_HEADER;
				break;
			case RestHandlerParameter.SOURCE_TYPE_RESPONSE:
				_sourceType = SOURCE_TYPE.RESPONSE;
				break;
			case RestHandlerParameter.SOURCE_TYPE_URI:
				_sourceType = SOURCE_TYPE.URI_TEMPLATE;
				break;
			default:
				_sourceType = SOURCE_TYPE.HTTP_HEADER;
			}
		}
	}
	/**
	 * @return the comments
	 */
	public String getComments() {
		return this._comments;
	}
	
	/**
	 * @param comments the comments to set
	 */
	public void setComments(String comments) {
		this._comments = comments;
	}

}
