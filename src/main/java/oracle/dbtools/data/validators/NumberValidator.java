/*
 * Checks that a value is a number the column can hold. The text is parsed into a BigDecimal with a
 * locale DecimalFormat, optionally using an NLS decimal separator, and any text left unparsed
 * rejects it. BINARY_DOUBLE and BINARY_FLOAT values are then checked by parsing them as double or
 * float. Other types are checked against the column's precision and scale, with 38 digits as the
 * bound when the precision is 0.
 */
package oracle.dbtools.data.validators;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;

import oracle.dbtools.data.model.Column;

public class NumberValidator extends BaseValidator {
	/**
	 * When null, the locale's own decimal separator is kept.
	 */
	Character _nlsDecimalSeparator;
	public void setNlsDecimalSeparator(Character nlsDecimalSeparator) {
		_nlsDecimalSeparator=nlsDecimalSeparator;
	}
	@Override
	public boolean validateData(Column c, Object data) {

		if (data == null || data.toString().length()==0)
			return c.isNullable();
		String result="";
		String dataStr =data.toString();
		DecimalFormat fmt = null;
		ParsePosition pp = new ParsePosition(0);
		if (m_locale != null) {
			fmt = (DecimalFormat) DecimalFormat.getInstance(m_locale);
		} else{
			fmt = (DecimalFormat) DecimalFormat.getInstance();
		}
		if(_nlsDecimalSeparator!=null &&fmt instanceof DecimalFormat) {
			// Only the decimal separator changes; the grouping separator stays as the locale
			// defines it.
			DecimalFormatSymbols symbols = fmt.getDecimalFormatSymbols();
			symbols.setDecimalSeparator(_nlsDecimalSeparator);
			fmt.setDecimalFormatSymbols(symbols);
		}
		try {
			// BigDecimal parsing keeps every digit exactly, so the digit counts below are not
			// affected by rounding.
			fmt.setParseBigDecimal(true);
			// The plain string always uses "." and has no exponent or sign, e.g. "-1,234.50" in an
			// English locale becomes "1234.50".
			result=""+((BigDecimal)fmt.parse(dataStr, pp)).abs().toPlainString();
		} catch (Exception e) {
			// If nothing parses, parse returns null and abs() throws, so the value is rejected
			// here.
			return false;
		}
		// Trailing text makes the value invalid, e.g. "12abc" stops parsing at index 2.
		if( pp.getIndex()<dataStr.length())
				return false;
		if( result.length()==0)
			return false;

		if(c.getType().equalsIgnoreCase("BINARY_DOUBLE")) {
			try {
					Double.parseDouble(result);
			} catch (Exception e) {
				return false;
			}
			return true;
		} else if (c.getType().equalsIgnoreCase("BINARY_FLOAT")) {
			try {
				Float.parseFloat(result);
			} catch (Exception e) {
				return false;
			}
			return true;
		} else {
			// decPos counts the digits before the point, e.g. "-12.5" gives 2.
			int decPos=result.lastIndexOf(".");
			if( decPos>=0) {
				try {
					// Precision 0 allows any scale but at most 38 integer digits.
					if( c.getPrecision()==0&&c.getScale()>=0) {
						if (decPos>38)
							 return false;
						else
							return true;
					} else if( c.getPrecision()>c.getScale()&&(c.getPrecision()-c.getScale()<decPos) ) {
						// For NUMBER(5,2), "1234.5" has 4 integer digits, more than 5-2=3, so it
						// fails.
						return false;
					} else if ( c.getScale()<=0){
						// A whole number is accepted for a scale of 0 or less, e.g. "120.00" for
						// NUMBER(5,0).
						if (new BigDecimal(result).remainder(BigDecimal.ONE).signum()==0){
							return true;
						}
					}
					if( c.getScale()<0) {
						// With a negative scale its absolute value bounds the fraction digits,
						// e.g. scale -2 rejects "1.234", which has 3.
						int scale =c.getScale()*-1;
						if( scale<result.length()-decPos-1)
							return false;
						else
							return true;
					} else if (!(c.getScale()<result.length()-decPos-1)) {
                        // Accepted when the fraction digits do not exceed the scale: for
                        // NUMBER(5,2), "12.34" passes and "12.345" fails.
                        return true;
                    }else {
						return false;
                    }
				} catch (Exception e) {
					return false;
				}
			} else {
				// Without a point, the whole length is compared with the integer digits that
				// precision and scale leave (at least one), or with 38 when the precision is 0.
				if( c.getPrecision()==0) {
					if(result.length()>38) {
						return false;
					} else {
						return true;
					}
				} else if (result.length()>Math.max(c.getPrecision()-c.getScale(),1)){
					return false;
			   } else {
					return true;			
			   }
			}
		}
	}
}
