/*
 * Maps data type names to validator classes and their precision and scale flags, and builds a
 * configured validator on each lookup. The single instance is created lazily by getInstance, and
 * its constructor registers the built-in types. Other code may add or replace entries with
 * registerValidator or remove them with unregisterValidator. getValidator creates a new instance
 * by reflection on every call, so no validator state is shared between lookups.
 */
package oracle.dbtools.data.validators;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataTypeValidatorRegistry {

	/**
	 * Keys are exact type strings, so lookups are case-sensitive and must match the registered
	 * name, such as "TIMESTAMP WITH TIME ZONE".
	 */
	private HashMap<String, DataTypeDef> _valMap = new HashMap<String, DataTypeDef>();

	/**
	 * registerValidator registers a validator, allows any other modules to
	 * extend a validator for a specific data type.
	 * 
	 * @param type
	 * @param validator
	 */
	public synchronized void registerValidator(String type, Class<? extends ITypeValidator> validator, boolean isPrecisionAllowed, 
			boolean isScaleAllowed, boolean isScaleImported) {
		if (_valMap == null) {
			_valMap = new HashMap<String, DataTypeDef>();
		}
		DataTypeDef dataType=new DataTypeDef(validator, isPrecisionAllowed, isScaleAllowed, isScaleImported);
		// A second registration for the same type replaces the first one.
		_valMap.put(type,dataType);
	}

	/**
	 * unregisterValidator unregisters a validator
	 * 
	 * @param type
	 */
	public synchronized void unregisterValidator(String type) {
		if (_valMap != null) {
			_valMap.remove(type);
		}
	}

	/**
	 * getValidator returns the validator matching the Oracle type passed in
	 * NULL if none found
	 * 
	 * @param type
	 * @return ITypeValidator registered for that type
	 */
	public ITypeValidator getValidator(String type) {
		// Returns null for a null type, for an unregistered type, or when instantiation fails.
		if (_valMap != null && type != null) {
			try {
				DataTypeDef dataType = _valMap.get(type);
				if( dataType==null)
					return null;

				// newInstance needs an accessible no-argument constructor; any exception here is
				// logged at WARNING and the method returns null.
				ITypeValidator validator =dataType.getHandler().newInstance();
				// The flags are copied from the definition at each lookup, so a change to a
				// DataTypeDef affects only validators created after it; CharValidator, for
				// example, uses the precision flag to choose between the column precision and
				// 32767.
				validator.isPrecisionAllowed(dataType.isPrecisionAllowed());
				validator.isScaleAllowed(dataType.isScaleAllowed());
				validator.isScaleImported(dataType.isScaleImported());
				return  validator;
				
			} catch (Exception e) {
				// The first stack frame serves as the log message, and the exception itself is
				// attached.
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
						e.getStackTrace()[0].toString(), e);
			}
		}
		return null;
	}

	/**
	 * NUMBER allows precision and scale, the character types allow only precision, the timestamp
	 * types allow precision, FLOAT marks only scale as imported, and DATE, CLOB and the remaining
	 * numeric types allow neither.
	 */
	private DataTypeValidatorRegistry() {
		// initialize all validators here, any api extension can be added here
		registerValidator("NUMBER", NumberValidator.class, true, true, true);
		registerValidator("INTEGER", NumberValidator.class, false, false, false);
		registerValidator("LONG", NumberValidator.class, false, false, false);
		registerValidator("FLOAT",NumberValidator.class, false, false, true);
		registerValidator("BINARY_DOUBLE",NumberValidator.class, false, false, false);
		registerValidator("BINARY_FLOAT",NumberValidator.class, false, false, false);
		registerValidator("CHAR",CharValidator.class, true, false, false);
		registerValidator("NCHAR",CharValidator.class, true, false, false);
		registerValidator("VARCHAR2",CharValidator.class, true, false, false);
		registerValidator("NVARCHAR2",CharValidator.class, true, false, false);
		registerValidator("CLOB",CharValidator.class, false, false, false);
		registerValidator("DATE", DateValidator.class, false, false, false);
		registerValidator("TIMESTAMP WITH TIME ZONE", DateValidator.class, true, false, false);
		registerValidator("TIMESTAMP WITH LOCAL TIME ZONE", DateValidator.class, true, false, false);
		registerValidator("TIMESTAMP", DateValidator.class, true, false, false);
	}

	/**
	 * Synchronized, so concurrent first calls still build only one registry.
	 */
	public static synchronized DataTypeValidatorRegistry getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DataTypeValidatorRegistry();
		}
		return INSTANCE;
	}

	private static DataTypeValidatorRegistry INSTANCE = null;
	
	/**
	 * Inner class pairing a validator class with the three flags that getValidator copies onto
	 * each new instance.
	 */
	public class DataTypeDef {
		boolean m_isPrecisionAllowed;
		boolean m_isScaleAllowed;
		boolean m_isScaleImported;
		Class<? extends ITypeValidator> m_handler;
		
		public DataTypeDef(Class<? extends ITypeValidator> handler, boolean isPrecisionAllowed, 
				boolean isScaleAllowed, boolean isScaleImported) {
			m_handler = handler;
			m_isPrecisionAllowed=isPrecisionAllowed;
			m_isScaleAllowed=isScaleAllowed;
			m_isScaleImported=isScaleImported;
		}
		
		Class<? extends ITypeValidator> getHandler() {
			return m_handler;
		}
		
		public boolean isPrecisionAllowed() {
			return m_isPrecisionAllowed;
		}

		public void isPrecisionAllowed(boolean isPrecisionAllowed) {
			m_isPrecisionAllowed=isPrecisionAllowed;
		}
		
		public boolean isScaleAllowed() {
			return m_isScaleAllowed;
		}

		public void isScaleAllowed(boolean isScaleAllowed) {
			m_isScaleAllowed=isScaleAllowed;
		}
		
		public boolean isScaleImported() {
			return m_isScaleImported;
		}

		public void isScaleImported(boolean isScaleImported) {
			m_isScaleImported=isScaleImported;
		}
		
	}
}
