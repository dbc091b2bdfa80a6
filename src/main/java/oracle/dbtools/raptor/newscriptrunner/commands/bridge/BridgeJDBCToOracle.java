package oracle.dbtools.raptor.newscriptrunner.commands.bridge;

import java.sql.Types;

/*
 * This class is used to provide mapping between JDBC data types and Oracle
 * data types.
 * 
 * precision - column size for the data type
 * scale	 - fractional digits
 * 
 * isOracle - if connected to Oracle instance or not
 * is12c	- Oracle DB is at least 12.1, can now support
 * 			CHAR(32767), VARCHAR2(32767), RAW(32767), etc.
 *        
 */

public class BridgeJDBCToOracle {
	
	/**
	 * Every case, including default, assigns retVal, so "OTHER" is never returned. Precision 0
	 * maps to the branch maximum, except non-Oracle CHAR, which gets 200 characters.
	 */
	public static String map(boolean isOracle, int precision, int scale, int jdbcType, boolean is12c) {
		
		String retVal = "OTHER";
		
		/*
		 * Maximum size (bytes pre 12c) of data types
		 * 
		 * CHAR			   2000 bytes
		 * NCHAR     	   2000 bytes
		 * NVARCHAR2	   4000 bytes
		 * VARCHAR2		   4000 bytes       
		 * VARCHAR   	   4000 bytes
		 * RAW             2000 bytes
		 * 
		 * These limits are raised to 32767 for 12c, ie varchar2(32767)
		 * 
		 */
		
		switch (jdbcType) {
		
		// Explicit map conversions
		
		case Types.CHAR:
		case Types.NCHAR:
			// On 12c, Oracle sources get byte lengths up to 32767 and other sources character
			// lengths up to 8191. Before 12c the limits are 2000 bytes and 500 characters, and
			// anything beyond them becomes CLOB.
			if (is12c) {
				if (isOracle) {
					// if precision is zero, set it to max size.
					if (precision == 0) {
						retVal = "CHAR(32767 BYTE)";
					} else if (precision <= 32767) {
						retVal = "CHAR(".concat(String.valueOf(precision)).concat(" BYTE)");
					} else {
						// anything greater than 32K must be handled by a CLOB
						retVal = "CLOB";
					}
				} else {
					// Oracle BYTE vs CHAR semantics do not exist, default to 200 if precision zero
					if (precision == 0) {
						retVal = "CHAR(200 CHAR)";
					} else if (precision <= 8191) {
						// up to 8191 characters
						retVal = "CHAR(".concat(String.valueOf(precision)).concat(" CHAR)");
					} else {
						// anything greater than 8191 characters must be handled by a CLOB
						retVal = "CLOB";
					}
				}
			} else {
				// Not 12c - set max precision to 2000 bytes
				if (isOracle) {
					// if precision is zero, set it to max size.
					if (precision == 0) {
						retVal = "CHAR(2000 BYTE)";
					} else if (precision <= 2000) {
						retVal = "CHAR(".concat(String.valueOf(precision)).concat(" BYTE)");
					} else {
						// anything greater than 2000 bytes must be handled by a CLOB
						retVal = "CLOB";
					}
				} else {
					if (precision == 0) {
						retVal = "CHAR(200 CHAR)";
					} else if (precision <= 500) {
						// up to 500 characters
						retVal = "CHAR(".concat(String.valueOf(precision)).concat(" CHAR)");
					} else {
						// anything greater than 500 characters must be handled by a CLOB
						retVal = "CLOB";
					}
				}
			}
		    break;
		case Types.VARCHAR:
		case Types.NVARCHAR:
			// for both 12c or Oracle 11GR2, pre 12c we have 4000 bytes for a varchar2.
			if (isOracle) {
				if (precision == 0) {
					if (is12c) {
						retVal = "VARCHAR2(32767 BYTE)";
					} else {
						retVal = "VARCHAR2(4000 BYTE)";
					}
				} else if (precision <= 32767 && is12c) {
					retVal = "VARCHAR2(".concat(String.valueOf(precision)).concat(" BYTE)");
				} else if (precision <= 4000) {
					retVal = "VARCHAR2(".concat(String.valueOf(precision)).concat(" BYTE)");
				} else {
					// anything larger must be handled by a CLOB
					retVal = "CLOB";
				}
			} else {
				// if precision is zero, set it to max size.
				if (!is12c) {
					if (precision == 0) {
						retVal = "VARCHAR2(4000 BYTE)";
					} else if (precision <= 1000) {
						retVal = "VARCHAR2(".concat(String.valueOf(precision)).concat("CHAR)");
					} else {
						// anything greater than 1000 characters must be handled by a CLOB
						retVal = "CLOB";
					}
				} else {
					if (precision == 0) {
						retVal = "VARCHAR2(32767 BYTE)";
					} else if (precision <= 8191) {
						retVal = "VARCHAR2(".concat(String.valueOf(precision)).concat("CHAR)");
					} else {
						// anything greater than the above characters must be handled by a CLOB
						retVal = "CLOB";
					}
				}
			}
			break;
		case Types.BLOB:
		case Types.LONGVARBINARY:
			retVal = "BLOB";
			break;
		case Types.CLOB:
		case Types.LONGVARCHAR:   
		case Types.NCLOB:
			retVal = "CLOB";
			break;
		case Types.BINARY:
		case Types.VARBINARY:
			// Same version split as CHAR: up to 32767 bytes on 12c and 2000 before, with larger
			// sizes becoming BLOB rather than CLOB.
			if (is12c) {
				if (precision == 0) {
					retVal = "RAW(32767)";
				} else if (precision <= 32767) {
					retVal = "RAW(".concat(String.valueOf(precision)).concat(")");
				} else if (precision > 32767) {
					retVal = "BLOB";
				} else {
					// set precision to maximum size.
					retVal = "RAW(32767)";
				}
			} else {
				if (precision == 0) {
					retVal = "RAW(2000)";
				} else if (precision <= 2000) {
					retVal = "RAW(".concat(String.valueOf(precision)).concat(")");
				} else if (precision > 2000) {
					retVal = "BLOB";
				} else {
					// set precision to maximum size.
					retVal = "RAW(2000)";
				}
			}
			break;
		case Types.BIT:
			retVal = "NUMBER(10)";
			break;
		case Types.BOOLEAN:
			retVal="NUMBER(10)";
		    break;
		case Types.DECIMAL:
		    // Mapped as NUMERIC, with the supplied precision and scale.
		    retVal = map(isOracle, precision, scale, Types.NUMERIC, is12c);
		    break;
		    
		case Types.NUMERIC:
			if (isOracle) {
				// Scale -127 is checked before the general cases. For example, (126,-127) gives
				// FLOAT, (63,-127) gives FLOAT(63) and (10,2) gives NUMBER(10,2).
				if ((precision == 0) && (scale == -127)) {
					// if the one being worked on is just NUMERIC without a precision.
					retVal = "NUMBER";
				} else if (scale == -127) {  
					// scale -127 is a FLOAT of that binary precision; 126 is the default one
					retVal = (precision == 126) ? "FLOAT" : "FLOAT(".concat(String.valueOf(precision)).concat(")");
				} else if (precision > 38 || precision == 0) { 
					// no precision, or one beyond 38 that NUMBER cannot take, gives plain NUMBER
					retVal = "NUMBER";     
				} else {
					retVal = "NUMBER(".concat(String.valueOf(precision)).concat(",").concat(String.valueOf(scale)).concat(")");
				}
			} else if (precision == 0) {
				// no precision given: plain NUMBER, as for an Oracle source
				retVal = "NUMBER";
			} else {
				// maximum precision and scale that Oracle allows for these data types.
				if (precision > 38) {
					precision = 38;
				}
				if (precision < 1) {
					precision = 1;
				}
				if (scale > 127) {
					scale = 127;
				}
				if (scale < -84) {
					scale = -84;
				}
				retVal = "NUMBER(".concat(String.valueOf(precision)).concat(",").concat(String.valueOf(scale)).concat(")");
			}
			
			break;
		    
		case Types.BIGINT:
			retVal = "NUMBER(38)";
		    break;
		case Types.TINYINT:
			retVal = "NUMBER(10)";  
		    break;
		case Types.REAL:
			retVal = "NUMBER";  
		    break;
		case Types.SMALLINT:
			retVal = "NUMBER(10)";  
		    break;
			
		// Generic Map conversions
		case Types.DATE:
		case Types.TIME:
			retVal = "DATE";
			break;
		case Types.TIMESTAMP:
			retVal = "TIMESTAMP";
			break;
		case Types.INTEGER:
			retVal = "NUMBER(10)";  
			break;
		case Types.FLOAT:
		    retVal = "NUMBER";
		    break;
		case Types.DOUBLE:
		    retVal = "NUMBER";
		    break;
		default:
			// Unmapped types fall back to the largest VARCHAR2 for the version, with no BYTE or
			// CHAR qualifier.
			if (is12c) {
				retVal = "VARCHAR2(32767)";
			} else {
				retVal = "VARCHAR2(4000)";
			}
	}
		
	return retVal;
	
  }

}
