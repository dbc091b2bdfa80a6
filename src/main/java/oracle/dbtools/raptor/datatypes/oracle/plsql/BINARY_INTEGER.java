/*
 * Gives PL/SQL BINARY_INTEGER its own type that inherits every behaviour of the SQL INTEGER type
 * unchanged.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.oracle.sql.INTEGER;

public class BINARY_INTEGER extends INTEGER {

	protected BINARY_INTEGER(DataTypeContext context, TypeMetadata typeMetadata) {
		super(context, typeMetadata);
	}

}
