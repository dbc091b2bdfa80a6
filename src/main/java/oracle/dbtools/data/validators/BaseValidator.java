/*
 * Holds the state that every type validator shares: a locale, a JDBC connection and three flags
 * for precision, scale and imported scale, which the registry sets on each new instance.
 * Subclasses only implement validateData and read these fields while they check a column value.
 */
package oracle.dbtools.data.validators;

import java.sql.Connection;
import java.util.Locale;

import oracle.dbtools.data.model.Column;

public abstract class BaseValidator implements ITypeValidator {

	/**
	 * May stay null; NumberValidator then falls back to the default locale.
	 */
	protected Locale m_locale;
	boolean m_isPrecisionAllowed;
	boolean m_isScaleAllowed;
	boolean m_isScaleImported;
	boolean m_isAddDoubleQuote=false;

    /**
     * DateValidator looks up its NLS provider through this connection when a column has no format
     * mask.
     */
    Connection m_connection;
	
	
	@Override
	public void setLocale(Locale l ) {
		m_locale=l;
	}

	@Override
	public Locale getLocale() {
		return m_locale;
	}

	@Override
	public void setConnection(Connection conn) {
		m_connection=conn;
	}

	@Override
	public Connection getConnection(){
        return m_connection;
    }

    @Override
    public abstract boolean validateData(Column c, Object data);


	@Override
	public boolean isPrecisionAllowed() {
		return m_isPrecisionAllowed;
	}

	@Override
	public void isPrecisionAllowed(boolean isPrecisionAllowed) {
		m_isPrecisionAllowed=isPrecisionAllowed;
	}
	@Override
	public boolean isScaleAllowed() {
		return m_isScaleAllowed;
	}

	@Override
	public void isScaleAllowed(boolean isScaleAllowed) {
		m_isScaleAllowed=isScaleAllowed;
	}
	@Override
	public boolean isScaleImported() {
		return m_isScaleImported;
	}

	@Override
	public void isScaleImported(boolean isScaleImported) {
		m_isScaleImported=isScaleImported;
	}
	
}
