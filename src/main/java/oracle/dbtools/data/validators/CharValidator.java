/*
 * Accepts a string that fits the column: a null or empty value only if the column is nullable,
 * otherwise no longer than the column precision, or 32767 characters when precision is not
 * allowed, as for CLOB.
 */
package oracle.dbtools.data.validators;

import oracle.dbtools.data.model.Column;

public class CharValidator extends BaseValidator {
	
	@Override
	public boolean validateData(Column c, Object data){
		if ( data==null || data.toString().isEmpty())
			return c.isNullable();
		if(isPrecisionAllowed()){
			if (c.getPrecision() < ((String)data).length())
				return false;
		} else {
			if (32767 < ((String)data).length())
				return false;
		}
		return true;
	}
}
