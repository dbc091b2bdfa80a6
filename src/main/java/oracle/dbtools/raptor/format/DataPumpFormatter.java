/*
 * Declares a DATAPUMP export format whose row callbacks write nothing. It only supplies its type,
 * localized description and file extension. It accepts LOB columns, reports virtual columns as not
 * allowed and does not let the column list be filtered.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;

/**
 * Datapump formatter
 * <p>Formatter file extension is 'dpmp', type 'DATAPUMP'. 
 */
public class DataPumpFormatter extends ResultsFormatter {
	public static final String TYPE = "DATAPUMP";
	public static final String EXT = "dpmp";
	
	public DataPumpFormatter() {
		super(TYPE,Messages.getString("DataPumpFormatter.0"),EXT);
	}

	@Override
	public void start() throws IOException {
		// does nothing
	}

	@Override
	public void startRow() throws IOException {
		// does nothing
	}

	@Override
	public void printColumn(Object col, int viewIndex, int modelIndex) throws IOException {
		// does nothing
	}

	@Override
	public void endRow() throws IOException {
		// does nothing
	}

	@Override
	public void end() throws IOException {
		// does nothing
	}

	@Override
	public boolean isColumnListFilterable() {
		return false;
	}

	@Override
	public boolean allowsLobs() {
		return true;
	}

	@Override
	public boolean allowsVirtual() {
		return false;
	}
	
	@Override
	public void setTableName(final String tName) {
	}

}
