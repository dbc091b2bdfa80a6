package oracle.dbtools.raptor.newscriptrunner.commands.bridge;

import java.util.ArrayList;

/**
 * This class is used as a helper class to help provide table details for use when CREATE TABLE
 *  is required by the bridge command.
 */
public class BridgeTableDetails {
	String 						_ddl        = null;
	String                      _primaryKeyDDL = null;
	ArrayList<BridgeColumnDetails>  _columns = new ArrayList<BridgeColumnDetails>();
	boolean						_isOracle   = false;
	
	
	public BridgeTableDetails() {}
	
	public void addColumn(BridgeColumnDetails column) {
		_columns.add(column);
	}

	public void setDDL(String ddl) {
		this._ddl = ddl;
	}
	
	/**
	 * Returns the live list, so changes made by callers affect this object.
	 */
	public ArrayList<BridgeColumnDetails> getColumnDetails() {
		return _columns;
	}
	
	public String getDDL() {
		return _ddl;
	}

	public void isOracle(boolean isOracle) {
		this._isOracle = isOracle;
	}

	/**
	 * This text is what getConstraintDDL and hasConstraints read back.
	 */
	public void setPKeyDDL(String primaryKeyDDL) {
       _primaryKeyDDL = primaryKeyDDL;
		
	}
	
	public String getConstraintDDL() {
	  return _primaryKeyDDL;	
	}
	
	/**
	 * True for any non-null constraint DDL, including an empty string.
	 */
	public boolean hasConstraints() {
		if (getConstraintDDL() == null) {
			return false;
		}
		
		return true;
	}
}
