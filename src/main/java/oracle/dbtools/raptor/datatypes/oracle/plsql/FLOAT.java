/*
 * PL/SQL FLOAT that differs from the SQL FLOAT only when no precision is given: then 40 digits are
 * used instead of asking the parent.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;

public class FLOAT extends oracle.dbtools.raptor.datatypes.oracle.sql.FLOAT{

	protected FLOAT(DataTypeContext context, TypeMetadata typeMetadata) {
		super(context, typeMetadata);
	}
	
	@Override
	protected int getPrecisionDigits(Integer precision) throws SQLException {
		if (precision == null){
			return 40;
		} else{
			return super.getPrecisionDigits(precision);
		}
	}
}
