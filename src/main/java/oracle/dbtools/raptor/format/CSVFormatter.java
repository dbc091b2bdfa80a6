package oracle.dbtools.raptor.format;

/**
 * CSV Formatter.
 * CSV formatter is a specialization of {@link oracle.dbtools.raptor.format.DelimitedFormatter}.
 * <p>
 * Formatter file extension is 'csv', type is 'CSV'. 
 * <p>
 * Default delimiter is , (the comma), not configurable. 
 */
public class CSVFormatter extends DelimitedFormatter {
	/**
	 * Raptor's type name for this formatter class.
	 */
	public static final String TYPE = "CSV";
	public static final String EXT = "csv";
	public static final String DEFAULT_DELIMITER = ",";
	/**
	 * Config keys for the getters below; they are separate from the EXPORT_FIX_* keys, so CSV
	 * settings are kept apart from fixed-width ones.
	 */
	public static final String KEY_HEADER = "EXPORT_CSV_HEADER";
	public static final String KEY_REC_TERM = "EXPORT_CSV_REC_TERM";
	public static final String KEY_ENCLOSURES = "EXPORT_CSV_ENCLOSURES";
	public static final String KEY_ENCL_LEFT = "EXPORT_CSV_ENCL_LEFT";
	public static final String KEY_ENCL_RIGHT = "EXPORT_CSV_ENCL_RIGHT";
	public static final String KEY_ENCL_RIGHT_DOUBLE = "EXPORT_CSV_ENCL_RIGHT_DOUBLE";
	private static final String MIME="text/csv";


	public CSVFormatter() {
		// The display name comes from the message bundle; type and extension stay fixed.
		super(TYPE,Messages.getString("CSVFormatter.0"),EXT);
	}

	@Override
	public String getMimeType() {
		return MIME;
	}
		
	/**
	 * The comma can't be changed, so callers should take getDefaultDelimiter as the only
	 * delimiter.
	 */
	@Override
	public boolean isDelimiterConfigurable() {
		return false;
	}
	public String getDefaultDelimiter() {
		return DEFAULT_DELIMITER;
	}
	@Override
	public String getHeaderConfigKey() {
		return KEY_HEADER;
	}
	@Override
	public String getLineTerminatorConfigKey() {
		return KEY_REC_TERM;
	}
	@Override
	public String getEnclosuresConfigKey() {
		return KEY_ENCLOSURES;
	}
	@Override
	public String getEnclosureLeftConfigKey() {
		return KEY_ENCL_LEFT;
	}
	@Override
	public String getEnclosureRightConfigKey() {
		return KEY_ENCL_RIGHT;
	}
	@Override
	public String getEnclosureRightDoubleConfigKey() {
		return KEY_ENCL_RIGHT_DOUBLE;
	}
}
