/*
 * Writes result rows as fixed-width text: each cell is cleaned, quoted and left-justified to 30
 * characters, and endRow appends the line terminator. start writes an optional header of column
 * names in the same layout when the header flag is on. printColumn converts CLOB cells to strings,
 * using the script context's setlong property as a size limit when it is present.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.sql.Clob;

import oracle.dbtools.raptor.utils.DataTypesUtil;

/**
 * Fixed width formatter.
 * The formatter file extension is 'txt', type is 'fixed'. 
 */

public class FixedFormatter extends ResultsFormatter {
	/*
	 * Formatter type name
	 */
	public static final String TYPE = "fixed";
	public static final String EXT = "txt";
	public static final String KEY_HEADER = "EXPORT_FIX_HEADER";
	public static final String KEY_REC_TERM = "EXPORT_FIX_REC_TERM";
	private static final int FIXED_PAD_LENGTH = 30;
	// flag to decide if header to be included
	private boolean _isHeader;

	public FixedFormatter() {
		super(TYPE,Messages.getString("FixedFormatter.1"),EXT);
		// Each construction resets the registry's line terminator to the platform line separator.
		FormatRegistry.setLineTerminator(System.getProperty("line.separator")); 
	}

	@Override
	public void end() throws IOException {
	}

	@Override
	public void endRow() throws IOException {
		write(getLineTerminator());
		// TODO line separator options
	}

	@Override
	public void printColumn(Object col, int viewIndex, int modelIndex) throws IOException {
		final Object val;
		if (col instanceof Clob) {
			Integer size = null;
			if (getScriptContext() != null) {
				// The property must hold an Integer or the cast fails; when it is absent,
				// stringValue is called without a size.
				size = (Integer) getScriptContext().getProperty("script.runner.setlong");
			}
			if (size != null) {
				val = DataTypesUtil.stringValue(col, getConnection(), size);
			} else {
				val = DataTypesUtil.stringValue(col, getConnection());
			}
		} else {
			val = getValue(col);
		}
		
		String colm = "";

		// A null cell with a non-null display value from getValue is written bare, without quotes;
		// otherwise the value is cleaned and quoted, and a null value becomes an empty quoted
		// string.
		if (col == null && val != null) {
			// TODO: option?
			colm = val.toString();
		} else {
			String cleanString = val != null ? cleanString(val.toString()) : "";
			colm = "\"" + cleanString + "\"";
		}
		// String.format pads but never truncates, so a value longer than 30 characters widens its
		// column.
		write(rightpad(colm,FIXED_PAD_LENGTH));
	}

	@Override
	public void setTableName(String name) {
		// not used
	}

	@Override
	public void start() throws IOException {
		int columnCount = getColumnCount();
		// Column names pass through the same cleaning, quoting and padding as cell values.
		if (isHeader()) {
			for (int i = 0; i < columnCount ; i++) {
				String cleanString = cleanString(getColumnName(i));
				cleanString.length();
				String name = "\"" + cleanString  + "\"";
				write(rightpad(name,FIXED_PAD_LENGTH));
			}
			write(getLineTerminator());
		}
	}
	
	private  String rightpad(String name, int pad) {
		String  returnStr = name != null? name.trim() : name;
		// Example: for "ab" in quotes with pad 30, the four characters are followed by 26 spaces;
		// a null name becomes two quote characters padded the same way.
		String formatStr = "%1$-" + pad + "s";
		if (name != null) {
			returnStr =String.format(formatStr, name);
		} else {
			returnStr =String.format(formatStr, "\"\"");
		}
		return returnStr;
	}

	@Override
	public void startRow() throws IOException {

	}

	@Override
	public boolean allowsLobs() {
		return true;
	}

	@Override
	public boolean isHeaderOptionSupported() {
		return true;
	}

	@Override
	public boolean isLineTerminatorSupported() {
		return true;
	}

	@Override
	public void isHeader(boolean isHeader) {
		this._isHeader = isHeader;
	}

	@Override
	public boolean isHeader() {
		return this._isHeader;
	}

	@Override
	public String getHeaderConfigKey() {
		return KEY_HEADER;
	}

	@Override
	public String getLineTerminatorConfigKey() {
		return KEY_REC_TERM;
	}
	/*
	 * Can be counted as part of SPOOL MAX
	 */
	@Override
	public Boolean isCandidateForSpoolMax() {
		return true;
	}
	
}
