package oracle.dbtools.raptor.newscriptrunner.commands.bridge;

/**
 * This class is used as a helper class to maintain column details
 *   used for table creation from the bridge command.
 */

public class BridgeColumnDetails {
	String _targetDataTypeStr = null;
	int    _precision         = 0;
	int    _scale             = 0;
	int    _dataTypeJDBC      = 0;
	
	/**
	 * Holder with no setters, but the fields are package-visible, so code in this package can
	 * still change them after construction.
	 */
	public BridgeColumnDetails(String targetDataTypeStr, int precision, int scale, int dataTypeJDBC) {
		this._targetDataTypeStr = targetDataTypeStr;
		this._precision = precision;
		this._scale = scale;
		this._dataTypeJDBC = dataTypeJDBC;
	}
	
	public String getTargetDataTypeStr() {
		return this._targetDataTypeStr;
	}
	
	public int getPrecision() {
		return this._precision;
	}
	
	public int getScale() {
		return this._scale;
	}
	
	public int getDataTypeJDBC() {
		return this._dataTypeJDBC;
	}
	
}
