/*
 * Checks that a value parses as a date or timestamp for the column's type, using the column's
 * format mask when it has one and otherwise the session NLS format. The default formats come from
 * the provider looked up for m_connection, so the connection set on the validator matters whenever
 * the column has no mask. A null or empty value defers to the column's nullability, and any
 * exception during setup or parsing makes the value invalid.
 */
package oracle.dbtools.data.validators;

import java.text.ParseException;
import java.text.ParsePosition;

import oracle.dbtools.data.model.Column;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.nls.OraDATEFormat;
import oracle.dbtools.raptor.nls.OraTIMESTAMPFormat;
import oracle.dbtools.raptor.nls.OraTIMESTAMPLTZFormat;
import oracle.dbtools.raptor.nls.OraTIMESTAMPTZFormat;
import oracle.dbtools.raptor.nls.OracleNLSProvider;
import oracle.i18n.util.OraLocaleInfo;

public class DateValidator extends BaseValidator {

	@Override
	public boolean validateData(Column c, Object data){

		if (data != null && !data.toString().isEmpty()) {
            boolean  result=false;
			try {

                String fmt = c.getFormat();

				if(fmt!=null) {
					// Removes every double quote from the mask, including quotes around literal
					// text, so a mask given as "YYYY-MM-DD" in quotes is used as YYYY-MM-DD.
					fmt = fmt.replaceAll("\"", "");
				}
				if (data==null)
					return result;
				String dataStr = data.toString();
				// The literal text NULL is rejected outright instead of being handed to the
				// nullability check.
				if (dataStr.length() <= 0 || dataStr.equals("NULL"))
					return result;
				// Types are compared ignoring case; DATE and any unmatched type fall through to
				// the DATE branch.
				if(c.getType().equalsIgnoreCase("TIMESTAMP") ) {
					OraTIMESTAMPFormat format;
					if(fmt==null||fmt.length()==0){
						format=((OracleNLSProvider)NLSProvider.getProvider(m_connection)).getOraTIMESTAMPFormat();
					}else{
						format =new OraTIMESTAMPFormat(fmt,OraLocaleInfo.getInstance(getLocale()));
					}
					 // Only an exception from parse marks the value invalid; neither the returned
					 // value nor the position is read.
					 format.parse(dataStr, new ParsePosition(0));
                    result=true;
					return result;
				}else if(c.getType().equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")) {
					OraTIMESTAMPTZFormat format=null;
					if(fmt==null||fmt.length()==0){
						format=((OracleNLSProvider)NLSProvider.getProvider(m_connection)).getOraTIMESTAMPTZFormat();
					}else{
						format =new OraTIMESTAMPTZFormat(fmt,OraLocaleInfo.getInstance(getLocale()));
					}
					format.parse(dataStr, new ParsePosition(0));
                    result=true;
					return result;

			    }else if(c.getType().equalsIgnoreCase("TIMESTAMP WITH LOCAL TIME ZONE")) {
					OraTIMESTAMPLTZFormat format=null;

                    // Fetched once because both paths need it: the default format, or the database
                    // and session time zones for an explicit mask.
                    OracleNLSProvider nlsProvider =(OracleNLSProvider)NLSProvider.getProvider(m_connection);
                    if(fmt==null||fmt.length()==0){
						format=nlsProvider.getOraTIMESTAMPLTZFormat();
					}else{
						format =new OraTIMESTAMPLTZFormat(fmt, OraLocaleInfo.getInstance(getLocale()),nlsProvider.getTimeZone(nlsProvider.getDBTimeZone()),nlsProvider.getSessionTimeZone());
					}
					format.parse(dataStr, new ParsePosition(0));
                    result=true;
					return result;

			    }else {
                    OraDATEFormat format=null;
                    if(fmt==null||fmt.length()==0) {
                        try {
                            format =((OracleNLSProvider)NLSProvider.getProvider(m_connection)).getOraDATEFormat();
                        } catch (ParseException pe) {
                            // With a null format the parse below throws, which the outer catch
                            // turns into false.
                            format=null;
                        }
                    } else {
                        format=new OraDATEFormat(fmt,OraLocaleInfo.getInstance(getLocale()));
                    }
                    format.parse(dataStr, new ParsePosition(0));
                    return  true;
                }
			} catch (Exception de) {
				return false;
			}
		} else {
			// Null or empty input is valid exactly when the column is nullable.
			return c.isNullable();
		}
	}

}
