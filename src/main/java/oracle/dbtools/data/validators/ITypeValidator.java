package oracle.dbtools.data.validators;

import java.sql.Connection;
import java.util.Locale;

import oracle.dbtools.data.model.Column;

/*generic interface which handles the semantics of the data type in question.
 * The data is passed in as a string, as that is usually the form in which the user enters the data.
 * This interface could be extended to do more fine grained modifications to the data too.
*/

public interface ITypeValidator {

	/**
	 * Returns whether data fits column c's type, size and nullability. The implementations accept
	 * null or empty input exactly when the column is nullable.
	 */
	public boolean validateData(Column c, Object data) ;
	
	public void setLocale(Locale l);
	
	public Locale getLocale();

	public void setConnection(Connection conn);
	
	public Connection getConnection();

	/**
	 * These flags are set by the registry from the type's entry. The setter and the getter share
	 * one name.
	 */
	public void isPrecisionAllowed(boolean isPrecisionAllowed);
	public boolean isPrecisionAllowed();
	
	public void isScaleAllowed(boolean isScaleAllowed);
	public boolean isScaleAllowed();
	
	public void isScaleImported(boolean isScaleImported);
	public boolean isScaleImported();
}
